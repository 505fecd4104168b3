/*
 * Shows one of a list of pictures as a control's background, chosen by the integer value at a data
 * address or, for type 2, cycled on a timer. getAddressId lists the picture address and one show
 * address. refresh switches the picture and the show state, and refreshShowLevel applies
 * permission-based visibility. The timer started by init is held in executor until destroy shuts
 * it down.
 */
package com.ixdavo.samkoonyun.presenter;

import com.ixdavo.samkoonyun.control.PictureDisplayBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PictureDisplayPresenter extends BaseControlPresenter implements IShow {
    public final PictureDisplayBean bean;
    /**
     * Single-thread scheduler, created only for type 2; it is null otherwise and after destroy.
     */
    public ScheduledThreadPoolExecutor executor;
    /**
     * Index of the next picture in the type 2 cycle, changed only by the scheduled task.
     */
    public byte nextPicture;

    public PictureDisplayPresenter(final PictureDisplayBean bean) {
        controlBean = bean;
        this.bean =bean;
    }

    @Override
    public void attachFragment(final YunFragment fragment) {
        //do nothing
    }

    @Override
    public void destroy() {
        // shutdownNow stops the cycle task, and clearing the field lets a second destroy skip it.
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        super.destroy();
    }

    @Override
    public int[] getAddressId() {
        final ArrayList<Integer> list = new ArrayList<>();
        if (bean.address > 0) {
            list.add(bean.address);
        }
        final ShowBean showBean = bean.showBean;
        // -1 stands for no address, so the positive checks skip it. The bit show address takes
        // precedence over the word address.
        final int bitAddress = showBean == null ? -1 : showBean.bitAddress;
        if (bitAddress > 0) {
            list.add(bitAddress);
        } else {
            final ShowBean.WordShow wordShow = showBean == null ? null : showBean.wordShow;
            final int wordAddress = wordShow == null ? -1 : wordShow.wordAddress;
            if (wordAddress > 0) {
                list.add(wordAddress);
            }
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
    public Byte getShowLevel() {
        final ShowBean showBean = bean.showBean;
        return showBean == null ? null : showBean.level;
    }

    @Override
    public void init() {
        super.init();
        final CustomYunView view = getView();
        if (view == null) {
            return;
        }
        switch (bean.type) {
            case 0:
            case 1:
                // Types 0 and 1 queue "0" for the picture address at the front of the view
                // handler's queue.
                view.mHandler.sendMessageAtFrontOfQueue(view.mHandler.obtainMessage(2,bean.address,0,"0"));
                break;
            case 2:
                executor = new ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory());
                // cycle through the pictures
                executor.scheduleAtFixedRate(() -> {
                    // The index wraps before use, so with 3 pictures the posted values run 0, 1,
                    // 2, 0. The first post happens at once, then one every bean.time milliseconds.
                    nextPicture %= bean.pictures.length;
                    view.mHandler.obtainMessage(2,0,0,String.valueOf(nextPicture++)).sendToTarget();
                },0,bean.time, TimeUnit.MILLISECONDS);
                break;
            default:
                break;
        }
        refreshShowLevel();
    }

    @Override
    public void refresh(final int id, final String value) {
        final CustomYunView view = getView();
        if (view == null) {
            return;
        }
        if (value != null) {
            final ShowBean.WordShow wordShow = bean.showBean == null ? null : bean.showBean.wordShow;
            // The nested checks give -1 whenever the show bean or word show is missing, so a
            // missing show never matches.
            if (wordShow != null && id == (bean.showBean == null ? -1 : bean.showBean.wordShow == null ? -1 : bean.showBean.wordShow.wordAddress)) {
                try {
                    refreshWordShow(new BigDecimal(value), wordShow);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (id == (bean.showBean == null ? -1 : bean.showBean.bitAddress)) {
                // True when the value, read as "1" or not, equals bitValidStatus; a missing show
                // bean counts as false.
                refreshShow("1".equals(value) == (bean.showBean != null && bean.showBean.bitValidStatus));
            }
        }
        if (id == bean.address) {
            // A null value selects picture 0. A non-integer value, or one out of range when
            // pictures exist, leaves the current picture unchanged.
            int index = 0;
            if (value != null) {
                try {
                    index = Integer.parseInt(value);
                } catch (NumberFormatException e){
                    e.printStackTrace();
                    return;
                }
                if (bean.pictures != null && (index >= bean.pictures.length || index < 0)) {
                    return;
                }
            }
            switch (bean.type) {
                case 0:
                case 1:
                case 2:
                    final String pic;
                    // With no pictures, null is passed as the picture; colour 0 is passed in every
                    // case.
                    if (bean.pictures == null) {
                        pic = null;
                    } else {
                        if (index >= bean.pictures.length) {
                            index = bean.pictures.length - 1;
                        }
                        pic = bean.pictures[index];
                    }
                    view.setBackground(0, bean.width, bean.height, pic);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void refreshShowLevel() {
        final ShowBean showBean = bean.showBean;
        // With no level, permission does not drive visibility. Otherwise refreshShow receives
        // YunFragment.checkPermission for that level.
        Byte level = showBean == null ? null : showBean.level;
        if (level == null) {
            return;
        }
        refreshShow(YunFragment.checkPermission(level));
    }
}
