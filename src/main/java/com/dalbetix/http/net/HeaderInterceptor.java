/*
 * Passes each request through unchanged and, on the way back, stores any non-empty "region"
 * response header in HeaderCommonCache.region. When the header is missing or empty, the value
 * stored earlier is kept.
 */
package com.dalbetix.http.net;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 从响应头中缓存region
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Headers headers = response.headers();
        if (headers != null) {
            // OkHttp matches the name case-insensitively and returns the last value if the header
            // repeats.
            String region = headers.get("region");
            if (!TextUtils.isEmpty(region)) {
                HeaderCommonCache.region = region;
            }
        }

        return response;
    }
}
