/*
 * Reusable Room statement that deletes every row of `profiles`; SharedSQLiteStatement lets
 * repeated calls share one compiled statement instead of recompiling it.
 */
package com.ralmerio.avnc.model.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ServerProfileDeleteAllStatement extends SharedSQLiteStatement {
  public ServerProfileDeleteAllStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM profiles";
  }
}
