/*
 * Room adapter that turns a ServerProfile into one row of `profiles`. createQuery supplies the
 * INSERT with 26 placeholders in column order, and bind fills them from the entity's fields in
 * that same order. A column added to one must be added at the same position in the other.
 */
package com.ralmerio.avnc.model.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralmerio.avnc.model.ServerProfile;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ServerProfileInsertionAdapter extends EntityInsertionAdapter<ServerProfile> {
  public ServerProfileInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // nullif(?, 0) turns an ID of 0 into NULL, so SQLite assigns the next autoincrement key; a
    // non-zero ID is inserted as given, and if it already exists OR ABORT fails the statement and
    // undoes its changes.
    return "INSERT OR ABORT INTO `profiles` (`ID`,`name`,`host`,`port`,`username`,`password`,`securityType`,`channelType`,`colorLevel`,`imageQuality`,`useRawEncoding`,`zoom1`,`zoom2`,`viewOnly`,`useLocalCursor`,`keyCompatMode`,`gestureStyle`,`useRepeater`,`idOnRepeater`,`sshHost`,`sshPort`,`sshUsername`,`sshAuthType`,`sshPassword`,`sshPrivateKey`,`sshPrivateKeyPassword`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, ServerProfile entity) {
    // Index 1 is the ID placeholder wrapped in nullif, e.g. ID 0 yields a generated key while ID 5
    // asks for row 5.
    statement.bindLong(1, entity.ID);
    // A null string is bound as SQL NULL; every text column is NOT NULL, so such a value makes the
    // insert fail with a constraint error.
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
    // Booleans are stored as INTEGER 1 or 0, e.g. useRawEncoding true binds 1.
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
  }
}
