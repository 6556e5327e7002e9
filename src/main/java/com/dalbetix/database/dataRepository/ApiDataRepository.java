/*
 * Gives callers one shared access point to the apiData table: the constructor takes the DAO from
 * the app-wide database using the application context, and each method forwards to that DAO.
 */
package com.dalbetix.database.dataRepository;

import com.dalbetix.App;
import com.dalbetix.database.MerossDatabase;
import com.dalbetix.database.dao.ApiDataDao;
import com.dalbetix.database.roomBean.ApiDataBean;

import java.util.List;

public class ApiDataRepository {

    private final ApiDataDao apiDataDao;

    private static class Holder {
        private static final ApiDataRepository instance = new ApiDataRepository();
    }

    public static ApiDataRepository getInstance() {
        return Holder.instance;
    }

    public ApiDataRepository() {
        this.apiDataDao = MerossDatabase.getInstance(App.getInstance().getContext()).apiDataDao();
    }

    public void clearAll() {
        apiDataDao.deleteAll();
    }

    public void save(ApiDataBean bean) {
        apiDataDao.insert(bean);
    }

    public ApiDataBean getByKey(String key) {
        List<ApiDataBean> beans = apiDataDao.getByKey(key);
        // An empty result becomes null, so callers must null-check; when the DAO returns several
        // rows, only the first is used.
        if (beans.isEmpty()) {
            return null;
        }

        return beans.get(0);
    }

}
