/*
 * Builds a polygon shape: BaseShapeBean loads the common shape data from the ControlPolygon row
 * for propertyId, and the constructor then fills points from the Point table rows for controlId.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.graphics.PointF;

import com.ixdavo.samkoonyun.presenter.UserPresenter;

import java.util.ArrayList;

/**
 * 多边形类
 **/
public final class PolygonBean extends BaseShapeBean {
    /**
     * 多边形的点，坐标相对于控件位置
     */
    public final ArrayList<PointF> points = new ArrayList<>();

    /**
     * Returns the bean's own list, so a caller that edits it edits the vertices.
     */
    public final ArrayList<PointF> getPoints() {
        return points;
    }

    public PolygonBean(int controlId, double posX, double posY, float z, double w, double h, int propertyId) {
        super("ControlPolygon", posX, posY, z, w, h, propertyId);

        if (UserPresenter.db != null) {
            String x, y;
            // Points are keyed by ItemId = controlId, not propertyId. Each one is shifted by the
            // control origin, so PosX "120.5" with posX 100 is stored as 20.5.
            try (Cursor cursor = UserPresenter.db.query("Point", new String[]{"PosX", "PosY"}, "ItemId = ?", new String[]{String.valueOf(controlId)}, null, null, null)) {
                // The query gives no ordering, so vertices are added in the order the cursor
                // yields them.
                while (cursor.moveToNext()) {
                    try {
                        x = cursor.getString(cursor.getColumnIndex("PosX"));
                        y = cursor.getString(cursor.getColumnIndex("PosY"));
                        points.add(new PointF((float) (Double.parseDouble(x) - posX), (float) (Double.parseDouble(y) - posY)));
                    } catch (NumberFormatException e) {
                        // A row whose PosX or PosY is not a number is skipped, and the remaining
                        // rows still load.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
