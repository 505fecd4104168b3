/*
 * Loads a path shape. The row in the caller-named table whose Id equals propertyId gives the Line
 * row passed to init and the scene id. The Point rows whose ItemId is the element id give the
 * vertices, which are stored relative to posX and posY. The constructor without a table loads
 * nothing.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.graphics.PointF;

import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

/**
 * 基础路径矢量图
 */
public abstract class BasePathBean extends BaseLineBean {
	public BasePathBean(double x, double y, float valueZ, double width, double height) {
		super(x, y, valueZ, width, height);
	}

	public BasePathBean(String table, int id, double x, double y, float valueZ, double width, double height, int propertyId) {
		super(x, y, valueZ, width, height);

		// 解析属性
		if (UserPresenter.db != null) {
			// The caller names the table. The row is found by propertyId.
			try (Cursor cursor = UserPresenter.db.query(table, new String[]{"LineId", "Show"}, "Id = ?", new String[]{String.valueOf(propertyId)}, null, null, null)) {
				if (cursor.moveToFirst()) {
					init(cursor.getInt(cursor.getColumnIndex("LineId")));

					// 顶点
					try (Cursor pointCursor = UserPresenter.db.query("Point", new String[]{"PosX", "PosY"}, "ItemId = ?", new String[]{String.valueOf(id)}, null, null, null)) {
						while (pointCursor.moveToNext()) {
							try {
								points.add(new PointF((float) (Double.parseDouble(pointCursor.getString(pointCursor.getColumnIndex("PosX"))) - posX), (float) (Double.parseDouble(pointCursor.getString(pointCursor.getColumnIndex("PosY"))) - posY)));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
					// 扩展属性
					id = cursor.getInt(cursor.getColumnIndex("Show"));
					if (id > 0) {
						showBean = new ShowBean(id);
					}
				}
			}
		}
	}
}
