/*
 * Sector shape whose outline and fill load through BaseShapeBean from the ControlArc row. It then
 * reads the angles from that same row again.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdavo.samkoonyun.presenter.UserPresenter;

/**
 * 扇形
 */
public final class FanBean extends BaseShapeBean {
    /**
     * 扫掠角度，取SpanAngle的相反数
     */
    public float sweep;

    /**
     * 起始角度，取360减StartAngle
     */
    public float start;

    public FanBean(double left, double top, float zOrder, double width, double height, int id) {
        super("ControlArc", left, top, zOrder, width, height, id);
        SQLiteDatabase db = UserPresenter.db;
        if (db == null) {
            return;
        }
        // This is the same ControlArc row the base class used. Its StartAngle and SpanAngle
        // columns are read here.
        try (Cursor cursor = db.query("ControlArc", new String[]{"StartAngle", "SpanAngle"}, "Id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                // SpanAngle is negated, so 45 gives a sweep of -45.
                this.sweep = 0 - cursor.getFloat(cursor.getColumnIndex("SpanAngle"));
                // StartAngle is subtracted from 360, so 90 gives a start of 270. With no row,
                // start and sweep both stay 0.
                this.start = 360 - cursor.getFloat(cursor.getColumnIndex("StartAngle"));
            }
        }
    }
}
