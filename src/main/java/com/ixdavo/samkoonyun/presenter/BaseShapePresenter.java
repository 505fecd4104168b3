/*
 * Renders a shape control into an off-screen bitmap in two passes and shows or hides it from
 * device values. init calls the subclass's drawShape with a filled paint in the background colour
 * and, when a border type is set, again with the same Paint reconfigured as a stroke, so drawShape
 * must honour whichever style it receives. At most one address is watched, the visibility bit
 * address in preference to the word address, and refresh and refreshShowLevel turn values and the
 * permission level into visibility.
 */
package com.ixdavo.samkoonyun.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathEffect;

import com.ixdavo.samkoonyun.cenum.LineStyle;
import com.ixdavo.samkoonyun.control.BaseShapeBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseShapePresenter extends BaseControlPresenter implements IShow {
    public BaseShapeBean shapeBean;

    @Override
    public final int[] getAddressId() {
        // A positive bit address suppresses the word address; null is returned when neither is
        // positive.
        List<Integer> addrList = new ArrayList<>();
        ShowBean showBean = shapeBean.showBean;
        int bitAddress = showBean == null ? -1 : showBean.bitAddress;
        if (bitAddress > 0) {
            addrList.add(bitAddress);
        } else {
            ShowBean.WordShow wordShow = showBean == null ? null : showBean.wordShow;
            int wordAddress = wordShow == null ? -1 : wordShow.wordAddress;
            if (wordAddress > 0) {
                addrList.add(wordAddress);
            }
        }
        int addrSize = addrList.size();
        if (addrSize > 0) {
            int[] ids = new int[addrSize];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = addrList.get(i);
            }
            return ids;
        } else {
            return null;
        }
    }

    @Override
    public final Byte getShowLevel() {
        ShowBean showBean = shapeBean.showBean;
        return showBean == null ? null : showBean.level;
    }

    @Override
    public final void init() {
        super.init();
        CustomYunView view = getView();
        if (view == null) {
            return;
        }

        Bitmap baseBitmap;
        try {
            // A zero or negative size throws IllegalArgumentException, which is logged, and the
            // view then gets no bitmap.
            baseBitmap = Bitmap.createBitmap((int) shapeBean.width, (int) shapeBean.height, Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        final Canvas canvas = new Canvas(baseBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(shapeBean.backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // The fill is drawn first so the border stroke lands on top of it.
        drawShape(canvas, paint);
        //绘制边框
        int style = shapeBean.type;
        // Type 0 means no border; types above 1 add the path effect from LineStyle.
        if (style > 0) {
            paint.setColor(shapeBean.lineColor);
            paint.setStrokeWidth(shapeBean.lineWidth);
            paint.setStyle(Paint.Style.STROKE);
            // Square caps and bevel joins give the border squared ends and cut corners.
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setStrokeJoin(Paint.Join.BEVEL);
            if (style > 1) {
                PathEffect pathEffect = LineStyle.getPathEffect(shapeBean.type, shapeBean.lineWidth);
                paint.setPathEffect(pathEffect);
            }
            drawShape(canvas, paint);
        }
        view.setBitmap(baseBitmap);
    }

    @Override
    public final void refresh(int addr, String value) {
        if (getView() == null || value == null) {
            return;
        }
        ShowBean showBean = shapeBean.showBean;
        ShowBean.WordShow wordShow = showBean == null ? null : showBean.wordShow;
        // Word address is checked before the bit address; an unparsable number is logged and
        // ignored.
        if (wordShow != null && addr == wordShow.wordAddress) {
            try {
                refreshWordShow(new BigDecimal(value), wordShow);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        } else if (addr == (showBean == null ? -1 : showBean.bitAddress)) {
            // Shown when the value's "1"-ness matches bitValidStatus; with no showBean this counts
            // as false, so "1" hides.
            boolean show = "1".equals(value) == (shapeBean.showBean != null && shapeBean.showBean.bitValidStatus);
            refreshShow(show);
        }
    }

    @Override
    public final void refreshShowLevel() {
        ShowBean showBean = shapeBean.showBean;
        Byte level = showBean == null ? null : showBean.level;
        if (level == null) {
            return;
        }
        refreshShow(YunFragment.checkPermission(level));
    }

    /**
     * Called once for the fill and again for the border, sharing one Paint whose style changes
     * between calls.
     */
    public abstract void drawShape(Canvas canvas, Paint paint);

}
