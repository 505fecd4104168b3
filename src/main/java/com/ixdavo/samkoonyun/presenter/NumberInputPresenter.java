/*
 * Binds a numeric display and entry control to data addresses. getAddressId lists the addresses
 * the control watches. refresh turns each value arriving for them into display text, applying
 * scaling, fixed decimals, radix, padding, masking and range colours, or into show and advance
 * state. init styles the view and installs a click handler. When advanceState is set, the handler
 * opens an entry dialog filtered by format and type, checks the number against bean.min and
 * bean.max, converts it back to raw form and writes it through the fragment; otherwise it calls
 * changeUser. The handler updates bean.min and bean.max in place, so later clicks see the new
 * limits.
 */
package com.ixdavo.samkoonyun.presenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.ralmerio.avnc.R;
import com.ixdavo.samkoonyun.control.NumberInputBean;
import com.ixdavo.samkoonyun.info.RangeDisplayBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

public final class NumberInputPresenter extends BaseAdvanceControlPresenter {
    public final NumberInputBean bean;

    public NumberInputPresenter(final NumberInputBean bean) {
        super(bean);
        this.bean =bean;
    }

    @Override
    public int[] getAddressId() {
        final ArrayList<Integer> list = new ArrayList<>();
        final int readAddress = bean.readAddress;
        if (readAddress > 0) {
            list.add(readAddress);
        }
        final int showBitAddress = bean.getShowBitAddress();
        if (showBitAddress > 0) {
            list.add(showBitAddress);
        } else {
            final int showWordAddress = bean.getShowWordAddress();
            if (showWordAddress > 0) {
                list.add(showWordAddress);
            }
        }
        final int advanceAddr = bean.getAdvanceAddr();
        if (advanceAddr > 0) {
            list.add(advanceAddr);
        }
        final int size = list.size();
        if (size <= 0) {
            return null;
        }
        final int[] ids = new int[size];
        for (int i = 0; i < size; i++) {
            ids[i] = list.get(i);
        }
        return ids;
    }

    @Override
    public void init() {
        super.init();
        final CustomYunView view = getView();
        if (view == null) {
            return;
        }
        view.setBackground(bean.color,bean.width,bean.height,bean.picture);
        view.initText(bean.fontColor,bean.fontSize,bean.position);
        // Queues a message with what 2, the read address as arg1 and "0" at the front of the
        // view's handler queue, ahead of anything already pending there.
        view.mHandler.sendMessageAtFrontOfQueue(view.mHandler.obtainMessage(2,bean.readAddress,0,"0"));
        if (bean.isAdvanceShow()) {
            view.setAdvanceShow(bean.width,bean.height);
        }
        final YunFragment fragment=getFragment();
        if (fragment == null) {
            return;
        }
        view.setOnClickListener(v -> {
            if(advanceState) {
                // Limits are read only when a min address is set, and the max address is read in
                // that same case. Type 6 stores decimal strings, which are rounded to digit
                // places: "2.346" with digit 2 gives 2.35. Other types store raw integers that are
                // shifted: "1500" with digit 2 gives 15.00. If parsing fails the old limits stay,
                // though a min parsed before a failing max is kept.
                if (bean.minAddress > 0) {
                    final String min = fragment.getValues(bean.minAddress);
                    final String max = fragment.getValues(bean.maxAddress);
                    if (min != null && max != null) {
                        try {
                            if (bean.type == 6) {
                                bean.min = new BigDecimal(min).setScale(bean.digit, RoundingMode.HALF_UP);
                                bean.max = new BigDecimal(max).setScale(bean.digit, RoundingMode.HALF_UP);
                            } else {
                                bean.min = new BigDecimal(min).movePointLeft(bean.digit);
                                bean.max = new BigDecimal(max).movePointLeft(bean.digit);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                final Dialog dialog = new AlertDialog.Builder(view.getContext()).create();
                final View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_choosepage,null);
                final EditText text = dialogView.findViewById(R.id.choosePage_editText);
                // The current raw value is set before the filters below are installed, so the
                // filters do not check it.
                if (bean.showOrigin) {
                    text.setText(fragment.getValues(bean.readAddress));
                }
                dialog.setCanceledOnTouchOutside(false);
                // The dialog is shown before its window content is replaced, because showing an
                // AlertDialog installs its own layout and would overwrite content set earlier.
                dialog.show();
                final int digit=bean.digit,format=bean.format,type=bean.type;
                final boolean password=bean.password;
                // Starts as a text password keyboard, which each format branch below narrows.
                // Format 1 keeps the text class because hex digits include letters.
                int inputType=InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                switch (format) {
                    case 1:
                        // An InputFilter returning null keeps the inserted text and "" drops it.
                        // The whole inserted chunk must match, so a paste with one bad character
                        // is dropped entirely. Deletions pass an empty source that is replaced by
                        // "", which still deletes.
                        text.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> Pattern.matches("^[0-9a-fA-F]+$", source) ? null : ""});
                        if (!password) {
                            inputType = InputType.TYPE_CLASS_TEXT;
                        }
                        break;
                    case 2:
                        text.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> Pattern.matches("^[0-7]+$", source) ? null : ""});
                        if (!password) {
                            inputType = InputType.TYPE_CLASS_NUMBER;
                        } else {
                            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                        }
                        break;
                    case 3:
                        text.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> Pattern.matches("^[01]+$", source) ? null : ""});
                        if (!password) {
                            inputType = InputType.TYPE_CLASS_NUMBER;
                        } else {
                            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                        }
                        break;
                    default:
                        // Password entry of a fractional or signed value keeps the text password
                        // type. Every other case gets the number class, plus a sign flag for types
                        // 2, 3 and 6, a decimal flag when digit is positive, and the number
                        // password variation when masked.
                        if (password && (digit > 0 || type == 2 || type == 3 || type == 6)) {
                            //keep the text password input type
                        } else {
                            inputType = InputType.TYPE_CLASS_NUMBER;
                            if (type == 2 || type == 3 || type == 6) {
                                inputType |= InputType.TYPE_NUMBER_FLAG_SIGNED;
                            }
                            if (digit > 0) {
                                inputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
                            }
                            if (password) {
                                inputType |= InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                            }
                        }
                        text.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
                            // dest holds the text before the edit; the type rules below check only
                            // the inserted chunk, and the decimal rule checks dest.
                            String str = dest.toString();
                            switch (type) {
                                case 0:
                                case 1:
                                case 4:
                                case 5:
                                    // Unsigned types 0, 1, 4 and 5 accept digits, and also points
                                    // when digit is positive.
                                    if (digit > 0) {
                                        if (!Pattern.matches("^[.\\d]+$", source)) {
                                            return "";
                                        }
                                    } else if (!Pattern.matches("^\\d+$", source)) {
                                        return "";
                                    }
                                    break;
                                case 2:
                                case 3:
                                case 6:
                                    // Signed types 2, 3 and 6 also accept '-'. With decimals, a
                                    // lone "-" is refused when the text already begins with one.
                                    if (digit > 0) {
                                        if (!Pattern.matches("^[-.\\d]+$", source)) {
                                            return "";
                                        } else if (!str.isEmpty() && str.charAt(0) == '-' && "-".contentEquals(source)) {
                                            return "";
                                        }
                                    } else if (!Pattern.matches("^[-\\d]+$", source)) {
                                        return "";
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Once the text holds a point, a second point is refused, and so is
                            // any insertion when digit decimals are already present. With digit 2,
                            // "1.2" gives 3 - 1 = 2, not above 2, so one more key is allowed.
                            // "1.25" gives 4 - 1 = 3, which blocks further input anywhere in the
                            // field.
                            if (str.contains(".")) {
                                if (".".contentEquals(source) || str.length() - str.indexOf('.') > digit) {
                                    return "";
                                }
                            }
                            return null;
                        }});
                        break;
                }
                text.setInputType(inputType);

                // Any parent is cleared so the view can become the window content without already
                // belonging to another parent.
                final ViewParent parent=dialogView.getParent();
                if (parent != null) {
                    ((ViewGroup)parent).removeAllViews();
                }
                final Window w = dialog.getWindow();
                if(w != null){
                    w.setContentView(dialogView);
                    // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditText,
                    // because the content was set after the dialog built its own layout.
                    w.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
                dialogView.findViewById(R.id.choosePage_cancel).setOnClickListener(v1 -> dialog.dismiss());
                dialogView.findViewById(R.id.choosePage_sure).setOnClickListener(v1 -> {
                    final String str = text.getText().toString().trim();
                    if (TextUtils.isEmpty(str)) {
                        ToastUtils.showShort(R.string.errorInput);
                        return;
                    }
                    try {
                        final BigDecimal decimal;
                        switch (format) {
                            case 1:
                                // Radix input is parsed as a long. Text beyond the long range
                                // throws NumberFormatException, which is caught below and shows
                                // the error toast.
                                decimal = new BigDecimal(Long.parseLong(str, 16));
                                break;
                            case 2:
                                decimal = new BigDecimal(Long.parseLong(str, 8));
                                break;
                            case 3:
                                decimal = new BigDecimal(Long.parseLong(str, 2));
                                break;
                            default:
                                decimal = new BigDecimal(str);
                                break;
                        }
                        BigDecimal min = bean.min;
                        BigDecimal max = bean.max;
                        // Both bounds are inclusive, and a missing limit counts as zero, so with
                        // both limits null only 0 is accepted.
                        if (decimal.compareTo(min == null ? BigDecimal.ZERO : min) < 0 || decimal.compareTo(max == null ? BigDecimal.ZERO : max) > 0) {
                            ToastUtils.showShort(R.string.errorInput);
                            return;
                        }
                        final String value;
                        final BigDecimal rawValue;
                        // Type 6 values are written as entered. Other types become raw integers:
                        // "12.34" with digit 2 becomes 1234.
                        if (type == 6) {
                            rawValue = decimal;
                        } else {
                            rawValue = decimal.movePointRight(digit);
                        }
                        final Scale scaleR = bean.scaleR;
                        // scaleR, when present, maps the raw value before it is written, and
                        // toPlainString keeps the written string free of exponent notation.
                        value = (scaleR == null ? rawValue : scaleR.getScale(rawValue)).toPlainString();
                        fragment.varSet(bean.writeAddress, value);
                        // The dialog closes only after a successful write; empty, out-of-range or
                        // unparsable input leaves it open and shows a toast.
                        dialog.dismiss();
                        fragment.inform(bitNotification, wordNotification);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(R.string.errorInput);
                    }
                });
                return;
            }
            // Without advanceState the click goes to changeUser instead of opening the dialog.
            changeUser(view,fragment);
        });
    }

    @Override
    public void refresh(final int id, final String value) {
        // The read address is handled even when the value is null, which displays as 0; show and
        // advance updates need a non-null value. One id can match several addresses, and each
        // match is handled.
        final CustomYunView view = getView();
        if (view == null) {
            return;
        }
        if (id == bean.readAddress) {
            try {
                //解析
                BigDecimal decimal = new BigDecimal(value == null ? "0" : value);
                // scaleF is applied to the raw value before the decimal shift, the reverse of the
                // write path, which shifts first and then applies scaleR. Raw "1234" with digit 2
                // shows as 12.34, and type 6 "3.14159" with digit 2 shows as 3.14.
                final Scale scaleF = bean.scaleF;
                if (scaleF != null) {
                    decimal = scaleF.getScale(decimal);
                }
                decimal = (bean.type != 6 && bean.digit > 0 ? decimal.movePointLeft(bean.digit) : decimal)
                        .setScale(bean.digit, RoundingMode.HALF_UP);
                final RangeDisplayBean rangeDisplay = bean.rangeDisplay;
                // Above the range max the high colours are used and below the min the low ones.
                // Inside the range the bean's own colours come back, so a value returning to range
                // resets the look.
                if (rangeDisplay != null) {
                    if (decimal.compareTo(rangeDisplay.getMax()) > 0) {
                        view.setBackground(rangeDisplay.highBackground, bean.width, bean.height, bean.picture);
                        view.setTextColor(rangeDisplay.highTextColor);
                    } else if (decimal.compareTo(rangeDisplay.getMin()) < 0) {
                        view.setBackground(rangeDisplay.lowBackground, bean.width, bean.height, bean.picture);
                        view.setTextColor(rangeDisplay.lowTextColor);
                    } else {
                        view.setBackground(bean.color, bean.width, bean.height, bean.picture);
                        view.setTextColor(bean.fontColor);
                    }
                }
                final StringBuilder numberStr;
                switch (bean.format) {
                    case 1:
                        // Radix formats use longValue, which drops any fraction. Negative values
                        // print as two's complement, so -1 in hex becomes sixteen F characters.
                        numberStr = new StringBuilder(Long.toHexString(decimal.longValue()).toUpperCase(Locale.ENGLISH));
                        break;
                    case 2:
                        numberStr = new StringBuilder(Long.toOctalString(decimal.longValue()));
                        break;
                    case 3:
                        numberStr = new StringBuilder(Long.toBinaryString(decimal.longValue()));
                        break;
                    default:
                        numberStr = new StringBuilder(decimal.toPlainString());
                        break;
                }
                // length counts digits only; the point and the sign each add one. For example,
                // length 5 and "-1.5" give targetLength 7, and zeros go in after the sign: "-0001.5".
                int targetLength = bean.length;
                // Styles 0 and 1 leave the text unpadded. Style 2 pads with zeros and style 3 with
                // spaces, both after any leading minus.
                switch (bean.headStyle) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2: {
                        final int pointIndex = numberStr.indexOf(".");
                        if (pointIndex > 0) {
                            targetLength++;
                        }
                        final int symbolIndex;
                        if (numberStr.charAt(0) == '-') {
                            symbolIndex = 1;
                            targetLength++;
                        } else {
                            symbolIndex = 0;
                        }
                        if (targetLength > numberStr.length()) {
                            final char[] chars = new char[targetLength - numberStr.length()];
                            Arrays.fill(chars, '0');
                            numberStr.insert(symbolIndex, chars);
                        }
                    }
                    break;
                    case 3: {
                        final int pointIndex = numberStr.indexOf(".");
                        if (pointIndex > 0) {
                            targetLength++;
                        }
                        final int symbolIndex;
                        if (numberStr.charAt(0) == '-') {
                            symbolIndex = 1;
                            targetLength++;
                        } else {
                            symbolIndex = 0;
                        }
                        if (targetLength > numberStr.length()) {
                            final char[] chars = new char[targetLength - numberStr.length()];
                            switch (bean.type) {
                                case 2:
                                case 3:
                                case 6:
                                    break;
                                default:
                                    // For unsigned types a leading '0' becomes a space, but only
                                    // when padding happens. With length 3, "0.5" gets target 4 and
                                    // turns into " .5", then "  .5".
                                    if (numberStr.charAt(0) == '0') {
                                        numberStr.replace(0, 1, " ");
                                    }
                                    break;
                            }
                            Arrays.fill(chars, ' ');
                            numberStr.insert(symbolIndex, chars);
                        }
                    }
                    break;
                    default:
                        break;
                }
                // Masking covers every character of the padded number but not the unit, which is
                // appended afterwards.
                if (bean.password) {
                    final char[] chars = new char[numberStr.length()];
                    Arrays.fill(chars, '*');
                    numberStr.replace(0, numberStr.length(), new String(chars));
                }
                view.setText(numberStr.append(bean.unit).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (value == null) {
            return;
        }
        // Word show takes precedence: when a word show exists and the id matches its address, the
        // bit address is not checked for that id.
        final ShowBean.WordShow wordShow = bean.getWordShow();
        if (wordShow != null && id == bean.getShowWordAddress()) {
            try {
                refreshWordShow(new BigDecimal(value), wordShow);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (id == bean.getShowBitAddress()) {
            // The argument is true when the value, read as "1" or anything else, matches the bit's
            // valid status.
            refreshShow("1".equals(value) == bean.getShowBitValidStatus());
        }
        if (id == bean.getAdvanceAddr()) {
            // Uses the same rule as the bit show: "1" or not, compared with the advance state.
            refreshAdvance("1".equals(value) == bean.getAdvanceState());
        }
    }
}
