/*
 * Drives a text display control: init styles the view from the bean and posts an empty text, and
 * refresh turns values from the bean's address into shown text. An optional show bean ties
 * visibility to a bit, a word or a permission level. getAddressId names the addresses to watch,
 * and refresh then receives a value for each, matched by address id.
 */
package com.ixdavo.samkoonyun.presenter;

import com.ixdavo.samkoonyun.control.ASCIIDisplayBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

public final class ASCIIDisplayPresenter extends BaseControlPresenter implements IShow {

  public final ASCIIDisplayBean bean;

  public ASCIIDisplayPresenter(ASCIIDisplayBean bean) {
    controlBean = bean;
    this.bean = bean;
  }

  @Override
  public void attachFragment(YunFragment fragment) {}

  @Override
  public void init() {
    super.init();
    CustomYunView view = getView();
    if (view == null) return;

    view.setBackground(bean.color, bean.width, bean.height, bean.picture);
    view.initText(bean.fontColor, bean.fontSize, bean.position);
    // queue an initial empty text for the address
    view.mHandler.sendMessageAtFrontOfQueue(
        view.mHandler.obtainMessage(2, bean.address, 0, ""));
  }

  @Override
  public void refresh(int addrId, String value) {
    CustomYunView view = getView();
    if (view == null) return;

    // Text for the bean's address: null becomes empty, the byte order is swapped when littleEndian
    // is set, and a password shows one '*' per character, so "abc" shows as "***".
    if (addrId == bean.address) {
      String text = value == null ? "" : value;
      if (bean.littleEndian) text = BaseControlPresenter.changeEndian(text);
      if (bean.password) {
        char[] chars = new char[text.length()];
        Arrays.fill(chars, '*');
        text = new String(chars);
      }
      view.setText(text);
    }
    // A null value stops here, so the word and bit show checks only see real values; a word value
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
      // refreshShow gets true when the bit matches bitValidStatus, e.g. "1" with bitValidStatus
      // true; any text other than "1" counts as off.
      boolean bitOn = "1".equals(value);
      refreshShow(bitOn == (showBean != null && showBean.bitValidStatus));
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
