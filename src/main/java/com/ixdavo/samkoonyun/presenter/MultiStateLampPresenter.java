/*
 * Drives a display-only multi-state lamp: init paints state 0 and posts a request for the state
 * address, and refresh decodes each value at that address into a state index, stores it in status
 * and paints that state's color, picture and text. The same refresh updates visibility from the
 * optional bit or word display condition, and refreshShowLevel applies the permission level. No
 * value is written back.
 */
package com.ixdavo.samkoonyun.presenter;

import com.ixdavo.samkoonyun.control.MultiStateLampBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ralmerio.avnc.ui.vnc.OperateDeviceYun;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.math.BigDecimal;
import java.util.ArrayList;

//多状态灯
public final class MultiStateLampPresenter extends BaseControlPresenter implements IShow, ILanguage {
    /**
     * Current state index. refreshLanguage reads texts[status], so it is only set to indexes that
     * passed the range check, or to 0.
     */
    public int status;
    public final MultiStateLampBean bean;

    public MultiStateLampPresenter(final MultiStateLampBean bean) {
        // Sets the base controlBean field directly rather than passing the bean to a super
        // constructor.
        controlBean = bean;
        this.bean = bean;
    }

    @Override
    public void init() {
        super.init();

        final CustomYunView view = getView();
        if (view == null)
            return;

        //默认背景
        view.setBackground(bean.colors[0], bean.width, bean.height, bean.pictures == null ? null : bean.pictures[0]);
        //读取状态值
        view.mHandler.sendMessageAtFrontOfQueue(view.mHandler.obtainMessage(2, bean.address, 0, "0"));
    }

    @Override
    public void refresh(final int address, final String value) {
        final CustomYunView view = getView();
        if (view == null)
            return;

        //刷新显示
        if (value != null) {
            // The word address is only read when word is non-null, so a show bean without a word
            // show falls through to the bit check.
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

        if (address == bean.address) {
            int index;
            long state;
            if (value != null) { //值不为null
                try {
                    // A non-numeric value leaves the lamp unchanged.
                    state = Long.parseLong(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }

                switch (bean.statusType) { //状态类型(0:INDEX | 1: NUMERIC | 2: BIT | 3: DEFINE)
                    case 0:
                    case 1:
                        index = (int) state;
                        break;
                    case 2:
                        state = BaseControlPresenter.intToBit(state);
                        // Only -1 from intToBit counts as no valid bit; the text is blanked and
                        // status is kept.
                        if (state == -1) {
                            view.setText("");
                            return;
                        }
                        index = (int) state;
                        break;
                    case 3:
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

                //索引不合理
                if (index < 0 || index >= (bean.pictures == null ? 0 : bean.pictures.length)) {
                    // Valid indexes are bounded by the picture count, so a lamp without pictures
                    // rejects every parsed value and only a null value reaches state 0.
                    view.setText("");
                    return;
                }
            } else { //值为null
                // A null value means state 0.
                index = 0;
            }
            status = index;
            // colors is indexed with no null check, so the bean needs a color for each state.
            view.setBackground(bean.colors[index], bean.width, bean.height, bean.pictures == null ? null : bean.pictures[index]);
            view.setText(bean.texts != null ? bean.texts[index] : null, bean.same ? 0 : OperateDeviceYun.languageID);
        }
    }

    @Override
    public int[] getAddressId() {
        // Lists the state address, then the bit-show address if positive, otherwise the word
        // address. For example, state 10, bit 0 and word 20 give {10, 20}; with nothing positive
        // the result is null.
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

    @Override
    public void refreshLanguage() {
        final CustomYunView view = getView();
        if (view == null)
            return;

        // Resends the current state's text through handler message 5 after a language change.
        view.mHandler.obtainMessage(5, bean.texts == null ? null : bean.texts[status]).sendToTarget();
    }

    @Override
    public void refreshShowLevel() {
        // A null level, or no show bean, leaves visibility unchanged; otherwise visibility follows
        // YunFragment.checkPermission.
        final Byte level = bean.showBean == null ? null : bean.showBean.level;
        if (level != null)
            refreshShow(YunFragment.checkPermission(level));
    }

    @Override
    public boolean isSame() {
        return bean.same;
    }

    @Override
    public Byte getShowLevel() {
        // The same level that refreshShowLevel uses; null when there is no show bean.
        return bean.showBean == null ? null : bean.showBean.level;
    }
}
