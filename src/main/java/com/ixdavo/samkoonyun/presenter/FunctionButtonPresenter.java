/*
 * Drives a function button control. `init` applies the text and background, then attaches a click
 * action chosen by `bean.function`. Code 14 logs out, code 23 switches the display language, and
 * code 13 has its own action. Any other code shows a "not supported" toast. `getAddressId` lists
 * the addresses whose values `refresh` turns into show and advance state. `login` builds the
 * user/password dialog and hands the credentials to the fragment. Through `ILanguage`, the button
 * re-posts its text when the language changes.
 */
package com.ixdavo.samkoonyun.presenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.ralmerio.avnc.R;
import com.reginald.editspinner.EditSpinner;
import com.ixdavo.samkoonyun.control.FunctionButtonBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.utils.SharePreferencesHelper.Companion.HelperHolder;
import com.ralmerio.avnc.ui.vnc.OperateDeviceYun;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class FunctionButtonPresenter extends BaseAdvanceControlPresenter implements ILanguage {

    public final FunctionButtonBean bean;

    public FunctionButtonPresenter(FunctionButtonBean functionButtonBean) {
        super(functionButtonBean);
        this.bean = functionButtonBean;
    }

    @Override
    public final int[] getAddressId() {
        // A positive bit show address wins over the word show address, and only positive addresses
        // are listed. For example, bit 0, word 5 and advance 7 give [5, 7]. No addresses at all
        // gives null.
        ArrayList<Integer> list = new ArrayList<>();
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

    @Override
    public final boolean isSame() {
        // When true, `init` draws the text with language index 0 instead of the current language.
        return bean.same;
    }

    public final void login() {
        View view = getView();
        if (view == null) {
            return;
        }
        // Asks the activity to update its user settings before its user-name list is read for the
        // dropdown.
        YunFragment fragment = getFragment();
        ((OperateDeviceYun) fragment.getActivity()).updateHmiUserSettingsRpl();
        Dialog dialog = new AlertDialog.Builder(view.getContext()).create();
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.login_dialog, null);
        EditSpinner editSpinner = dialogView.findViewById(R.id.username);
        EditText editText = dialogView.findViewById(R.id.password);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(fragment.getActivity(), android.R.layout.simple_spinner_dropdown_item, ((OperateDeviceYun) fragment.getActivity()).hmiUserNameList());
        editSpinner.setAdapter(adapter);
        // Preselects the first known user name when there is one.
        if (adapter.getCount() > 0) {
            editSpinner.setText("" + adapter.getItem(0));
        }
        editText.setText("");
        // Only the buttons close the dialog, so a tap outside cannot cancel the login.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Detaches the content view from any parent, because `setContentView` fails on a view that
        // already has one.
        ViewGroup parent = (ViewGroup) dialogView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(dialogView);
            // AlertDialog windows block the soft keyboard by default. Clearing this flag lets the
            // password field bring it up.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            // A failed login leaves the dialog open so the user can retry. Only success dismisses
            // it and notifies the fragment.
            if (fragment.login(editSpinner.getText().toString().trim(), editText.getText().toString().trim())) {
                dialog.dismiss();
                fragment.inform(bitNotification, wordNotification);
            }
        });
    }

    @Override
    public final void init() {
        super.init();
        CustomYunView view = getView();
        if (view == null) return;
        view.setTextAndBackground(bean.text, bean.same ? 0 : OperateDeviceYun.languageID, bean.color, bean.width, bean.height, bean.picture);
        // The advance-show overlay uses the same size as the button.
        if (bean.isAdvanceShow()) view.setAdvanceShow(bean.width, bean.height);
        YunFragment fragment = getFragment();
        if (fragment == null) return;
        switch (bean.function) {
            case 13:
                actionClick(view, fragment);
                break;
            case 14:
                actionClick(view, fragment, () -> {
                    fragment.logout();
                    fragment.inform(bitNotification, wordNotification);
                });
                break;
            case 23:
                actionClick(view, fragment, () -> {
                    // The chosen language is stored globally and saved for this device's serial
                    // before the fragment redraws its text.
                    OperateDeviceYun.languageID = bean.language;
                    HelperHolder.HELPER.setDevLanguage(OperateDeviceYun.getSn(), OperateDeviceYun.languageID);
                    fragment.changeLanguage();
                    fragment.inform(bitNotification, wordNotification);
                });
                break;
            default:
                view.setOnClickListener(v -> {
                    ToastUtils.showLong(R.string.notSupport);
                    if (!advanceState)
                        BaseControlPresenter.changeUser(view, fragment);
                });
                break;
        }
    }

    @Override
    public final void refresh(int address, String info) {
        CustomYunView view;
        ShowBean.WordShow wordShow;
        // Values that arrive after the view is gone, or that are null, are dropped.
        if ((view = getView()) == null || info == null) {
            return;
        }
        // A configured word show takes precedence over the bit show. Non-numeric word values are
        // logged and ignored. For a bit, `refreshShow` gets true when the bit matches the valid
        // status; for example, info "0" with valid status false gives true.
        if ((wordShow = bean.getWordShow()) != null && address == bean.getShowWordAddress()) {
            try {
                refreshWordShow(new BigDecimal(info), wordShow);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (address == bean.getShowBitAddress())
            refreshShow("1".equals(info) == bean.getShowBitValidStatus());
        // Checked separately from the show branch, so one address can drive both show and advance
        // state.
        if (address == bean.getAdvanceAddr())
            refreshAdvance("1".equals(info) == bean.getAdvanceState());
    }

    @Override
    public final void refreshLanguage() {
        CustomYunView view = getView();
        if (view != null) {
            // Message 5 carries the button text to the view's handler, which applies it on the
            // handler's thread.
            view.mHandler.obtainMessage(5, bean.text).sendToTarget();
        }
    }
}
