/*
 * Loads a numeric input control from ControlNumberInput by property id. It reads data type and
 * format, separate write and monitor addresses, the password flag, layout, digits and unit, plus
 * optional advanced, range-display and show settings. A linked scale transform yields scaleF for
 * raw to shown values and scaleR for the reverse, rounded to the data type's precision. getRange
 * reads the allowed bounds, kept either as constant BigDecimal limits or as the ids of addresses
 * holding the limits. The first picture and the two colors come from UserModel by control id
 * whenever the database is open.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;

import com.ixdavo.samkoonyun.info.RangeDisplayBean;
import com.ixdavo.samkoonyun.info.Text;
import com.ixdavo.samkoonyun.model.UserModel;
import com.ixdavo.samkoonyun.presenter.Scale;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumberInputBean extends BaseAdvanceControlBean {
    public int writeAddress;
    public int readAddress;
    public RangeDisplayBean rangeDisplay;
    /**
     * Set from IsKeyboardShowOriginalValue.
     */
    public boolean showOrigin;
    public Scale scaleF, scaleR;
    public int type;
    public int format;
    public int position;
    public int length, digit;
    public boolean password;
    public String unit = "";
    public short headStyle;
    public short fontSize;
    public int color;
    public int fontColor;
    public String picture;
    // check range
    public int minAddress, maxAddress;
    /**
     * Set only for constant bounds, already scaled by the decimal digit count. They stay null
     * otherwise, or when the bound text fails to parse.
     */
    public BigDecimal min, max;

    public NumberInputBean(int controlId, double x, double y, float zValue, double controlWidth,
                           double controlHeight, int propertyId) {
        super(x, y, zValue, controlWidth, controlHeight);
        if (UserPresenter.db != null) {
            String tableName = "ControlNumberInput";
            String[] columns = {"DataTypeIndex", "DataDisplayTypeIndex", "IsPassWord",
                    "WriteAddrID", "MonitorAddrID", "FontSize", "TextAlginment",
                    "TextHeaderStyle", "Digits", "DecimalDigits", "IsUseUnit",
                    "UnitName", "AdvancedID", "IsKeyboardShowOriginalValue",
                    "ScaleTransformID", "RangeDisplayID", "CheckRangeValueID", "ShowID"};
            String selection = "ID = ?";
            String[] selectionArgs = {String.valueOf(propertyId)};
            try (Cursor cursor = UserPresenter.db.query(tableName, columns, selection,
                    selectionArgs, null, null, null)) {
                if (cursor.moveToFirst()) {
                    type = cursor.getInt(cursor.getColumnIndex("DataTypeIndex"));
                    format = cursor.getInt(cursor.getColumnIndex("DataDisplayTypeIndex"));
                    password = cursor.getInt(cursor.getColumnIndex("IsPassWord")) == 1;
                    writeAddress = cursor.getInt(cursor.getColumnIndex("WriteAddrID"));
                    readAddress = cursor.getInt(cursor.getColumnIndex("MonitorAddrID"));
                    fontSize = cursor.getShort(cursor.getColumnIndex("FontSize"));
                    position = Text.getGravity(cursor.getInt(cursor.getColumnIndex("TextAlginment")) + 3);
                    headStyle = cursor.getShort(cursor.getColumnIndex("TextHeaderStyle"));
                    length = cursor.getInt(cursor.getColumnIndex("Digits"));
                    digit = cursor.getInt(cursor.getColumnIndex("DecimalDigits"));
                    unit = cursor.getInt(cursor.getColumnIndex("IsUseUnit")) == 1
                            ? cursor.getString(cursor.getColumnIndex("UnitName")) : "";
                    int advanceId = cursor.getInt(cursor.getColumnIndex("AdvancedID"));
                    if (advanceId > 0) {
                        setAdvanceBean(advanceId);
                    }
                    showOrigin = cursor.getInt(cursor.getColumnIndex("IsKeyboardShowOriginalValue")) == 1;
                    int scaleId = cursor.getInt(cursor.getColumnIndex("ScaleTransformID"));
                    if (scaleId != 0) {
                        try (Cursor scaleCursor = UserPresenter.db.query("ScaleTransform", new String[]{"Gain", "Offset"}, "ID = ?",
                                new String[]{String.valueOf(scaleId)}, null, null, null)) {
                            if (scaleCursor.moveToFirst()) {
                                try {
                                    final BigDecimal gain = BigDecimal.valueOf(scaleCursor.getFloat(scaleCursor.getColumnIndex("Gain")));
                                    final BigDecimal offset = new BigDecimal(scaleCursor.getString(scaleCursor.getColumnIndex("Offset")));
                                    scaleF = bigDecimal -> bigDecimal.multiply(gain).add(offset);
                                    // scaleR undoes scaleF as (v - offset) / gain, rounded half up
                                    // to digit decimals for type 6 and to a whole number for every
                                    // other type. With gain 0.5 and offset 10, a shown 30.25 gives
                                    // 40.50 at 2 digits, or 41 for an integer type. A gain of zero
                                    // makes it throw ArithmeticException when applied.
                                    scaleR = type == 6
                                            ? bigDecimal -> bigDecimal.subtract(offset).divide(gain, digit, RoundingMode.HALF_UP)
                                            : bigDecimal -> bigDecimal.subtract(offset).divide(gain, 0, RoundingMode.HALF_UP);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    int rangeDisplayId = cursor.getInt(cursor.getColumnIndex("RangeDisplayID"));
                    if (rangeDisplayId > 0) {
                        rangeDisplay = new RangeDisplayBean(rangeDisplayId);
                    }
                    //各种数值类型的范围校验
                    final String[] ranges = getRange(cursor.getInt(cursor.getColumnIndex("CheckRangeValueID")));
                    // A null result from getRange leaves min, max and both address ids at their
                    // defaults.
                    if (ranges != null) try {
                        // Element 0 is null only for constant bounds. getRange sets it to an empty
                        // string to mark bounds held in addresses.
                        if (ranges[0] == null) {
                            if (type == 6) {
                                // For type 6 the bounds are decimal text rounded to the digit
                                // count, so "12.345" with digit 2 gives 12.35.
                                min = new BigDecimal(ranges[1])
                                        .setScale(digit, RoundingMode.HALF_UP);
                                max = new BigDecimal(ranges[2])
                                        .setScale(digit, RoundingMode.HALF_UP);
                            } else {
                                // Other types store bounds as scaled integers, so the decimal
                                // point moves left by digit: "1234" with digit 2 gives 12.34.
                                min = new BigDecimal(ranges[1])
                                        .movePointLeft(digit);
                                max = new BigDecimal(ranges[2])
                                        .movePointLeft(digit);
                            }
                        } else {
                            minAddress = Integer.parseInt(ranges[1]);
                            maxAddress = Integer.parseInt(ranges[2]);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    int showId = cursor.getInt(cursor.getColumnIndex("ShowID"));
                    if (showId > 0) {
                        setShowBean(showId);
                    }
                }
            }
            // This runs even when no row matched, so the picture and colors load apart from the
            // other fields.
            final String[] pictures = UserModel.getPictures(controlId);
            // Only the first picture is used. In colors, index 0 is the background and index
            // 1 the font.
            if (pictures != null) picture = pictures[0];
            final int[] colors = UserModel.getBackgroundAndFontColors(controlId);
            if (colors != null) {
                color = colors[0];
                fontColor = colors[1];
            }
        }
    }

    /**
     * Returns null when id is 0 or less, the database is closed, or no RangeValue row matches.
     * Otherwise it returns a three-element array: slot 0 tells constant bounds (null) from
     * variable ones (empty string), slot 1 holds the lower bound and slot 2 the upper.
     */
    public static String[] getRange(int id) {
        String[] rangeValues = null;
        if (id > 0 && UserPresenter.db != null) {
            String tableName = "RangeValue";
            String[] columns = {"IsVariableBound", "LowerBound", "UperBound", "LowerBoundAddrID",
                    "UperBoundAddrID"};
            String selection = "ID = ?";
            String[] selectionArgs = {String.valueOf(id)};
            try (Cursor cursor = UserPresenter.db.query(tableName, columns, selection,
                    selectionArgs, null, null, null)) {
                if (cursor.moveToFirst()) {
                    rangeValues = new String[3];
                    // Variable bounds return the address ids as text, which the constructor parses
                    // with Integer.parseInt.
                    if (cursor.getInt(cursor.getColumnIndex("IsVariableBound")) == 1) {
                        rangeValues[0] = "";
                        rangeValues[1] = cursor.getString(cursor.getColumnIndex("LowerBoundAddrID"));
                        rangeValues[2] = cursor.getString(cursor.getColumnIndex("UperBoundAddrID"));
                    } else {
                        rangeValues[1] = cursor.getString(cursor.getColumnIndex("LowerBound"));
                        rangeValues[2] = cursor.getString(cursor.getColumnIndex("UperBound"));
                    }
                }
            }
        }
        return rangeValues;
    }
}
