/*
 * Builds a curve from two tables. ControlLineCircle gives the line style id and display id for
 * propertyId, and the Point table gives the curve's points for id. Points are read in the order
 * the query returns them, as no ordering is requested. They are split into end points and control
 * points, and each point is shifted by the control's left and top.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;

import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

import java.util.ArrayList;

/**
 * 曲线
 */
public final class CurveBean extends BaseLineBean {

    /**
     * 控制点，无控制点的位置为null
     */
    public final ArrayList<PointF> controlPoints = new ArrayList<>();

    /**
     * Points come from the Point table by id, and the line settings from ControlLineCircle by
     * propertyId. Coordinates are stored as text and made relative to the control's top-left corner.
     * For example, PosX "120.5" with left 100 gives 20.5.
     */
    public CurveBean(int id, double left, double top, float zOrder, double width, double height, int propertyId) {
        // Geometry is set before the database check, so it is kept when there is no database.
        super(left, top, zOrder, width, height);
        SQLiteDatabase db = UserPresenter.db;
        // With no database, both point lists stay empty.
        if (db == null) {
            return;
        }
        // Points are read only when this row exists. A missing row leaves both lists empty.
        try (Cursor cursor = db.query("ControlLineCircle", new String[]{"LineId", "Show"}, "Id = ?", new String[]{String.valueOf(propertyId)}, null, null, null)) {
            // The inherited init receives the LineId from this row.
            if (cursor.moveToFirst()) {
                // 取对应的 Line
                init(cursor.getInt(cursor.getColumnIndex("LineId")));
                // 取各个点坐标
                try (Cursor pointCursor = UserPresenter.db.query("Point", new String[]{"PosX", "PosY", "Type"}, "ItemId = ?", new String[]{String.valueOf(id)}, null, null, null)) {
                    // 须判断点的类型
                    if (pointCursor.moveToFirst()) {
                        // 第一个点作为普通点
                        try {
                            // The first row is always taken as a plain start point, whatever its
                            // Type. No controlPoints entry is added for it.
                            this.points.add(new PointF((float) (Double.parseDouble(pointCursor.getString(pointCursor.getColumnIndex("PosX"))) - left), (float) (Double.parseDouble(pointCursor.getString(pointCursor.getColumnIndex("PosY"))) - top)));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Each pass adds one segment. Rows P0, C(type 2), P1, P2(type 1) give
                        // points [P0, P1, P2] and controlPoints [C, null], so controlPoints.get(i)
                        // belongs to the segment that ends at points.get(i + 1).
                        while (pointCursor.moveToNext()) {
                            // Type 2 marks a control point. The row after it is consumed in the
                            // same pass as that segment's end point.
                            if (pointCursor.getInt(pointCursor.getColumnIndex("Type")) == 2) {
                                // 类型2为控制点
                                try {
                                    // The control point is shifted by left and top in the same way
                                    // as the end points.
                                    this.controlPoints.add(new PointF((float) (Double.parseDouble(pointCursor.getString(pointCursor.getColumnIndex("PosX"))) - left), (float) (Double.parseDouble(pointCursor.getString(pointCursor.getColumnIndex("PosY"))) - top)));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                // The next row becomes the end point whatever its Type. If the
                                // control point is the last row, no end point is added.
                                if (pointCursor.moveToNext()) {
                                    // 控制点之后的一行作为普通点
                                    try {
                                        this.points.add(new PointF((float) (Double.parseDouble(pointCursor.getString(pointCursor.getColumnIndex("PosX"))) - left), (float) (Double.parseDouble(pointCursor.getString(pointCursor.getColumnIndex("PosY"))) - top)));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // 普通点，无控制点
                                this.controlPoints.add(null);
                                // A null control point marks a straight segment to this point.
                                try {
                                    this.points.add(new PointF((float) (Double.parseDouble(pointCursor.getString(pointCursor.getColumnIndex("PosX"))) - left), (float) (Double.parseDouble(pointCursor.getString(pointCursor.getColumnIndex("PosY"))) - top)));
                                } catch (NumberFormatException e) {
                                    // A coordinate that does not parse only skips that point.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // 显示属性
                int showId = cursor.getInt(cursor.getColumnIndex("Show"));
                // Display settings are loaded only for a positive Show id.
                if (showId > 0) {
                    this.showBean = new ShowBean(showId);
                }
            }
        }
    }
}
