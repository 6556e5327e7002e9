/*
 * Keeps one time zone rule, a tz id plus a rule array, cached in memory and in shared preferences
 * under deviceTimeRule, and pushes it to devices through DeviceRepository.updateTimeRule with the
 * current timestamp. fetchRule downloads a rule from Remote and caches it, while loadRule reads
 * memory first and falls back to the stored JSON. changeTimeZone reuses the cache when the ids
 * match and fetches otherwise; syncTimeZone and setTimeZoneAtSetup use only what is cached. The
 * two check methods compare the cache with the device's reported zone or the phone's default zone.
 */
package com.dalbetix.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.http.Remote;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.TimeZoneRule;
import com.dalbetix.throwable.LocalThrowable;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.SafeUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.util.TimeZone;

import rx.Observable;

public class DeviceTimeZoneUtils {
    /**
     * Holds only rules whose tz and time rule are both non-null; null means no complete rule has
     * been loaded yet.
     */
    private TimeZoneRule cachedRule = null;

    private DeviceTimeZoneUtils() {

    }

    /**
     * Lets the setup flow send the zone in its own way; setTimeZoneAtSetup passes null for both
     * arguments when no complete rule is cached.
     */
    public interface SetTimeZoneAtSetupI {
        /**
         * setTimeZone @Nullable
         * @param timeZoneId (tz)
         * @param timeRule  (timeRule)
         * @return Observable
         */
        Observable<Void> setTimeZone(String timeZoneId, JSONArray timeRule);
    }

    private static final class Holder {
        private static final DeviceTimeZoneUtils instance = new DeviceTimeZoneUtils();
    }

    public static DeviceTimeZoneUtils getInstance() {
        return Holder.instance;
    }

    public static Observable<Void> syncTimeZone(String thingName) {
        TimeZoneRule rule = getInstance().loadRule();

        if (rule == null || rule.getTimeRule() == null || rule.getTz() == null) {
            // Fails with code -100 instead of pushing an incomplete rule.
            return Observable.error(new LocalThrowable(-100, null));
        }

        return pushTimeZone(thingName, rule);
    }

    public static Observable<TimeZoneRule> fetchRule(String timeZoneId) {
        return Remote.getInstance().getTimeZoneRule(timeZoneId)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(DeviceTimeZoneUtils::cacheRule);
    }

    private static Observable<Void> pushTimeZone(String thingName, TimeZoneRule rule) {
        return DeviceRepository.getInstance().updateTimeRule(thingName, SafeUtils.currentTimestamp(), rule.getTz(), rule.getTimeRule())
                .compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    private static void cacheRule(TimeZoneRule rule) {
        getInstance().saveRule(rule);
    }

    /**
     * save cache the data locally
     *
     * @param rule rule to cache
     */
    private void saveRule(TimeZoneRule rule) {
        // Incomplete rules are ignored and leave the previous cache in place.
        if (rule == null || rule.getTz() == null || rule.getTimeRule() == null) {
            return;
        }
        //cached in memory
        cachedRule = rule;

        //cached in local
        SharedPreferencesUtils.getInstance().putString("deviceTimeRule", JSON.toJSONString(rule));
    }

    private TimeZoneRule loadRule() {
        // Preferences are read only while memory holds nothing; once a rule is cached, memory is
        // used.
        if (null == cachedRule) {
            String cache = SharedPreferencesUtils.getInstance().getString("deviceTimeRule", "");
            // Stored JSON that fails to parse is swallowed, leaving the cache null, so callers act
            // as if no rule exists.
            try {
                TimeZoneRule jsonRule = JSON.parseObject(cache, TimeZoneRule.class);
                if (null != jsonRule && null != jsonRule.getTz() && jsonRule.getTimeRule() != null) {
                    cachedRule = jsonRule;
                }
            } catch (JSONException e) {

            }
        }
        return cachedRule;
    }

    /**
     * Change time zone
     *
     * @param thingName  required
     * @param timeZoneId id such as "America/Los_Angeles"
     * @return Observable
     */
    public static Observable<Void> changeTimeZone(String thingName, String timeZoneId) {
        TimeZoneRule rule = getInstance().loadRule();
        Observable<TimeZoneRule> fetchObs = null;
        // timeZoneId must be non-null; the ids must match exactly as strings to reuse the cache.
        if (null != rule && timeZoneId.equals(rule.getTz())) {
            // use cache if we have one and name is matched
            fetchObs = Observable.just(rule);
        } else {
            // or we need to fetch it from server
            fetchObs = fetchRule(timeZoneId);
        }
        // Either source feeds the push; a fetched rule has already been cached by fetchRule before
        // the push runs.
        return fetchObs.flatMap(timeZoneRule -> pushTimeZone(thingName, timeZoneRule));
    }

    public static Observable<Void> setTimeZoneAtSetup(SetTimeZoneAtSetupI setter) {
        TimeZoneRule rule = getInstance().loadRule();
        if (rule == null || rule.getTimeRule() == null || rule.getTz() == null) {
            return setter.setTimeZone(null, null);
        }

        return setter.setTimeZone(rule.getTz(), rule.getTimeRule());
    }

    /**
     * check sync timeZone value
     *
     * @param thingName device id
     * @return true if the device time zone is an unknown value and a cached rule is available
     */
    public static boolean isTimeZoneSynced(String thingName) {
        TimeZoneRule rule = getInstance().loadRule();
        OriginDevice device = DeviceRepository.getInstance().getDevice(thingName);
        // Requires the device to exist, its reported zone to be unknown, and a complete cached
        // rule; a missing device gives false.
        return null != device && DeviceUtils.isUnknownValue(device.system.time.getTimezone())
                && rule != null && rule.getTz() != null && rule.getTimeRule() != null;
    }

    /**
     * check if mobile devices timeZone different from local cached
     */
    public static boolean isTimeZoneMismatch() {
        if (!AccountRepository.getInstance().isLoggedIn()) {
            return false;
        }

        TimeZoneRule rule = getInstance().loadRule();
        if (rule == null || rule.getTz() == null || rule.getTimeRule() == null) {
            // When the user is logged in but no complete rule is cached, the result counts as a
            // mismatch.
            return true;
        }
        String timeZoneId = TimeZone.getDefault().getID();
        // An empty or null phone zone id counts as a match; e.g. a cached America/Los_Angeles with
        // the phone on Europe/Paris gives true.
        return !(null == timeZoneId || timeZoneId.isEmpty() || timeZoneId.equals(rule.getTz()));
    }
}
