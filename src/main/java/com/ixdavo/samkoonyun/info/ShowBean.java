/*
 * Loads the visibility rule of one Show row by id, using the first control that applies. A
 * positive BitCtrlId fills bitAddress and bitValidStatus; otherwise a positive ValidLvCtrlId fills
 * the level mask; otherwise a positive WordCtrlId builds a WordShow. So at most one of the three
 * sources is loaded. WordShow reads a VisibilityWordControl row holding an address, a condition
 * code, and either a min and max range or a single comparison value. Each nested lookup runs while
 * the outer cursor is still open, and every cursor is closed by try-with-resources.
 */
package com.ixdavo.samkoonyun.info;

import android.database.Cursor;

import com.ixdavo.samkoonyun.presenter.UserPresenter;

import java.math.BigDecimal;

public final class ShowBean {
    /**
     * Null unless the word control branch ran and found a positive id.
     */
    public WordShow wordShow;
    public boolean bitValidStatus;
    /**
     * Null unless a ValidLevelCtrl row was read; Level1 is bit 0 and Level8 is bit 7.
     */
    public Byte level;
    /**
     * Stays -1 unless a BitCtrl row is found; a stored address of 0 sets it to 0.
     */
    public int bitAddress = -1;

    public ShowBean(int id) {
        if (UserPresenter.db != null) {
            try (Cursor cursor = UserPresenter.db.query("Show",
                    new String[]{"BitCtrlId", "ValidLvCtrlId", "WordCtrlId"},
                    "Id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    int bitId = cursor.getInt(cursor.getColumnIndex("BitCtrlId"));
                    if (bitId > 0) {
                        try (Cursor bitCtrlCursor = UserPresenter.db.query("BitCtrl",
                                new String[]{"Addr", "ValidState"},
                                "Id = ?", new String[]{String.valueOf(bitId)}, null, null, null)) {
                            if (bitCtrlCursor.moveToFirst()) {
                                bitAddress = bitCtrlCursor.getInt(bitCtrlCursor.getColumnIndex("Addr"));
                                // For an address of 0 or below, the ValidState column is not read,
                                // so bitValidStatus stays false.
                                if (bitAddress > 0) {
                                    bitValidStatus = bitCtrlCursor.getInt(bitCtrlCursor.getColumnIndex("ValidState"))
                                            == 1;
                                }
                            }
                        }
                    } else {
                        int levelId = cursor.getInt(cursor.getColumnIndex("ValidLvCtrlId"));
                        if (levelId > 0) {
                            try (Cursor levelCursor = UserPresenter.db.query("ValidLevelCtrl",
                                    new String[]{"Level1", "Level2", "Level3", "Level4", "Level5",
                                            "Level6", "Level7", "Level8"},
                                    "Id = ?", new String[]{String.valueOf(levelId)}, null, null, null)
                            ) {
                                if (levelCursor.moveToFirst()) {
                                    // Example: Level2 and Level8 set give 2 | 128 = 130, which the
                                    // byte cast stores as -126.
                                    level = (byte) (levelCursor.getInt(levelCursor.getColumnIndex("Level1"))
                                            | (levelCursor.getInt(levelCursor.getColumnIndex("Level2")) << 1)
                                            | (levelCursor.getInt(levelCursor.getColumnIndex("Level3")) << 2)
                                            | (levelCursor.getInt(levelCursor.getColumnIndex("Level4")) << 3)
                                            | (levelCursor.getInt(levelCursor.getColumnIndex("Level5")) << 4)
                                            | (levelCursor.getInt(levelCursor.getColumnIndex("Level6")) << 5)
                                            | (levelCursor.getInt(levelCursor.getColumnIndex("Level7")) << 6)
                                            | (levelCursor.getInt(levelCursor.getColumnIndex("Level8")) << 7));
                                }
                            }
                        } else {
                            // The constructor parameter is reused here, so the Show row id is no
                            // longer available after this line.
                            id = cursor.getInt(cursor.getColumnIndex("WordCtrlId"));
                            if (id > 0) {
                                wordShow = new WordShow(id);
                            }
                        }
                    }
                }
            }
        }
    }

    public static final class WordShow {
        public int wordAddress = -1;
        public BigDecimal value;
        public BigDecimal max;
        public BigDecimal min;
        /**
         * Raw Condition code; the value 3 together with ValueRange 1 selects range mode below.
         */
        public int condition;

        public WordShow(int id) {
            if (UserPresenter.db != null) {
                try (Cursor cursor = UserPresenter.db.query("VisibilityWordControl",
                        new String[]{"Addr", "Condition", "ValueRange", "ConditionValue", "ValueMinLimit", "ValueMaxLimit"},
                        "Id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
                    if (cursor.moveToFirst()) {
                        wordAddress = cursor.getInt(cursor.getColumnIndex("Addr"));
                        condition = cursor.getInt(cursor.getColumnIndex("Condition"));
                        // Condition 3 with ValueRange 1 and limits 10 and 20.5 sets min to 10 and
                        // max to 20.5 and leaves value null; any other combination fills only
                        // value.
                        if (condition == 3 && cursor.getInt(cursor.getColumnIndex("ValueRange")) == 1) {
                            try {
                                min = new BigDecimal(cursor.getString(cursor.getColumnIndex("ValueMinLimit")));
                                max = new BigDecimal(cursor.getString(cursor.getColumnIndex("ValueMaxLimit")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                value = new BigDecimal(cursor.getString(cursor.getColumnIndex("ConditionValue")));
                            } catch (NumberFormatException e) {
                                // A non-numeric ConditionValue gives zero here, whereas a failed
                                // range parse leaves min or max null.
                                value = BigDecimal.ZERO;
                            }
                        }
                    }
                }
            }
        }
    }
}
