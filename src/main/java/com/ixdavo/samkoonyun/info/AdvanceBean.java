/*
 * Loads one Advance row by id from UserPresenter.db and turns its control settings into plain
 * fields. A positive BitCtrlId takes priority: its BitCtrl row supplies address and state, and the
 * level table is not read. Otherwise, a positive ValidLvCtrlId yields an eight-bit level mask from
 * ValidLevelCtrl. ShowInvalid, ReqPassword and PressTime are read in either case. With no database
 * or no matching row, every field keeps its default.
 */
package com.ixdavo.samkoonyun.info;

import android.database.Cursor;

import com.ixdavo.samkoonyun.presenter.UserPresenter;

public final class AdvanceBean {
    public boolean password;
    public boolean show;
    /**
     * Boxed so that null means no level mask was loaded, which is different from a loaded mask of
     * 0.
     */
    public Byte level;
    public boolean state;
    /**
     * Stays -1 unless a BitCtrl row was found.
     */
    public int address = -1;
    public int time;

    public AdvanceBean(int id) {
        if (UserPresenter.db != null) {
            try (Cursor cursor = UserPresenter.db.query("Advance",
                    new String[]{"BitCtrlId", "ValidLvCtrlId", "ShowInvalid", "ReqPassword", "PressTime"},
                    "Id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    int bitCtrlId = cursor.getInt(cursor.getColumnIndex("BitCtrlId"));
                    if (bitCtrlId > 0) {
                        // The BitCtrl query runs while the Advance cursor is still open, and both
                        // cursors close at the end of their try blocks.
                        try (Cursor bitCtrlCursor = UserPresenter.db.query("BitCtrl",
                                new String[]{"Addr", "ValidState"}, "Id = ?", new String[]{String.valueOf(bitCtrlId)}, null, null, null)) {
                            if (bitCtrlCursor.moveToFirst()) {
                                address = bitCtrlCursor.getInt(bitCtrlCursor.getColumnIndex("Addr"));
                                // Only a stored 1 counts as true; 0, 2 or any other value gives
                                // false.
                                state = bitCtrlCursor.getInt(bitCtrlCursor.getColumnIndex("ValidState"))
                                        == 1;
                            }
                        }
                    } else {
                        int levelId = cursor.getInt(cursor.getColumnIndex("ValidLvCtrlId"));
                        if (levelId > 0) {
                            try (Cursor levelCtrlCursor = UserPresenter.db.query("ValidLevelCtrl",
                                    new String[]{"Level1", "Level2", "Level3", "Level4",
                                            "Level5", "Level6", "Level7", "Level8"},
                                    "Id = ?", new String[]{String.valueOf(levelId)}, null, null, null)
                            ) {
                                if (levelCtrlCursor.moveToFirst()) {
                                    // Level1 becomes bit 0 and so on up to Level8 as bit 7, so
                                    // Level1 and Level3 set gives 1 | 4 = 5. With Level8 set the
                                    // cast gives a negative byte, since 128 becomes -128.
                                    level = (byte) (levelCtrlCursor.getInt(levelCtrlCursor.getColumnIndex("Level1"))
                                            | (levelCtrlCursor.getInt(levelCtrlCursor.getColumnIndex("Level2")) << 1)
                                            | (levelCtrlCursor.getInt(levelCtrlCursor.getColumnIndex("Level3")) << 2)
                                            | (levelCtrlCursor.getInt(levelCtrlCursor.getColumnIndex("Level4")) << 3)
                                            | (levelCtrlCursor.getInt(levelCtrlCursor.getColumnIndex("Level5")) << 4)
                                            | (levelCtrlCursor.getInt(levelCtrlCursor.getColumnIndex("Level6")) << 5)
                                            | (levelCtrlCursor.getInt(levelCtrlCursor.getColumnIndex("Level7")) << 6)
                                            | (levelCtrlCursor.getInt(levelCtrlCursor.getColumnIndex("Level8")) << 7));
                                }
                            }
                        }
                    }
                    show = cursor.getInt(cursor.getColumnIndex("ShowInvalid")) == 1;
                    password = cursor.getInt(cursor.getColumnIndex("ReqPassword")) == 1;
                    time = cursor.getInt(cursor.getColumnIndex("PressTime"));
                }
            }
        }
    }
}
