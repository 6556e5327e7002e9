/*
 * Implements MSNormalDataDao, storing each MSNormalDataBean as id, type and a normalData text
 * column. On the way in, the list is turned into JSON by NormalDataConverter.serializeList, and on
 * the way out it is parsed back by deserializeList. insert runs in a transaction, and getByType
 * returns the first row with the given type, or null if there is none.
 */
package com.dalbetix.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalbetix.database.converter.NormalDataConverter;
import com.dalbetix.database.roomBean.MSNormalDataBean;

import java.util.Collections;
import java.util.List;

public final class MSNormalDataDao_Impl implements MSNormalDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MSNormalDataBean> __insertionAdapterOfMSNormalDataBean;

  public MSNormalDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMSNormalDataBean = new EntityInsertionAdapter<MSNormalDataBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL instead of an id of 0. For example, a new bean with id 0 is
        // written without an id of its own, while a bean with id 5 replaces the row with id 5.
        return "INSERT OR REPLACE INTO `MSNormalDataBean` (`id`,`type`,`normalData`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MSNormalDataBean value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.type);
        final String _tmp;
        // The converter is called directly at bind time; a null JSON string is bound as NULL.
        _tmp = NormalDataConverter.serializeList(value.normalData);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
  }

  /**
   * Returns an empty list even though NormalDataConverter is used, because it is called directly
   * through its static methods.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final MSNormalDataBean data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Committed only if setTransactionSuccessful is reached; an exception rolls it back.
      __insertionAdapterOfMSNormalDataBean.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MSNormalDataBean getByType(final int type) {
    final String _sql = "SELECT * FROM msnormaldatabean WHERE type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfNormalData = CursorUtil.getColumnIndexOrThrow(_cursor, "normalData");
      final MSNormalDataBean _result;
      // Takes the first matching row only; with no match the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new MSNormalDataBean();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfNormalData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfNormalData);
        }
        // deserializeList returns null when the stored text is not valid JSON, so a found row can
        // still carry a null normalData.
        _result.normalData = NormalDataConverter.deserializeList(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every exit, so the cursor is closed and the pooled query returned.
      _cursor.close();
      _statement.release();
    }
  }
}
