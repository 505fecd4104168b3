/*
 * Drives a multi-state button on screen: it tracks the index of the current state, paints that
 * state's color, picture and text, and turns clicks or typed input into values written to the
 * write address. init paints state 0, posts a request for the read address and binds a click
 * action chosen by bean.function. refresh then decodes each read value into a state index stored
 * in status, and the click actions and refreshLanguage read that field when they run. Every write
 * goes through the fragment's varSet, followed by inform with the bit and word notifications.
 */
package com.ixdavo.samkoonyun.presenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.ralmerio.avnc.R;
import com.ixdavo.samkoonyun.control.MultiStateButtonBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ralmerio.avnc.ui.vnc.OperateDeviceYun;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.math.BigDecimal;
import java.util.ArrayList;

//多状态按钮
public final class MultiStateButtonPresenter extends BaseAdvanceControlPresenter implements ILanguage {
    /**
     * Index of the state now shown, 0 until a read value is decoded. The click actions compute the
     * next write from it and refreshLanguage indexes texts with it, so it only takes values that
     * passed the range check in refresh.
     */
    public int status;
    public final MultiStateButtonBean bean;

    //构造函数
    public MultiStateButtonPresenter(final MultiStateButtonBean bean) {
        super(bean);
        this.bean = bean;
    }

    //初始化
    @Override
    public void init() {
        super.init();

        // A missing view ends init here, so no click action is bound.
        final CustomYunView view = getView();
        if (view == null)
            return;

        //默认背景
        view.setBackground(bean.colors == null ? Color.TRANSPARENT : bean.colors[0], bean.width, bean.height,
                bean.pictures == null ? null : bean.pictures[0]);
        //读取状态值
        view.mHandler.sendMessageAtFrontOfQueue(view.mHandler.obtainMessage(2, bean.readAddress, 0, "0"));

        if (bean.isAdvanceShow()) //初始化高级显示
            view.setAdvanceShow(bean.width, bean.height);

        // Without a fragment nothing can be written, so no click action is bound, although the
        // view has already been painted and the read posted.
        final YunFragment fragment = getFragment();
        if (fragment == null)
            return;

        // The lambdas read status when the button is pressed, not when init runs, so they act on
        // the latest refreshed state. A function value outside 0 to 5 binds nothing.
        switch (bean.function) {
            case 0:
                // Uses the actionClick overload that takes no write action.
                actionClick(view, fragment);
                break;
            case 1: //写入预置值
                // Writes initValue as plain text, whatever the status type.
                actionClick(view, fragment, () -> {
                    fragment.varSet(bean.writeAddress, String.valueOf(bean.initValue));
                    fragment.inform(bitNotification, wordNotification);
                });
                break;
            case 2: //下一状态
                actionClick(view, fragment, () -> {
                    // Stops at the last state: with getSize() 4 and status 3 nothing is written or
                    // notified, while status 1 writes encode(2).
                    if (status < bean.getSize() - 1) {
                        fragment.varSet(bean.writeAddress, encode(status + 1));
                        fragment.inform(bitNotification, wordNotification);
                    }
                });
                break;
            case 3: //上一状态
                actionClick(view, fragment, () -> {
                    // Stops at state 0: with status 2 this writes encode(1), and with status 0 it
                    // does nothing.
                    if (status > 0) {
                        fragment.varSet(bean.writeAddress, encode(status - 1));
                        fragment.inform(bitNotification, wordNotification);
                    }
                });
                break;
            case 4: //循环递增
                actionClick(view, fragment, () -> {
                    // Wraps to the first state. With getSize() 4 and status 3 this writes state
                    // (3+1)%4 = 0. getSize() must not be 0 here.
                    fragment.varSet(bean.writeAddress, encode((status + 1) % bean.getSize()));
                    fragment.inform(bitNotification, wordNotification);
                });
                break;
            case 5: //循环递减
                actionClick(view, fragment, () -> {
                    // Wraps to the last state. With getSize() 4 and status 0 this writes state
                    // 4-1 = 3; otherwise state status-1.
                    fragment.varSet(bean.writeAddress, encode((status < 1 ? bean.getSize() : status) - 1));
                    fragment.inform(bitNotification, wordNotification);
                });
                break;
        }
    }

    // The value that a state index stands for, as refresh decodes it: BIT sets bit index, DEFINE
    // takes the defined value, the other types write the index itself.
    private String encode(int index) {
        // With BIT, index 3 gives 1L<<3 = 8, written as "8".
        if (bean.statusType == 2) return String.valueOf(1L << index);
        // Returns the string stored for that index, so the index must be below
        // defineValues.length.
        if (bean.statusType == 3) return bean.defineValues[index];
        return String.valueOf(index);
    }

    //【输入】按钮
    public void input() {
        final CustomYunView view = getView();
        if (view == null)
            return;

        final YunFragment fragment = getFragment();
        if (fragment == null)
            return;

        // The dialog is shown first, and the inflated layout is put into its window afterwards
        // with setContentView.
        @SuppressLint("InflateParams") final Dialog dialog = new AlertDialog.Builder(view.getContext()).create();
        final View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_choosepage, null);
        final EditText editText = dialogView.findViewById(R.id.choosePage_editText);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        //数值输入
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        // If the inflated view already has a parent, all views are removed from that parent so the
        // window can take it.
        ViewGroup parent = (ViewGroup) dialogView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(dialogView);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the text field in
            // this AlertDialog.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        dialogView.findViewById(R.id.choosePage_cancel).setOnClickListener(v -> dialog.dismiss()); //取消按钮
        dialogView.findViewById(R.id.choosePage_sure).setOnClickListener(v -> { //确定按钮
            String input = editText.getText().toString().trim(); //对话框输入的字符串
            try {
                // Text that is not an integer, including empty input, shows the error toast and
                // writes nothing.
                int index = Integer.parseInt(input); //对话框输入的数字
                // With 4 states, an entry of 4 or more is rejected. For types 0 and 1 the trimmed
                // text is then written as typed, e.g. "2".
                if (index >= bean.getSize()) { //输入的索引超限
                    ToastUtils.showShort(R.string.errorInput);
                    return;
                }
                switch (bean.statusType) { //状态类型(0:INDEX | 1: NUMERIC | 2: BIT | 3: DEFINE)
                    case 2: //索引为要转为位累加值，值为位累加值
                        // Index 5 becomes "32"; an index of 32 or more leaves the typed text
                        // unchanged.
                        if (index < 32)
                            input = String.valueOf(1L << index);
                        break;
                    case 3: //索引为要转为状态值、值就为索引对应的状态值
                        // A missing table or an index outside it gives null, which shows the error
                        // toast and skips the write.
                        if (bean.defineValues == null || index < 0 || index >= bean.defineValues.length)
                            input = null;
                        else
                            input = bean.defineValues[index];
                        if (input == null) {
                            ToastUtils.showShort(R.string.errorInput);
                            return;
                        }
                        break;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtils.showShort(R.string.errorInput);
                return;
            }
            // The value is written, then the dialog is closed, then notifications are sent. On
            // each error path the dialog stays open so the user can type again.
            fragment.varSet(bean.writeAddress, input); //写入对应的地址，值
            dialog.dismiss();
            fragment.inform(bitNotification, wordNotification);
        });
    }

    //刷新值
    @Override
    public void refresh(final int address, final String value) {
        //刷新
        final CustomYunView view = getView();
        if (view == null)
            return;

        //刷新显示的状态
        if (value != null) {
            final ShowBean.WordShow word = bean.getWordShow();
            // The word-show check comes first. The bit check only runs when there is no word show
            // or the address is not its word address.
            if (word != null && address == bean.getShowWordAddress()) { //数值显示
                try {
                    refreshWordShow(new BigDecimal(value), word);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (address == bean.getShowBitAddress()) //位显示
                refreshShow("1".equals(value) == bean.getShowBitValidStatus());
            //高级显示
            if (address == bean.getAdvanceAddr())
                refreshAdvance("1".equals(value) == bean.getAdvanceState());
        }

        // Maps the raw value to a state index by statusType: 0 and 1 use the number itself, 2 goes
        // through intToBit, 3 looks the string up in the define table, and any other type shows
        // state 0.
        if (address == bean.readAddress) { //读地址
            int index;
            long val;

            if (value != null) {
                try {
                    // A value that is not a whole number leaves status, background and text as
                    // they were.
                    val = Long.parseLong(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }

                switch (bean.statusType) { //状态类型(0:INDEX | 1: NUMERIC | 2: BIT | 3: DEFINE)
                    case 0:
                    case 1: //要转为索引
                        index = (int) val;
                        break;
                    case 2: //要转为索引
                        val = BaseControlPresenter.intToBit(val);
                        // A negative result from intToBit blanks the text and keeps the previous
                        // status and background.
                        if (val < 0) {
                            view.setText("");
                            return;
                        }
                        index = (int) val;
                        break;
                    case 3: //要转为索引
                        index = bean.getDefineStatus(value);
                        if (index < 0) {
                            view.setText("");
                            return;
                        }
                        break;
                    default:
                        index = 0;
                        break;
                }

                // An out-of-range index blanks only the text. For example, value 7 with getSize()
                // 4 keeps the prior state's colors, picture and status.
                if (index < 0 || index >= bean.getSize()) { //索引不合理
                    view.setText("");
                    return;
                }
            } else {
                // A null value resets to state 0 without parsing.
                index = 0;
            }

            // status is stored before painting, so refreshLanguage and the click actions see the
            // new state.
            this.status = index; //赋值状态
            view.setBackground(bean.colors == null ? Color.TRANSPARENT : bean.colors[index], bean.width, bean.height,
                    bean.pictures == null ? null : bean.pictures[index]);
            // When same is set, language ID 0 is passed instead of the current languageID.
            view.setText(bean.texts != null ? bean.texts[index] : null, bean.same ? 0 : OperateDeviceYun.languageID);
        }
    }

    @Override
    public int[] getAddressId() {
        // Addresses are listed in this order: read address, then one display-condition address,
        // then the advance address, and any address of 0 or less is skipped. For example, read
        // 100, no bit show, word show 200 and advance 0 give {100, 200}.
        final ArrayList<Integer> list = new ArrayList<>();
        if (bean.readAddress > 0)
            list.add(bean.readAddress);
        //位显示地址优先，否则为数值显示地址
        final int showBitAddress = bean.getShowBitAddress();
        if (showBitAddress > 0) {
            list.add(showBitAddress);
        } else {
            final int showWordAddress = bean.getShowWordAddress();
            if (showWordAddress > 0)
                list.add(showWordAddress);
        }
        final int advanceAddr = bean.getAdvanceAddr();
        if (advanceAddr > 0)
            list.add(advanceAddr);

        final int size = list.size();
        // With no positive address the result is null rather than an empty array.
        if (size <= 0)
            return null;
        final int[] ids = new int[size];
        for (int i = 0; i < size; i++) {
            ids[i] = list.get(i);
        }
        return ids;
    }

    @Override
    public void refreshLanguage() {
        final CustomYunView view = getView();
        if (view == null)
            return;

        // Posts handler message 5 carrying the texts entry for the current status, or null when
        // there are no texts.
        view.mHandler.obtainMessage(5, bean.texts == null ? null : bean.texts[status]).sendToTarget();
    }

    @Override
    public boolean isSame() {
        // When true, refresh passes language ID 0 for the state text.
        return bean.same;
    }
}
