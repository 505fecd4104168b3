/*
 * Presents an animated GIF control. `init` loads the GIF from `bean.picture`. `refresh` turns
 * values at `bean.address` into message 0 or 1 on the view's GIF handler, and values at the show
 * addresses into visibility. `getAddressId` lists the addresses to watch. `IShow` exposes the
 * permission level, which `refreshShowLevel` applies through the fragment's permission check.
 */
package com.ixdavo.samkoonyun.presenter;

import android.os.Handler;

import com.ixdavo.samkoonyun.control.GifBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class GifPresenter extends BaseControlPresenter implements IShow {

    public final GifBean bean;

    public GifPresenter(GifBean gifBean) {
        this.controlBean = this.bean = gifBean;
    }

    @Override
    public final void attachFragment(YunFragment fragment) {
    }

    @Override
    public final int[] getAddressId() {
        // Same order as the other controls: the control address, then the bit show address, or the
        // word show address if there is no bit one. Missing show settings count as address 0 or -1
        // and are left out. With no addresses at all, the result is null.
        ArrayList<Integer> list = new ArrayList<>();
        int address = bean.address;
        if (address > 0) {
            list.add(address);
        }
        ShowBean showBean = bean.showBean;
        int bitAddress = showBean == null ? -1 : showBean.bitAddress;
        if (bitAddress > 0) {
            list.add(bitAddress);
        } else {
            ShowBean.WordShow wordShow = showBean == null ? null : showBean.wordShow;
            int wordAddress = wordShow == null ? 0 : wordShow.wordAddress;
            if (wordAddress > 0) {
                list.add(wordAddress);
            }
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
    public final Byte getShowLevel() {
        ShowBean showBean = bean.showBean;
        // Null means the control has no permission level.
        if (showBean == null) {
            return null;
        }
        return showBean.level;
    }

    @Override
    public final void init() {
        super.init();
        CustomYunView view = getView();
        String path = bean.picture;
        if (view == null || path == null) return;
        view.setGif(path);
    }

    @Override
    public final void refresh(int address, String info) {
        CustomYunView view = getView();
        if (view == null || info == null) {
            return;
        }
        int state;
        if (address == bean.address) {
            try {
                // Non-numeric values abandon the whole refresh, including the show checks below.
                state = Integer.parseInt(info);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            Handler handler = view.gifHandler;
            if (handler != null) {
                // Drops pending 0/1 messages so only the latest state is handled.
                handler.removeMessages(0);
                handler.removeMessages(1);
                // 1 when the value matches the control status, otherwise 0
                handler.sendEmptyMessage((state == 1 ? 1 : 0) ^ (bean.controlStatus ? 1 : 0) ^ 1);
            }
        }
        ShowBean showBean = bean.showBean;
        ShowBean.WordShow wordShow = showBean == null ? null : showBean.wordShow;
        // Not chained to the check above, so the control address can also act as a show address.
        if (wordShow != null && address == wordShow.wordAddress) {
            try {
                refreshWordShow(new BigDecimal(info), wordShow);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (address == (showBean == null ? -1 : showBean.bitAddress))
            refreshShow("1".equals(info) == (showBean != null && showBean.bitValidStatus));
    }

    @Override
    public final void refreshShowLevel() {
        ShowBean showBean = bean.showBean;
        Byte level;
        if (showBean == null) {
            level = null;
        } else {
            level = showBean.level;
        }
        // Without a level, visibility is left as it is. Otherwise it follows the fragment's
        // permission check.
        if (level != null)
            refreshShow(YunFragment.checkPermission(level));
    }
}
