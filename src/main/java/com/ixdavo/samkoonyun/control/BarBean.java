/*
 * Builds a bar graph's settings from the ControlBarGraphic row whose ID is propertyId: fill and
 * background colors, direction, bound address, value range from the RangeValue table, an optional
 * break point, and optional range-display and scene beans. Colors are stored as red, green and
 * blue joined by '+', so "255+0+0" becomes Color.rgb(255, 0, 0). A bipolar break point equal to
 * the range minimum or maximum is dropped. At the maximum, the direction code is also swapped
 * within its pair (1 with 2, 3 with 4).
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.graphics.Color;

import com.ixdavo.samkoonyun.info.RangeDisplayBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

import java.math.BigDecimal;

/**
 * 条状图形解析
 */
public final class BarBean extends BaseControlBean {
	// 填充色
	public int foreground;
	// 背景色
	public int background;
	// 移动方向
	public int direction;
	// 绑定地址
	public int address;
	// 最小限
	public BigDecimal min;
	// 最大限
	public BigDecimal max;
	// 中点
	public BigDecimal breakPoint;
    // 范围显示
    public RangeDisplayBean rangeDisplay;
	// 扩展属性
    public ShowBean showBean;

	public BarBean(double x, double y, float valueZ, double width, double height, int propertyId) {
		super(x, y, valueZ, width, height);

		if (UserPresenter.db != null) {
            try (Cursor cursor = UserPresenter.db.query("ControlBarGraphic", new String[]{"BackgroundColor", "BarBackgroundColor", "Pattern", "IsBackgroundTransparent", "Direction", "IsBipolarBar", "ThresholdValue", "MonitorAddrID", "RangeValueID", "RangeDisplayID", "ShowID"}, "ID = ?", new String[]{String.valueOf(propertyId)}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    // 填充色
                    if (cursor.getInt(cursor.getColumnIndex("Pattern")) != 0) {
                        String[] rgb = cursor.getString(cursor.getColumnIndex("BarBackgroundColor")).split("\\+");

                        // If a part is not a number, the trace is printed and foreground keeps 0,
                        // because the assignment never completes.
                        try {
                            foreground = Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // 背景色
                    if (cursor.getInt(cursor.getColumnIndex("IsBackgroundTransparent")) != 1) {
                        String[] rgb = cursor.getString(cursor.getColumnIndex("BackgroundColor")).split("\\+");

                        try {
                            background = Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // 方向
                    direction = cursor.getInt(cursor.getColumnIndex("Direction"));

                    // 绑定地址
                    address = cursor.getInt(cursor.getColumnIndex("MonitorAddrID"));

                    // The range comes from the RangeValue row named by this row's RangeValueID. If
                    // that row is missing, both bounds stay null. If only UperBound fails to
                    // parse, min is set and max stays null.
                    try (Cursor rangeCursor = UserPresenter.db.query("RangeValue", new String[]{"LowerBound", "UperBound"}, "ID = ?", new String[]{String.valueOf(cursor.getInt(cursor.getColumnIndex("RangeValueID")))}, null, null, null)) {
                        if (rangeCursor.moveToFirst()) {
                            try {
                                min = new BigDecimal(rangeCursor.getString(rangeCursor.getColumnIndex("LowerBound")));
                                max = new BigDecimal(rangeCursor.getString(rangeCursor.getColumnIndex("UperBound")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // 中点
                    if (cursor.getInt(cursor.getColumnIndex("IsBipolarBar")) == 1) {
                        try {
                            breakPoint = new BigDecimal(cursor.getString(cursor.getColumnIndex("ThresholdValue")));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        // compareTo ignores scale, so "100.0" matches a max of 100. Example: range
                        // 0 to 100, threshold 100 and direction 3 give breakPoint null and
                        // direction 4. A threshold of 0 only clears breakPoint. Direction codes
                        // outside 1 to 4 are left as they are.
                        if (breakPoint != null && min != null && max != null) {
                            if (breakPoint.compareTo(min) == 0) {
                                breakPoint = null;
                            } else if (breakPoint.compareTo(max) == 0) {
                                breakPoint = null;
                                switch (direction) {
                                    case 3:
                                        direction = 4;
                                        break;
                                    case 4:
                                        direction = 3;
                                        break;
                                    case 1:
                                        direction = 2;
                                        break;
                                    case 2:
                                        direction = 1;
                                        break;
                                }
                            }
                        }
                    }
                    // 范围显示
                    int id = cursor.getInt(cursor.getColumnIndex("RangeDisplayID"));
                    if (id > 0) {
                        rangeDisplay = new RangeDisplayBean(id);
                    }
                    // 扩展属性
                    id = cursor.getInt(cursor.getColumnIndex("ShowID"));
                    if (id > 0) {
                        showBean = new ShowBean(id);
                    }
                }
            }
        }
	}
}
