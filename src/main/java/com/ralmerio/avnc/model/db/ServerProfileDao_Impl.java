/*
 * Stores, changes and reads server connection profiles in a Room database through the methods of
 * ServerProfileDao. Each write wraps one adapter or shared statement in an explicit transaction
 * and runs it through CoroutinesRoom.execute, so callers suspend while the work runs off their
 * thread. Reads come in two forms: getList runs one query and returns a list, while the three
 * LiveData methods hand a query to the invalidation tracker, which reruns it whenever the profiles
 * table changes while the LiveData is observed. The three full-row readers map the same 26 columns
 * to ServerProfile the same way, so a change to the table or to the ServerProfile constructor must
 * be made in all three. getCredentials reads only four columns into LoginInfo.
 */
package com.ralmerio.avnc.model.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralmerio.avnc.model.LoginInfo;
import com.ralmerio.avnc.model.ServerProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * All five fields are final and set once in the constructor, so every call on one instance works
 * against the same database and reuses the same adapter and statement objects.
 */
@SuppressWarnings("unchecked")
public final class ServerProfileDao_Impl implements ServerProfileDao {
  /**
   * Database shared by every method: writes open transactions on it, reads query it, and the
   * LiveData methods register with its invalidation tracker.
   */
  public final RoomDatabase __db;

  /**
   * Used by both insert overloads, the single-profile form returning the new row's ID and the list
   * form returning nothing.
   */
  public final EntityInsertionAdapter<ServerProfile> __insertionAdapterOfServerProfile;

  /**
   * Room deletion adapters match the row by the entity's primary key, so only the profile's ID
   * decides which row goes.
   */
  public final EntityDeletionOrUpdateAdapter<ServerProfile> __deletionAdapterOfServerProfile;

  /**
   * Room update adapters also find the row by primary key and overwrite its other columns with the
   * values held in the profile.
   */
  public final EntityDeletionOrUpdateAdapter<ServerProfile> __updateAdapterOfServerProfile;

  /**
   * One compiled statement reused across deleteAll calls; each acquire must be paired with a
   * release, or the next caller would find it still in use.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Every helper is built on the same database, so their writes join whatever transaction that
   * database has open on the calling thread.
   */
  public ServerProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServerProfile = new ServerProfileInsertionAdapter(__db);
    this.__deletionAdapterOfServerProfile = new ServerProfileDeletionAdapter(__db);
    this.__updateAdapterOfServerProfile = new ServerProfileUpdateAdapter(__db);
    this.__preparedStmtOfDeleteAll = new ServerProfileDeleteAllStatement(__db);
  }

  /**
   * The Continuation parameter and Object return are how a Kotlin suspend function looks from
   * Java: the result is either the row ID or the coroutine suspension marker, and the ID is
   * delivered to the continuation once the write ends.
   */
  @Override
  public Object insert(final ServerProfile profile, final Continuation<? super Long> continuation) {
    // Passing true makes CoroutinesRoom run the callable on the database's transaction executor;
    // the callable still opens and closes its own transaction around the write.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Begun outside the try, so a failure to begin never reaches endTransaction in the finally
        // block.
        __db.beginTransaction();
        try {
          // Returns the rowid of the written row: the next key for an ID of 0, else the given ID.
          long _result = __insertionAdapterOfServerProfile.insertAndReturnId(profile);
          // Must come after the write and before endTransaction; an exception thrown by the insert
          // skips it, and endTransaction then rolls the row back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs on both paths, committing when marked successful and rolling back otherwise, so
          // no transaction is left open on this thread.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Suspends until the row whose ID matches the profile is removed; the Unit result only marks
   * completion.
   */
  @Override
  public Object delete(final ServerProfile profile, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of removed rows that handle returns is dropped, so a profile that matches no
          // stored row completes without error.
          __deletionAdapterOfServerProfile.handle(profile);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Same transaction pattern as delete; only the adapter differs.
   */
  @Override
  public Object update(final ServerProfile profile, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A profile whose ID is not stored updates zero rows, and that count is ignored, so no
          // new row is created.
          __updateAdapterOfServerProfile.handle(profile);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Bulk insert of several profiles with all-or-nothing semantics.
   */
  @Override
  public Object insert(final List<ServerProfile> profiles, final Continuation<? super Unit> continuation) {
    // Runs on the transaction executor like the single insert, but returns Unit, so the keys given
    // to new rows are not reported back.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is written in one transaction, so a failure on any profile leaves none
          // of them stored. An empty list commits nothing. Each profile with ID 0 takes its own
          // new key; a given ID that is already stored aborts the whole list.
          __insertionAdapterOfServerProfile.insert(profiles);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Rolls back every row written so far in this call when any insert threw, keeping the
          // list all-or-nothing.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Removes rows through the prebuilt shared statement instead of an entity adapter, so no profile
   * is needed as input.
   */
  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction begins so the release in the finally block always has a
        // statement to hand back.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // The affected-row count is discarded; an already empty table completes the same way as
          // a full one.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released only after endTransaction, so the statement stays reserved for this call
          // until its work is committed or rolled back.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Reads every profile once, in the order SQLite returns rows, since the query has no ORDER BY.
   */
  @Override
  public Object getList(final Continuation<? super List<ServerProfile>> continuation) {
    final String _sql = "SELECT * FROM profiles";
    // Zero bind arguments, since the SQL has no placeholders; the query object comes from Room's
    // pool and goes back to it in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // CoroutinesRoom.execute cancels this signal if the waiting coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False here because a single SELECT needs no transaction executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ServerProfile>>() {
      @Override
      public List<ServerProfile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is resolved by name once, before the loop, and getColumnIndexOrThrow
          // throws if the table lacks the column, so a schema that disagrees with this mapping
          // fails before any row is read.
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
          final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfSecurityType = CursorUtil.getColumnIndexOrThrow(_cursor, "securityType");
          final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channelType");
          final int _cursorIndexOfColorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "colorLevel");
          final int _cursorIndexOfImageQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "imageQuality");
          final int _cursorIndexOfUseRawEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "useRawEncoding");
          final int _cursorIndexOfZoom1 = CursorUtil.getColumnIndexOrThrow(_cursor, "zoom1");
          final int _cursorIndexOfZoom2 = CursorUtil.getColumnIndexOrThrow(_cursor, "zoom2");
          final int _cursorIndexOfViewOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "viewOnly");
          final int _cursorIndexOfUseLocalCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "useLocalCursor");
          final int _cursorIndexOfKeyCompatMode = CursorUtil.getColumnIndexOrThrow(_cursor, "keyCompatMode");
          final int _cursorIndexOfGestureStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "gestureStyle");
          final int _cursorIndexOfUseRepeater = CursorUtil.getColumnIndexOrThrow(_cursor, "useRepeater");
          final int _cursorIndexOfIdOnRepeater = CursorUtil.getColumnIndexOrThrow(_cursor, "idOnRepeater");
          final int _cursorIndexOfSshHost = CursorUtil.getColumnIndexOrThrow(_cursor, "sshHost");
          final int _cursorIndexOfSshPort = CursorUtil.getColumnIndexOrThrow(_cursor, "sshPort");
          final int _cursorIndexOfSshUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "sshUsername");
          final int _cursorIndexOfSshAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "sshAuthType");
          final int _cursorIndexOfSshPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "sshPassword");
          final int _cursorIndexOfSshPrivateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sshPrivateKey");
          final int _cursorIndexOfSshPrivateKeyPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "sshPrivateKeyPassword");
          // Presized from the row count so the list does not grow while rows are added; an empty
          // table yields an empty list, not null.
          final List<ServerProfile> _result = new ArrayList<ServerProfile>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpID;
            // Read as a long because the ID column is the row key returned by insert.
            _tmpID = _cursor.getLong(_cursorIndexOfID);
            final String _tmpName;
            // Text columns are checked with isNull first so a SQL NULL becomes a Java null rather
            // than being read as a string.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpHost;
            if (_cursor.isNull(_cursorIndexOfHost)) {
              _tmpHost = null;
            } else {
              _tmpHost = _cursor.getString(_cursorIndexOfHost);
            }
            final int _tmpPort;
            // Numeric columns such as port are read without a null check and go straight into
            // primitive fields.
            _tmpPort = _cursor.getInt(_cursorIndexOfPort);
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            final int _tmpSecurityType;
            _tmpSecurityType = _cursor.getInt(_cursorIndexOfSecurityType);
            final int _tmpChannelType;
            _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
            final int _tmpColorLevel;
            _tmpColorLevel = _cursor.getInt(_cursorIndexOfColorLevel);
            final int _tmpImageQuality;
            _tmpImageQuality = _cursor.getInt(_cursorIndexOfImageQuality);
            final boolean _tmpUseRawEncoding;
            // Booleans are stored as integers and any non-zero value counts as true: 0 reads as
            // false, while 1 or 2 read as true.
            _tmpUseRawEncoding = _cursor.getInt(_cursorIndexOfUseRawEncoding) != 0;
            final float _tmpZoom1;
            // Both zoom values are read as floats, matching the float parameters of the
            // ServerProfile constructor.
            _tmpZoom1 = _cursor.getFloat(_cursorIndexOfZoom1);
            final float _tmpZoom2;
            _tmpZoom2 = _cursor.getFloat(_cursorIndexOfZoom2);
            final boolean _tmpViewOnly;
            _tmpViewOnly = _cursor.getInt(_cursorIndexOfViewOnly) != 0;
            final boolean _tmpUseLocalCursor;
            _tmpUseLocalCursor = _cursor.getInt(_cursorIndexOfUseLocalCursor) != 0;
            final boolean _tmpKeyCompatMode;
            _tmpKeyCompatMode = _cursor.getInt(_cursorIndexOfKeyCompatMode) != 0;
            final String _tmpGestureStyle;
            if (_cursor.isNull(_cursorIndexOfGestureStyle)) {
              _tmpGestureStyle = null;
            } else {
              _tmpGestureStyle = _cursor.getString(_cursorIndexOfGestureStyle);
            }
            final boolean _tmpUseRepeater;
            _tmpUseRepeater = _cursor.getInt(_cursorIndexOfUseRepeater) != 0;
            final int _tmpIdOnRepeater;
            _tmpIdOnRepeater = _cursor.getInt(_cursorIndexOfIdOnRepeater);
            final String _tmpSshHost;
            if (_cursor.isNull(_cursorIndexOfSshHost)) {
              _tmpSshHost = null;
            } else {
              _tmpSshHost = _cursor.getString(_cursorIndexOfSshHost);
            }
            final int _tmpSshPort;
            _tmpSshPort = _cursor.getInt(_cursorIndexOfSshPort);
            final String _tmpSshUsername;
            if (_cursor.isNull(_cursorIndexOfSshUsername)) {
              _tmpSshUsername = null;
            } else {
              _tmpSshUsername = _cursor.getString(_cursorIndexOfSshUsername);
            }
            final int _tmpSshAuthType;
            _tmpSshAuthType = _cursor.getInt(_cursorIndexOfSshAuthType);
            final String _tmpSshPassword;
            if (_cursor.isNull(_cursorIndexOfSshPassword)) {
              _tmpSshPassword = null;
            } else {
              _tmpSshPassword = _cursor.getString(_cursorIndexOfSshPassword);
            }
            final String _tmpSshPrivateKey;
            if (_cursor.isNull(_cursorIndexOfSshPrivateKey)) {
              _tmpSshPrivateKey = null;
            } else {
              _tmpSshPrivateKey = _cursor.getString(_cursorIndexOfSshPrivateKey);
            }
            final String _tmpSshPrivateKeyPassword;
            if (_cursor.isNull(_cursorIndexOfSshPrivateKeyPassword)) {
              _tmpSshPrivateKeyPassword = null;
            } else {
              _tmpSshPrivateKeyPassword = _cursor.getString(_cursorIndexOfSshPrivateKeyPassword);
            }
            // Arguments are positional and must match the ServerProfile constructor's parameter
            // order exactly; swapping two fields of the same type, such as port and sshPort, would
            // compile yet store values in the wrong fields.
            _result.add(new ServerProfile(_tmpID,_tmpName,_tmpHost,_tmpPort,_tmpUsername,_tmpPassword,_tmpSecurityType,_tmpChannelType,_tmpColorLevel,_tmpImageQuality,_tmpUseRawEncoding,_tmpZoom1,_tmpZoom2,_tmpViewOnly,_tmpUseLocalCursor,_tmpKeyCompatMode,_tmpGestureStyle,_tmpUseRepeater,_tmpIdOnRepeater,_tmpSshHost,_tmpSshPort,_tmpSshUsername,_tmpSshAuthType,_tmpSshPassword,_tmpSshPrivateKey,_tmpSshPrivateKeyPassword));
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query both happen here, on success or on
          // exception, because getList runs its query once.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns immediately without querying; the query runs on a background executor when the
   * LiveData becomes active and again after every change to profiles while it stays observed.
   */
  @Override
  public LiveData<List<ServerProfile>> getLiveList() {
    final String _sql = "SELECT * FROM profiles";
    // Acquired once and reused by every rerun of the callable below, so it cannot be released
    // after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names what the invalidation tracker watches, and false means each rerun
    // happens outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"profiles"}, false, new Callable<List<ServerProfile>>() {
      @Override
      public List<ServerProfile> call() throws Exception {
        // Each rerun opens a fresh cursor over the current table contents.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up again on every rerun because each rerun gets a new cursor.
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
          final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfSecurityType = CursorUtil.getColumnIndexOrThrow(_cursor, "securityType");
          final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channelType");
          final int _cursorIndexOfColorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "colorLevel");
          final int _cursorIndexOfImageQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "imageQuality");
          final int _cursorIndexOfUseRawEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "useRawEncoding");
          final int _cursorIndexOfZoom1 = CursorUtil.getColumnIndexOrThrow(_cursor, "zoom1");
          final int _cursorIndexOfZoom2 = CursorUtil.getColumnIndexOrThrow(_cursor, "zoom2");
          final int _cursorIndexOfViewOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "viewOnly");
          final int _cursorIndexOfUseLocalCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "useLocalCursor");
          final int _cursorIndexOfKeyCompatMode = CursorUtil.getColumnIndexOrThrow(_cursor, "keyCompatMode");
          final int _cursorIndexOfGestureStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "gestureStyle");
          final int _cursorIndexOfUseRepeater = CursorUtil.getColumnIndexOrThrow(_cursor, "useRepeater");
          final int _cursorIndexOfIdOnRepeater = CursorUtil.getColumnIndexOrThrow(_cursor, "idOnRepeater");
          final int _cursorIndexOfSshHost = CursorUtil.getColumnIndexOrThrow(_cursor, "sshHost");
          final int _cursorIndexOfSshPort = CursorUtil.getColumnIndexOrThrow(_cursor, "sshPort");
          final int _cursorIndexOfSshUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "sshUsername");
          final int _cursorIndexOfSshAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "sshAuthType");
          final int _cursorIndexOfSshPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "sshPassword");
          final int _cursorIndexOfSshPrivateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sshPrivateKey");
          final int _cursorIndexOfSshPrivateKeyPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "sshPrivateKeyPassword");
          // Each rerun builds a new list, so observers receive a fresh list on every change
          // instead of one list edited in place.
          final List<ServerProfile> _result = new ArrayList<ServerProfile>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpID;
            _tmpID = _cursor.getLong(_cursorIndexOfID);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpHost;
            if (_cursor.isNull(_cursorIndexOfHost)) {
              _tmpHost = null;
            } else {
              _tmpHost = _cursor.getString(_cursorIndexOfHost);
            }
            final int _tmpPort;
            _tmpPort = _cursor.getInt(_cursorIndexOfPort);
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            final int _tmpSecurityType;
            _tmpSecurityType = _cursor.getInt(_cursorIndexOfSecurityType);
            final int _tmpChannelType;
            _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
            final int _tmpColorLevel;
            _tmpColorLevel = _cursor.getInt(_cursorIndexOfColorLevel);
            final int _tmpImageQuality;
            _tmpImageQuality = _cursor.getInt(_cursorIndexOfImageQuality);
            final boolean _tmpUseRawEncoding;
            _tmpUseRawEncoding = _cursor.getInt(_cursorIndexOfUseRawEncoding) != 0;
            final float _tmpZoom1;
            _tmpZoom1 = _cursor.getFloat(_cursorIndexOfZoom1);
            final float _tmpZoom2;
            _tmpZoom2 = _cursor.getFloat(_cursorIndexOfZoom2);
            final boolean _tmpViewOnly;
            _tmpViewOnly = _cursor.getInt(_cursorIndexOfViewOnly) != 0;
            final boolean _tmpUseLocalCursor;
            _tmpUseLocalCursor = _cursor.getInt(_cursorIndexOfUseLocalCursor) != 0;
            final boolean _tmpKeyCompatMode;
            _tmpKeyCompatMode = _cursor.getInt(_cursorIndexOfKeyCompatMode) != 0;
            final String _tmpGestureStyle;
            if (_cursor.isNull(_cursorIndexOfGestureStyle)) {
              _tmpGestureStyle = null;
            } else {
              _tmpGestureStyle = _cursor.getString(_cursorIndexOfGestureStyle);
            }
            final boolean _tmpUseRepeater;
            _tmpUseRepeater = _cursor.getInt(_cursorIndexOfUseRepeater) != 0;
            final int _tmpIdOnRepeater;
            _tmpIdOnRepeater = _cursor.getInt(_cursorIndexOfIdOnRepeater);
            final String _tmpSshHost;
            if (_cursor.isNull(_cursorIndexOfSshHost)) {
              _tmpSshHost = null;
            } else {
              _tmpSshHost = _cursor.getString(_cursorIndexOfSshHost);
            }
            final int _tmpSshPort;
            _tmpSshPort = _cursor.getInt(_cursorIndexOfSshPort);
            final String _tmpSshUsername;
            if (_cursor.isNull(_cursorIndexOfSshUsername)) {
              _tmpSshUsername = null;
            } else {
              _tmpSshUsername = _cursor.getString(_cursorIndexOfSshUsername);
            }
            final int _tmpSshAuthType;
            _tmpSshAuthType = _cursor.getInt(_cursorIndexOfSshAuthType);
            final String _tmpSshPassword;
            if (_cursor.isNull(_cursorIndexOfSshPassword)) {
              _tmpSshPassword = null;
            } else {
              _tmpSshPassword = _cursor.getString(_cursorIndexOfSshPassword);
            }
            final String _tmpSshPrivateKey;
            if (_cursor.isNull(_cursorIndexOfSshPrivateKey)) {
              _tmpSshPrivateKey = null;
            } else {
              _tmpSshPrivateKey = _cursor.getString(_cursorIndexOfSshPrivateKey);
            }
            final String _tmpSshPrivateKeyPassword;
            if (_cursor.isNull(_cursorIndexOfSshPrivateKeyPassword)) {
              _tmpSshPrivateKeyPassword = null;
            } else {
              _tmpSshPrivateKeyPassword = _cursor.getString(_cursorIndexOfSshPrivateKeyPassword);
            }
            // Same positional mapping as in getList; any column added to the table needs matching
            // changes in both methods and in getSortedLiveList.
            _result.add(new ServerProfile(_tmpID,_tmpName,_tmpHost,_tmpPort,_tmpUsername,_tmpPassword,_tmpSecurityType,_tmpChannelType,_tmpColorLevel,_tmpImageQuality,_tmpUseRawEncoding,_tmpZoom1,_tmpZoom2,_tmpViewOnly,_tmpUseLocalCursor,_tmpKeyCompatMode,_tmpGestureStyle,_tmpUseRepeater,_tmpIdOnRepeater,_tmpSshHost,_tmpSshPort,_tmpSshUsername,_tmpSshAuthType,_tmpSshPassword,_tmpSshPrivateKey,_tmpSshPrivateKeyPassword));
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the query object stays held for later reruns.
          _cursor.close();
        }
      }

      // Releases the shared query only when the callable itself is garbage collected, which
      // happens after the LiveData holding it is no longer reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Exposes just the name, host, username and password of each profile, refreshed whenever the
   * profiles table changes.
   */
  @Override
  public LiveData<List<LoginInfo>> getCredentials() {
    // Selecting four named columns lets the mapping below read by position instead of looking
    // indices up.
    final String _sql = "SELECT name, host, username, password FROM profiles";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the same profiles table as the other LiveData readers, so any write from this class
    // makes it requery.
    return __db.getInvalidationTracker().createLiveData(new String[]{"profiles"}, false, new Callable<List<LoginInfo>>() {
      @Override
      public List<LoginInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<LoginInfo> _result = new ArrayList<LoginInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpName;
            // Positions 0 to 3 follow the column order in the SELECT; reordering the columns there
            // without changing these indices would put values into the wrong LoginInfo fields.
            if (_cursor.isNull(0)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(0);
            }
            final String _tmpHost;
            if (_cursor.isNull(1)) {
              _tmpHost = null;
            } else {
              _tmpHost = _cursor.getString(1);
            }
            final String _tmpUsername;
            if (_cursor.isNull(2)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(2);
            }
            final String _tmpPassword;
            if (_cursor.isNull(3)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(3);
            }
            // LoginInfo receives the values in SELECT order, and each may be null when the stored
            // column is NULL.
            _result.add(new LoginInfo(_tmpName,_tmpHost,_tmpUsername,_tmpPassword));
          }
          return _result;
        } finally {
          // The cursor is closed each run even when reading throws, so a failed refresh leaves no
          // cursor open.
          _cursor.close();
        }
      }

      // Same rule as in getLiveList: the query object lives as long as this callable and is
      // returned to the pool here.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same rows and mapping as getLiveList, but ordered by profile name for display.
   */
  @Override
  public LiveData<List<ServerProfile>> getSortedLiveList() {
    // NOCASE folds ASCII letters only, so names alpha, Beta and gamma come out in that order
    // whatever their case; in an ascending SQLite sort, NULL names come before all others.
    final String _sql = "SELECT * FROM profiles ORDER BY name COLLATE NOCASE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Rerun on each change to profiles, so a renamed profile moves to its new sorted place without
    // any extra call.
    return __db.getInvalidationTracker().createLiveData(new String[]{"profiles"}, false, new Callable<List<ServerProfile>>() {
      @Override
      public List<ServerProfile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column names are resolved per rerun exactly as in the unsorted reader; the ORDER BY
          // does not change the columns returned.
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
          final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfSecurityType = CursorUtil.getColumnIndexOrThrow(_cursor, "securityType");
          final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channelType");
          final int _cursorIndexOfColorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "colorLevel");
          final int _cursorIndexOfImageQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "imageQuality");
          final int _cursorIndexOfUseRawEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "useRawEncoding");
          final int _cursorIndexOfZoom1 = CursorUtil.getColumnIndexOrThrow(_cursor, "zoom1");
          final int _cursorIndexOfZoom2 = CursorUtil.getColumnIndexOrThrow(_cursor, "zoom2");
          final int _cursorIndexOfViewOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "viewOnly");
          final int _cursorIndexOfUseLocalCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "useLocalCursor");
          final int _cursorIndexOfKeyCompatMode = CursorUtil.getColumnIndexOrThrow(_cursor, "keyCompatMode");
          final int _cursorIndexOfGestureStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "gestureStyle");
          final int _cursorIndexOfUseRepeater = CursorUtil.getColumnIndexOrThrow(_cursor, "useRepeater");
          final int _cursorIndexOfIdOnRepeater = CursorUtil.getColumnIndexOrThrow(_cursor, "idOnRepeater");
          final int _cursorIndexOfSshHost = CursorUtil.getColumnIndexOrThrow(_cursor, "sshHost");
          final int _cursorIndexOfSshPort = CursorUtil.getColumnIndexOrThrow(_cursor, "sshPort");
          final int _cursorIndexOfSshUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "sshUsername");
          final int _cursorIndexOfSshAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "sshAuthType");
          final int _cursorIndexOfSshPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "sshPassword");
          final int _cursorIndexOfSshPrivateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sshPrivateKey");
          final int _cursorIndexOfSshPrivateKeyPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "sshPrivateKeyPassword");
          final List<ServerProfile> _result = new ArrayList<ServerProfile>(_cursor.getCount());
          // Rows arrive already sorted from SQLite, and appending them in cursor order keeps that
          // order in the list.
          while(_cursor.moveToNext()) {
            final long _tmpID;
            _tmpID = _cursor.getLong(_cursorIndexOfID);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpHost;
            if (_cursor.isNull(_cursorIndexOfHost)) {
              _tmpHost = null;
            } else {
              _tmpHost = _cursor.getString(_cursorIndexOfHost);
            }
            final int _tmpPort;
            _tmpPort = _cursor.getInt(_cursorIndexOfPort);
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            final int _tmpSecurityType;
            _tmpSecurityType = _cursor.getInt(_cursorIndexOfSecurityType);
            final int _tmpChannelType;
            _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
            final int _tmpColorLevel;
            _tmpColorLevel = _cursor.getInt(_cursorIndexOfColorLevel);
            final int _tmpImageQuality;
            _tmpImageQuality = _cursor.getInt(_cursorIndexOfImageQuality);
            final boolean _tmpUseRawEncoding;
            _tmpUseRawEncoding = _cursor.getInt(_cursorIndexOfUseRawEncoding) != 0;
            final float _tmpZoom1;
            _tmpZoom1 = _cursor.getFloat(_cursorIndexOfZoom1);
            final float _tmpZoom2;
            _tmpZoom2 = _cursor.getFloat(_cursorIndexOfZoom2);
            final boolean _tmpViewOnly;
            _tmpViewOnly = _cursor.getInt(_cursorIndexOfViewOnly) != 0;
            final boolean _tmpUseLocalCursor;
            _tmpUseLocalCursor = _cursor.getInt(_cursorIndexOfUseLocalCursor) != 0;
            final boolean _tmpKeyCompatMode;
            _tmpKeyCompatMode = _cursor.getInt(_cursorIndexOfKeyCompatMode) != 0;
            final String _tmpGestureStyle;
            if (_cursor.isNull(_cursorIndexOfGestureStyle)) {
              _tmpGestureStyle = null;
            } else {
              _tmpGestureStyle = _cursor.getString(_cursorIndexOfGestureStyle);
            }
            final boolean _tmpUseRepeater;
            _tmpUseRepeater = _cursor.getInt(_cursorIndexOfUseRepeater) != 0;
            final int _tmpIdOnRepeater;
            _tmpIdOnRepeater = _cursor.getInt(_cursorIndexOfIdOnRepeater);
            final String _tmpSshHost;
            if (_cursor.isNull(_cursorIndexOfSshHost)) {
              _tmpSshHost = null;
            } else {
              _tmpSshHost = _cursor.getString(_cursorIndexOfSshHost);
            }
            final int _tmpSshPort;
            _tmpSshPort = _cursor.getInt(_cursorIndexOfSshPort);
            final String _tmpSshUsername;
            if (_cursor.isNull(_cursorIndexOfSshUsername)) {
              _tmpSshUsername = null;
            } else {
              _tmpSshUsername = _cursor.getString(_cursorIndexOfSshUsername);
            }
            final int _tmpSshAuthType;
            _tmpSshAuthType = _cursor.getInt(_cursorIndexOfSshAuthType);
            final String _tmpSshPassword;
            if (_cursor.isNull(_cursorIndexOfSshPassword)) {
              _tmpSshPassword = null;
            } else {
              _tmpSshPassword = _cursor.getString(_cursorIndexOfSshPassword);
            }
            final String _tmpSshPrivateKey;
            if (_cursor.isNull(_cursorIndexOfSshPrivateKey)) {
              _tmpSshPrivateKey = null;
            } else {
              _tmpSshPrivateKey = _cursor.getString(_cursorIndexOfSshPrivateKey);
            }
            final String _tmpSshPrivateKeyPassword;
            if (_cursor.isNull(_cursorIndexOfSshPrivateKeyPassword)) {
              _tmpSshPrivateKeyPassword = null;
            } else {
              _tmpSshPrivateKeyPassword = _cursor.getString(_cursorIndexOfSshPrivateKeyPassword);
            }
            // Positional constructor call identical to the other full-row readers; a change to
            // ServerProfile's parameter order must be made here as well.
            _result.add(new ServerProfile(_tmpID,_tmpName,_tmpHost,_tmpPort,_tmpUsername,_tmpPassword,_tmpSecurityType,_tmpChannelType,_tmpColorLevel,_tmpImageQuality,_tmpUseRawEncoding,_tmpZoom1,_tmpZoom2,_tmpViewOnly,_tmpUseLocalCursor,_tmpKeyCompatMode,_tmpGestureStyle,_tmpUseRepeater,_tmpIdOnRepeater,_tmpSshHost,_tmpSshPort,_tmpSshUsername,_tmpSshAuthType,_tmpSshPassword,_tmpSshPrivateKey,_tmpSshPrivateKeyPassword));
          }
          return _result;
        } finally {
          // As in the other LiveData readers, only the per-run cursor is closed here.
          _cursor.close();
        }
      }

      // Releases the sorted query once the callable is garbage collected, after the LiveData
      // holding it can no longer rerun it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
