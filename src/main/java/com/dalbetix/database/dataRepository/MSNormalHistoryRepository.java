/*
 * Takes the normal-history DAO from the shared database for the given context and keeps it as the
 * repository's only state.
 */
package com.dalbetix.database.dataRepository;

import android.content.Context;

import com.dalbetix.database.MerossDatabase;
import com.dalbetix.database.dao.MSNormalHistoryDao;

public class MSNormalHistoryRepository {
    private final MSNormalHistoryDao dao;

    public MSNormalHistoryRepository(Context context) {
        this.dao = MerossDatabase.getInstance(context).msNormalHistoryDao();
    }

}
