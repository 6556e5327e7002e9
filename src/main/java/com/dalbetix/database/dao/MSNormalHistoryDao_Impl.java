/*
 * Implements MSNormalHistoryDao over the normalHistory table on a RoomDatabase. An insertion
 * adapter writes MSNormalHistoryBean rows with INSERT OR REPLACE, reading fields through the
 * bean's getters. Five SharedSQLiteStatement fields hold DELETE statements that filter on uuid,
 * channel, type and timeStamp. Each one is compiled when first acquired and reused after that.
 */
package com.dalbetix.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalbetix.database.roomBean.MSNormalHistoryBean;

import java.util.Collections;
import java.util.List;

public final class MSNormalHistoryDao_Impl implements MSNormalHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MSNormalHistoryBean> __insertionAdapterOfMSNormalHistoryBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUuid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUuidAndChannel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUuidAndType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUuidChannelTypeBefore;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  public MSNormalHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE replaces an existing row that collides on a unique or primary key with the
    // new values.
    this.__insertionAdapterOfMSNormalHistoryBean = new EntityInsertionAdapter<MSNormalHistoryBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `normalHistory` (`uuid`,`channel`,`timeStamp`,`type`,`historyData`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MSNormalHistoryBean value) {
        // Positions follow the column order uuid, channel, timeStamp, type, historyData. channel
        // and timeStamp are bound as longs with no null check, while the three string values bind
        // NULL when null.
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        stmt.bindLong(2, value.getChannel());
        stmt.bindLong(3, value.getTimeStamp());
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getHistoryData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHistoryData());
        }
      }
    };
    // Removes every history row for one uuid; a NULL uuid matches nothing because uuid=NULL is
    // never true.
    this.__preparedStmtOfDeleteByUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM normalHistory WHERE uuid= ?";
        return _query;
      }
    };
    // Parameters bind in the order uuid, then channel.
    this.__preparedStmtOfDeleteByUuidAndChannel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM normalHistory WHERE uuid= ? and channel=?";
        return _query;
      }
    };
    // Parameters bind in the order uuid, then type.
    this.__preparedStmtOfDeleteByUuidAndType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM normalHistory WHERE uuid= ? and type=?";
        return _query;
      }
    };
    // Deletes rows for one uuid, channel and type whose timeStamp is strictly below the bound
    // value. For example, with a bound value of 1000, a row stamped 999 is removed and one stamped
    // 1000 is kept.
    this.__preparedStmtOfDeleteByUuidChannelTypeBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM normalHistory WHERE uuid= ? and channel= ? and type=? and timeStamp < ?";
        return _query;
      }
    };
    // Removes rows of one type across all uuids and channels.
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM normalHistory WHERE type=?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because the bound values are plain strings and longs needing no
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
