/*
 * Base class for holders of a Retrofit API proxy, each built lazily against the account's remote
 * domain. Every agent registers itself in a static list when constructed, so updateBaseUrl can
 * rebuild all proxies at once. Subclasses implement createApi; the ones shown call buildRetrofit
 * and assign api.
 */
package com.dalbetix.http;

import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.http.net.DownloadInterceptor;
import com.dalbetix.http.net.HeaderInterceptor;
import com.dalbetix.http.net.LoggerInterceptor;
import com.dalbetix.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public abstract class BaseRemoteAgent<T> {

    /**
     * The singleton subclasses each add one entry here through this constructor.
     */
    private static final List<BaseRemoteAgent<?>> agents = new ArrayList<>();

    protected T api;

    public BaseRemoteAgent() {
        agents.add(this);
    }

    /**
     * Builds the proxy on first use from AccountRepository's remote domain, then returns the
     * cached one until updateBaseUrl replaces it.
     */
    public T getApi() {
        if (api == null) {
            createApi(AccountRepository.getInstance().getRemoteDomain());
        }
        return api;
    }

    /**
     * An empty url makes buildRetrofit throw on the first agent, and later agents keep their old
     * proxy.
     */
    public static void updateBaseUrl(String url) {
        for (BaseRemoteAgent<?> agent : agents) {
            agent.createApi(url);
        }
    }

    /**
     * Each call builds a new OkHttpClient with logging, download and header interceptors. It sets
     * 30-second limits (30000 ms) for connect, read, write and the whole call. Responses are
     * parsed with fastjson and exposed as RxJava 1 Observables.
     */
    protected Retrofit buildRetrofit(String httpUrl) {
        if (StringUtil.isEmptyOrNull(httpUrl)) {
            throw new RuntimeException("Http url is empty");
        }
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("http", true))
                .addInterceptor(new DownloadInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .callTimeout(30000, TimeUnit.MILLISECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(httpUrl)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(httpClient)
                .build();
    }

    public abstract void createApi(String httpUrl);
}
