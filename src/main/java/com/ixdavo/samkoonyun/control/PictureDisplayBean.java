/*
 * Builds the settings of a picture-display control. Its constructor reads one
 * ControlPictureDisplay row from the shared UserPresenter.db and turns four on/off flags into a
 * single switching type. It keeps the monitor address or switching period that type needs, plus an
 * optional prompt box. The picture list is then fetched from UserModel by controlId.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;

import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.model.UserModel;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

/**
 * 图片显示模块Bean类
 **/
public final class PictureDisplayBean extends BaseControlBean {
    /**
     * 图片集合
     */
    public String[] pictures;

    /**
     * 图片切换方式。
     * 0-->位状态切换，1-->数值切换，2-->自动切换，3-->路径切换。
     * 类型为0或1时读取监视地址，类型为2时读取切换时间
     */
    public byte type;

    /**
     * 图片切换的地址
     */
    public int address;

    /**
     * 切换时间
     */
    public int time;

    /**
     * 提示框
     */
    public ShowBean showBean;

    /**
     * Reads the ControlPictureDisplay row whose ID is propertyId; the picture list comes separately
     * by controlId. Without a database every field keeps its default and pictures stays null.
     */
    public PictureDisplayBean(int controlId, double posX, double posY, float z, double w, double h, int propertyId) {
        super(posX, posY, z, w, h);

        if (UserPresenter.db != null) {
            int showId, bitStatus, valueStatus, autoSwitchStatus, pathStatus;
            try (Cursor cursor = UserPresenter.db.query("ControlPictureDisplay", new String[]{"IsBitStatus", "IsValueStatus", "IsAutoSwitchStatus", "IsPathStatus", "MonitorAddrID", "AutoSwitchPeriod", "ShowID"},
                    "ID = ?", new String[]{String.valueOf(propertyId)}, null, null, null)) {
                // With no matching row, type, address and time stay 0 and showBean stays null.
                if (cursor.moveToFirst()) {
                    bitStatus = cursor.getInt(cursor.getColumnIndex("IsBitStatus"));
                    valueStatus = cursor.getInt(cursor.getColumnIndex("IsValueStatus"));
                    autoSwitchStatus = cursor.getInt(cursor.getColumnIndex("IsAutoSwitchStatus"));
                    // The flags are tested in the order bit, value, auto, path, so the first one
                    // equal to 1 wins; if none is 1, type keeps its default 0.
                    pathStatus = cursor.getInt(cursor.getColumnIndex("IsPathStatus"));
                    // 确定切换方式
                    if (bitStatus == 1) type = 0;
                    else if (valueStatus == 1) type = 1;
                    else if (autoSwitchStatus == 1) {
                        type = 2;
                        // The stored period is scaled by 100, so AutoSwitchPeriod 5 gives time
                        // 500.
                        time = cursor.getInt(cursor.getColumnIndex("AutoSwitchPeriod")) * 100;
                    } else if (pathStatus == 1) type = 3;

                    // Only the bit and value modes watch an address, so address stays 0 for modes
                    // 2 and 3.
                    if (type == 0 || type == 1)
                        address = cursor.getInt(cursor.getColumnIndex("MonitorAddrID"));

                    showId = cursor.getInt(cursor.getColumnIndex("ShowID"));
                    if (showId > 0) showBean = new ShowBean(showId);
                }
            }
            // This is fetched outside the cursor block, so it runs even when no row matched.
            pictures = UserModel.getPictures(controlId);
        }
    }
}
