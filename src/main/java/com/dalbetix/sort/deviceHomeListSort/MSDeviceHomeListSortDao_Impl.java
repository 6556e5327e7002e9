/*
 * Implements the home-list sort DAO over a RoomDatabase. insert binds a bean to an INSERT OR
 * REPLACE statement inside a transaction. queryByUserGuid binds the key, walks the cursor and
 * builds one bean per row.
 */
package com.dalbetix.sort.deviceHomeListSort;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MSDeviceHomeListSortDao_Impl implements MSDeviceHomeListSortDao {
  private final RoomDatabase __db;

  /**
   * Builds the insert SQL and binds the bean's two fields to it, in column order.
   */
  private final EntityInsertionAdapter<MSDeviceHomeListSortBean> __insertionAdapterOfMSDeviceHomeListSortBean;

  public MSDeviceHomeListSortDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMSDeviceHomeListSortBean = new EntityInsertionAdapter<MSDeviceHomeListSortBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `deviceHomeListSort` (`userGuid`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MSDeviceHomeListSortBean value) {
        // A null field is bound as SQL NULL instead of as a string.
        if (value.userGuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userGuid);
        }
        if (value.data == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.data);
        }
      }
    };
  }

  @Override
  public void insert(MSDeviceHomeListSortBean item) {
    // Room rejects this blocking call while a suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If the insert throws, setTransactionSuccessful is skipped, so endTransaction in the finally
    // block rolls the write back.
    try {
      __insertionAdapterOfMSDeviceHomeListSortBean.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MSDeviceHomeListSortBean> queryByUserGuid(String userGuid) {
    final String _sql = "SELECT * FROM deviceHomeListSort WHERE userGuid=?";
    // Takes a statement with one argument slot from Room's pool; it is returned by release in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userGuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once, before the loop; a missing column throws instead of
      // reading the wrong data.
      final int _cursorIndexOfUserGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "userGuid");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final List<MSDeviceHomeListSortBean> _result = new ArrayList<MSDeviceHomeListSortBean>(_cursor.getCount());
      // userGuid is the table's primary key, so at most one row comes back; when nothing matches,
      // the result is an empty list, not null.
      while (_cursor.moveToNext()) {
        final MSDeviceHomeListSortBean _item;
        _item = new MSDeviceHomeListSortBean();
        if (_cursor.isNull(_cursorIndexOfUserGuid)) {
          _item.userGuid = null;
        } else {
          _item.userGuid = _cursor.getString(_cursorIndexOfUserGuid);
        }
        if (_cursor.isNull(_cursorIndexOfData)) {
          _item.data = null;
        } else {
          _item.data = _cursor.getString(_cursorIndexOfData);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
