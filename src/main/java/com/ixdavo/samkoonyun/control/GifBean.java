/*
 * Loads a GIF control from its ControlGIFDisplay row. The row gives the file name, an optional
 * bit-control link and optional display settings. A positive BitCtrlID leads to a second query on
 * the BitCtrl table for the controlling address and its state.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

/**
 * Gif
 */
public final class GifBean extends BaseControlBean {
    /**
     * 控制条件状态
     */
    public boolean controlStatus;

    /**
     * 图片名称
     */
    public String picture;

    /**
     * 控制地址
     */
    public int address;

    /**
     * 显示属性
     */
    public ShowBean showBean;


    /**
     * All lookups use id directly, so one id both finds the display row and places the control.
     */
    public GifBean(double left, double top, float zOrder, double width, double height, int id) {
        super(left, top, zOrder, width, height);
        SQLiteDatabase db = UserPresenter.db;
        // With no database, picture and showBean stay null, address stays 0 and controlStatus
        // stays false.
        if (db == null) {
            return;
        }
        // Only the first matching row is read.
        try (Cursor cursor = db.query("ControlGIFDisplay", new String[]{"FileName", "BitCtrlID", "ShowID"}, "ID = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                this.picture = cursor.getString(cursor.getColumnIndex("FileName"));
                // BitCtrl
                int bitCtrlId = cursor.getInt(cursor.getColumnIndex("BitCtrlID"));
                // A BitCtrlID of 0 or less means there is no control condition, so address and
                // controlStatus keep their defaults.
                if (bitCtrlId > 0) {
                    // This cursor is nested inside the outer one and closes before the display
                    // settings are read.
                    try (Cursor bitCtrlCursor = UserPresenter.db.query("BitCtrl", new String[]{"Addr", "ValidState"}, "Id = ?", new String[]{String.valueOf(bitCtrlId)}, null, null, null)) {
                        if (bitCtrlCursor.moveToFirst()) {
                            this.address = bitCtrlCursor.getInt(bitCtrlCursor.getColumnIndex("Addr"));
                            // Only a ValidState of exactly 1 counts as true.
                            this.controlStatus = bitCtrlCursor.getInt(bitCtrlCursor.getColumnIndex("ValidState")) == 1;
                        }
                    }
                }
                // show
                int showId = cursor.getInt(cursor.getColumnIndex("ShowID"));
                // A ShowID of 0 or less leaves showBean null.
                if (showId > 0) {
                    this.showBean = new ShowBean(showId);
                }
            }
        }
    }
}
