/*
 * Reads the outline and fill settings that every shape control shares from the app's SQLite
 * database. The constructor finds the control's own row in the given table, which points to a row
 * in the Shape table and, optionally, to display settings. init then fills the radius, line,
 * corner and colour fields from that Shape row. Both steps do nothing when UserPresenter.db is
 * null, so every field keeps its Java default.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

public abstract class BaseShapeBean extends BaseControlBean {
    /**
     * 圆角半径横轴值
     */
    public int radiusX;

    /**
     * 圆角半径纵轴值
     */
    public int radiusY;

    /**
     * 线形类型
     */
    public int type;

    /**
     * 线形宽度，为0时取1
     */
    public byte lineWidth;

    /**
     * 棱角类型
     */
    public Paint.Join join;

    /**
     * 边框颜色
     */
    public int lineColor;

    /**
     * 背景颜色，不填充时为0
     */
    public int backgroundColor;

    /**
     * 显示属性
     */
    public ShowBean showBean;

    /**
     * Returns the width as stored. It is 0 only before init has read a row, because init turns a
     * stored 0 into 1.
     */
    public final byte getLineWidth() {
        return lineWidth;
    }

    /**
     * @param tableName 控件对应的数据库表名
     * @param x         X坐标
     * @param y         Y坐标
     * @param width     宽度
     * @param height    高度
     * @param id        控件在该表中对应的ID
     */
    public BaseShapeBean(String tableName, double x, double y, float valueZ, double width, double height, int id) {
        // The position and size go to the base class before any lookup, so they are set even when
        // the database is missing or has no row.
        super(x, y, valueZ, width, height);
        // 查数据库获取各项参数
        SQLiteDatabase db = UserPresenter.db;
        // With no database, join and showBean stay null and every number stays 0.
        if (db == null) {
            return;
        }
        // ShapeId links to the Shape table, and Show links to the display settings. The cursor is
        // closed on every path, including exceptions.
        try (Cursor cursor = db.query(tableName, new String[]{"ShapeId", "Show"}, "Id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            // Only the first matching row is used. With no match, nothing is loaded.
            if (cursor.moveToFirst()) {
                init(cursor.getInt(cursor.getColumnIndex("ShapeId")));
                int showBeanId = cursor.getInt(cursor.getColumnIndex("Show"));
                // A Show value of 0 or less means the shape has no display settings, so showBean
                // stays null.
                if (showBeanId > 0) {
                    showBean = new ShowBean(showBeanId);
                }
            }
        }
    }

    /**
     * Public and final, so it can also be called later to reload another Shape row. Each field is
     * overwritten only when that row exists.
     */
    public final void init(int shapeId) {
        SQLiteDatabase db = UserPresenter.db;
        if (db == null) {
            return;
        }
        try (Cursor cursor = db.query("Shape", new String[]{"Alpha", "XRadius", "YRadius", "Kind", "LineType", "LineWidth", "LineColor", "FillStyle", "BcgColor"}, "Id = ?", new String[]{String.valueOf(shapeId)}, null, null, null)) {
           if (cursor.moveToFirst()) {
               // The one alpha value is used for both the border colour and the fill colour.
               int alpha = cursor.getInt(cursor.getColumnIndex("Alpha"));
               radiusX = cursor.getInt(cursor.getColumnIndex("XRadius"));
               radiusY = cursor.getInt(cursor.getColumnIndex("YRadius"));
               // Kind 1 gives a bevel corner and 2 a round corner. Any other value, including 0,
               // gives a miter corner.
               switch (cursor.getInt(cursor.getColumnIndex("Kind"))) {
                   case 1:
                       join = Paint.Join.BEVEL;
                       break;
                   case 2:
                       join = Paint.Join.ROUND;
                       break;
                   default:
                       join = Paint.Join.MITER;
                       break;
               }
               type = cursor.getInt(cursor.getColumnIndex("LineType"));
               // The value is narrowed to a byte, so a stored 200 becomes -56. Only an exact 0 is
               // replaced by 1.
               lineWidth = (byte) cursor.getInt(cursor.getColumnIndex("LineWidth"));
               if (lineWidth == 0) {
                   lineWidth = 1;
               }
               // The colour is stored as red, green and blue joined by '+'. The plus sign is
               // escaped because split takes a regex. For example, "255+128+0" with alpha 200
               // gives Color.argb(200, 255, 128, 0).
               String[] lineColorString = cursor.getString(cursor.getColumnIndex("LineColor")).split("\\+");
               try {
                   lineColor = Color.argb(alpha, Integer.parseInt(lineColorString[0]),
                           Integer.parseInt(lineColorString[1]), Integer.parseInt(lineColorString[2]));
               } catch (NumberFormatException e) {
                   // When a part is not a number, lineColor keeps its earlier value, which is 0 on
                   // the first load.
                   e.printStackTrace();
               }

               int fillStyle = cursor.getInt(cursor.getColumnIndex("FillStyle"));
               // FillStyle 0 means no fill, so the background is the fully transparent value 0 and
               // BcgColor is not read.
               if (fillStyle == 0) {
                   backgroundColor = 0;
               } else {
                   // Same "r+g+b" format and shared alpha as the border colour. A parse error
                   // leaves backgroundColor unchanged.
                   String[] backgroundColorString = cursor.getString(cursor.getColumnIndex("BcgColor")).split("\\+");
                   try {
                       backgroundColor = Color.argb(alpha, Integer.parseInt(backgroundColorString[0]),
                               Integer.parseInt(backgroundColorString[1]), Integer.parseInt(backgroundColorString[2]));
                   } catch (NumberFormatException e) {
                       e.printStackTrace();
                   }
               }
           }
        }
    }

}
