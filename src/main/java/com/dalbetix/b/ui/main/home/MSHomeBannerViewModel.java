/*
 * Decides, for one banner type, whether its banner list is shown with a close control, shown
 * without one, or hidden, and publishes that through LiveData. Lists come from the local
 * repository (loadBannersFromDb), the remote service (fetchBanners) or the in-memory bannersCache
 * (loadCachedBanners, showBanners). Each path converts them with HomeBannerUtils, asks
 * getShowResult against the type's hide state, and posts the items plus the closeable and hidden
 * flags. Hide state is loaded lazily from SharedPreferences into hideCache and rewritten by
 * saveHideState. initRepository must run before loadBannersFromDb or a successful fetchBanners,
 * since both use dataRepository.
 */
package com.dalbetix.b.ui.main.home;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.utils.HomeBannerUtils;
import com.dalbetix.database.dataRepository.MSNormalDataRepository;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.http.Remote;
import com.dalbetix.model.protocol.banner.HomeBannerModel;
import com.dalbetix.model.protocol.banner.HomeBannerNew;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MSHomeBannerViewModel extends BaseViewModel<String> {
    /**
     * Keyed by getBannerKey. The stored list object is cleared and refilled in place, never
     * swapped, so it stays the same instance for its key.
     */
    private final Map<String, List<HomeBannerNew>> bannersCache = new ConcurrentHashMap<>();
    /**
     * Keyed by getHideKey and kept in step with SharedPreferences: getHideCache fills it on first
     * read, and saveHideState replaces the entry on every call.
     */
    private final Map<String, HomeBannerHideCacheBean> hideCache = new ConcurrentHashMap<>();
    private MutableLiveData<Boolean> loading;
    private MutableLiveData<List<HomeBannerItem>> bannerItems;
    private MutableLiveData<List<HomeBannerItem>> hiddenBannerItems;
    private MutableLiveData<Boolean> closeable;
    private MutableLiveData<Boolean> hidden;
    /**
     * Null until initRepository is called.
     */
    private MSNormalDataRepository dataRepository;

    /**
     * Any type other than user, routine or scene, including "home", maps to the device key. A null
     * type throws NullPointerException from the string switch.
     */
    private String getHideKey(String type) {
        String key = "device_banner_hide";
        switch (type) {
            case "user":
                key = "user_banner_hide";
                break;
            case "routine":
                key = "routine_banner_hide";
                break;
            case "scene":
                key = "scene_banner_hide";
                break;
            default:
                break;
        }
        return key;
    }

    /**
     * "home" and any unknown type share the device key, so their banners share one cache entry and
     * one stored value.
     */
    private String getBannerKey(String type) {
        String key = "device_banner";
        switch (type) {
            case "home":
                break;
            case "user":
                key = "user_banner";
                break;
            case "routine":
                key = "routine_banner";
                break;
            case "scene":
                key = "scene_banner";
                break;
            default:
                break;
        }
        return key;
    }

    /**
     * Each getter creates its LiveData on first use, so observers and the post calls below always
     * share one instance per field.
     */
    public MutableLiveData<Boolean> getLoading() {
        if (loading == null) {
            loading = new MutableLiveData<>();
        }
        return loading;
    }

    public MutableLiveData<List<HomeBannerItem>> getBannerItems() {
        if (bannerItems == null) {
            bannerItems = new MutableLiveData<>();
        }
        return bannerItems;
    }

    public MutableLiveData<List<HomeBannerItem>> getHiddenBannerItems() {
        if (hiddenBannerItems == null) {
            hiddenBannerItems = new MutableLiveData<>();
        }
        return hiddenBannerItems;
    }

    public MutableLiveData<Boolean> getCloseable() {
        if (closeable == null) {
            closeable = new MutableLiveData<>();
        }
        return closeable;
    }

    public MutableLiveData<Boolean> getHidden() {
        if (hidden == null) {
            hidden = new MutableLiveData<>();
        }
        return hidden;
    }

    public void initRepository() {
        dataRepository = new MSNormalDataRepository(BaseApplication.getContext());
    }

    /**
     * Observes stored banners and republishes the decision on each emission, using the hide state
     * as it stands; unlike the other load paths, it never writes hide state.
     */
    public void loadBannersFromDb(String type) {
        String bannerKey = getBannerKey(type);
        dataRepository.observeBanners(bannerKey)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new SimpleAwesomeSubscriber<List<HomeBannerNew>>() {
                    @Override
                    public void onSuccess(List<HomeBannerNew> bannerNews) {
                        List<HomeBannerNew> homeBannerNewList = bannersCache.get
                                (bannerKey);
                        if (homeBannerNewList == null) {
                            homeBannerNewList = new ArrayList<>();
                            bannersCache.put(bannerKey, homeBannerNewList);
                        }
                        // Clearing and refilling in place keeps the list object that other paths
                        // read from bannersCache.
                        homeBannerNewList.clear();
                        if (bannerNews != null && !bannerNews.isEmpty()) {
                            homeBannerNewList.addAll(bannerNews);
                        }
                        List<HomeBannerItem> items = HomeBannerUtils.toBannerItems
                                (bannerNews);
                        if (items.size() > 0) {
                            ShowResult result = getShowResult(items, getHideCache(type));
                            if (ShowResult.showAndCantClose == result) {
                                getBannerItems().postValue(items);
                                getCloseable().postValue(false);
                                getHidden().postValue(false);
                            } else if (ShowResult.showAndCanClose == result) {
                                getBannerItems().postValue(items);
                                getCloseable().postValue(true);
                                getHidden().postValue(false);
                            } else if (ShowResult.hide == result) {
                                getHiddenBannerItems().postValue(items);
                                getCloseable().postValue(false);
                                getHidden().postValue(true);
                            }
                        } else {
                            getHiddenBannerItems().postValue(items);
                            getCloseable().postValue(false);
                            getHidden().postValue(false);
                        }
                    }
                });
    }

    /**
     * Reads only the memory cache. It first saves hide=true with all current ids, so getShowResult
     * sees a hidden state: lowest display type 1 shows without close, type 3 hides, and type 2
     * hides when every item's id is in that saved list. The result is then written back as hide
     * state.
     */
    public void loadCachedBanners(String type) {
        String bannerKey = getBannerKey(type);
        List<HomeBannerNew> homeBannerNewList = bannersCache.get(bannerKey);
        List<HomeBannerItem> items = HomeBannerUtils.toBannerItems(homeBannerNewList);
        if (items.size() > 0) {
            saveHideState(type, homeBannerNewList, true);
            ShowResult result = getShowResult(items, getHideCache(type));
            if (ShowResult.showAndCantClose == result) {
                getBannerItems().postValue(items);
                getCloseable().postValue(false);
                getHidden().postValue(false);
                saveHideState(type, homeBannerNewList, false);
            } else if (ShowResult.showAndCanClose == result) {
                getBannerItems().postValue(items);
                getCloseable().postValue(true);
                getHidden().postValue(false);
                saveHideState(type, homeBannerNewList, false);
            } else if (ShowResult.hide == result) {
                getHiddenBannerItems().postValue(items);
                getCloseable().postValue(false);
                getHidden().postValue(true);
                saveHideState(type, homeBannerNewList, true);
            }
        } else {
            getHiddenBannerItems().postValue(items);
            getCloseable().postValue(false);
            getHidden().postValue(false);
        }
    }

    /**
     * Saves hide=false first, so getShowResult can only return showAndCantClose (lowest display
     * type 1) or showAndCanClose (types 2 or 3). The hide branch below is not reached from here.
     */
    public void showBanners(String type) {
        String bannerKey = getBannerKey(type);
        List<HomeBannerNew> homeBannerNewList = bannersCache.get(bannerKey);
        List<HomeBannerItem> items = HomeBannerUtils.toBannerItems(homeBannerNewList);
        if (items.size() > 0) {
            saveHideState(type, homeBannerNewList, false);
            ShowResult result = getShowResult(items, getHideCache(type));
            if (ShowResult.showAndCantClose == result) {
                getBannerItems().postValue(items);
                getCloseable().postValue(false);
                getHidden().postValue(false);
                saveHideState(type, homeBannerNewList, false);
            } else if (ShowResult.showAndCanClose == result) {
                getBannerItems().postValue(items);
                getCloseable().postValue(true);
                getHidden().postValue(false);
                saveHideState(type, homeBannerNewList, false);
            } else if (ShowResult.hide == result) {
                getHiddenBannerItems().postValue(items);
                getCloseable().postValue(false);
                getHidden().postValue(true);
                saveHideState(type, homeBannerNewList, true);
            }
        } else {
            getHiddenBannerItems().postValue(items);
            getCloseable().postValue(false);
            getHidden().postValue(false);
        }
    }

    /**
     * On failure, posts the message and clears loading. On success, replaces the cached list,
     * decides with the hide state saved earlier, and then saves new hide state with the new ids.
     */
    public void fetchBanners(String type) {
        String bannerKey = getBannerKey(type);
        Remote.getInstance().getHomeBanners(type)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<List<HomeBannerModel>>() {

                    @Override
                    public void onFailure(int code, String val) {
                        postMessage(val);
                        getLoading().postValue(false);
                    }

                    @Override
                    public void onSuccess(List<HomeBannerModel> bannerModels) {
                        List<HomeBannerNew> homeBannerNewList = bannersCache.get(bannerKey);
                        if (homeBannerNewList == null) {
                            homeBannerNewList = new ArrayList<>();
                            bannersCache.put(bannerKey, homeBannerNewList);
                        }
                        List<HomeBannerNew> homeBannerNews = HomeBannerUtils.convertBannerModels(bannerModels);
                        // Serialising both lists lets the repository be written only when the
                        // content changed. A cache entry that was just created is empty, so any
                        // non-empty response is saved.
                        String oldJson = JSON.toJSONString(homeBannerNewList);
                        String newJson = JSON.toJSONString(homeBannerNews);
                        if (!newJson.equals(oldJson)) {
                            dataRepository.saveValue(bannerKey, newJson);
                        }
                        homeBannerNewList.clear();
                        homeBannerNewList.addAll(homeBannerNews);
                        List<HomeBannerItem> items = HomeBannerUtils.toBannerItems(homeBannerNews);
                        if (items.size() > 0) {
                            ShowResult result = getShowResult(items, getHideCache(type));
                            if (ShowResult.showAndCantClose == result) {
                                getBannerItems().postValue(items);
                                getCloseable().postValue(false);
                                getHidden().postValue(false);
                                saveHideState(type, homeBannerNews, false);
                            } else if (ShowResult.showAndCanClose == result) {
                                getBannerItems().postValue(items);
                                getCloseable().postValue(true);
                                getHidden().postValue(false);
                                saveHideState(type, homeBannerNews, false);
                            } else if (ShowResult.hide == result) {
                                getHiddenBannerItems().postValue(items);
                                getCloseable().postValue(false);
                                getHidden().postValue(true);
                                saveHideState(type, homeBannerNews, true);
                            }
                        } else {
                            getHiddenBannerItems().postValue(items);
                            getCloseable().postValue(false);
                            getHidden().postValue(false);
                        }
                        // Cleared only after every flag for this response has been posted.
                        getLoading().postValue(false);
                    }
                });
    }

    /**
     * Memory first, then SharedPreferences. A stored value of another type (ClassCastException) or
     * bad JSON is ignored.
     */
    public HomeBannerHideCacheBean getHideCache(String type) {
        String hideKey = getHideKey(type);
        HomeBannerHideCacheBean hideCacheBean =
                hideCache.get(hideKey);
        if (hideCacheBean == null) {
            String hideJson = null;
            try {
                hideJson = SharedPreferencesUtils.getInstance().getString(hideKey, null);
            } catch (ClassCastException ignore) {

            }
            try {
                hideCacheBean = JSON.parseObject(hideJson,
                        HomeBannerHideCacheBean.class);
            } catch (JSONException ignore) {
            }
            // Nothing usable was stored, so the default is not hidden with no dismissed ids. It is
            // cached too, so the preferences are read once per key.
            if (hideCacheBean == null) {
                hideCacheBean = new HomeBannerHideCacheBean();
                hideCacheBean.setHide(false);
                List<String> bannerIds = new ArrayList<>();
                hideCacheBean.setBannerIds(bannerIds);
            }
            hideCache.put(hideKey, hideCacheBean);
        }
        return hideCacheBean;
    }

    /**
     * Returns the smallest display type among 1, 2 and 3. Null items, null banners and other
     * values are skipped, and 3 is returned when none qualify, including for an empty list.
     * Example: [3, 2, 5] gives 2, and [5, 0] gives 3.
     */
    private int getMinDisplayType(List<HomeBannerItem> items) {
        // MIN_VALUE marks that no valid type has been seen yet.
        int minDisplayType = Integer.MIN_VALUE;
        for (HomeBannerItem item : items) {
            if (item != null && item.getBanner() != null) {
                int displayType = item.getBanner().getDisplayType();
                if (displayType == 1
                        || displayType == 2
                        || displayType == 3) {
                    if (minDisplayType == Integer.MIN_VALUE
                            || displayType < minDisplayType) {
                        minDisplayType = displayType;
                    }
                }

            }
        }
        if (minDisplayType == Integer.MIN_VALUE) {
            minDisplayType = 3;
        }
        return minDisplayType;
    }

    /**
     * Drops the items whose banner id is in the saved id list, then takes the lowest display type
     * of what remains. Example: A (type 2) and B (type 3) with saved ids [A] leaves B, so the
     * result is 3. If nothing remains, the result is 3.
     */
    private int getDisplayTypeAfterHide(List<HomeBannerItem> items,
                                        HomeBannerHideCacheBean hideCacheBean) {
        List<HomeBannerItem> remainItems = new ArrayList<>();
        List<String> bannerIds = hideCacheBean.getBannerIds();
        for (HomeBannerItem item : items) {
            String itemId = item.getBanner().getId();
            boolean isRemain = true;
            for (String bannerId : bannerIds) {
                if (itemId.equals(bannerId)) {
                    isRemain = false;
                    break;
                }
            }
            if (isRemain) {
                remainItems.add(item);
            }
        }
        return getMinDisplayType(remainItems);
    }

    /**
     * Builds a fresh record with the flag and every non-null banner id, so ids not in the given
     * list are dropped from the saved state.
     */
    public void saveHideState(String type, List<HomeBannerNew> homeBannerNewList, boolean hide) {
        String hideKey = getHideKey(type);
        HomeBannerHideCacheBean hideCacheBean = new HomeBannerHideCacheBean();
        hideCacheBean.setHide(hide);
        List<String> bannerIds = new ArrayList<>();
        hideCacheBean.setBannerIds(bannerIds);
        if (homeBannerNewList != null) {
            for (HomeBannerNew item : homeBannerNewList) {
                if (item != null && item.getId() != null) {
                    bannerIds.add(item.getId());
                }
            }
        }
        HomeBannerHideCacheBean originHideCache =
                hideCache.get(hideKey);
        String oldHideJsonCache = JSON.toJSONString(originHideCache);
        String hideCacheJson = JSON.toJSONString(hideCacheBean);
        // Preferences are written only when the JSON differs from the in-memory entry; the memory
        // entry is replaced either way.
        if (!hideCacheJson.equals(oldHideJsonCache)) {
            SharedPreferencesUtils.getInstance().putString(hideKey,
                    hideCacheJson);
        }
        hideCache.put(hideKey, hideCacheBean);
    }

    /**
     * A null or empty list gives hide. Lowest display type 1 always shows without a close control.
     * Type 3 shows closeable unless the saved state is hidden. Type 2 with a hidden state is
     * judged again on the items not yet dismissed: 2 stays closeable, and anything else hides.
     */
    public ShowResult getShowResult(List<HomeBannerItem> items, HomeBannerHideCacheBean hideCacheBean) {
        ShowResult showResult = ShowResult.hide;
        if (items != null && items.size() > 0) {
            int minDisplayType = getMinDisplayType(items);
            if (minDisplayType == 1) {
                showResult = ShowResult.showAndCantClose;
            } else {
                if (minDisplayType == 2) {
                    if (hideCacheBean == null) {
                        showResult = ShowResult.showAndCanClose;
                    } else {
                        if (hideCacheBean.isHide()) {
                            // Example: saved ids [A, B] and items A (2), B (2), C (3) leave only
                            // C, giving 3 and so hide. A new item D (2) would give 2 and show.
                            int displayTypeAfterHide = getDisplayTypeAfterHide(items, hideCacheBean);
                            if (displayTypeAfterHide == 1) {
                                showResult = ShowResult.hide;
                            } else if (displayTypeAfterHide == 2) {
                                showResult = ShowResult.showAndCanClose;
                            } else if (displayTypeAfterHide == 3) {
                                showResult = ShowResult.hide;
                            } else {
                                showResult = ShowResult.hide;
                            }
                        } else {
                            showResult = ShowResult.showAndCanClose;
                        }
                    }
                } else if (minDisplayType == 3) {
                    if (hideCacheBean == null) {
                        showResult = ShowResult.showAndCanClose;
                    } else {
                        if (hideCacheBean.isHide()) {
                            showResult = ShowResult.hide;
                        } else {
                            showResult = ShowResult.showAndCanClose;
                        }
                    }
                }
            }
        }
        return showResult;
    }

    /**
     * The three outcomes that callers map onto the bannerItems or hiddenBannerItems, closeable and
     * hidden LiveData.
     */
    public enum ShowResult {
        showAndCantClose,
        showAndCanClose,
        hide
    }
}
