/*
 * Shows a numeric value read from one address as text. refresh scales it, shifts the decimal
 * point, rounds, picks range colors, formats it in base 10, 16, 8 or 2, pads it to a fixed width
 * and appends the unit. init sets the base background and font and posts a request for the
 * address. refresh also handles the optional bit or word display condition, and refreshShowLevel
 * applies the permission level.
 */
package com.ixdavo.samkoonyun.presenter;

import com.ixdavo.samkoonyun.control.NumberDisplayBean;
import com.ixdavo.samkoonyun.info.RangeDisplayBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class NumberDisplayPresenter extends BaseControlPresenter implements IShow {
    public final NumberDisplayBean bean;

    public NumberDisplayPresenter(final NumberDisplayBean bean) {
        controlBean = bean;
        this.bean = bean;
    }

    @Override
    public void init() {
        super.init();

        final CustomYunView view = getView();
        if (view == null)
            return;
        view.setBackground(bean.color, bean.width, bean.height, bean.picture);
        view.initText(bean.fontColor, bean.fontSize, bean.position);

        //读地址，触发地址变化
        view.mHandler.sendMessageAtFrontOfQueue(view.mHandler.obtainMessage(2, bean.address, 0, "0"));
    }

    @Override
    public void refresh(final int address, final String value) {
        final CustomYunView view = getView();
        if (view == null) {
            return;
        }

        // A parse failure below leaves the shown text as it was.
        if (address == bean.address) {
            try {
                //初次转换防止value为null、如果为null、默认为“0”
                BigDecimal numberBD = new BigDecimal(value == null ? "0" : value);
                //进行公式运算（缩放）
                final Scale scaleF = bean.scaleF;
                // Scaling runs before the decimal shift, so the formula sees the raw value.
                if (scaleF != null) {
                    numberBD = scaleF.getScale(numberBD);
                }
                final int digit = bean.digit;
                // For types other than 6, raw 12345 with digit 2 becomes 123.45. setScale then
                // rounds half up to digit places, so a type-6 value of 3.14159 with digit 2 gives
                // 3.14.
                if (bean.type != 6 /*浮点数单精度*/ && digit > 0) {
                    numberBD = numberBD.movePointLeft(digit);
                }
                //设置显示的小数位
                numberBD = numberBD.setScale(digit, RoundingMode.HALF_UP);

                //根据数据范围显示对应的颜色
                RangeDisplayBean range = bean.rangeDisplay;
                // Without a range the colors set in init stay. With one, a value equal to max or
                // min counts as in range and restores the default colors.
                if (range != null) {
                    if (numberBD.compareTo(range.getMax()) > 0) {
                        view.setBackground(range.highBackground, bean.width, bean.height, bean.picture);
                        view.setTextColor(range.highTextColor);
                    } else if (numberBD.compareTo(range.getMin()) < 0) {
                        view.setBackground(range.lowBackground, bean.width, bean.height, bean.picture);
                        view.setTextColor(range.lowTextColor);
                    } else {
                        view.setBackground(bean.color, bean.width, bean.height, bean.picture);
                        view.setTextColor(bean.fontColor);
                    }
                }

                StringBuilder valueSB; //value的字符串StringBuilder
                switch (bean.format) { //数值类型
                    case 1: //十六进制
                        // Non-decimal formats use longValue, which drops any fraction: 255 shows
                        // as FF. A negative value gives the 64-bit two's-complement digits with no
                        // minus sign.
                        valueSB = new StringBuilder(Long.toHexString(numberBD.longValue()).toUpperCase(Locale.ENGLISH));
                        break;
                    case 2: //八进制
                        valueSB = new StringBuilder(Long.toOctalString(numberBD.longValue()));
                        break;
                    case 3: //二进制
                        valueSB = new StringBuilder(Long.toBinaryString(numberBD.longValue()));
                        break;
                    default: //十进制
                        valueSB = new StringBuilder(numberBD.toPlainString());
                }

                // bean.length counts digits only, and the decimal point and a leading minus each
                // add one. For example, length 5, "-12.3" and head style 2 give a target of 7 and
                // "-0012.3".
                int targetLength = bean.length;
                // Style 1 skips padding. A style other than 2 or 3 computes the target but pads
                // nothing.
                if (bean.headStyle != 1) {
                    if (valueSB.indexOf(".") > 0) {
                        targetLength++; //小数点加长度
                    }
                    int offset = 0;
                    // Offset 1 puts the padding after the minus sign.
                    if (valueSB.charAt(0) == '-') {
                        targetLength++; //负数加长度
                        offset = 1;
                    }
                    if (targetLength > valueSB.length()) {
                        char[] padding = new char[targetLength - valueSB.length()];
                        switch (bean.headStyle) {
                            case 3: //空格
                                // For types other than 2, 3 and 6, a leading 0 becomes a space
                                // before padding, so value 0 with length 3 shows as three spaces.
                                if (bean.type != 2 && bean.type != 3 && bean.type != 6 && valueSB.charAt(0) == '0') {
                                    valueSB.replace(0, 1, " ");
                                }
                                Arrays.fill(padding, ' ');
                                valueSB.insert(offset, padding);
                                break;
                            case 2: //零
                                Arrays.fill(padding, '0');
                                valueSB.insert(offset, padding);
                                break;
                        }
                    }
                }
                // The unit is appended after padding, so it does not count toward the width.
                view.setText(valueSB.append(bean.unit).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The display-condition checks run separately from the value formatting, and only for a
        // non-null value.
        if (value != null) {
            final ShowBean.WordShow word = bean.showBean == null ? null : bean.showBean.wordShow;
            if (word != null && address == (bean.showBean == null ? -1 : bean.showBean.wordShow.wordAddress)) { //数值显示
                try {
                    refreshWordShow(new BigDecimal(value), word);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (address == (bean.showBean == null ? -1 : bean.showBean.bitAddress)) { //位显示
                refreshShow("1".equals(value) == (bean.showBean != null && bean.showBean.bitValidStatus));
            }
        }
    }

    @Override
    public int[] getAddressId() {
        // Lists the value address, then the bit-show address if positive, otherwise the word
        // address; with nothing positive the result is null.
        final ArrayList<Integer> list = new ArrayList<>();
        if (bean.address > 0)
            list.add(bean.address);
        //位显示地址优先，否则为数值显示地址
        final ShowBean showBean = bean.showBean;
        final int bitAddress = showBean == null ? -1 : showBean.bitAddress;
        if (bitAddress > 0) {
            list.add(bitAddress);
        } else {
            final ShowBean.WordShow word = showBean == null ? null : showBean.wordShow;
            final int wordAddress = word == null ? -1 : word.wordAddress;
            if (wordAddress > 0)
                list.add(wordAddress);
        }

        final int size = list.size();
        if (size <= 0)
            return null;
        final int[] ids = new int[size];
        for (int i = 0; i < size; i++) {
            ids[i] = list.get(i);
        }
        return ids;
    }

    /**
     * Empty body; the base version is not called.
     */
    @Override
    public void attachFragment(final YunFragment fragment) {

    }

    @Override
    public void refreshShowLevel() {
        // A null level leaves visibility unchanged; otherwise visibility follows
        // YunFragment.checkPermission.
        final Byte level = bean.showBean == null ? null : bean.showBean.level;
        if (level != null)
            refreshShow(YunFragment.checkPermission(level));
    }

    @Override
    public Byte getShowLevel() {
        return bean.showBean == null ? null : bean.showBean.level;
    }
}
