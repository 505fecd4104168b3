/*
 * Room adapter that rewrites an existing `profiles` row from a ServerProfile. createQuery sets all
 * 26 columns and selects the row by ID. bind fills the 26 SET placeholders in column order and
 * then the WHERE placeholder, so the order of fields here must track the SQL exactly.
 */
package com.ralmerio.avnc.model.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralmerio.avnc.model.ServerProfile;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ServerProfileUpdateAdapter extends EntityDeletionOrUpdateAdapter<ServerProfile> {
  public ServerProfileUpdateAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // Placeholder 27 sits in the WHERE clause; since ID is also written back, the key stays the
    // same. If no row has that ID, nothing changes; if a constraint fails, OR ABORT undoes this
    // statement's changes.
    return "UPDATE OR ABORT `profiles` SET `ID` = ?,`name` = ?,`host` = ?,`port` = ?,`username` = ?,`password` = ?,`securityType` = ?,`channelType` = ?,`colorLevel` = ?,`imageQuality` = ?,`useRawEncoding` = ?,`zoom1` = ?,`zoom2` = ?,`viewOnly` = ?,`useLocalCursor` = ?,`keyCompatMode` = ?,`gestureStyle` = ?,`useRepeater` = ?,`idOnRepeater` = ?,`sshHost` = ?,`sshPort` = ?,`sshUsername` = ?,`sshAuthType` = ?,`sshPassword` = ?,`sshPrivateKey` = ?,`sshPrivateKeyPassword` = ? WHERE `ID` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, ServerProfile entity) {
    // The SET value for ID is the same entity ID bound again at 27, e.g. ID 5 yields SET ID = 5
    // ... WHERE ID = 5.
    statement.bindLong(1, entity.ID);
    // Null strings bind as SQL NULL, which the NOT NULL text columns reject, so the update aborts.
    if (entity.name == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.name);
    }
    if (entity.host == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.host);
    }
    statement.bindLong(4, entity.port);
    if (entity.username == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.username);
    }
    if (entity.password == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.password);
    }
    statement.bindLong(7, entity.securityType);
    statement.bindLong(8, entity.channelType);
    statement.bindLong(9, entity.colorLevel);
    statement.bindLong(10, entity.imageQuality);
    // Booleans become 1 or 0 and zoom values bind as doubles for the REAL columns.
    statement.bindLong(11, entity.useRawEncoding ? 1 : 0);
    statement.bindDouble(12, entity.zoom1);
    statement.bindDouble(13, entity.zoom2);
    statement.bindLong(14, entity.viewOnly ? 1 : 0);
    statement.bindLong(15, entity.useLocalCursor ? 1 : 0);
    statement.bindLong(16, entity.keyCompatMode ? 1 : 0);
    if (entity.gestureStyle == null) {
      statement.bindNull(17);
    } else {
      statement.bindString(17, entity.gestureStyle);
    }
    statement.bindLong(18, entity.useRepeater ? 1 : 0);
    statement.bindLong(19, entity.idOnRepeater);
    if (entity.sshHost == null) {
      statement.bindNull(20);
    } else {
      statement.bindString(20, entity.sshHost);
    }
    statement.bindLong(21, entity.sshPort);
    if (entity.sshUsername == null) {
      statement.bindNull(22);
    } else {
      statement.bindString(22, entity.sshUsername);
    }
    statement.bindLong(23, entity.sshAuthType);
    if (entity.sshPassword == null) {
      statement.bindNull(24);
    } else {
      statement.bindString(24, entity.sshPassword);
    }
    if (entity.sshPrivateKey == null) {
      statement.bindNull(25);
    } else {
      statement.bindString(25, entity.sshPrivateKey);
    }
    if (entity.sshPrivateKeyPassword == null) {
      statement.bindNull(26);
    } else {
      statement.bindString(26, entity.sshPrivateKeyPassword);
    }
    // WHERE clause: match the row by its current ID
    statement.bindLong(27, entity.ID);
  }
}
