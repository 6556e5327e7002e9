/*
 * Implements ApiDataDao against a RoomDatabase, binding each ApiDataBean field into SQL by
 * position. Writes (insert, deleteAll) run in a transaction that is marked successful only after
 * the statement finishes, so an exception leaves it rolled back when endTransaction runs. getByKey
 * reads through a pooled RoomSQLiteQuery and maps each cursor row to a new ApiDataBean. Every
 * method first asserts it is not running inside a suspending transaction.
 */
package com.dalbetix.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalbetix.database.roomBean.ApiDataBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ApiDataDao_Impl implements ApiDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ApiDataBean> __insertionAdapterOfApiDataBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public ApiDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE removes any existing row that collides on a unique or primary key before
    // writing the new one, which matches the REPLACE strategy on the interface.
    this.__insertionAdapterOfApiDataBean = new EntityInsertionAdapter<ApiDataBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `apiData` (`key`,`data`,`version`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApiDataBean value) {
        // Parameter positions 1, 2 and 3 must follow the column order key, data, version in the
        // INSERT; null fields are bound as SQL NULL rather than skipped so the positions stay
        // aligned.
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        if (value.data == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.data);
        }
        if (value.version == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.version);
        }
      }
    };
    // SharedSQLiteStatement compiles this DELETE once and reuses it; each acquire in deleteAll
    // must be paired with a release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM apiData";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE apidata SET `key`=?, data=?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column here is a plain string needing no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final ApiDataBean data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfApiDataBean.insert(data);
      // Without this call endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally, after the transaction ends, so the shared statement is returned for
      // reuse even when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ApiDataBean> getByKey(final String key) {
    final String _sql = "SELECT * FROM apiData WHERE `key`=?";
    // Takes a pooled query with one bind slot; it is handed back by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, and `key`=NULL is never true in SQL, so getByKey(null) returns an
    // empty list.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    // false and null mean no copy of the cursor and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop; a missing column throws
      // instead of reading the wrong data.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      // Sized to the row count; with no matching rows the result is an empty list, never null.
      final List<ApiDataBean> _result = new ArrayList<ApiDataBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ApiDataBean _item;
        _item = new ApiDataBean();
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _item.key = null;
        } else {
          _item.key = _cursor.getString(_cursorIndexOfKey);
        }
        if (_cursor.isNull(_cursorIndexOfData)) {
          _item.data = null;
        } else {
          _item.data = _cursor.getString(_cursorIndexOfData);
        }
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _item.version = null;
        } else {
          _item.version = _cursor.getString(_cursorIndexOfVersion);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, on both normal return and
      // exception.
      _cursor.close();
      _statement.release();
    }
  }
}
