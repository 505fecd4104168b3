/*
 * Drives a configurable word button. init draws the view from its WordButtonBean, then uses the
 * bean's function code to install a tap, touch or hold handler, and the handlers write to the
 * fragment with varSet followed by inform. The hold functions share the value reference across
 * three steps: the ACTION_DOWN handler seeds it, timer steps on the executor field change it, and
 * ACTION_UP writes it. refresh takes updates for the addresses that getAddressId lists and sends
 * them to the display state or the advance state. input opens a numeric dialog that checks, scales
 * and writes the entered value.
 */
package com.ixdavo.samkoonyun.presenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.ralmerio.avnc.R;
import com.ixdavo.samkoonyun.control.WordButtonBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ralmerio.avnc.ui.vnc.OperateDeviceYun;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

public final class WordButtonPresenter extends BaseAdvanceControlPresenter implements ILanguage {
    public final WordButtonBean bean;

    /**
     * 开关类型-按住增加和按住减少控件使用
     */
    public final AtomicReference<BigDecimal> value = new AtomicReference<>();

    public WordButtonPresenter(WordButtonBean bean) {
        super(bean);
        this.bean = bean;
    }

    /**
     * Posts message 5 with bean.text to the view's handler, so the text is applied on that
     * handler's thread. Does nothing while no view is attached.
     */
    @Override
    public void refreshLanguage() {
        CustomYunView view = getView();
        if (view != null) view.mHandler.obtainMessage(5, bean.text).sendToTarget();
    }

    @Override
    public void init() {
        super.init();
        CustomYunView view = getView();
        if (view == null) return;

        // When bean.same is set, language id 0 is passed instead of the current
        // OperateDeviceYun.languageID, and isSame reports that same flag.
        view.setTextAndBackground(
                bean.text,
                bean.same ? 0 : OperateDeviceYun.languageID,
                bean.color,
                bean.width,
                bean.height,
                bean.picture
        );

        if (bean.isAdvanceShow()) {
            view.setAdvanceShow(bean.width, bean.height);
        }

        // Without a fragment the view still shows its text and background, but no touch handler is
        // installed.
        final YunFragment fragment = getFragment();
        if (fragment == null) return;

        final boolean trigger = bean.trigger;

        // 没有间隔时间时，按住增加/减少按普通增加/减少处理
        final int function;
        // Hold steps run through scheduleAtFixedRate, which rejects a period of 0. For example,
        // function 6 with delayTime 0 becomes 4, so each tap adds constValue once.
        if (bean.delayTime == 0) {
            if (bean.function == 6) {
                function = 4;
            } else if (bean.function == 7) {
                function = 5;
            } else {
                function = bean.function;
            }
        } else {
            function = bean.function;
        }

        // Any function code not listed here leaves the view with no handler from this presenter.
        switch (function) {
            case 1:
                // 写入常量
                actionTouch(view, fragment, trigger, () -> {
                            // Writes constValue as it is, without the min/max check that add and
                            // subtract apply.
                            fragment.varSet(bean.address, bean.constValue);
                            fragment.inform(bitNotification, wordNotification);
                        }
                );
                break;
            case 2:
                // Codes 2 and 3 differ only in arg1 (0 or 1) of message 8. The view is fetched
                // again when the click runs, in case it has been detached.
                actionClick(view, fragment, () -> {
                            CustomYunView current = getView();
                            if (current != null) current.mHandler.obtainMessage(8, 0, 0).sendToTarget();
                        }
                );
                break;
            case 3:
                actionClick(view, fragment, () -> {
                            CustomYunView current = getView();
                            if (current != null) current.mHandler.obtainMessage(8, 1, 0).sendToTarget();
                        }
                );
                break;
            case 4:
                // 增加
                actionTouch(view, fragment, trigger, () -> {
                            int address = bean.address;
                            // The current value is read at the moment of the press. Example: value
                            // "10", constValue "5", max 12 gives 15, which shows errorInput and
                            // writes nothing. A non-numeric stored value makes the BigDecimal
                            // constructor throw here.
                            BigDecimal decimal = new BigDecimal(fragment.getValues(address)).add(new BigDecimal(bean.constValue));
                            if (decimal.compareTo(bean.max) > 0) {
                                ToastUtils.showShort(R.string.errorInput);
                                return;
                            }
                            fragment.varSet(address, decimal.toPlainString());
                            fragment.inform(bitNotification, wordNotification);
                        }
                );
                break;
            case 5:
                // 减少
                actionTouch(view, fragment, trigger, () -> {
                            int address = bean.address;
                            // Mirrors the add case against min. Example: value 3, constValue 5,
                            // min 0 gives -2, which is rejected and not written.
                            BigDecimal decimal = new BigDecimal(fragment.getValues(address)).subtract(new BigDecimal(bean.constValue));
                            if (decimal.compareTo(bean.min) < 0) {
                                ToastUtils.showShort(R.string.errorInput);
                                return;
                            }
                            fragment.varSet(address, decimal.toPlainString());
                            fragment.inform(bitNotification, wordNotification);
                        }
                );
                break;
            case 6:
                // 按住增加
                actionLongClick(view, fragment, () -> {
                            // Runs on an executor thread and only updates value; the address is
                            // written on release. Unlike the tap case, a step past max is clamped
                            // rather than rejected. Example: 9 plus step 2 with max 10 gives 11,
                            // so value becomes 10.
                            value.set(value.get().add(new BigDecimal(bean.constValue)));
                            BigDecimal max = bean.max;
                            if (value.get().compareTo(max) > 0) value.set(max);
                        }
                );
                break;
            case 7:
                // 按住减少
                actionLongClick(view, fragment, () -> {
                            // Clamps at min in the same way. Example: 1 minus 2 with min 0 leaves
                            // value at 0.
                            value.set(value.get().subtract(new BigDecimal(bean.constValue)));
                            BigDecimal min = bean.min;
                            if (value.get().compareTo(min) < 0) value.set(min);
                        }
                );
                break;
            default:
                break;
        }
    }

    /**
     * 点动 长按
     */
    public void actionLongClick(CustomYunView view, YunFragment fragment, IClickAction clickAction) {
        // The address is captured once, so the seed read, the steps and the release write all use
        // the same address.
        final int address = bean.address;

        // Returning true for every event makes the view consume the whole gesture, so it keeps
        // receiving ACTION_UP, or ACTION_CANCEL when a parent takes the gesture; both end the hold.
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 关闭定时器
                    closeTimer();
                    // Writes only when an earlier press has set value. The write sends the clamped
                    // result of all steps at once.
                    if (value.get() != null) {
                        // 数据写入地址
                        fragment.varSet(address, value.get().toPlainString());
                        fragment.inform(bitNotification, wordNotification);
                    }
                    break;
                // The start value is read before the timer starts, so steps build on the current
                // address value. The first step comes after pressTime seconds and then repeats
                // every delayTime ms, e.g. pressTime 1 and delayTime 200 give steps at 1000, 1200,
                // 1400 ms. The notifications follow the write on release. Each press creates a
                // new executor.
                case MotionEvent.ACTION_DOWN:
                    // Without advance permission, changeUser is called and no timer starts.
                    // Returning true still consumes the rest of the gesture.
                    if (!advanceState) {
                        BaseControlPresenter.changeUser(view, fragment);
                        return true;
                    }
                    // 获取初始数值
                    value.set(new BigDecimal(fragment.getValues(address)));
                    // 定时器 先初始化好
                    executor = new ScheduledThreadPoolExecutor(2, Executors.defaultThreadFactory());
                    // 第一个任务在规定时间间隔内连续执行
                    executor.scheduleAtFixedRate(clickAction::action, 1000L * bean.getPressTime(), bean.delayTime, TimeUnit.MILLISECONDS);
                    break;
            }
            return true;
        });
    }

    /**
     * 刷新
     *
     * @param id      地址
     * @param info    刷新数值
     */
    @Override
    public void refresh(int id, String info) {
        // Updates are dropped while the view is detached or when info is null.
        if (getView() == null || info == null) return;
        // 显示地址状态
        ShowBean.WordShow wordShow = bean.getWordShow();
        // 地址一致
        if (wordShow != null && id == bean.getShowWordAddress()) {
            // The word display takes precedence: when a word show exists and the id matches, the
            // bit branch is skipped. Non-numeric info is logged and ignored. In the bit branch,
            // any info other than "1" counts as off, so with valid status true only "1" shows as
            // active.
            try {
                refreshWordShow(new BigDecimal(info), wordShow);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (id == bean.getShowBitAddress()) {
            // 显示地址 bool
            refreshShow("1".equals(info) == bean.getShowBitValidStatus());
        }
        // 高级权限
        if (id == bean.getAdvanceAddr()) {
            // Checked independently of the display branch, so one id can update both. Example:
            // with getAdvanceState false, info "0" yields true.
            refreshAdvance("1".equals(info) == bean.getAdvanceState());
        }
    }

    /**
     * Reports the same flag that makes init use language id 0.
     */
    @Override
    public boolean isSame() {
        return bean.same;
    }

    /**
     * 数字输入弹窗输入-显示字数值
     */
    public void input(final boolean password) {
        // Returns without a dialog unless both a view and a fragment are present.
        View view = getView();
        if (view == null) return;
        YunFragment fragment = getFragment();
        if (fragment == null) return;

        final Dialog dialog = new AlertDialog.Builder(view.getContext()).create();
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_choosepage, null);
        final EditText editText = dialogView.findViewById(R.id.choosePage_editText);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        int inputType;
        // Password mode chooses by type: types 2 and 3 get a signed integer filter, type 6 gets a
        // signed decimal filter, and other types get a plain numeric password field.
        if (password) {
            // 密码
            int type = bean.type;
            if (type != 2 && type != 3) {
                if (type == 6) {
                    // 只允许数字、开头一个负号和一个小数点
                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    // Rejects a chunk that contains anything but digits, '-' or '.'. Also rejects
                    // a second '-' when the text already starts with one, and any '.' when one is
                    // present. Example: dest "-3.1" with source "." returns "", so the dot is
                    // dropped.
                    editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
                        if (!Pattern.matches("^[-.\\d]*$", source)) {
                            return "";
                        }
                        String s = dest.toString();
                        if (!s.isEmpty() && s.charAt(0) == '-' && "-".contentEquals(source)
                                || s.contains(".") && ".".contentEquals(source)) {
                            return "";
                        }
                        return null;
                    }});
                } else {
                    inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                }
            } else {
                // 只允许数字和开头一个负号
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                // Accepts only digits and '-', and rejects another '-' once the text starts with
                // one. Example: dest "-4" with source "-" is rejected, while source "7" is kept.
                editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
                    if (Pattern.matches("^[-\\d]*$", source) && (dest.toString().isEmpty()
                            || dest.toString().charAt(0) != '-'
                            || !"-".contentEquals(source))) {
                        return null;
                    }
                    return "";
                }});
            }
        } else {
            // 显示字数值
            inputType = (bean.type == 2 || bean.type == 3 || bean.type == 6) ?
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED :
                    InputType.TYPE_CLASS_NUMBER;
            // A positive digit count adds the decimal flag, because the entered value is scaled by
            // digit before it is written.
            if (bean.digit > 0) {
                inputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
        }
        editText.setInputType(inputType);

        // The layout was inflated with no parent, so this normally finds none. It keeps
        // setContentView from receiving a view that is already attached.
        ViewGroup parent = (ViewGroup) dialogView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        // The content view is set after show so that it replaces the alert's own layout. Clearing
        // FLAG_ALT_FOCUSABLE_IM lets the EditText open the soft keyboard.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(dialogView);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        dialogView.findViewById(R.id.choosePage_cancel).setOnClickListener(v -> dialog.dismiss());
        dialogView.findViewById(R.id.choosePage_sure).setOnClickListener(v -> {
            // On empty input, input outside the range, or input that does not parse, a toast is
            // shown and the dialog stays open. Only a successful write dismisses it, and inform
            // runs after that write.
            String s = editText.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                ToastUtils.showShort(R.string.errorInput);
                return;
            }

            try {
                BigDecimal value = new BigDecimal(s);
                if (value.compareTo(bean.min) < 0 || value.compareTo(bean.max) > 0) {
                    ToastUtils.showShort(R.string.errorInput);
                    return;
                }
                // min and max are checked against the unscaled entry. Scaling then applies except
                // for password input and type 6. Example: digit 2 with input "1.25" writes "125".
                if (!password && bean.type != 6) {
                    value = value.movePointRight(bean.digit);
                }
                fragment.varSet(bean.address, value.toPlainString());
                dialog.dismiss();
                fragment.inform(bitNotification, wordNotification);

            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtils.showShort(R.string.errorInput);
            }
        });
    }

    /**
     * 显示位地址优先，其次显示字地址，再加上高级权限地址
     */
    @Override
    public int[] getAddressId() {
        // Addresses <= 0 count as unset. A bit address replaces the word address, and null (not an
        // empty array) is returned when none are set.
        ArrayList<Integer> list = new ArrayList<>();
        // The written address comes first: add, subtract and hold step from its value.
        if (bean.address > 0) {
            list.add(bean.address);
        }
        // Duplicates are kept. Example: address 100, bit 0, word 200 and advance 300 give [100,
        // 200, 300], and if the word address were also 100 the result would list 100 twice.
        int showBitAddress = bean.getShowBitAddress();
        if (showBitAddress > 0) {
            list.add(showBitAddress);
        } else {
            int showWordAddress = bean.getShowWordAddress();
            if (showWordAddress > 0) {
                list.add(showWordAddress);
            }
        }
        int advanceAddr = bean.getAdvanceAddr();
        if (advanceAddr > 0) {
            list.add(advanceAddr);
        }
        int size = list.size();
        if (size <= 0) {
            return null;
        }
        int[] ids = new int[size];
        for (int i = 0; i < size; i++) {
            ids[i] = list.get(i);
        }
        return ids;
    }
}
