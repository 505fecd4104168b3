/*
 * Loads a function button's settings from its ControlFunctionButton row. It also takes a single
 * picture, colour and text from UserModel for the control id. Positive advanced and display ids
 * are handed to the base class setters.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdavo.samkoonyun.info.Text;
import com.ixdavo.samkoonyun.model.UserModel;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

/**
 * 功能按钮
 */
public final class FunctionButtonBean extends BaseAdvanceControlBean {

    /**
     * 按钮功能
     */
    public byte function;

    /**
     * true为所有语言相同
     */
    public boolean same;

    /**
     * 语言
     */
    public int language;

    /**
     * First picture from UserModel.getPictures, or null.
     */
    public String picture;

    /**
     * First colour from UserModel.getColors, or 0.
     */
    public int color;

    /**
     * First text from UserModel.getTexts, or null.
     */
    public Text text;

    /**
     * Settings come from the ControlFunctionButton row by propertyId. The picture, colour and text
     * come by id, keeping only the first of each. A null list leaves its field at its default.
     */
    public FunctionButtonBean(int id, double left, double top, float zOrder, double width, double height, int propertyId) {
        // Geometry is set first, so it survives an early return.
        super(left, top, zOrder, width, height);
        SQLiteDatabase db = UserPresenter.db;
        // With no database, picture, color and text are not looked up either.
        if (db == null) {
            return;
        }
        try (Cursor cursor = db.query("ControlFunctionButton", new String[]{"Function","Language","IsAllLanguageSame", "AdvancedID", "ShowID"}, "ID = ?", new String[]{String.valueOf(propertyId)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                // The function code is narrowed to a byte, so only its low 8 bits are kept.
                this.function = (byte) cursor.getInt(cursor.getColumnIndex("Function"));
                this.language = cursor.getInt(cursor.getColumnIndex("Language"));
                this.same = cursor.getInt(cursor.getColumnIndex("IsAllLanguageSame")) == 1;
                /* 高级属性 */
                int advancedId = cursor.getInt(cursor.getColumnIndex("AdvancedID"));
                // Advanced settings are attached only for a positive AdvancedID.
                if (advancedId > 0) {
                    setAdvanceBean(advancedId);
                }
                /* 显示属性 */
                int showId = cursor.getInt(cursor.getColumnIndex("ShowID"));
                // Display settings are attached only for a positive ShowID.
                if (showId > 0) {
                    setShowBean(showId);
                }
            }
        }

        // This and the next two lookups run even when no settings row was found.
        String[] pictures = UserModel.getPictures(id);
        if (pictures != null) {
            this.picture = pictures[0];
        }
        int[] colors = UserModel.getColors(id);
        if (colors != null) {
            this.color = colors[0];
        }
        Text[] texts = UserModel.getTexts(id);
        if (texts != null) {
            this.text = texts[0];
        }
    }
}
