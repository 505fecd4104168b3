/*
 * Reads a numeric display's format from ControlNumberDisplay by property id: data type, display
 * format, monitored address, font and alignment, digit counts and an optional unit. When a scale
 * transform is linked, it builds scaleF, a linear map from raw to shown value. It also attaches
 * optional range-display and show settings. The first picture and the background and font colors
 * come from UserModel by control id whenever the database is open.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;

import com.ixdavo.samkoonyun.info.RangeDisplayBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.info.Text;
import com.ixdavo.samkoonyun.model.UserModel;
import com.ixdavo.samkoonyun.presenter.Scale;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

import java.math.BigDecimal;

/**
 * A read-only numeric display control loaded by propertyId from ControlNumberDisplay. Fields keep
 * their defaults when there is no database or the row is missing.
 */
public final class NumberDisplayBean extends BaseControlBean {
    public int address;
    public ShowBean showBean;
    public RangeDisplayBean rangeDisplay;
    public int format;
    public int type;
    /**
     * Stays null when no scale transform is linked, when its row is missing, or when its Offset
     * does not parse.
     */
    public Scale scaleF;
    public int position;
    public int length, digit;
    /**
     * Empty unless IsUseUnit is 1, in which case it holds UnitName.
     */
    public String unit = "";
    public short headStyle;
    public short fontSize;
    public int color;
    public int fontColor;
    public String picture;

    public NumberDisplayBean(int controlId, double x, double y, float zValue, double controlWidth,
                             double controlHeight, int propertyId) {
        super(x, y, zValue, controlWidth, controlHeight);
        if (UserPresenter.db != null) {
            String tableName = "ControlNumberDisplay";
            String[] columns = {"DataTypeIndex", "DataDisplayTypeIndex", "MonitorAddrID",
                    "FontSize", "TextAlginment", "TextHeaderStyle", "Digits", "DecimalDigits",
                    "IsUseUnit", "UnitName", "ScaleTransformID", "RangeDisplayID", "ShowID"};
            String selection = "ID = ?";
            String[] selectionArgs = {String.valueOf(propertyId)};
            try (Cursor cursor = UserPresenter.db.query(tableName, columns, selection,
                    selectionArgs, null, null, null)) {
                if (cursor.moveToFirst()) {
                    type = cursor.getInt(cursor.getColumnIndex("DataTypeIndex"));
                    format = cursor.getInt(cursor.getColumnIndex("DataDisplayTypeIndex"));
                    address = cursor.getInt(cursor.getColumnIndex("MonitorAddrID"));
                    fontSize = cursor.getShort(cursor.getColumnIndex("FontSize"));
                    // The stored alignment is shifted by 3 before Text.getGravity converts it.
                    position = Text.getGravity(cursor.getInt(cursor.getColumnIndex("TextAlginment")) + 3);
                    headStyle = cursor.getShort(cursor.getColumnIndex("TextHeaderStyle"));
                    length = cursor.getInt(cursor.getColumnIndex("Digits"));
                    digit = cursor.getInt(cursor.getColumnIndex("DecimalDigits"));
                    unit = cursor.getInt(cursor.getColumnIndex("IsUseUnit")) == 1 ? cursor.getString(cursor.getColumnIndex("UnitName")) : "";
                    int scaleId = cursor.getInt(cursor.getColumnIndex("ScaleTransformID"));
                    // An id of 0 means no transform. Any other id, negative ones included, is
                    // looked up.
                    if (scaleId != 0) {
                        try (Cursor scaleCursor = UserPresenter.db.query("ScaleTransform", new String[]{"Gain", "Offset"}, "ID = ?",
                                new String[]{String.valueOf(scaleId)}, null, null, null)) {
                            if (scaleCursor.moveToFirst()) {
                                try {
                                    // Gain is read as a float and Offset as exact text. For
                                    // example, gain 0.5 and offset "10" turn a raw 40 into 40 ×
                                    // 0.5 + 10 = 30.0.
                                    final BigDecimal gain = BigDecimal.valueOf(scaleCursor.getFloat(scaleCursor.getColumnIndex("Gain")));
                                    final BigDecimal offset = new BigDecimal(scaleCursor.getString(scaleCursor.getColumnIndex("Offset")));
                                    scaleF = bigDecimal -> bigDecimal.multiply(gain).add(offset);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    int rangeDisplayId = cursor.getInt(cursor.getColumnIndex("RangeDisplayID"));
                    // Range display and show settings are built only for ids above 0.
                    if (rangeDisplayId > 0) {
                        rangeDisplay = new RangeDisplayBean(rangeDisplayId);
                    }
                    int showId = cursor.getInt(cursor.getColumnIndex("ShowID"));
                    if (showId > 0) {
                        showBean = new ShowBean(showId);
                    }
                }
            }
            // This runs even when no ControlNumberDisplay row matched, so picture and colors can
            // be set while the format fields keep their defaults.
            final String[] pictures = UserModel.getPictures(controlId);
            // Only the first picture is used. In colors, index 0 holds the background and
            // index 1 the font.
            if (pictures != null) picture = pictures[0];
            final int[] colors = UserModel.getBackgroundAndFontColors(controlId);
            if (colors != null) {
                color = colors[0];
                fontColor = colors[1];
            }
        }
    }
}
