/*
 * Drives a text input control that shows one address and writes another. init styles the view,
 * shows the advance overlay when enabled, and wires the touch handling from
 * BaseAdvanceControlPresenter. input opens a dialog whose confirmed text is written to
 * writeAddress, followed by the bean's notifications. getAddressId lists the read, show and
 * advance addresses, and refresh routes each incoming value by its address id.
 */
package com.ixdavo.samkoonyun.presenter;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.ralmerio.avnc.R;
import com.ixdavo.samkoonyun.control.AsciiInputBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

public final class AsciiInputPresenter extends BaseAdvanceControlPresenter {

  public final AsciiInputBean bean;

  public AsciiInputPresenter(AsciiInputBean bean) {
    super(bean);
    this.bean = bean;
  }

  @Override
  public void init() {
    super.init();
    CustomYunView view = getView();
    if (view == null) return;

    view.setBackground(bean.color, bean.width, bean.height, bean.picture);
    view.initText(bean.fontColor, bean.fontSize, bean.position);
    // queue an initial empty text for the read address
    view.mHandler.sendMessageAtFrontOfQueue(
        view.mHandler.obtainMessage(2, bean.readAddress, 0, ""));
    if (bean.isAdvanceShow()) {
      view.setAdvanceShow(bean.width, bean.height);
    }

    YunFragment fragment = getFragment();
    if (fragment == null) return;
    // Touches use actionClick's default action, which posts message 8 to the view's handler after
    // any configured press time, or calls changeUser while advanceState is false.
    actionClick(view, fragment);
  }

  /** 输入弹框 */
  public final void input() {
    CustomYunView view = getView();
    if (view == null) return;
    YunFragment fragment = getFragment();
    if (fragment == null) return;
    AlertDialog alertDialog = new AlertDialog.Builder(view.getContext()).create();
    View dialogView =
        LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_choosepage, null);
    EditText editText = dialogView.findViewById(R.id.choosePage_editText);

    alertDialog.setCanceledOnTouchOutside(false);
    alertDialog.show();
    // Password mode masks the typed characters, matching the starred display in refresh.
    editText.setInputType(
        bean.password
            ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
            : InputType.TYPE_CLASS_TEXT);
    ViewGroup parent = (ViewGroup) dialogView.getParent();
    if (parent != null) {
      parent.removeAllViews();
    }
    // The dialog is shown before its window content is replaced, and clearing
    // FLAG_ALT_FOCUSABLE_IM lets the edit text bring up the soft keyboard inside the AlertDialog
    // window.
    Window window = alertDialog.getWindow();
    if (window != null) {
      window.setContentView(dialogView);
      window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
    View cancel = dialogView.findViewById(R.id.choosePage_cancel);
    cancel.setOnClickListener(v -> alertDialog.dismiss());
    View sure = dialogView.findViewById(R.id.choosePage_sure);
    sure.setOnClickListener(
        v -> {
          String text = editText.getText().toString().trim();
          // The text is trimmed and then byte-swapped before the length check, so the limit
          // applies to that string; with length 10, a 12-character entry shows a toast naming the
          // limit and keeps the dialog open.
          if (bean.writeLittleEndian) text = BaseControlPresenter.changeEndian(text);
          if (text.length() > bean.length) {
            ToastUtils.showShort(
                view.getResources().getString(R.string.lengthLimit) + bean.length);
            return;
          }
          // Writes the text, then passes the fragment the bit and word notifications taken from
          // the bean at construction.
          fragment.varSet(bean.writeAddress, text);
          fragment.inform(bitNotification, wordNotification);
          alertDialog.dismiss();
        });
  }

  /**
   * Adds the read address when it is non-zero, then the show bit address, or the word address only
   * when there is no bit address; the advance address is added on its own, and an empty list
   * yields null.
   */
  @Override
  public int[] getAddressId() {
    ArrayList<Integer> list = new ArrayList<>();
    if (bean.readAddress != 0) list.add(bean.readAddress);
    int showBitAddress = bean.getShowBitAddress();
    if (showBitAddress > 0) {
      list.add(showBitAddress);
    } else {
      int showWordAddress = bean.getShowWordAddress();
      if (showWordAddress > 0) list.add(showWordAddress);
    }
    int advanceAddr = bean.getAdvanceAddr();
    if (advanceAddr > 0) list.add(advanceAddr);
    if (list.isEmpty()) return null;
    int[] ids = new int[list.size()];
    for (int i = 0; i < ids.length; i++) ids[i] = list.get(i);
    return ids;
  }

  @Override
  public void refresh(int addrId, String value) {
    CustomYunView view = getView();
    if (view == null) return;
    // A value for readAddress is only shown as text; the word, bit and advance checks apply only
    // to other addresses with non-null values.
    if (addrId == bean.readAddress) {
      String text = value == null ? "" : value;
      if (bean.readLittleEndian) text = BaseControlPresenter.changeEndian(text);
      if (bean.password) {
        char[] chars = new char[text.length()];
        Arrays.fill(chars, '*');
        text = new String(chars);
      }
      view.setText(text);
    } else if (value != null) {
      ShowBean.WordShow wordShow = bean.getWordShow();
      if (wordShow != null && addrId == bean.getShowWordAddress()) {
        try {
          refreshWordShow(new BigDecimal(value), wordShow);
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      } else if (addrId == bean.getShowBitAddress()) {
        boolean bitOn = "1".equals(value);
        refreshShow(bitOn == bean.getShowBitValidStatus());
      }
      // This is checked apart from the show chain, so one address can drive both show and advance;
      // advance is on when the bit equals getAdvanceState.
      if (addrId == bean.getAdvanceAddr()) {
        refreshAdvance("1".equals(value) == bean.getAdvanceState());
      }
    }
  }
}
