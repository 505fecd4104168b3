/*
 * Loads a bit lamp from its ControlBitLamp row and from UserModel's per-state pictures, colours
 * and texts. The row supplies the monitored address, the bit index, the language flag and optional
 * display settings.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.info.Text;
import com.ixdavo.samkoonyun.model.UserModel;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

/**
 * 位灯
 */
public final class BitLampBean extends BaseControlBean {
    /**
     * 位索引，未读取时为-1
     */
    public int bitIndex = -1;

    /**
     * 监视地址
     */
    public int address;

    /**
     * 所用语言是否相同
     */
    public boolean same;

    /**
     * 显示属性
     */
    public ShowBean showBean;

    /**
     * Pictures returned by UserModel.getTwinklePictures for this control id.
     */
    public UserModel.TwinklePicture[] pictures;

    /**
     * Colours returned by UserModel.getColors for this control id.
     */
    public int[] colors;

    /**
     * Texts returned by UserModel.getTexts for this control id.
     */
    public Text[] texts;

    /**
     * The lamp row is keyed by propertyId, while the picture, colour and text lists are keyed by id.
     * A missing database returns before any of them load.
     */
    public BitLampBean(int id, double left, double top, float zOrder, double width, double height, int propertyId) {
        // Geometry is set first, so it survives a missing database.
        super(left, top, zOrder, width, height);
        SQLiteDatabase db = UserPresenter.db;
        // bitIndex stays -1, and the picture, colour and text arrays stay null.
        if (db == null) {
            return;
        }
        // Only the first matching row is used.
        try (Cursor cursor = db.query("ControlBitLamp", new String[]{"MonitorAddrID", "BitIndex", "IsAllLanguageSame", "ShowID"}, "ID = ?", new String[]{String.valueOf(propertyId)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                this.address = cursor.getInt(cursor.getColumnIndex("MonitorAddrID"));
                // This replaces the -1 placeholder. When no row matches, bitIndex stays -1 while
                // address stays 0.
                this.bitIndex = cursor.getInt(cursor.getColumnIndex("BitIndex"));
                this.same = cursor.getInt(cursor.getColumnIndex("IsAllLanguageSame")) == 1;
                /* 显示属性 */
                int showId = cursor.getInt(cursor.getColumnIndex("ShowID"));
                // A ShowID of 0 or less leaves showBean null.
                if (showId > 0) {
                    this.showBean = new ShowBean(showId);
                }
            }
        }

        // These three calls run even when the lamp row was not found.
        this.pictures = UserModel.getTwinklePictures(id);
        this.colors = UserModel.getColors(id);
        this.texts = UserModel.getTexts(id);
    }
}
