/*
 * Implements MSDeviceTimerDao on a RoomDatabase. insert writes an MSDeviceTimerBean with INSERT OR
 * REPLACE inside a transaction, so a row with a colliding key is replaced by the new one. getTimer
 * binds the three lookup values into a pooled query and copies the first matching row into a new
 * MSDeviceTimerBean, returning null when none match. String fields travel as SQL text, and nulls
 * are bound or read back as NULL.
 */
package com.dalbetix.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalbetix.database.roomBean.MSDeviceTimerBean;

import java.util.Collections;
import java.util.List;

public final class MSDeviceTimerDao_Impl implements MSDeviceTimerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MSDeviceTimerBean> __insertionAdapterOfMSDeviceTimerBean;

  public MSDeviceTimerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter supplies the INSERT and binds one bean's fields; Room's insert drives both for
    // each call.
    this.__insertionAdapterOfMSDeviceTimerBean = new EntityInsertionAdapter<MSDeviceTimerBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `deviceTimerBean` (`userGuid`,`deviceUuid`,`subId`,`data`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MSDeviceTimerBean value) {
        // Positions 1 to 4 follow the column order userGuid, deviceUuid, subId, data; null fields
        // bind NULL so later positions stay aligned.
        if (value.userGuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userGuid);
        }
        if (value.deviceUuid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deviceUuid);
        }
        if (value.subId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.subId);
        }
        if (value.data == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.data);
        }
      }
    };
  }

  /**
   * Returns an empty list because every column is a plain string needing no converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final MSDeviceTimerBean data) {
    __db.assertNotSuspendingTransaction();
    // The insert is committed only if setTransactionSuccessful is reached; an exception rolls it
    // back in endTransaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMSDeviceTimerBean.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MSDeviceTimerBean getTimer(final String userGuid, final String deviceUuid,
      final String subId) {
    final String _sql = "SELECT * FROM deviceTimerBean WHERE userGuid=? AND deviceUuid=? AND subId=?";
    // Three bind slots, filled in the order userGuid, deviceUuid, subId to match the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null argument binds NULL, and userGuid=NULL is never true in SQL, so any null argument
    // makes getTimer return null.
    if (userGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userGuid);
    }
    _argIndex = 2;
    if (deviceUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceUuid);
    }
    _argIndex = 3;
    if (subId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "userGuid");
      final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUuid");
      final int _cursorIndexOfSubId = CursorUtil.getColumnIndexOrThrow(_cursor, "subId");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final MSDeviceTimerBean _result;
      // Only the first row is read, and any later matches are ignored; an empty cursor leaves the
      // result null.
      if(_cursor.moveToFirst()) {
        _result = new MSDeviceTimerBean();
        if (_cursor.isNull(_cursorIndexOfUserGuid)) {
          _result.userGuid = null;
        } else {
          _result.userGuid = _cursor.getString(_cursorIndexOfUserGuid);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceUuid)) {
          _result.deviceUuid = null;
        } else {
          _result.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        }
        if (_cursor.isNull(_cursorIndexOfSubId)) {
          _result.subId = null;
        } else {
          _result.subId = _cursor.getString(_cursorIndexOfSubId);
        }
        if (_cursor.isNull(_cursorIndexOfData)) {
          _result.data = null;
        } else {
          _result.data = _cursor.getString(_cursorIndexOfData);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every exit, so the cursor is closed and the pooled query returned even if a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
