/*
 * Loads a multi-state lamp from the ControlMultiStateLamp row with the given property id: the
 * monitored address, the value-to-state mapping, the language flag and an optional show condition.
 * With custom mapping, getDefineStatus turns a monitored value into the state index built here.
 * Pictures, colors and texts are fetched from UserModel by control id whenever the database is
 * open, even if no row matched.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.util.LongSparseArray;

import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.info.Text;
import com.ixdavo.samkoonyun.model.UserModel;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

public final class MultiStateLampBean extends BaseControlBean {
    public int address;
    /**
     * Remains 1 when the row is missing. A value of 3 means states are chosen through the custom
     * value table.
     */
    public int statusType = 1;
    public LongSparseArray<Integer> defineStatus;
    public boolean same;
    public ShowBean showBean;
    public String[] pictures;
    public int[] colors;
    public Text[] texts;

    public MultiStateLampBean(int controlId, double x, double y, float zValue, double controlWidth,
                              double controlHeight, int propertyId) {
        super(x, y, zValue, controlWidth, controlHeight);
        if (UserPresenter.db != null) {
            String tableName = "ControlMultiStateLamp";
            String[] columns = {"MonitorAddrID", "StatusValueMapType", "StatusMapValue",
                    "IsAllLanguageSame", "ShowID"};
            String selection = "ID = ?";
            String[] selectionArgs = {String.valueOf(propertyId)};
            try (Cursor cursor = UserPresenter.db.query(tableName, columns, selection,
                    selectionArgs, null, null, null)) {
                if (cursor.moveToFirst()) {
                    address = cursor.getInt(cursor.getColumnIndex("MonitorAddrID"));
                    statusType = cursor.getInt(cursor.getColumnIndex("StatusValueMapType"));
                    if (statusType == 3) {
                        defineStatus = new LongSparseArray<>();
                        // A limit of -1 keeps trailing empty slots, so each slot's position stays
                        // its state index.
                        String[] defines = cursor.getString(cursor.getColumnIndex("StatusMapValue")).split("\\+", -1);
                        for (int i = 0, length = defines.length; i < length; i++) {
                            try {
                                final String define = defines[i];
                                if (define == null) continue;
                                // An empty slot maps to value 0, while the source strings are not
                                // kept. Duplicate values keep the first index, so "3++3" gives 3
                                // to 0 and 0 to 1. A slot that fails to parse is skipped without
                                // shifting later indices.
                                final long value = define.isEmpty() ? 0L : Long.parseLong(define);
                                if (defineStatus.get(value) == null) defineStatus.append(value, i);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    same = cursor.getInt(cursor.getColumnIndex("IsAllLanguageSame")) == 1;
                    int showId = cursor.getInt(cursor.getColumnIndex("ShowID"));
                    if (showId > 0) {
                        // A ShowID of 0 or less leaves showBean null.
                        showBean = new ShowBean(showId);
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
        // Throws NumberFormatException when value is not an integer string. A value with no entry
        // gives -1.
        final Integer define = defineStatus.get(Long.parseLong(value));
        return define == null ? -1 : define;
    }
}
