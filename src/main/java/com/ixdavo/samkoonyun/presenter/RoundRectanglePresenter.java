/*
 * Draws a rounded rectangle whose bounds are inset by half the line width. The corner radii come
 * from the shape bean, and the paint is supplied by the caller of drawShape.
 */
package com.ixdavo.samkoonyun.presenter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ixdavo.samkoonyun.control.RoundRectangleBean;

/**
 * 圆角矩形 圆角矩形
 * 使用RoundRect绘制
 */
public final class RoundRectanglePresenter extends BaseShapePresenter {
    public final RectF rect;

    public RoundRectanglePresenter(RoundRectangleBean roundRectangleBean) {
        controlBean = roundRectangleBean;
        shapeBean = roundRectangleBean;

        // A centred stroke then stays inside the control. With width 100 and lineWidth 4, the rect
        // runs from 2 to 98.
        rect = new RectF(roundRectangleBean.getLineWidth() / 2.0F, roundRectangleBean.getLineWidth() / 2.0F,
                (float) roundRectangleBean.getWidth() - roundRectangleBean.getLineWidth() / 2.0F,
                (float) roundRectangleBean.getHeight() - roundRectangleBean.getLineWidth() / 2.0F);
    }

    @Override
    public final void drawShape(Canvas canvas, Paint paint) {
        canvas.drawRoundRect(rect, shapeBean.radiusX, shapeBean.radiusY, paint);
    }
}
