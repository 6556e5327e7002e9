/*
 * Declares a Room DAO interface with no query methods.
 */
package com.dalbetix.database.dao;

import androidx.room.Dao;

@Dao
public interface MSNormalHistoryDao {
}
