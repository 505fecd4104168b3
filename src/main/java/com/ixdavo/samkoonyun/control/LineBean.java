/*
 * Builds a line control from the project database: the ControlLine row chosen by id names a line
 * style, a begin point and an end point, and each point's coordinates are read from the Point
 * table. Both endpoints go into the inherited points list relative to the control's own x and y,
 * begin first, then end. Nothing is loaded when UserPresenter.db is null.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.graphics.PointF;

import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

public final class LineBean extends BasePathBean {
    public LineBean(double x, double y, float zValue, double controlWidth,
                    double controlHeight, int id) {
        super(x, y, zValue, controlWidth, controlHeight);
        if (UserPresenter.db != null) {
            String tableName = "ControlLine";
            String[] columns = {"LineId", "BeginPoint", "EndPoint", "Show"};
            String selection = "Id = ?";
            String[] selectionArgs = {String.valueOf(id)};
            try (Cursor cursor = UserPresenter.db.query(tableName, columns, selection,
                    selectionArgs, null, null, null)) {
                // This runs only when a ControlLine row matches. With no row, no style, points or
                // show condition are set.
                if (cursor.moveToFirst()) {
                    int lineId = cursor.getInt(cursor.getColumnIndex("LineId"));
                    super.init(lineId);
                    int beginId = cursor.getInt(cursor.getColumnIndex("BeginPoint"));
                    int endId = cursor.getInt(cursor.getColumnIndex("EndPoint"));
                    try (Cursor pointCursor = UserPresenter.db.query("Point", new String[]{"PosX", "PosY"}, "Id = ?",
                            new String[]{String.valueOf(beginId)}, null, null, null)) {
                        if (pointCursor.moveToFirst()) {
                            try {
                                // Coordinates are stored as text and made relative to the control
                                // origin, so PosX "120.5" with x = 100 gives 20.5. A point row
                                // that is missing or fails to parse is skipped, so points can end
                                // with fewer than two entries.
                                points.add(new PointF((float) (Double.parseDouble(pointCursor.getString(pointCursor.getColumnIndex("PosX"))) - x),
                                        (float) (Double.parseDouble(pointCursor.getString(pointCursor.getColumnIndex("PosY"))) - y)));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try (Cursor pointCursor = UserPresenter.db.query("Point", new String[]{"PosX", "PosY"}, "Id = ?",
                            new String[]{String.valueOf(endId)}, null, null, null)) {
                        if (pointCursor.moveToFirst()) {
                            try {
                                // The end point is added second, so when both points parse it sits
                                // at index 1.
                                points.add(new PointF((float) (Double.parseDouble(pointCursor.getString(pointCursor.getColumnIndex("PosX"))) - x),
                                        (float) (Double.parseDouble(pointCursor.getString(pointCursor.getColumnIndex("PosY"))) - y)));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    int showId = cursor.getInt(cursor.getColumnIndex("Show"));
                    // A Show id of 0 or less means no show condition, and showBean is left as it
                    // was.
                    if (showId > 0) {
                        showBean = new ShowBean(showId);
                    }
                }
            }
        }
    }
}
