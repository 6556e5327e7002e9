/*
 * Stores small key/value settings in Room rows grouped by a numeric type: 1111 for banners, 1112
 * for the terms list and 1113 for the terms-accepted flag. Values are strings, and lists are kept
 * as JSON. Reads fetch a type's row and scan its pairs for the key. Writes go through
 * saveNormalData, which reads the row, updates or adds the pair and inserts the result off the
 * caller's thread.
 */
package com.dalbetix.database.dataRepository;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dalbetix.data.terms.Terms;
import com.dalbetix.database.MerossDatabase;
import com.dalbetix.database.dao.MSNormalDataDao;
import com.dalbetix.database.roomBean.MSNormalDataBean;
import com.dalbetix.model.protocol.banner.HomeBannerNew;
import com.dalbetix.model.protocol.hotdeal.NormalData;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MSNormalDataRepository {
    /**
     * Static, so it serializes read, merge and insert across all instances. Without it, two saves
     * to the same type could both read the old row, and the later insert would drop the other's
     * pair.
     */
    private static final Object SAVE_LOCK = new Object();
    private final MSNormalDataDao dao;

    public MSNormalDataRepository(Context context) {
        this.dao = MerossDatabase.getInstance(context).msNormalDataDao();
    }

    /**
     * Emits the parsed list for the first pair with a matching key, or null when there is no row,
     * no pairs or no match.
     */
    private static Observable parseBanners(String key, MSNormalDataBean bean) {
        if (bean == null || bean.normalData == null || bean.normalData.isEmpty()) {
            return Observable.just(null);
        }
        for (NormalData data : bean.normalData) {
            if (TextUtils.equals(data.getNormalKey(), key)) {
                return Observable.just(JSON.parseArray(data.getNormalValue(), HomeBannerNew.class));
            }
        }
        return Observable.just(null);
    }

    /**
     * Same lookup as parseBanners, but parses the value into Terms.
     */
    private static Observable parseTerms(String key, MSNormalDataBean bean) {
        if (bean == null || bean.normalData == null || bean.normalData.isEmpty()) {
            return Observable.just(null);
        }
        for (NormalData data : bean.normalData) {
            if (TextUtils.equals(data.getNormalKey(), key)) {
                return Observable.just(JSON.parseArray(data.getNormalValue(), Terms.class));
            }
        }
        return Observable.just(null);
    }

    /**
     * update if exists, insert if not
     */
    private static Observable upsertNormalData(String key, String value, int type, MSNormalDataBean msNormalDataBean) {
        // A missing row, or one with no pairs, gives a fresh bean whose id stays 0, so Room
        // generates an id on insert.
        if (msNormalDataBean == null || msNormalDataBean.normalData == null
                || msNormalDataBean.normalData.isEmpty()) {
            msNormalDataBean = new MSNormalDataBean();
            msNormalDataBean.normalData = new ArrayList<>();
            msNormalDataBean.normalData.add(new NormalData(key, value));
            msNormalDataBean.type = type;
        } else {
            List<NormalData> normalDataList = msNormalDataBean.normalData;
            // Only the first matching pair is updated; for example, [(a,1)] saved with (a,2)
            // becomes [(a,2)], and saved with (b,3) becomes [(a,1),(b,3)].
            boolean modit = false;
            for (NormalData data : normalDataList) {
                if (TextUtils.equals(data.getNormalKey(), key)) {
                    data.setNormalValue(value);
                    modit = true;
                    break;
                }
            }
            if (!modit) {
                normalDataList.add(new NormalData(key, value));
            }
            msNormalDataBean.normalData = normalDataList;
        }

        return Observable.just(msNormalDataBean);
    }

    private Observable<List<Terms>> loadTerms(String key) {
        // getByType runs at call time on the caller's thread, because Observable.just takes a
        // value that is already computed; only the parsing waits for subscription.
        return Observable.just(dao.getByType(1112))
                .concatMap(it -> parseTerms(key, (MSNormalDataBean) it));
    }

    public Observable<List<HomeBannerNew>> observeBanners(String key) {
        return Observable.just(dao.getByType(1111))
                .concatMap(it -> parseBanners(key, (MSNormalDataBean) it));
    }

    public boolean isTermsAccepted() {
        // Synchronous read: only a token_terms pair whose value parses as true gives true, and no
        // row or no such pair gives false.
        MSNormalDataBean bean = dao.getByType(1113);
        if (bean != null) {
            for (NormalData data : bean.normalData) {
                if (TextUtils.equals(data.getNormalKey(), "token_terms")) {
                    return Boolean.parseBoolean(data.getNormalValue());
                }
            }
        }
        return false;
    }

    public Observable<List<Terms>> observeTermsList() {
        return loadTerms("terms_list");
    }

    /**
     * Stores a key/value pair in the normal data entry of the given type.
     */
    public void saveNormalData(int type, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // The read, merge and insert run together on the chained schedulers.
        Observable.just(type)
                .observeOn(Schedulers.io())
                .map(t -> {
                    synchronized (SAVE_LOCK) {
                        // The returned Observable is already filled, so blocking for its first
                        // item returns at once.
                        MSNormalDataBean bean = (MSNormalDataBean) upsertNormalData(key, value, t,
                                dao.getByType(t)).toBlocking().first();
                        return saveBean(bean);
                    }
                })
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe();
    }

    /**
     * Returns null only to give map a value, and subscribe() ignores it.
     */
    private Object saveBean(MSNormalDataBean bean) {
        if (bean != null)
            dao.insert(bean);
        return null;
    }

    public void saveValue(String key, String value) {
        saveNormalData(1111, key, value);
    }

    public void setTermsAccepted(boolean isAccept) {
        saveNormalData(1113, "token_terms", String.valueOf(isAccept));
    }

    public void saveTermsList(List<Terms> terms) {
        // A null list is stored as an empty JSON array.
        saveNormalData(1112, "terms_list", JSON.toJSONString(terms == null ? new ArrayList<Terms>() : terms));
    }
}
