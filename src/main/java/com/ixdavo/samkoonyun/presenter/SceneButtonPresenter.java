/*
 * Presenter for a button that changes the logged-in user and switches scenes when touched. It can
 * also be shown or hidden by a bit or word address and disabled by an advance address. init sets
 * the text, background and touch action. getAddressId lists the addresses to watch, and refresh
 * reacts to values arriving at those addresses. Scene history lives in static fields of
 * SceneButtonBean, so every scene button shares it.
 */
package com.ixdavo.samkoonyun.presenter;

import com.ixdavo.samkoonyun.control.SceneButtonBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ralmerio.avnc.ui.vnc.OperateDeviceYun;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class SceneButtonPresenter extends BaseAdvanceControlPresenter implements ILanguage {
    public final SceneButtonBean bean;

    public SceneButtonPresenter(SceneButtonBean sceneButtonBean) {
        super(sceneButtonBean);
        this.bean = sceneButtonBean;
    }

    @Override
    public final void init() {
        super.init();

        CustomYunView customYunView = getView();

        if (customYunView != null) {
            // Language id 0 is used when the bean marks the text as the same in every language;
            // otherwise the current language is used.
            customYunView.setTextAndBackground(bean.text,
                    bean.same ? 0 : OperateDeviceYun.languageID,
                    bean.color, bean.width, bean.height,
                    bean.picture);

            if (bean.isAdvanceShow()) {
                customYunView.setAdvanceShow(bean.width, bean.height);
            }

            YunFragment yunFragment = getFragment();
            if (null != yunFragment) {
                // The action runs on the bean's trigger and needs both the view and the fragment.
                actionTouch(customYunView, yunFragment, bean.trigger, () -> {
                    // userIndex 0 logs out and 1 to 8 log that user in. Any other value leaves the
                    // login unchanged but still switches the scene.
                    if (bean.userIndex == 0) {
                        yunFragment.logout();
                    } else if (bean.userIndex >= 1
                            && bean.userIndex <= 8) {
                        yunFragment.login(bean.userIndex);
                    }

                    YunFragment.OnGetData onGetData = yunFragment.onGetData;
                    if (null != onGetData) {
                        int index;
                        // lastIndex and currentIndex are static, so all scene buttons share them. A
                        // function button goes to its own index and any other goes to lastIndex.
                        // Example: going to 3 then 5 leaves lastIndex 3. A back press picks 3 and
                        // sets lastIndex 5, so repeated back presses toggle between them.
                        if (bean.function) {
                            index = bean.index;
                        } else {
                            index = SceneButtonBean.lastIndex;
                        }
                        SceneButtonBean.lastIndex = SceneButtonBean.currentIndex;
                        SceneButtonBean.currentIndex = index;
                        onGetData.onDataCallBack(index);
                    }

                    // Sends this control's bit and word notifications after the scene switch has
                    // been requested.
                    yunFragment.inform(bitNotification, wordNotification);
                });
            }
        }
    }

    @Override
    public final int[] getAddressId() {
        // 显示地址（位优先，其次字）与高级地址
        ArrayList<Integer> addresses = new ArrayList<>();
        // The bit address takes priority, and the word address is used only when no bit address is
        // set. With bit 0, word 12 and advance 30 the result is [12, 30]. When none are set the
        // result is null rather than an empty array.
        int showBitAddress = bean.getShowBitAddress();
        if (showBitAddress > 0) {
            addresses.add(showBitAddress);
        } else {
            int showWordAddress = bean.getShowWordAddress();
            if (showWordAddress > 0) {
                addresses.add(showWordAddress);
            }
        }
        int advanceAddr = bean.getAdvanceAddr();
        if (advanceAddr > 0) {
            addresses.add(advanceAddr);
        }
        int size = addresses.size();
        if (size <= 0) {
            return null;
        }
        int[] ids = new int[size];
        for (int i = 0; i < size; i++) {
            ids[i] = addresses.get(i);
        }
        return ids;
    }

    @Override
    public final void refresh(int address, String value) {
        if (getView() != null && value != null) {
            ShowBean.WordShow wordShow = bean.getWordShow();
            // Word display applies only when a word rule exists and the address matches. Text that
            // is not a number is logged and ignored.
            if (wordShow != null && address == bean.getShowWordAddress()) {
                try {
                    refreshWordShow(new BigDecimal(value), wordShow);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (address == bean.getShowBitAddress()) {
                // The button is shown when the bit's state ("1" or anything else) equals the
                // configured valid status.
                refreshShow("1".equals(value) == bean.getShowBitValidStatus());
            }

            // Checked separately, so an address used for both display and advance updates both.
            if (address == bean.getAdvanceAddr()) {
                refreshAdvance("1".equals(value) == bean.getAdvanceState());
            }
        }
    }

    @Override
    public final void refreshLanguage() {
        CustomYunView customYunView = getView();
        if (null != customYunView) {
            // Message 5 carries the text to the view's handler, which applies it on that handler's
            // thread.
            customYunView.mHandler.obtainMessage(5, bean.text).sendToTarget();
        }
    }

    @Override
    public final boolean isSame() {
        return bean.same;
    }
}
