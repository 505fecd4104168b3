/*
 * Room adapter that deletes a ServerProfile by primary key: the query has one placeholder and bind
 * fills it with the entity's ID, so all other fields are ignored.
 */
package com.ralmerio.avnc.model.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralmerio.avnc.model.ServerProfile;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ServerProfileDeletionAdapter extends EntityDeletionOrUpdateAdapter<ServerProfile> {
  public ServerProfileDeletionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `profiles` WHERE `ID` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, ServerProfile entity) {
    statement.bindLong(1, entity.ID);
  }
}
