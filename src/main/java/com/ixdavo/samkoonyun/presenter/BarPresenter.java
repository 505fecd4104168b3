/*
 * Draws a bar gauge for a numeric address into a bitmap the size of the control and hands it to
 * the view. refresh parses the value, clamps it to the bean's min and max, and picks a colour from
 * the optional range display. It then fills a rectangle that grows from one edge or from a break
 * point. The show bean ties visibility to a bit, a word or a permission level, as in the other
 * presenters.
 */
package com.ixdavo.samkoonyun.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixdavo.samkoonyun.control.BarBean;
import com.ixdavo.samkoonyun.info.RangeDisplayBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class BarPresenter extends BaseControlPresenter implements IShow {

  public final BarBean bean;

  public BarPresenter(BarBean bean) {
    controlBean = bean;
    this.bean = bean;
  }

  @Override
  public void init() {
    super.init();
    CustomYunView view = getView();
    if (view == null) return;
    view.setBackground(bean.background, bean.width, bean.height, null);
  }

  @Override
  public void refresh(int addrId, String value) {
    CustomYunView view = getView();
    if (view != null) {
      if (addrId == bean.address) {
        // Null limits count as zero. When max is not above min, refresh returns before drawing and
        // before the show checks, which also keeps the divisions by max - min below from dividing
        // by zero.
        BigDecimal maxDec = bean.max == null ? BigDecimal.ZERO : bean.max;
        BigDecimal minDec = bean.min == null ? BigDecimal.ZERO : bean.min;
        if (maxDec.compareTo(minDec) <= 0) return;
        float max = maxDec.floatValue();
        float min = minDec.floatValue();
        Bitmap bitmap;
        try {
          // Each value gets a fresh bitmap. The casts truncate the size, and a width or height
          // below one makes createBitmap throw, which is logged and skips the update.
          bitmap =
              Bitmap.createBitmap(
                  (int) bean.width, (int) bean.height, Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
          return;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bean.background);
        // The value is clamped to [min, max] so the bar never leaves the bitmap. A null value draws
        // as 0; a value that is not a number leaves the bar as it was.
        BigDecimal rawVal;
        try {
          rawVal = new BigDecimal(value == null ? "0" : value);
        } catch (NumberFormatException e) {
          e.printStackTrace();
          return;
        }
        // Clamping keeps every position inside the bitmap; e.g. 150 with max 100 draws as 100.
        if (rawVal.compareTo(maxDec) > 0) rawVal = new BigDecimal(maxDec.toPlainString());
        else if (rawVal.compareTo(minDec) < 0) rawVal = new BigDecimal(minDec.toPlainString());
        float currentVal = rawVal.floatValue();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RangeDisplayBean rangeDisplayBean = bean.rangeDisplay;
        // The colour follows the clamped value: highBackground above the range maximum,
        // lowBackground below the range minimum, otherwise foreground.
        if (rangeDisplayBean == null) paint.setColor(bean.foreground);
        else if (rawVal.compareTo(rangeDisplayBean.getMax()) > 0)
          paint.setColor(rangeDisplayBean.highBackground);
        else if (rawVal.compareTo(rangeDisplayBean.getMin()) < 0)
          paint.setColor(rangeDisplayBean.lowBackground);
        else paint.setColor(bean.foreground);
        paint.setStyle(Paint.Style.FILL);
        BigDecimal breakPoint = bean.breakPoint;
        float width = (float) bean.width;
        float height = (float) bean.height;
        // 1: from the bottom, 2: from the top, 3: from the right, 4: from the left
        switch (bean.direction) {
          case 1:
            {
              // Bottom-up: with min 0, max 100, height 200 and value 25, currentPos is 200 * 75 /
              // 100 = 150, so rows 150 to 200 fill. A break point of 50 gives bpPos 100, and the
              // fill spans 100 to 150 instead. A value equal to the break point draws nothing.
              float currentPos = height * ((max - currentVal) / (max - min));
              if (breakPoint == null)
                canvas.drawRect(0f, currentPos, width, height, paint);
              else {
                float bp = breakPoint.floatValue();
                float bpPos = height * ((max - bp) / (max - min));
                if (currentVal > bp) {
                  canvas.drawRect(0f, currentPos, width, bpPos, paint);
                } else if (currentVal < bp) {
                  canvas.drawRect(0f, bpPos, width, currentPos, paint);
                }
              }
            }
            break;
          case 2:
            {
              // Top-down mirrors case 1: value 25 of 0..100 with height 200 gives currentPos 50
              // and fills rows 0 to 50.
              float currentPos = height * ((currentVal - min) / (max - min));
              if (breakPoint == null) canvas.drawRect(0f, 0f, width, currentPos, paint);
              else {
                float bp = breakPoint.floatValue();
                float bpPos = height * ((bp - min) / (max - min));
                if (currentVal > bp) {
                  canvas.drawRect(0f, bpPos, width, currentPos, paint);
                } else if (currentVal < bp) {
                  canvas.drawRect(0f, currentPos, width, bpPos, paint);
                }
              }
            }
            break;
          case 4:
            {
              // Left to right: value 25 of 0..100 with width 200 fills columns 0 to 50. With a
              // break point, the fill lies between the break point and the value, on whichever
              // side the value falls.
              float currentPos = width * ((currentVal - min) / (max - min));
              if (breakPoint == null) canvas.drawRect(0f, 0f, currentPos, height, paint);
              else {
                float bp = breakPoint.floatValue();
                float bpPos = width * ((bp - min) / (max - min));
                if (currentVal > bp) {
                  canvas.drawRect(bpPos, 0f, currentPos, height, paint);
                } else if (currentVal < bp) {
                  canvas.drawRect(currentPos, 0f, bpPos, height, paint);
                }
              }
            }
            break;
          case 3:
            {
              // Right to left: value 25 of 0..100 with width 200 gives currentPos 150 and fills
              // columns 150 to 200.
              float currentPos = width * ((max - currentVal) / (max - min));
              if (breakPoint == null) canvas.drawRect(currentPos, 0f, width, height, paint);
              else {
                float bp = breakPoint.floatValue();
                float bpPos = width * ((max - bp) / (max - min));
                if (currentVal > bp) {
                  canvas.drawRect(currentPos, 0f, bpPos, height, paint);
                } else if (currentVal < bp) {
                  canvas.drawRect(bpPos, 0f, currentPos, height, paint);
                }
              }
            }
            break;
        }
        // A direction other than 1 to 4 leaves only the background colour.
        view.setBitmap(bitmap);
      }
      // The show checks also run for the bar's own address once it has been drawn; a word value
      // that is not a number is logged and ignored.
      if (value == null) return;
      ShowBean showBean = bean.showBean;
      ShowBean.WordShow wordShow = showBean == null ? null : showBean.wordShow;
      if (wordShow != null && addrId == wordShow.wordAddress) {
        try {
          refreshWordShow(new BigDecimal(value), wordShow);
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      } else if (addrId == (showBean == null ? -1 : showBean.bitAddress)) {
        boolean bitOn = "1".equals(value);
        refreshShow(bitOn == (showBean != null && showBean.bitValidStatus));
      }
    }
  }

  @Override
  public int[] getAddressId() {
    ArrayList<Integer> list = new ArrayList<>();
    if (bean.address > 0) list.add(bean.address);
    ShowBean showBean = bean.showBean;
    int bitAddress = showBean == null ? -1 : showBean.bitAddress;
    if (bitAddress > 0) {
      list.add(bitAddress);
    } else {
      ShowBean.WordShow wordShow = showBean == null ? null : showBean.wordShow;
      int wordAddress = wordShow == null ? -1 : wordShow.wordAddress;
      if (wordAddress > 0) list.add(wordAddress);
    }
    if (list.isEmpty()) return null;
    int[] ids = new int[list.size()];
    for (int i = 0; i < ids.length; i++) ids[i] = list.get(i);
    return ids;
  }

  @Override
  public void refreshShowLevel() {
    ShowBean showBean = bean.showBean;
    Byte level = showBean == null ? null : showBean.level;
    if (level != null) {
      refreshShow(YunFragment.checkPermission(level));
    }
  }

  @Override
  public Byte getShowLevel() {
    ShowBean showBean = bean.showBean;
    if (showBean == null) return null;
    return showBean.level;
  }
}
