/*
 * Loads a multi-state button's settings from the ControlMultiStateButton row with the given
 * property id. These are the write and monitor addresses, how values map to states, the button
 * function and its initial value, and optional advanced and show settings. For custom mapping it
 * builds a lookup from each value to its state index, which getDefineStatus later reads. Pictures,
 * colors and texts come from UserModel by control id whenever the database is open, whether or not
 * the row exists, and getSize counts states from the pictures.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.util.LongSparseArray;

import com.ixdavo.samkoonyun.info.Text;
import com.ixdavo.samkoonyun.model.UserModel;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

public final class MultiStateButtonBean extends BaseAdvanceControlBean {
    public int writeAddress, readAddress;
    /**
     * Stays 1 when no row is found. Only 3 selects the custom value-to-state table.
     */
    public int statusType = 1;
    public String[] defineValues;
    public LongSparseArray<Integer> defineStatus;
    public int function;
    public int initValue;
    public boolean same;
    public String[] pictures;
    public int[] colors;
    public Text[] texts;

    public MultiStateButtonBean(int controlId, double x, double y, float zValue, double controlWidth,
                                double controlHeight, int propertyId) {
        super(x, y, zValue, controlWidth, controlHeight);
        if (UserPresenter.db != null) {
            String tableName = "ControlMultiStateButton";
            String[] columns = {"WriteAddrID", "MonitorAddrID", "StatusValueMapType",
                    "StatusMapValue", "Function", "InitValue", "IsAllLanguageSame",
                    "AdvancedID", "ShowID"};
            String selection = "ID = ?";
            String[] selectionArgs = {String.valueOf(propertyId)};
            try (Cursor cursor = UserPresenter.db.query(tableName, columns, selection,
                    selectionArgs, null, null, null)) {
                if (cursor.moveToFirst()) {
                    writeAddress = cursor.getInt(cursor.getColumnIndex("WriteAddrID"));
                    readAddress = cursor.getInt(cursor.getColumnIndex("MonitorAddrID"));
                    statusType = cursor.getInt(cursor.getColumnIndex("StatusValueMapType"));
                    if (statusType == 3) {
                        defineStatus = new LongSparseArray<>();
                        // A split limit of -1 keeps trailing empty entries, so every '+'-separated
                        // slot keeps its position as a state index.
                        defineValues = cursor.getString(cursor.getColumnIndex("StatusMapValue")).split("\\+", -1);
                        for (int i = 0, length = defineValues.length; i < length; i++) {
                            try {
                                long value = 0L;
                                if (defineValues[i] != null) {
                                    // An empty slot counts as value 0 and is also rewritten to "0"
                                    // in defineValues. A slot that fails to parse stays as written
                                    // in defineValues and gets no map entry.
                                    if (defineValues[i].isEmpty()) {
                                        defineValues[i] = "0";
                                    } else {
                                        value = Long.parseLong(defineValues[i]);
                                    }
                                }
                                // When two states share a value, the lowest index wins. For
                                // example, "5+7++5" maps 5 to 0, 7 to 1 and 0 to 2, and the last 5
                                // is dropped.
                                if (defineStatus.get(value) == null) defineStatus.append(value, i);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    function = cursor.getInt(cursor.getColumnIndex("Function"));
                    // Only function 1 reads InitValue. Otherwise, or when the text is not an
                    // integer, initValue stays 0.
                    if (function == 1) {
                        try {
                            initValue = Integer.parseInt(cursor.getString(cursor.getColumnIndex("InitValue")));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    same = cursor.getInt(cursor.getColumnIndex("IsAllLanguageSame")) == 1;
                    int advanceId = cursor.getInt(cursor.getColumnIndex("AdvancedID"));
                    if (advanceId > 0) {
                        setAdvanceBean(advanceId);
                    }
                    int showId = cursor.getInt(cursor.getColumnIndex("ShowID"));
                    if (showId > 0) {
                        setShowBean(showId);
                    }
                }
            }
            pictures = UserModel.getPictures(controlId);
            colors = UserModel.getColors(controlId);
            texts = UserModel.getTexts(controlId);
        }
    }

    /**
     * define value to index's unique status
     *
     * @return -1: no define status, >-1: define status index
     */
    public int getDefineStatus(String value) {
        if (defineStatus == null) return -1;
        // value must be a decimal integer string, or Long.parseLong throws NumberFormatException.
        // A value with no entry gives -1.
        final Integer define = defineStatus.get(Long.parseLong(value));
        return define == null ? -1 : define;
    }

    public int getSize() {
        // The state count is taken from the picture list, and is 0 when there is none.
        return pictures == null ? 0 : pictures.length;
    }
}
