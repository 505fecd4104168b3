/*
 * Builds a regular polygon from the ControlRegularPolygon row whose Id is propertyId: edge count,
 * line type and width, and line and fill colours. Colours are stored as text with red, green and
 * blue joined by '+', and the one Alpha column is applied to both. Without a database or a
 * matching row, every field stays 0.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.graphics.Color;

import com.ixdavo.samkoonyun.presenter.UserPresenter;

/**
 * 正多边形类
 **/
public final class RegularPolygonBean extends BaseControlBean {
    /**
     * 正多边形的边数
     */
    public int edge;

    public final int getEdge() {
        return edge;
    }

    /**
     * 线型
     */
    public int type;

    /**
     * 线宽
     */
    public int lineWidth;

    public final int getLineWidth() {
        return lineWidth;
    }

    /**
     * 线颜色
     */
    public int lineColor;

    /**
     * 背景（图形）颜色
     */
    public int color;

    public RegularPolygonBean(double posX, double posY, float z, double w, double h, int propertyId) {
        super(posX, posY, z, w, h);

        if (UserPresenter.db != null) {
            String[] rgb;
            int alpha, style;
            try (Cursor cursor = UserPresenter.db.query("ControlRegularPolygon",
                    new String[]{"Edge", "Alpha", "LineType", "LineWidth", "LineColor", "Style", "BcgColor"},
                    "Id = ?", new String[]{String.valueOf(propertyId)}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    edge = cursor.getInt(cursor.getColumnIndex("Edge"));
                    // Read once and shared by lineColor and color below.
                    alpha = cursor.getInt(cursor.getColumnIndex("Alpha"));
                    type = cursor.getInt(cursor.getColumnIndex("LineType"));
                    lineWidth = cursor.getInt(cursor.getColumnIndex("LineWidth"));
                    try {
                        // For example, LineColor "255+0+0" with Alpha 128 gives Color.argb(128,
                        // 255, 0, 0).
                        rgb = cursor.getString(cursor.getColumnIndex("LineColor")).split("\\+");
                        lineColor = Color.argb(alpha, Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
                    } catch (NumberFormatException e) {
                        // If a component is not a number, lineColor stays 0.
                        e.printStackTrace();
                    }

                    style = cursor.getInt(cursor.getColumnIndex("Style"));
                    // Style 0 means no fill: color is 0, which is fully transparent, and BcgColor
                    // is not read.
                    if (style == 0) color = 0;
                    else {
                        try {
                            rgb = cursor.getString(cursor.getColumnIndex("BcgColor")).split("\\+");
                            color = Color.argb(alpha, Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
                        } catch (NumberFormatException e) {
                            // As with the line colour, an unparsable BcgColor leaves color at 0.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
