/*
 * Draws an open polyline through the bean's points in order as a single path, so consecutive
 * segments meet at bevelled joins. Fewer than two points draws nothing.
 */
package com.ixdavo.samkoonyun.presenter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.ixdavo.samkoonyun.control.BasePathBean;

import java.util.ArrayList;

public final class LinePresenter extends BaseLinePresenter {

    public LinePresenter(BasePathBean controlBean) {
        this.controlBean = this.lineBean = controlBean;
    }

    @Override
    public final void drawLine(Canvas canvas, Paint paint) {
        ArrayList<PointF> points = lineBean.points;
        if (points.size() > 1) {
            PointF pointF = points.get(0);
            Path path = new Path();
            path.moveTo(pointF.x, pointF.y);
            for (int i = 1; i < points.size(); i++) {
                pointF = points.get(i);
                path.lineTo(pointF.x, pointF.y);
            }
            // The join style matters because every segment is part of one path.
            paint.setStrokeJoin(Paint.Join.BEVEL);
            canvas.drawPath(path, paint);
        }
    }
}
