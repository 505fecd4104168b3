/*
 * Builds a bit button's settings from its ControlBitButton row and its per-state pictures, colours
 * and texts from UserModel. The settings row fills the function code, trigger flag, read and write
 * addresses and language flag. It also hands positive advanced and display ids to the base class
 * setters.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdavo.samkoonyun.info.Text;
import com.ixdavo.samkoonyun.model.UserModel;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

/**
 * 位按钮
 */
public final class BitButtonBean extends BaseAdvanceControlBean {

    /**
     * 按钮功能，功能2按FunctionStyle分为20或21
     */
    public int function;

    /**
     * ExecEffect为1时为true
     */
    public boolean trigger;

    /**
     * 监视地址
     */
    public int readAddress;

    /**
     * 写地址
     */
    public int writeAddress;

    /**
     * true为所有语言相同
     */
    public boolean same;

    /**
     * One entry per state, as returned by UserModel for this control id.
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
     * Settings come from the ControlBitButton row matching propertyId, while pictures, colours and
     * texts are keyed by id. With no database nothing is loaded, not even those arrays.
     */
    public BitButtonBean(int id, double left, double top, float zOrder, double width, double height, int propertyId) {
        // Geometry is stored before the database check, so a bean built without a database still
        // has its position and size.
        super(left, top, zOrder, width, height);
        SQLiteDatabase db = UserPresenter.db;
        // Returning here skips the UserModel lookups too, so pictures, colors and texts stay null.
        if (db == null) {
            return;
        }
        // Only the first row is read. If no row matches, every setting keeps its default but the
        // UserModel lookups still run.
        try (Cursor cursor = db.query("ControlBitButton",
                new String[]{"Function", "FunctionStyle", "ExecEffect", "WriteAddrID",
                        "IsMonitor", "MonitorAddrID", "IsAllLanguageSame", "AdvancedID", "ShowID"},
                "ID = ?", new String[]{String.valueOf(propertyId)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                int function = cursor.getInt(cursor.getColumnIndex("Function"));
                // Function 2 is split by FunctionStyle. A FunctionStyle of 0 gives 20, and any
                // other value gives 21. Other function codes are kept as read.
                if (function == 2) {
                    function = cursor.getInt(cursor.getColumnIndex("FunctionStyle")) == 0 ? 20 : 21;
                }
                this.function = function;
                // Only an ExecEffect of exactly 1 counts as true.
                this.trigger = cursor.getInt(cursor.getColumnIndex("ExecEffect")) == 1;
                /* 监视地址 */
                if (cursor.getInt(cursor.getColumnIndex("IsMonitor")) == 1) {
                    // When IsMonitor is not 1, readAddress stays 0 and MonitorAddrID is ignored.
                    this.readAddress = cursor.getInt(cursor.getColumnIndex("MonitorAddrID"));
                }
                this.writeAddress = cursor.getInt(cursor.getColumnIndex("WriteAddrID"));
                this.same = cursor.getInt(cursor.getColumnIndex("IsAllLanguageSame")) == 1;
                /* 高级属性 */
                int advancedId = cursor.getInt(cursor.getColumnIndex("AdvancedID"));
                // Ids of 0 or less mean the button has no advanced settings, so the setter is not
                // called.
                if (advancedId > 0) {
                    setAdvanceBean(advancedId);
                }
                /* 显示属性 */
                int showId = cursor.getInt(cursor.getColumnIndex("ShowID"));
                // Display settings are attached only for a positive id.
                if (showId > 0) {
                    setShowBean(showId);
                }
            }
        }

        // These lookups use the control id, not propertyId, and run whether or not the settings
        // row existed.
        this.pictures = UserModel.getTwinklePictures(id);
        this.colors = UserModel.getColors(id);
        this.texts = UserModel.getTexts(id);
    }
}
