/*
 * Draws a rectangle filling the control's width and height, inset by half the line width. The
 * rectangle is fixed at construction and drawn with the caller's paint.
 */
package com.ixdavo.samkoonyun.presenter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ixdavo.samkoonyun.control.RectangleBean;

public final class RectanglePresenter extends BaseShapePresenter{
    public final RectF rect;

    public RectanglePresenter(final RectangleBean bean) {
        controlBean = bean;
        shapeBean = bean;
        // A stroke is centred on its edge, so the half-width inset keeps it inside the control.
        // Width 100, height 50 and line width 4 give (2, 2, 98, 48).
        rect=new RectF(bean.getLineWidth()/2.0F,bean.getLineWidth()/2.0F,
                (float) bean.getWidth()-bean.getLineWidth()/2.0F, (float) bean.getHeight()-bean.getLineWidth()/2.0F);
    }

    @Override
    public void drawShape(final Canvas canvas, final Paint paint) {
        // The join is set on each draw because the paint comes from the caller.
        paint.setStrokeJoin(shapeBean.join);
        canvas.drawRect(rect,paint);
    }
}
