/*
 * Builds a static text control. The ControlStaticText row for propertyId gives the all-languages
 * and word-wrap flags, the background colour and an optional prompt box. The first Text that
 * UserModel holds for controlId gives the content. Without a database, all fields keep their
 * defaults.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.graphics.Color;

import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.info.Text;
import com.ixdavo.samkoonyun.model.UserModel;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

/**
 * 静态文本Bean类
 **/
public final class StaticTextBean extends BaseControlBean {
    /**
     * 是否所有语言使用相同的样式
     */
    public boolean same;

    /**
     * 是否自动换行
     */
    public boolean multi;

    /**
     * 背景颜色
     */
    public int color;

    /**
     * 弹出提示框
     */
    public ShowBean showBean;

    /**
     * Null when UserModel returns no texts for controlId.
     */
    public Text text;

    /**
     * The row is matched by propertyId; text is looked up by controlId.
     */
    public StaticTextBean(int controlId, double posX, double posY, float z, double w, double h, int propertyId) {
        super(posX, posY, z, w, h);
        if (UserPresenter.db != null) {
            int value, alpha;
            String[] rgb;
            try (Cursor cursor = UserPresenter.db.query("ControlStaticText", new String[]
                    {"AllSame", "IfChangeLine", "Style", "BcgColor", "Alpha", "Show"}, "Id = ?", new String[]{String.valueOf(propertyId)}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    same = cursor.getInt(cursor.getColumnIndex("AllSame")) == 1;
                    multi = cursor.getInt(cursor.getColumnIndex("IfChangeLine")) == 1;
                    value = cursor.getInt(cursor.getColumnIndex("Style"));
                    // Style 0 means no background: color 0 is fully transparent, and BcgColor and
                    // Alpha are not read.
                    if (value == 0) color = 0;
                    else {
                        // BcgColor holds red, green and blue joined by '+', so "0+128+255" with
                        // Alpha 255 gives an opaque colour.
                        rgb = cursor.getString(cursor.getColumnIndex("BcgColor")).split("\\+");
                        try {
                            alpha = cursor.getInt(cursor.getColumnIndex("Alpha"));
                            color = Color.argb(alpha, Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
                        } catch (NumberFormatException e) {
                            // An unparsable component leaves color at 0.
                            e.printStackTrace();
                        }
                    }

                    value = cursor.getInt(cursor.getColumnIndex("Show"));
                    // Only a positive Show id creates a prompt box.
                    if (value > 0) showBean = new ShowBean(value);
                }
            }

            // Runs even when no row matched, since it needs only controlId.
            Text[] texts = UserModel.getTexts(controlId);
            if (texts != null) text = texts[0];
        }
    }
}
