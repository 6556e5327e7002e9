/*
 * Decides whether a cached API payload is still current by comparing its stored version with a
 * per-language map of version digests. The digest map and the language it belongs to are saved
 * together as one JSON string under "digestInfo" in shared preferences and read lazily into
 * memory. Payloads go through an in-memory map that sits in front of ApiDataRepository.
 * fetchDigest downloads a new map and replaces the old one, isDigestValid checks one key against
 * it, and saveData stores a payload and moves the digest entry to the saved version.
 */
package com.dalbetix.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.App;
import com.dalbetix.data.user.DigestResponse;
import com.dalbetix.database.MerossDatabase;
import com.dalbetix.database.dataRepository.ApiDataRepository;
import com.dalbetix.database.roomBean.ApiDataBean;
import com.dalbetix.http.Remote;
import com.mivira.framework.base.rx.JobExecutor;
import com.mivira.framework.base.rx.SimpleSubscriber;
import com.mivira.framework.utils.LocaleManager;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ApiVersionRepository {
    private final String languageKey = "language";
    private final String digestMapKey = "digestMap";
    /**
     * In-memory copies of beans read or saved, keyed by API key; only clearCache empties it.
     */
    private final Map<String, ApiDataBean> beanCache;

    private String language;
    private Map<String, String> digestMap;

    private ApiVersionRepository() {
        beanCache = new HashMap<>();
        MerossDatabase.getInstance(App.getInstance().getContext());
        // Loading here fills the language field, so the first isDigestValid call compares against
        // the stored language rather than null.
        loadDigestInfo();
    }

    /**
     * Gives null when the asked language differs from the loaded one, so a digest saved for
     * another language never matches a payload.
     */
    private String getDigest(String key, String language) {
        if (TextUtils.equals(this.language, language)) {
            return loadDigestInfo().get(key);
        }
        return null;
    }

    /**
     * Parses the preferences once and then reuses the map; a missing entry reads as "{}", which
     * leaves language null and the map empty. For example {"language":"en","digestMap":{"a":"3"}}
     * gives language "en" and map {a=3}. Because clearCache empties the map but does not null it,
     * nothing is re-read afterwards.
     */
    private Map<String, String> loadDigestInfo() {
        if (digestMap == null) {
            String info = SharedPreferencesUtils.getInstance().getString("digestInfo", "{}");
            JSONObject jsonObject = JSON.parseObject(info);
            language = jsonObject.getString(languageKey);
            digestMap = new HashMap<>();
            JSONObject digestMapObject = jsonObject.getJSONObject(digestMapKey);
            if (digestMapObject != null) {
                for (String key : digestMapObject.keySet()) {
                    String versionString = digestMapObject.getString(key);
                    digestMap.put(key, versionString);
                }
            }
        }
        return digestMap;
    }

    private static final class Holder {
        private static final ApiVersionRepository instance = new ApiVersionRepository();
    }

    public static ApiVersionRepository getInstance() {
        return Holder.instance;
    }

    private static void saveDigest(String language, DigestResponse digest) {
        getInstance().saveDigests(digest.getDigest(), language);
    }

    /**
     * Replaces the map contents in place and writes the same JSON shape that loadDigestInfo reads;
     * a null list saves an empty map.
     */
    private void saveDigests(List<DigestResponse.DigestItem> digest, String language) {
        if (digest == null) {
            digest = new ArrayList<>();
        }
        if (digestMap == null) {
            digestMap = new HashMap<>();
        }
        digestMap.clear();
        for (DigestResponse.DigestItem versionDetail : digest) {
            String key = versionDetail.getKey();
            String value = versionDetail.getVersion();
            // For items [a:1, b:"", c:2] only a is kept, because the loop ends at b.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                // stop at the first incomplete item
                break;
            }
            digestMap.put(key, value);
        }
        this.language = language;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(digestMapKey, digestMap);
        jsonObject.put(languageKey, language);
        SharedPreferencesUtils.getInstance().putString("digestInfo", jsonObject.toJSONString());
    }

    /**
     * Empties the digest map, the saved digest JSON, the bean map and the database table; the
     * language field is left as it was.
     */
    public void clearCache() {
        Map<String, String> digestMap = this.digestMap;
        if (digestMap != null) {
            digestMap.clear();
        }
        SharedPreferencesUtils.getInstance().putString("digestInfo", "{}");
        if (beanCache != null) {
            beanCache.clear();
        }
        ApiDataRepository.getInstance().clearAll();
    }

    /**
     * Looks in memory first, then in the database, keeping any database hit in memory; gives null
     * when neither has the key.
     */
    public String getData(String key) {
        ApiDataBean apiDataBean = beanCache.get(key);
        if (apiDataBean == null) {
            ApiDataBean storedBean = ApiDataRepository.getInstance().getByKey(key);
            if (storedBean != null) {
                beanCache.put(key, storedBean);
                apiDataBean = storedBean;
            }
        }
        return apiDataBean == null ? null : apiDataBean.data;
    }

    /**
     * The bean is read from the database here, not from beanCache.
     */
    public boolean isDigestValid(String key) {
        String language = LocaleManager.getInstance().getLanguage2();
        // When the app language has changed, a digest fetch is started in the background with its
        // result ignored, all caches are wiped and the key is reported stale.
        if (!TextUtils.equals(language, this.language)) {
            fetchDigest().subscribe(new SimpleSubscriber<>());
            clearCache();
            return false;
        }
        String curVersion = getDigest(key, language);
        ApiDataBean apiDataBean = ApiDataRepository.getInstance().getByKey(key);
        if (apiDataBean == null) {
            return false;
        }
        return TextUtils.equals(curVersion, apiDataBean.version);
    }

    /**
     * The language is captured when the call is made, so the downloaded digests are saved under
     * the language that was requested. The stream emits one null per response.
     */
    public Observable<Void> fetchDigest() {
        String language = LocaleManager.getInstance().getLanguage2();
        return Remote.getInstance().getDigest()
                .subscribeOn(Schedulers.from(JobExecutor.INSTANCE))
                .doOnNext(digest -> saveDigest(language, digest))
                .map(digest -> null);
    }

    public void saveData(String key, String data, String version) {
        ApiDataBean apiDataBean = new ApiDataBean(key, data, version);
        ApiDataRepository.getInstance().save(apiDataBean);
        beanCache.put(key, apiDataBean);

        // language is the loaded one, so this lookup always reads the map; updating the entry
        // makes a later isDigestValid for this key return true while the language stays the same.
        String curVersion = getDigest(key, language);
        if (!TextUtils.equals(version, curVersion)) {
            digestMap.put(key, version);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(digestMapKey, digestMap);
            jsonObject.put(languageKey, language);
            SharedPreferencesUtils.getInstance().putString("digestInfo", jsonObject.toJSONString());
        }
    }

}
