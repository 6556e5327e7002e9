/*
 * Builds request metadata: three header maps cached in static fields, a device-info map, signed
 * parameter maps, and a decoder for an encoded "params" query argument. Each header map is created
 * lazily under the HttpUtils class lock, and its clear method nulls it so that the next get
 * rebuilds it from the current app, locale and time zone values. The account and app getters also
 * add or remove Authorization on every call, based on AccountRepository's login state. Callers get
 * the shared map itself, so they see later changes to it. signParams encodes a JSON string and
 * signs it with a timestamp and a random nonce.
 */
package com.dalbetix.http.net;

import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.dalbetix.App;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.manager.DisplayManager;
import com.mivira.framework.utils.AppUtils;
import com.mivira.framework.utils.LocaleManager;
import com.mivira.framework.utils.PhoneUtils;
import com.mivira.framework.utils.SafeUtils;
import com.mivira.framework.utils.Utils;
import com.socks.library.KLog;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Description: HTTP工具类
 *
 */
public class HttpUtils {

    private static Map<String, String> accountHeaders;

    private static Map<String, String> appHeaders;

    private static Map<String, String> commonHeaders;

    private static final Map<String, String> deviceInfo = new ArrayMap<>();


    /**
     * Finds the first "key=" anywhere in the url and returns the text up to the next '&' or the
     * end. For "a?params=ab&x=1" the value starts at index 9 and gives "ab". Returns null when the
     * key is absent or when at most one character follows it at the end of the url.
     */
    private static String getQueryParam(String url, String key) {
        final String paramKeyEq = String.format("%s=", key);
        final int paramStartIndex = url.indexOf(paramKeyEq);
        if (paramStartIndex == -1 || paramStartIndex + paramKeyEq.length() >= url.length() - 1) {
            return null;
        }

        final String params = url.substring(paramStartIndex + paramKeyEq.length());
        int paramEndIndex = params.indexOf("&");

        return params.substring(0, paramEndIndex == -1 ? params.length() : paramEndIndex);
    }

    public static String decodeParams(String url) {
        if (url == null) {
            return null;
        }
        final String params = getQueryParam(url, "params");
        if (params != null) {
            // URL-decodes the value first, then reverses SafeUtils' own encoding.
            return SafeUtils.decode(URLDecoder.decode(params));
        }

        // params is always null at this point.
        return params;
    }

    public static void clearAccountHeaders() {
        // Each clear takes the same lock as the getters, so a reset cannot interleave with a
        // half-built map.
        synchronized (HttpUtils.class) {
            accountHeaders = null;
        }
    }

    public static void clearAppHeaders() {
        synchronized (HttpUtils.class) {
            appHeaders = null;
        }
    }

    public static void clearCommonHeaders() {
        synchronized (HttpUtils.class) {
            commonHeaders = null;
        }
    }

    /**
     * The fixed headers are built once under the class lock; Authorization is refreshed on every
     * call under the same lock, on the shared map.
     */
    public static Map<String, String> getAccountHeaders() {
        // Token and login state are read before the lock is taken, and the map is then updated
        // with whatever they were at that moment.
        final String token = AccountRepository.getInstance().getToken();
        final boolean loggedIn = AccountRepository.getInstance().isLoggedIn();
        synchronized (HttpUtils.class) {
            if (accountHeaders == null) {
                accountHeaders = new HashMap<>();

                accountHeaders.put("AppVersion", AppUtils.getVersionName(Utils.getContext()));
                // Vendor comes from AccountRepository's app id here, while the app and common maps
                // use App's getAppVersion().
                accountHeaders.put("Vendor", AccountRepository.getInstance().getAppId());
                accountHeaders.put("AppLanguage", LocaleManager.getInstance().getLanguage2());
                accountHeaders.put("AppType", "Android");
                accountHeaders.put("Tz", TimeZone.getDefault().getID());
            }

            // Authorization is added whenever the user is logged in, even when the token is empty;
            // getAppHeaders also requires a non-empty token.
            if (loggedIn) {
                accountHeaders.put("Authorization", String.format("Basic %s", token));
            } else {
                accountHeaders.remove("Authorization");
            }
            return accountHeaders;
        }
    }

    public static Map<String, String> getAppHeaders() {
        final String token = AccountRepository.getInstance().getToken();
        final boolean loggedIn = AccountRepository.getInstance().isLoggedIn();
        synchronized (HttpUtils.class) {
            if (appHeaders == null) {
                appHeaders = new HashMap<>();

                appHeaders.put("AppVersion", AppUtils.getVersionName(Utils.getContext()));
                appHeaders.put("Vendor", App.getInstance().getAppVersion());
                appHeaders.put("AppLanguage", LocaleManager.getInstance().getLanguage2());
                appHeaders.put("AppType", "Android");
                appHeaders.put("Tz", TimeZone.getDefault().getID());
            }

            if (loggedIn && !TextUtils.isEmpty(token)) {
                appHeaders.put("Authorization", String.format("Basic %s", token));
            } else {
                appHeaders.remove("Authorization");
            }
            // The same instance goes to every caller, so a later call that removes Authorization
            // also changes maps already handed out.
            return appHeaders;
        }
    }

    public static Map<String, String> getDeviceInfo() {
        // Filled once, on the first call, and then returned as is; later display or system changes
        // are not reflected.
        if (deviceInfo.isEmpty()) {
            DisplayManager displayManager = DisplayManager.getInstance();
            // Locale.ENGLISH keeps ASCII digits, giving for example "1080*2340".
            deviceInfo.put("resolution", String.format(Locale.ENGLISH, "%d*%d", displayManager.getWidth(), displayManager.getHeight()));
            // carrier is always sent as an empty string.
            deviceInfo.put("carrier", "");
            deviceInfo.put("deviceModel", String.format("%s,%s", Build.BRAND, Build.MODEL));
            deviceInfo.put("mobileOs", "Android");
            deviceInfo.put("mobileOsVersion", Build.VERSION.RELEASE);
            deviceInfo.put("uuid", PhoneUtils.getUuid());
        }
        return deviceInfo;
    }

    /**
     * This map never carries Authorization; it has only the five fixed entries.
     */
    public static Map<String, String> getCommonHeaders() {
        synchronized (HttpUtils.class) {
            if (commonHeaders == null) {
                commonHeaders = new HashMap<>();

                commonHeaders.put("AppVersion", AppUtils.getVersionName(Utils.getContext()));
                commonHeaders.put("Vendor", App.getInstance().getAppVersion());
                commonHeaders.put("AppLanguage", LocaleManager.getInstance().getLanguage2());
                commonHeaders.put("AppType", "Android");
                commonHeaders.put("Tz", TimeZone.getDefault().getID());
            }

            return commonHeaders;
        }
    }

    public static <T> Map<String, String> toSignedParams(T params) {
        // A null object is passed on as null, which signParams turns into "{}".
        return signParams(params == null ? null : JSON.toJSONString(params));
    }

    public static Map<String, String> signParams(String params) {
        if (params == null) {
            params = "{}";
        }

        KLog.c("HTTP params ", params);

        // The signature covers this encoded form, so the "params" entry must be sent exactly as
        // returned.
        final String encodedParams = SafeUtils.encode(params);

        // 时间戳
        final String timestamp = SafeUtils.getTimestamp();

        // A fresh 16-character nonce on every call gives different signatures even for identical
        // params and timestamps.
        final String nonce = SafeUtils.randomString(16);

        // 签名
        final String sign = SafeUtils.sign("SIGN_SECRET_PLACEHOLDER" + timestamp + nonce + encodedParams);

        // The map holds four entries: sign, timestamp, params and nonce.
        Map<String, String> signedParams = new ArrayMap<>();
        signedParams.put("sign", sign);
        signedParams.put("timestamp", timestamp);
        signedParams.put("params", encodedParams);
        signedParams.put("nonce", nonce);
        return signedParams;
    }
}
