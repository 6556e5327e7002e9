/*
 * Fetches app upgrade information from the remote API, keeps the last result in memory, and builds
 * store links for upgrades. requestUpgradeInfo returns the cached value unless told to ignore it.
 * Otherwise the network response is unwrapped through ResultFunc1, and each value is stored before
 * it is passed on. The store comes from App's token and the variant from BundleIdManager.
 * getUpgradeUrl prefers the link the server supplies for that store and falls back to a fixed link
 * chosen by variant.
 */
package com.dalbetix.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dalbetix.App;
import com.dalbetix.data.device.OnLoadingReqListener;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.http.RemoteAgent;
import com.dalbetix.http.RemoteApi;
import com.dalbetix.http.net.HttpUtils;
import com.dalbetix.http.net.ResultFunc1;
import com.dalbetix.model.protocol.update.UpgradeForCloud;
import com.dalbetix.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpgradeForCloudManager {
    /**
     * Filled as a side effect in doOnNext, so it holds a value only after some request Observable
     * has been subscribed and has emitted.
     */
    private UpgradeForCloud upgradeInfo;

    public static UpgradeForCloudManager getInstance() {
        return Holder.INSTANCE;
    }

    private void setUpgradeInfo(UpgradeForCloud upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    private static void onRequestStart(OnLoadingReqListener listener) {
        listener.onLocalLoadingStart();
    }

    private static void onRequestEnd(OnLoadingReqListener listener) {
        listener.onLocalLoadingEnd();
    }

    public Observable<UpgradeForCloud> getUpgradeInfo(OnLoadingReqListener listener) {
        return this.requestUpgradeInfo(false, listener);
    }

    public Observable<UpgradeForCloud> requestUpgradeInfo(boolean ignoreCache, OnLoadingReqListener listener) {
        // A cached value is returned at once, without calling the listener or the network.
        if (!ignoreCache && upgradeInfo != null) {
            return Observable.just(upgradeInfo);
        }
        Map<String, Object> params = new HashMap<>();
        Observable<UpgradeForCloud> observable = ((RemoteApi) RemoteAgent.getInstance().getApi())
                .checkAppUpdate(HttpUtils.getCommonHeaders(), HttpUtils.toSignedParams(params))
                .concatMap(new ResultFunc1<>())
                .doOnNext(upgradeInfo -> setUpgradeInfo(upgradeInfo));
        // The outer subscribeOn(mainThread) makes onLocalLoadingStart run on the main thread,
        // while the inner subscribeOn(io) moves the request itself onto the io scheduler;
        // onLocalLoadingEnd runs when the subscription is unsubscribed.
        if (listener != null) {
            observable = observable.subscribeOn(Schedulers.io())
                    .doOnSubscribe(() -> onRequestStart(listener))
                    .doOnUnsubscribe(() -> onRequestEnd(listener))
                    .subscribeOn(AndroidSchedulers.mainThread());
        }
        return observable;
    }

    /**
     * Outside the "Official" and "GooglePlay" stores the default link is returned; for those two
     * stores the variant checks run in order AB, FG, default, C, and the first one that is true
     * picks the link.
     */
    public String getDownloadUrl(String channelId) {
        String store = App.getInstance().getToken();
        String url = String.format("https://play.google.com/store/apps/details?id=%s", "m");
        // The first url is the default; a known store replaces it with the variant's url.
        if (!StringUtil.isEmptyOrNull(store)
                && ("Official".equals(store) || "GooglePlay".equals(store))) {
            if (BundleIdManager.isVariantAB()) {
                url = String.format("https://play.google.com/store/apps/details?id=%s", "m");
            } else if (BundleIdManager.isVariantFG()) {
                url = String.format("https://play.google.com/store/apps/details?id=%s", "r");
            } else if (BundleIdManager.isDefaultBundle()) {
                url = String.format("https://play.google.com/store/apps/details?id=%s", "b");
            } else if (BundleIdManager.isVariantC()) {
                url = String.format("https://play.google.com/store/apps/details?id=%s", "com.m.e");
            } else {
                url = String.format("https://play.google.com/store/apps/details?id=%s", "m");
            }
        }
        return url;
    }

    /**
     * Returns null when the store token is empty or is not "Official", "GooglePlay" or
     * "AmazonAppstore"; updateUrl may be null, and then each known store uses its fallback.
     */
    public String getUpgradeUrl(@Nullable UpgradeForCloud.UpdateData.Url updateUrl, String channelId) {
        String store = App.getInstance().getToken();
        String url;
        if (StringUtil.isEmptyOrNull(store)) {
            url = null;
        } else {
            // All variant flags are computed up front and tested in the order AB, FG, default, C,
            // so the first true one decides the fallback link.
            boolean variantAB = BundleIdManager.isVariantAB();
            boolean variantFG = BundleIdManager.isVariantFG();
            boolean variantC = BundleIdManager.isVariantC();
            boolean defaultBundle = BundleIdManager.isDefaultBundle();
            if ("Official".equals(store)) {
                // url from server; else url=xxx.xxx.xxx.
                url = updateUrl != null ? updateUrl.getOfficial() : null;
                if (StringUtil.isEmptyOrNull(url)) {
                    url = "https://xxx.xxx.xxx";
                }
            } else if ("GooglePlay".equals(store)) {
                url = updateUrl != null ? updateUrl.getGooglePlay() : null; // for all bundle id.
                if (StringUtil.isEmptyOrNull(url)) {
                    if (variantAB) {
                        url = String.format("https://play.google.com/store/apps/details?id=%s", "m");
                    } else if (variantFG) {
                        url = String.format("https://play.google.com/store/apps/details?id=%s", "r");
                    } else if (defaultBundle) {
                        url = String.format("https://play.google.com/store/apps/details?id=%s", "b");
                    } else if (variantC) {
                        url = String.format("https://play.google.com/store/apps/details?id=%s", "com.m.e");
                    } else {
                        // default
                        url = String.format("https://play.google.com/store/apps/details?id=%s", "m");
                    }
                }
            } else if ("AmazonAppstore".equals(store)) {
                url = updateUrl != null ? updateUrl.getAws() : null; // for all bundle id.
                if (StringUtil.isEmptyOrNull(url)) {
                    if (variantAB) {
                        url = String.format("https://xxx.xxx.xxx/%s", "XXXXXXXXXX");
                    } else if (variantFG) {
                        url = String.format("https://xxx.xxx.xxx/%s", "XXXXXXXXXX");
                    } else if (defaultBundle) {
                        url = String.format("https://xxx.xxx.xxx/%s", "XXXXXXXXXX");
                    } else if (variantC) {
                        url = String.format("https://xxx.xxx.xxx/%s", "XXXXXXXXXX");
                    } else {
                        url = String.format("https://xxx.xxx.xxx/%s", "XXXXXXXXXX");
                    }
                }
            } else {
                url = null;
            }
        }
        return url;
    }

    /**
     * True only when remoteVersion compares strictly greater than localVersion; DeviceUtils
     * receives the remote version first.
     */
    public boolean isNewerVersion(String localVersion, String remoteVersion) {
        return DeviceUtils.compareVersionsSafely(remoteVersion, localVersion) > 0;
    }

    public boolean isAmazonStore() {
        // A null token yields false, because the literal is never null.
        return TextUtils.equals("AmazonAppstore", App.getInstance().getToken());
    }

    private static class Holder {
        private static final UpgradeForCloudManager INSTANCE
                = new UpgradeForCloudManager();
    }

    private UpgradeForCloudManager() {
    }
}
