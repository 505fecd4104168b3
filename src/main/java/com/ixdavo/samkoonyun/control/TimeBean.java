/*
 * Builds a clock control. The ControlTimeDisplay row for propertyId chooses the time pattern, font
 * size and text alignment, and UserModel supplies background and font colours for controlId. The
 * bean only holds the formatter and formats nothing itself.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;

import com.ixdavo.samkoonyun.info.Text;
import com.ixdavo.samkoonyun.model.UserModel;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间Bean类
 **/
public final class TimeBean extends BaseControlBean {
    /**
     * 背景颜色和字体颜色
     */
    public int color;
    /**
     * Second of the pair from getBackgroundAndFontColors; stays 0 when none are returned.
     */
    public int fontColor;

    /**
     * 时间显示格式，目前支持4种型式，“时：分”后者“时-分”或者“时：分：秒”
     * 后者“时-分-秒”
     */
    public SimpleDateFormat format;

    /**
     * 字体大小
     */
    public short fontSize;

    /**
     * 文本对齐方式
     */
    public int position;

    /**
     * format stays null when no ControlTimeDisplay row matches propertyId.
     */
    public TimeBean(int controlId, double posX, double posY, float z, double w, double h, int propertyId) {
        super(posX, posY, z, w, h);

        int[] colors;

        if (UserPresenter.db != null) {
            int value;
            try (Cursor cursor = UserPresenter.db.query("ControlTimeDisplay", new String[]{"FormatIndex", "Fontsize", "TextAlginment"}, "ID = ?", new String[]{String.valueOf(propertyId)}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(cursor.getColumnIndex("FormatIndex"));
                    // Case order does not matter: 0 gives HH:mm, 2 gives HH-mm-ss, 3 gives HH-mm,
                    // and every other index, such as 1 or 5, falls to the default HH:mm:ss.
                    switch (value) {
                        case 0:
                            format = new SimpleDateFormat("HH:mm", Locale.CHINA);
                            break;
                        default:
                            format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                            break;
                        case 2:
                            format = new SimpleDateFormat("HH-mm-ss", Locale.CHINA);
                            break;
                        case 3:
                            format = new SimpleDateFormat("HH-mm", Locale.CHINA);
                            break;
                    }

                    // Read as a float and truncated, so 12.7 gives 12.
                    fontSize = (short) cursor.getFloat(cursor.getColumnIndex("Fontsize"));
                    value = cursor.getInt(cursor.getColumnIndex("TextAlginment"));
                    // The stored alignment is shifted by 3 before Text.getGravity maps it, so
                    // TextAlginment 1 passes 4.
                    position = Text.getGravity(value + 3);
                }
            }

            // Runs even when no row matched; index 0 is the background colour and index 1 the font
            // colour.
            colors = UserModel.getBackgroundAndFontColors(controlId);
            if (colors != null) {
                color = colors[0];
                fontColor = colors[1];
            }
        }
    }
}
