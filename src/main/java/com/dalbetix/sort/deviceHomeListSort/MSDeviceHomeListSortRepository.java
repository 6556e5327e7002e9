/*
 * Keeps each user's home-device sort list, with parsed lists cached in memory in front of the Room
 * DAO. getPosition builds a device element and finds the user's list: first in the cache, then in
 * the set of keys known to be missing, then in the database. It returns the value of the first
 * entry whose element matches. saveSortList updates the cache and writes the row.
 */
package com.dalbetix.sort.deviceHomeListSort;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.sort.SortDatabase;
import com.dalbetix.sort.common.SortInnerBean;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MSDeviceHomeListSortRepository {
    private final MSDeviceHomeListSortDao dao;
    /**
     * ConcurrentHashMap accepts no null keys or values; the null checks before get and put keep
     * both out.
     */
    private final Map<String, List<SortInnerBean>> cache;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile MSDeviceHomeListSortRepository instance;
    /**
     * Users whose row was absent or unparseable, so the database is not queried again for them. A
     * later save still wins, because the cache is checked before this list.
     */
    private final LinkedList<String> missingKeys;

    public MSDeviceHomeListSortRepository(Context context) {
        dao = SortDatabase.getInstance(context).getDeviceHomeListSortDao();
        cache = new ConcurrentHashMap<>();
        missingKeys = new LinkedList<>();
    }

    /**
     * Only the first context passed in is used; later calls return the same instance and ignore
     * their argument.
     */
    public static MSDeviceHomeListSortRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (MSDeviceHomeListSortRepository.class) {
                if (instance == null) {
                    instance = new MSDeviceHomeListSortRepository(context);
                }
            }
        }

        return instance;
    }

    /**
     * Keys pass through unchanged; lookup and save both call this, so they always use the same key
     * form.
     */
    private String normalizeKey(String userGuid) {
        return userGuid;
    }

    @Nullable
    private List<SortInnerBean> getSortList(String userGuid) {
        if (userGuid == null) return null;
        userGuid = normalizeKey(userGuid);

        List<SortInnerBean> ret = cache.get(userGuid);
        if (ret != null) return ret;
        if (missingKeys.contains(userGuid)) return null;

        List<MSDeviceHomeListSortBean> items = dao.queryByUserGuid(userGuid);
        MSDeviceHomeListSortBean item = null;
        // Only the first row is used; with userGuid as the primary key there is at most one.
        if (items != null && items.size() >= 1) item = items.get(0);
        // A null result covers three cases: no row, null data, or invalid JSON. All of them mark
        // the key as missing, while a stored "[]" parses to an empty list and is cached.
        ret = MSDeviceHomeListSortUtil.parseSortList(item);
        if (ret != null) {
            cache.put(userGuid, ret);
        } else {
            missingKeys.add(userGuid);
        }

        return ret;
    }

    public int getPosition(String userGuid, OriginDevice originDevice) {
        // Returned whenever no stored position applies: no device, no element, no list, or no
        // match.
        final int defaultPosition = 9_999;
        if (originDevice == null) return defaultPosition;

        JSONObject element = MSDeviceHomeListSortUtil.buildDeviceElement(originDevice);
        if (element == null) return defaultPosition;

        List<SortInnerBean> sortList = getSortList(userGuid);
        if (sortList == null || sortList.isEmpty()) return defaultPosition;

        // The first match wins and null entries are skipped. Example: the device with uuid "a1"
        // builds {"type":"normalDevice","uuid":"a1"}; an entry with that element and value 2 makes
        // the method return 2.
        for (SortInnerBean innerBean : sortList) {
            if (innerBean != null) {
                if (element.equals(innerBean.getElement())) {
                    return innerBean.getValue();
                }
            }
        }

        return defaultPosition;
    }

    public void saveSortList(String userGuid, List<SortInnerBean> innerList) {
        if (userGuid == null) return;
        if (innerList == null) return;
        userGuid = normalizeKey(userGuid);

        // The given list object itself is cached, so later changes to it show up in getPosition
        // without another save.
        cache.put(userGuid, innerList);
        MSDeviceHomeListSortBean bean = MSDeviceHomeListSortUtil.createBean(userGuid, innerList);
        // The insert replaces any row stored earlier for this userGuid.
        dao.insert(bean);
    }
}
