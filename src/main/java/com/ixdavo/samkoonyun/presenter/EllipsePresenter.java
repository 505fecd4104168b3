/*
 * Draws an ellipse within the control's bounds, inset by half the stroke width so the whole stroke
 * stays inside. The bounds are fixed when the presenter is built.
 */
package com.ixdavo.samkoonyun.presenter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ixdavo.samkoonyun.control.EllipseBean;

public final class EllipsePresenter extends BaseShapePresenter {

    public final RectF rect;

    public EllipsePresenter(EllipseBean shapeBean) {
        this.controlBean = this.shapeBean = shapeBean;
        // With width 100, height 60 and line width 4, the rect is (2, 2, 98, 58).
        rect = new RectF(shapeBean.getLineWidth() / 2, shapeBean.getLineWidth() / 2, (float) (shapeBean.getWidth() - shapeBean.getLineWidth() / 2), (float) (shapeBean.getHeight() - shapeBean.getLineWidth() / 2));
    }

    @Override
    public final void drawShape(Canvas canvas, Paint paint) {
        canvas.drawOval(rect, paint);
    }
}
