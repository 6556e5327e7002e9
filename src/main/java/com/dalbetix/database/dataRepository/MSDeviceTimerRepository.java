/*
 * Keeps the custom timers for each user, device and subId as one map from timer id to timer,
 * cached in memory and stored as a single JSON row. getTimers reads from the cache, then a list of
 * keys known to be absent, then the database. Saves and removals start from that read, change the
 * map, put it back in the cache and rewrite the whole row.
 */
package com.dalbetix.database.dataRepository;

import android.content.Context;

import com.dalbetix.database.MerossDatabase;
import com.dalbetix.database.dao.MSDeviceTimerDao;
import com.dalbetix.database.roomBean.MSDeviceTimerBean;
import com.dalbetix.database.util.MSDeviceTimerUtil;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.model.protocol.control.timer.CustomTimerReqBean;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MSDeviceTimerRepository {
    private final MSDeviceTimerDao timerDao;
    /**
     * Keyed by buildKey's string. The values are the same map objects getTimers hands out, so
     * saveTimers and removeTimers change maps that callers may already hold.
     */
    private final Map<String, Map<String, CustomTimer>> timersCache;
    /**
     * Keys whose database lookup found no usable row. Entries are only ever added, but a cache
     * entry for the key still wins because getTimers checks the cache first.
     */
    private final LinkedList<String> missingKeys;

    public MSDeviceTimerRepository(Context context) {
        timerDao = MerossDatabase.getInstance(context).msDeviceTimerDao();
        timersCache = new ConcurrentHashMap<>();
        missingKeys = new LinkedList<>();
    }

    private static volatile MSDeviceTimerRepository instance;

    /**
     * Double-checked locking on the volatile field creates one instance. The context from the
     * first call picks the database, and later contexts are ignored.
     */
    public static MSDeviceTimerRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (MSDeviceTimerRepository.class) {
                if (instance == null) {
                    instance = new MSDeviceTimerRepository(context);
                }
            }
        }

        return instance;
    }

    /**
     * Joins the three ids into one cache key; for example ("u1", "d1", "0") gives
     * "userGuid:u1,deviceUuid:d1,subId:0".
     */
    private String buildKey(String userGuid, String deviceUuid, String subId) {
        return String.format("userGuid:%s,deviceUuid:%s,subId:%s", userGuid, deviceUuid, subId);
    }

    public void saveTimers(String userGuid, String deviceUuid, String subId, List<CustomTimer> timers) {
        if (userGuid == null || deviceUuid == null || subId == null ||
                timers == null || timers.isEmpty()) {
            return;
        }

        String key = buildKey(userGuid, deviceUuid, subId);
        // Merging by id replaces stored timers that share an id and keeps the others; for example,
        // stored {A,B} plus incoming {B',C} gives {A,B',C}.
        Map<String, CustomTimer> timerMap = getTimers(userGuid, deviceUuid, subId);
        if (timerMap == null) {
            timerMap = new HashMap<>();
        }

        for (CustomTimer timer : timers) {
            timerMap.put(timer.getId(), timer);
        }

        timersCache.put(key, timerMap);
        timerDao.insert(MSDeviceTimerUtil.buildBean(userGuid, deviceUuid, subId, timerMap));
    }

    public void resetTimers(String userGuid, String deviceUuid, String subId) {
        if (userGuid == null || deviceUuid == null || subId == null) {
            return;
        }

        String key = buildKey(userGuid, deviceUuid, subId);
        // An empty map, not null, is cached, so later reads stop at the cache.
        Map<String, CustomTimer> timerMap = new HashMap<>();
        timersCache.put(key, timerMap);
        timerDao.insert(MSDeviceTimerUtil.buildBean(userGuid, deviceUuid, subId, timerMap));
    }

    public void removeTimers(String userGuid, String deviceUuid, String subId, List<CustomTimerReqBean> removeList) {
        if (userGuid == null || deviceUuid == null || subId == null ||
                removeList == null || removeList.isEmpty()) {
            return;
        }

        String key = buildKey(userGuid, deviceUuid, subId);
        Map<String, CustomTimer> timerMap = getTimers(userGuid, deviceUuid, subId);
        if (timerMap == null) {
            timerMap = new HashMap<>();
        }

        for (CustomTimerReqBean timer : removeList) {
            // Ids that are not in the map are skipped. If nothing was stored, an empty map is
            // still cached and written.
            timerMap.remove(timer.getId());
        }

        timersCache.put(key, timerMap);
        timerDao.insert(MSDeviceTimerUtil.buildBean(userGuid, deviceUuid, subId, timerMap));
    }

    public Map<String, CustomTimer> getTimers(String userGuid, String deviceUuid, String subId) {
        if (userGuid == null || deviceUuid == null || subId == null) {
            return null;
        }

        String key = buildKey(userGuid, deviceUuid, subId);
        Map<String, CustomTimer> timers = timersCache.get(key);
        if (timers != null) {
            return timers;
        }

        // If we know this key cannot be found in Room(Database in App local), ignore it
        if (missingKeys.contains(key)) {
            return null;
        }

        // A missing row, null data or bad JSON all give null here and mark the key missing, so
        // later calls return null without querying again.
        MSDeviceTimerBean deviceTimerBean = timerDao.getTimer(userGuid, deviceUuid, subId);
        timers = MSDeviceTimerUtil.parseTimers(deviceTimerBean);
        if (timers != null) {
            timersCache.put(key, timers);
        } else {
            missingKeys.add(key);
        }
        return timers;
    }
}
