/*
 * Displays a lamp that mirrors one device bit as state 0 or 1, with per-state text, colour and
 * picture, and can be shown or hidden by a visibility bit, a word value or a permission level. The
 * lamp never writes to the device: attachFragment is empty and init only seeds the lamp address
 * with "0" through the view's handler. refresh decodes the lamp address value into status, which
 * refreshLanguage reuses to pick the text for the current language.
 */
package com.ixdavo.samkoonyun.presenter;

import com.ixdavo.samkoonyun.control.BitLampBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.info.Text;
import com.ralmerio.avnc.ui.vnc.OperateDeviceYun;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class BitLampPresenter extends BaseControlPresenter implements IShow, ILanguage {
    public final BitLampBean bean;
    public int status;

    public BitLampPresenter(BitLampBean bean) {
        // controlBean is assigned here directly, as the superclass is not given the bean through a
        // constructor.
        this.controlBean = bean;
        this.bean = bean;
    }

    @Override
    public final int[] getAddressId() {
        List<Integer> addrIds = new ArrayList<>();
        // The lamp address is watched only when positive; the show address follows, bit first,
        // otherwise word.
        int address = bean.address;
        if (address > 0) {
            addrIds.add(address);
        }
        ShowBean showBean = bean.showBean;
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
            return null;
        }
    }

    @Override
    public final Byte getShowLevel() {
        ShowBean showBean = bean.showBean;
        return showBean == null ? null : showBean.level;
    }

    @Override
    public final void refresh(int addr, String value) {
        CustomYunView view = getView();
        if (view == null) {
            return;
        }
        int state = 0;
        if (addr == bean.address) {
            if (value != null) {
                try {
                    int index = this.bean.bitIndex;
                    // A bitIndex of -1 takes the whole value as the state and ignores anything
                    // other than 0 or 1.
                    if (index == -1) {
                        state = Integer.parseInt(value);
                        if (state != 1 && state != 0) {
                            return;
                        }
                    } else {
                        long v = Long.parseLong(value);
                        // Otherwise one bit is extracted, since >> binds tighter than &: value "6"
                        // with index 1 gives 6>>1=3, 3&1=1, state 1; index 0 gives state 0.
                        state = (v >> index & 1) == 1L ? 1 : 0;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // A null value reaches this point with state 0, drawing the lamp off.
            status = state;

            Text[] texts = bean.texts;
            view.setTextAndBackground(texts == null ? null : texts[state],
                    this.bean.same ? 0 : OperateDeviceYun.languageID,
                    bean.colors[state],
                    bean.width,
                    bean.height,
                    bean.pictures,
                    state);
        }
        if (value != null) {
            ShowBean showBean = bean.showBean;
            ShowBean.WordShow wordShow = showBean == null ? null : showBean.wordShow;
            // The word address is checked first; an unparsable number is logged and ignored.
            if (wordShow != null && addr == wordShow.wordAddress) {
                try {
                    refreshWordShow(new BigDecimal(value), wordShow);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (addr == (showBean == null ? -1 : showBean.bitAddress)) {
                // Visible when the value's "1"-ness equals bitValidStatus, which counts as false
                // without a showBean.
                boolean show = "1".equals(value) == (bean.showBean != null && bean.showBean.bitValidStatus);
                refreshShow(show);
            }
        }
    }

    @Override
    public final boolean isSame() {
        return bean.same;
    }

    @Override
    public final void refreshShowLevel() {
        ShowBean showBean = bean.showBean;
        Byte level = showBean == null ? null : showBean.level;
        if (level == null) {
            return;
        }
        refreshShow(YunFragment.checkPermission(level));
    }

    @Override
    public final void init() {
        super.init();
        CustomYunView view = getView();
        if (view == null) {
            return;
        }
        // message 2 sets the initial value of the lamp address
        view.mHandler.sendMessageAtFrontOfQueue(view.mHandler.obtainMessage(2, bean.address, 0, "0"));
    }

    @Override
    public final void attachFragment(YunFragment fragment) {
    }

    @Override
    public final void refreshLanguage() {
        CustomYunView view = getView();
        if (view == null) {
            return;
        }
        Text[] texts = this.bean.texts;
        // message 5 refreshes the displayed text
        view.mHandler.obtainMessage(5, texts == null ? null : texts[status]).sendToTarget();
    }
}
