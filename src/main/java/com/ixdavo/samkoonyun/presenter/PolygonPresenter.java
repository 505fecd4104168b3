/*
 * Draws a closed polygon for a shape control. The constructor builds the path once from the bean's
 * points, and drawShape draws it with whatever style the caller's paint sets.
 */
package com.ixdavo.samkoonyun.presenter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.ixdavo.samkoonyun.control.PolygonBean;

import java.util.ArrayList;

public final class PolygonPresenter extends BaseShapePresenter {
    public final Path path=new Path();

    public PolygonPresenter(final PolygonBean bean) {
        controlBean = bean;
        shapeBean = bean;
        ArrayList<PointF> points = bean.getPoints();
        // get(0) runs before the size check, so the list must hold at least one point.
        final PointF start = points.get(0);

        // Two or fewer points leave the path empty, so nothing is drawn; close adds the edge from
        // the last point back to the start.
        if (points.size() > 2) {
            path.moveTo(start.x, start.y);
            for (int i = 1, size = points.size(); i < size; i++) {
                final PointF p = points.get(i);
                path.lineTo(p.x, p.y);
            }
            path.close();
        }
    }

    @Override
    public void drawShape(final Canvas canvas,final Paint paint) {
        canvas.drawPath(path,paint);
    }
}
