/*
 * Draws a pie-shaped wedge: an arc closed through its centre. It starts at `bean.start` and sweeps
 * `bean.sweep` degrees, inside the control bounds inset by half the stroke width.
 */
package com.ixdavo.samkoonyun.presenter;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixdavo.samkoonyun.control.FanBean;

public final class FanPresenter extends BaseShapePresenter {

    public FanPresenter(FanBean fanBean) {
        this.controlBean = this.shapeBean = fanBean;
    }

    @Override
    public final void drawShape(Canvas canvas, Paint paint) {
        FanBean bean = (FanBean) shapeBean;
        float lineWidth = bean.lineWidth;
        canvas.drawArc(lineWidth / 2, lineWidth / 2, (float) bean.width - lineWidth / 2, (float) bean.height - lineWidth / 2, bean.start, bean.sweep, true, paint);
    }
}
