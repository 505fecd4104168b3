/*
 * Renders a line control once into an off-screen bitmap and shows or hides it from device values.
 * init strokes the line through the subclass's drawLine, then draws an arrow head chosen by
 * arrowStyle on the same canvas, and hands the bitmap to the view. getAddressId reports at most
 * one address to watch, and refresh routes values for that address to refreshWordShow or
 * refreshShow. refreshShowLevel turns the permission check for the show level into visibility.
 * lineBean must be assigned before these methods run, as they dereference it directly.
 */
package com.ixdavo.samkoonyun.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;

import com.ixdavo.samkoonyun.cenum.LineStyle;
import com.ixdavo.samkoonyun.control.BaseLineBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseLinePresenter extends BaseControlPresenter implements IShow {
    public BaseLineBean lineBean;

    @Override
    public final int[] getAddressId() {
        // The bit address takes precedence: when it is positive the word address is not watched,
        // so at most one id is returned.
        List<Integer> addrIds = new ArrayList<>();
        ShowBean showBean = lineBean.showBean;
        int bitAddress = showBean == null ? -1 : showBean.bitAddress;
        if (bitAddress > 0) {
            addrIds.add(bitAddress);
        } else {
            ShowBean.WordShow wordShow = showBean == null ? null : showBean.wordShow;
            int wordAddress = wordShow == null ? -1 : wordShow.wordAddress;
            if (wordAddress > 0) {
                addrIds.add(wordAddress);
            }
        }
        int size = addrIds.size();
        if (size > 0) {
            int[] ids = new int[size];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = addrIds.get(i);
            }
            return ids;
        } else {
            // Null rather than an empty array when neither address is positive; a missing showBean
            // yields -1 for both.
            return null;
        }
    }

    @Override
    public final Byte getShowLevel() {
        ShowBean showBean = lineBean.showBean;
        return showBean == null ? null : showBean.level;
    }

    @Override
    public final void init() {
        super.init();
        CustomYunView view = getView();
        if (view == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineBean.lineWidth);
        paint.setColor(lineBean.color);

        Bitmap baseBitmap;
        try {
            // Width and height are truncated to int; a zero or negative size makes createBitmap
            // throw, and init then returns without giving the view any bitmap.
            baseBitmap = Bitmap.createBitmap((int) lineBean.width, (int) lineBean.height, Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        final Canvas canvas = new Canvas(baseBitmap);

        // Type 0 draws no line and leaves the bitmap transparent, though it is still set on the
        // view; type 1 is a plain stroke and higher types also get a path effect from LineStyle.
        if (lineBean.type > 0) {
            paint.setStrokeCap(lineBean.pointStyle);
            int style = lineBean.type;
            if (style > 1) {
                PathEffect pathEffect = LineStyle.getPathEffect(style, lineBean.lineWidth);
                paint.setPathEffect(pathEffect);
            }
            drawLine(canvas, paint);

            //绘制箭头
            int arrowStyle = lineBean.arrowStyle;
            // Points are read by index without checks: styles 1 and 2 need three points, 3 and 4
            // need four, and 5 needs two.
            ArrayList<PointF> arrowPoints = lineBean.arrowPoints;
            Path path = new Path();
            // A miter join keeps the arrow's corners pointed rather than rounded or cut.
            paint.setStrokeJoin(Paint.Join.MITER);
            switch (arrowStyle) {
                //实心箭头
                case 1:
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    PointF p1 = arrowPoints.get(0);
                    PointF p2 = arrowPoints.get(1);
                    PointF p3 = arrowPoints.get(2);
                    path.moveTo(p1.x, p1.y);
                    path.lineTo(p2.x, p2.y);
                    path.lineTo(p3.x, p3.y);
                    path.close();
                    canvas.drawPath(path, paint);
                    break;
                case 2:
                    // Open arrow: the path effect is cleared so both strokes p1-p2-p3 stay solid
                    // on a patterned line, and the path is left unclosed.
                    paint.setPathEffect(null);
                    paint.setStrokeCap(android.graphics.Paint.Cap.SQUARE);
                    p1 = arrowPoints.get(0);
                    p2 = arrowPoints.get(1);
                    p3 = arrowPoints.get(2);
                    path.moveTo(p1.x, p1.y);
                    path.lineTo(p2.x, p2.y);
                    path.lineTo(p3.x, p3.y);
                    canvas.drawPath(path, paint);
                    break;
                case 3:
                case 4:
                    // Styles 3 and 4 share this branch and fill a closed four-point polygon.
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    p1 = arrowPoints.get(0);
                    p2 = arrowPoints.get(1);
                    p3 = arrowPoints.get(2);
                    PointF p4 = arrowPoints.get(3);
                    path.moveTo(p1.x, p1.y);
                    path.lineTo(p2.x, p2.y);
                    path.lineTo(p3.x, p3.y);
                    path.lineTo(p4.x, p4.y);
                    path.close();
                    canvas.drawPath(path, paint);
                    break;
                case 5:
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    p1 = arrowPoints.get(0);
                    PointF radiusPoint = arrowPoints.get(1);
                    // The second point carries the radius in its x and its y is unused; points
                    // (10,5) and (4,0) fill a circle of radius 4 centred at (10,5).
                    canvas.drawCircle(p1.x, p1.y, radiusPoint.x, paint);
                    break;
            }
        }

        view.setBitmap(baseBitmap);
    }

    @Override
    public final void refresh(int addr, String value) {
        if (getView() == null || value == null) {
            return;
        }
        ShowBean showBean = lineBean.showBean;
        ShowBean.WordShow wordShow = showBean == null ? null : showBean.wordShow;
        // The word address is tested first, so if both addresses were equal the word branch would
        // win.
        if (wordShow != null && addr == wordShow.wordAddress) {
            try {
                // A non-numeric value throws NumberFormatException, which is logged and the value
                // ignored.
                refreshWordShow(new BigDecimal(value), wordShow);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (addr == (showBean == null ? -1 : showBean.bitAddress)) {

            // Visible when the bit matches the valid status: with bitValidStatus true, "1" shows
            // and anything else hides; with it false, "1" hides and any other value shows.
            boolean show = "1".equals(value) == (lineBean.showBean != null && lineBean.showBean.bitValidStatus);
            refreshShow(show);

        }
    }

    @Override
    public final void refreshShowLevel() {
        ShowBean showBean = lineBean.showBean;
        Byte level = showBean == null ? null : showBean.level;
        if (level == null) {
            return;
        }
        refreshShow(YunFragment.checkPermission(level));
    }

    /**
     * Called by init with a STROKE paint already set to the line width, colour, cap and any path
     * effect; the arrow head is drawn on top afterwards.
     */
    public abstract void drawLine(Canvas canvas, Paint paint);
}
