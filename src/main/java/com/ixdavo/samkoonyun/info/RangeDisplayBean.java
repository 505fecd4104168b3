/*
 * Reads one RangeDisplay row by id and follows its RangeValueID into RangeValue for the lower and
 * upper bounds. It also turns four stored colors into Android color ints for the below-range and
 * above-range cases. Bounds are parsed as BigDecimal, and each color comes from three decimal
 * parts joined by '+'. A parse failure is printed and leaves that field at its default: null for a
 * bound and 0 for a color. getMax and getMin return zero in place of null bounds.
 */
package com.ixdavo.samkoonyun.info;

import android.database.Cursor;
import android.graphics.Color;

import com.ixdavo.samkoonyun.presenter.UserPresenter;

import java.math.BigDecimal;

public final class RangeDisplayBean {
    public int lowTextColor;
    public int lowBackground;
    public int highTextColor;
    public int highBackground;
    /**
     * Null when no RangeValue row exists or parsing failed; read it through getMax to get zero
     * instead.
     */
    public BigDecimal max;
    public BigDecimal min;

    public RangeDisplayBean(int rangeId) {
        if (UserPresenter.db != null) {
            try (Cursor cursor = UserPresenter.db.query("RangeDisplay",
                    new String[]{"RangeValueID", "InadequateTextClor", "InadequateBackgroundColor",
                            "OverflowTextClor", "OverflowBackgroundColor"},
                    "ID = ?", new String[]{String.valueOf(rangeId)}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    // Nested inside the open RangeDisplay cursor because its key comes from that
                    // row; the color columns are read from the outer cursor afterwards.
                    try (Cursor rangeCursor = UserPresenter.db.query("RangeValue",
                            new String[]{"LowerBound", "UperBound"},
                            "ID = ?", new String[]{String.valueOf(cursor.getInt(cursor.getColumnIndex("RangeValueID")))}, null, null, null)) {
                        if (rangeCursor.moveToFirst()) {
                            try {
                                min = new BigDecimal(rangeCursor.getString(rangeCursor.getColumnIndex("LowerBound")));
                                // If min parses but this line throws, min stays set while max
                                // stays null.
                                max = new BigDecimal(rangeCursor.getString(rangeCursor.getColumnIndex("UperBound")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A value such as 255+0+0 splits into three parts and gives Color.rgb(255, 0,
                    // 0), which is opaque red.
                    String[] lowTextColors = cursor.getString(cursor.getColumnIndex("InadequateTextClor")).split("\\+");
                    try {
                        // On failure lowTextColor stays 0, which as a color int is fully
                        // transparent.
                        lowTextColor = Color.rgb(Integer.parseInt(lowTextColors[0]), Integer.parseInt(lowTextColors[1]), Integer.parseInt(lowTextColors[2]));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    String[] lowBackgroundColors = cursor.getString(cursor.getColumnIndex("InadequateBackgroundColor")).split("\\+");
                    try {
                        lowBackground = Color.rgb(Integer.parseInt(lowBackgroundColors[0]), Integer.parseInt(lowBackgroundColors[1]), Integer.parseInt(lowBackgroundColors[2]));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    String[] highTextColors = cursor.getString(cursor.getColumnIndex("OverflowTextClor")).split("\\+");
                    try {
                        highTextColor = Color.rgb(Integer.parseInt(highTextColors[0]), Integer.parseInt(highTextColors[1]), Integer.parseInt(highTextColors[2]));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    String[] highBackgroundColors = cursor.getString(cursor.getColumnIndex("OverflowBackgroundColor")).split("\\+");
                    try {
                        highBackground = Color.rgb(Integer.parseInt(highBackgroundColors[0]), Integer.parseInt(highBackgroundColors[1]), Integer.parseInt(highBackgroundColors[2]));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public BigDecimal getMax() {
        // A missing bound reads as zero, so a range with neither bound loaded spans 0 to 0.
        return max == null ? BigDecimal.ZERO : max;
    }

    public BigDecimal getMin() {
        return min == null ? BigDecimal.ZERO : min;
    }
}
