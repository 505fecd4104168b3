/*
 * Base for controls that carry advanced settings with notifications, plus scene-switch settings.
 * setAdvanceBean reads the Advance row to build the bit and word notification beans, then creates
 * the AdvanceBean; setShowBean creates the ShowBean. The getters wrap these objects so a caller
 * gets a fixed fallback when a bean was never set: -1 for addresses, 0 for press time, false for
 * flags and null for the word scene. AsciiInputBean calls the setters from its constructor only
 * when its row gives a positive id.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;

import com.ixdavo.samkoonyun.info.AdvanceBean;
import com.ixdavo.samkoonyun.info.NotificationBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

/**
 * 高级属性
 */
public abstract class BaseAdvanceControlBean extends BaseControlBean {
    // 高级属性
    public AdvanceBean advanceBean;
    // 提示数据
    public NotificationBean bitNotificationBean;
    public NotificationBean wordNotificationBean;
    //控件场景切换显隐属性
    public ShowBean showBean;

    public BaseAdvanceControlBean(double x, double y, float valueZ, double width, double height) {
        super(x, y, valueZ, width, height);
    }

    /**
     * 获取高级属性对应的地址
     * @return -1无高级属性
     */
    public final int getAdvanceAddr() {
        // Returns -1 while no advanced settings have been set.
        if (advanceBean == null) {
            return -1;
        }
        return advanceBean.address;
    }

    /**
     * 获取开关长按的时间
     * @return 0：无高级属性
     */
    public final int getPressTime() {
        if (advanceBean == null) {
            return 0;
        }
        return advanceBean.time;
    }

    /**
     * 布尔状态是否取反
     */
    public final boolean getAdvanceState() {
        // Short-circuits, so a missing advanceBean reads as false rather than throwing.
        return null != advanceBean && advanceBean.state;
    }

    /**
     * 高级属性写入是否提示
     */
    public final boolean isAdvanceShow() {
        return null != advanceBean && advanceBean.show;
    }

    /**
     * 获取位提示的对应数据
     */
    public final NotificationBean getBitNotificationBean() {
        return bitNotificationBean;
    }

    /*
     * 获取字提示数据
     * */
    public final NotificationBean getWordNotificationBean() {
        return wordNotificationBean;
    }

    /**
     * 场景属性切换地址
     * @return -1无效
     */
    public final int getShowBitAddress() {
        if (showBean == null) {
            return -1;
        }
        return showBean.bitAddress;
    }

    /**
     * 位场景生效状态
     */
    public final boolean getShowBitValidStatus() {
        return null != showBean && showBean.bitValidStatus;
    }

    /**
     * 获取字场景数据
     */
    public final ShowBean.WordShow getWordShow() {
        if (showBean == null) {
            return null;
        }
        return showBean.wordShow;
    }

    /**
     * 字场景切换地址
     * 无效为-1
     */
    public final int getShowWordAddress() {
        // Goes through getWordShow, so a missing showBean and a missing wordShow both give -1.
        ShowBean.WordShow ws = getWordShow();
        if (ws == null) {
            return -1;
        }
        return ws.wordAddress;
    }

    /**
     *  初始化高级属性
     */
    public final void setAdvanceBean(int advanceId) {
        // 高级属性（提示）
        if (UserPresenter.db != null) {
            try (Cursor cursor = UserPresenter.db.query("Advance", new String[]{"InformAddr", "InformState", "InformRegAddr", "InformDatatype", "InformValue"}, "Id = ?", new String[]{String.valueOf(advanceId)}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex("InformAddr"));
                    // An address id of 0 means no bit notification. An InformState of 1 becomes
                    // the string "1", and any other value becomes "0".
                    if (id != 0) {
                        bitNotificationBean = new NotificationBean(id, cursor.getInt(cursor.getColumnIndex("InformState")) == 1 ? "1" : "0");
                    }

                    // The word notification keeps InformValue as its raw string, without parsing.
                    id = cursor.getInt(cursor.getColumnIndex("InformRegAddr"));
                    if (id != 0) {
                        wordNotificationBean = new NotificationBean(id, cursor.getString(cursor.getColumnIndex("InformValue")));
                    }
                }
            }
        }
        // advanceBean is created after the query in every case, including when db is null or no
        // Advance row matched.
        advanceBean = new AdvanceBean(advanceId);
    }

    /**
     * 初始化场景属性
     */
    public final void setShowBean(int showId) {
        // Each call replaces the previous showBean.
        this.showBean = new ShowBean(showId);
    }
}
