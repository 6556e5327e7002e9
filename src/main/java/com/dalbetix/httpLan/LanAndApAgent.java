/*
 * Builds the Retrofit LanApi used for local-network requests and lets callers rebuild it so its
 * sockets go through a chosen connected Wi-Fi network. Every bind method takes a fresh OkHttp
 * builder, may attach one network's socket factory, and passes it to buildApi, which replaces the
 * shared api field. Callers must call getApi again after a rebind to get the new client.
 */
package com.dalbetix.httpLan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.dalbetix.http.net.LanLoggerInterceptor;
import com.dalbetix.http.net.StringConverterFactory;
import com.mivira.framework.reaper.rxwifi.WifiConnectOnSubscriber;
import com.mivira.framework.utils.NetworkUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.mivira.framework.utils.Utils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public class LanAndApAgent {
    private LanApi api;

    /**
     * The holder class creates the instance on the first getInstance call, and the constructor
     * then binds to Wi-Fi once.
     */
    private static class SingletonHolder {
        private static LanAndApAgent instance = new LanAndApAgent();
    }

    public LanAndApAgent() {
        bindLanNetwork();
    }

    /**
     * Rebuilds api with the given builder, then reports only the result of
     * NetworkUtils.isConnected for the fallback loop.
     */
    private boolean buildAndCheckNetwork(OkHttpClient.Builder builder) {
        buildApi(builder);
        return NetworkUtils.isConnected();
    }

    /**
     * Each call returns a new builder, so a socket factory set on one bind never carries over to
     * the next; callTimeout caps the whole call at 15 seconds.
     */
    private OkHttpClient.Builder createClientBuilder() {
        return new OkHttpClient.Builder()
            .addInterceptor(new LanLoggerInterceptor("lan", true))
            .connectTimeout(15000L, TimeUnit.MILLISECONDS)
            .readTimeout(15000L, TimeUnit.MILLISECONDS)
            .writeTimeout(15000L, TimeUnit.MILLISECONDS)
            .callTimeout(15000L, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true);
    }

    public static LanAndApAgent getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The base URL is read from preferences under "baseLanUrl" on every rebuild, with Ap.BASE_URL
     * as the default, so a changed URL only takes effect after a rebind. The string converter is
     * registered before FastJson, so Retrofit tries it first.
     */
    private void buildApi(OkHttpClient.Builder builder) {
        OkHttpClient client = builder.build();
        api = new Retrofit.Builder()
            .baseUrl(SharedPreferencesUtils.getInstance().getString("baseLanUrl", Ap.BASE_URL))
            .addConverterFactory(StringConverterFactory.create())
            .addConverterFactory(FastJsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(client)
            .build()
            .create(LanApi.class);
    }

    public LanApi getApi() {
        return api;
    }

    public void bindLanNetwork() {
        OkHttpClient.Builder builder = createClientBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager cm = (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The first connected Wi-Fi network in getAllNetworks order wins; if none is found,
            // the client keeps the default socket factory.
            Network[] networkArray = cm.getAllNetworks();
            Network mn = null;
            for (Network network : networkArray) {
                NetworkInfo ni = cm.getNetworkInfo(network);
                KLog.b(ni);
                if (ni == null) {
                    continue;
                }
                if (ni.getType() == ConnectivityManager.TYPE_WIFI && ni.isConnected()) {
                    mn = network;
                    break;
                }
            }
            if (mn != null) {
                KLog.b("Bind lan request to network:" + mn.toString());
                builder.socketFactory(mn.getSocketFactory());
            }
            buildApi(builder);
        } else {
            buildApi(builder);
        }
    }

    public void bindLanNetworkFallback() {
        OkHttpClient.Builder builder = createClientBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager cm = (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networkArray = cm.getAllNetworks();
            Network target = null;
            List<Network> wifiNetworkList = new ArrayList<>();
            for (Network network : networkArray) {
                NetworkInfo ni = cm.getNetworkInfo(network);
                KLog.b(ni);
                if (ni == null) {
                    continue;
                }
                if (ni.getType() == ConnectivityManager.TYPE_WIFI && ni.isConnected()) {
                    wifiNetworkList.add(network);
                    target = network;
                }
            }
            // This method only rebinds when two or more connected Wi-Fi networks exist. With zero
            // or one, the previously built api stays unchanged. Each candidate is tried in order
            // and the loop stops at the first one for which buildAndCheckNetwork returns true; if
            // none pass, api is left bound to the last network tried.
            if (wifiNetworkList.size() > 1) {
                for (Network network : wifiNetworkList) {
                    if (network != null) {
                        builder.socketFactory(network.getSocketFactory());
                        if (buildAndCheckNetwork(builder)) {
                            break;
                        }
                    }
                }
            }
        } else {
            buildApi(builder);
        }
    }

    public void bindLanNetworkSelected() {
        OkHttpClient.Builder builder = createClientBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager cm = (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networkArray = cm.getAllNetworks();
            List<Network> wifiNetworkList = new ArrayList<>();
            Network target = null;
            // After this loop, target holds the last connected Wi-Fi network, which is the choice
            // when exactly one exists.
            for (Network network : networkArray) {
                NetworkInfo ni = cm.getNetworkInfo(network);
                KLog.b(ni);
                if (ni == null) {
                    continue;
                }
                if (ni.getType() == ConnectivityManager.TYPE_WIFI && ni.isConnected()) {
                    wifiNetworkList.add(network);
                    target = network;
                }
            }
            if (wifiNetworkList.size() > 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Prefer the network recorded by the Wi-Fi connect flow, consuming it once matched
                    if (!TextUtils.isEmpty(WifiConnectOnSubscriber.targetNetworkId)) {
                        // Networks are matched by their toString form. For Wi-Fi networks [A, B]
                        // and an ID equal to B's string, target becomes B and the ID is cleared.
                        // If nothing matches, the ID is kept and target stays the last network
                        // found, here B.
                        for (Network network : wifiNetworkList) {
                            if (network.toString().equals(WifiConnectOnSubscriber.targetNetworkId)) {
                                target = network;
                                WifiConnectOnSubscriber.targetNetworkId = null;
                                break;
                            }
                        }
                    } else {
                        // With no recorded ID, the first listed Wi-Fi network is used, for example
                        // A from [A, B].
                        target = wifiNetworkList.get(0);
                    }
                } else {
                    target = wifiNetworkList.get(0);
                }
            }
            // When no connected Wi-Fi network exists, target is null and the client uses the
            // default socket factory.
            if (target != null) {
                KLog.b("Bind lan request to network:" + target.toString());
                builder.socketFactory(target.getSocketFactory());
            }
            buildApi(builder);
        } else {
            buildApi(builder);
        }
    }
}
