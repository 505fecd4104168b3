/*
 * Draws a chain of segments through the bean's points, where each segment is straight or a
 * quadratic curve depending on its matching control point. Point i+1 is reached from point i using
 * control point i. Each segment is stroked as its own path, so there are no joins between
 * segments. Only the square stroke cap links them.
 */
package com.ixdavo.samkoonyun.presenter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.ixdavo.samkoonyun.control.CurveBean;

import java.util.ArrayList;

public final class CurvePresenter extends BaseLinePresenter {

    public CurvePresenter(CurveBean lineBean) {
        this.controlBean = this.lineBean = lineBean;
    }

    @Override
    public final void drawLine(Canvas canvas, Paint paint) {
        paint.setStrokeCap(Paint.Cap.SQUARE);
        CurveBean bean = (CurveBean) lineBean;
        ArrayList<PointF> points = bean.points;
        ArrayList<PointF> controlPoints = bean.controlPoints;
        // Needs at least two points and exactly one control entry per segment. For example, 4
        // points need 3 control entries; any mismatch draws nothing.
        if (points.size() > 1 && !controlPoints.isEmpty() && points.size() == controlPoints.size() + 1) {
            PointF currentPoint = points.get(0);
            Path path = new Path();
            path.moveTo(currentPoint.x, currentPoint.y);
            int size = controlPoints.size();
            for (int i = 0; i < size; i++) {
                PointF controlPoint = controlPoints.get(i);
                currentPoint = points.get(i + 1);
                // A null control entry turns that segment into a straight line.
                if (controlPoint == null) {
                    path.lineTo(currentPoint.x, currentPoint.y);
                } else {
                    path.quadTo(controlPoint.x, controlPoint.y, currentPoint.x, currentPoint.y);
                }
                canvas.drawPath(path, paint);
                // A fresh path starts at the end point just reached, so the next segment continues
                // from there without being joined to this one.
                path = new Path();
                path.moveTo(currentPoint.x, currentPoint.y);
            }
        }
    }
}
