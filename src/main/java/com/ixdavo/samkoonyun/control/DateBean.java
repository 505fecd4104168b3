/*
 * Sets up a date display from its ControlDateDisplay row and from UserModel's background and font
 * colours. The row's format index picks a date pattern, and its separator index then swaps the
 * slashes. The row also gives the font size and alignment.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdavo.samkoonyun.info.Text;
import com.ixdavo.samkoonyun.model.UserModel;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

import java.util.regex.Pattern;

/**
 * 日期控件
 */
public final class DateBean extends BaseControlBean {
    /**
     * 日期格式，默认：yyyy/MM/dd
     */
    public String format;

    /**
     * 字体大小
     */
    public short fontSize;

    /**
     * 背景色
     */
    public int color;

    /**
     * 字体色
     */
    public int fontColor;

    /**
     * 字体位置
     */
    public int position;

    /**
     * Matches each slash in a pattern. It is compiled once and shared, so each bean reuses it when
     * changing the separator.
     */
    public static final Pattern PATTERN = Pattern.compile("/");

    /**
     * The display row is looked up by propertyId and the colours by id. With no database, format
     * stays null and the colours are not read.
     */
    public DateBean(int id, double left, double top, float zOrder, double width, double height, int propertyId) {
        super(left, top, zOrder, width, height);
        // init format、size、position
        SQLiteDatabase db = UserPresenter.db;
        if (db == null) {
            return;
        }
        // Only the first matching row is used. When no row matches, format stays null while the
        // colours are still loaded.
        try (Cursor cursor = db.query("ControlDateDisplay", new String[]{"FormatIndex", "SeparateIndex", "Fontsize", "TextAlginment"}, "ID = ?", new String[]{String.valueOf(propertyId)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                switch (cursor.getInt(cursor.getColumnIndex("FormatIndex"))) {
                    case 2:
                        format = "MM/dd/yy";
                        break;
                    case 3:
                        format = "MM/dd/yyyy";
                        break;
                    case 4:
                        format = "dd/MM/yy";
                        break;
                    // Index 0 gives a two-digit year first. Index 1 and any value not listed fall
                    // to the default, which puts the four-digit year first.
                    case 0:
                        format = "yy/MM/dd";
                        break;
                    case 5:
                        format = "dd/MM/yyyy";
                        break;
                    default:
                        format = "yyyy/MM/dd";
                        break;
                }
                // SeparateIndex 1 replaces every slash with a dot and 2 with a dash. Any other
                // value keeps the slashes. For example, FormatIndex 3 with SeparateIndex 2 gives
                // "MM-dd-yyyy".
                int separationIndex = cursor.getInt(cursor.getColumnIndex("SeparateIndex"));
                if (separationIndex != 1) {
                    if (separationIndex == 2) {
                        format = PATTERN.matcher(format).replaceAll("-");
                    }
                } else {
                    format = PATTERN.matcher(format).replaceAll(".");
                }
                // The stored float is cut toward zero when cast to a short, so 12.7 becomes 12.
                fontSize = (short) cursor.getFloat(cursor.getColumnIndex("Fontsize"));
                position = Text.getGravity(cursor.getInt(cursor.getColumnIndex("TextAlginment")) + 3);
            }
        }
        // init color、fontColor
        int[] colors = UserModel.getBackgroundAndFontColors(id);
        // Element 0 is the background colour and element 1 is the font colour. A null result
        // leaves both at 0.
        if (colors != null) {
            color = colors[0];
            fontColor = colors[1];
        }
    }
}
