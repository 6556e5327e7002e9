/*
 * OkHttp interceptor that lets the request proceed and then, unless the request body's content
 * type is text-like, returns the response rebuilt with its body wrapped in a ProgressResponseBody.
 * The check looks at the request, not the response, so a request with no body always gets the
 * wrapped response.
 */
package com.dalbetix.http.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description: 拦截后台返回数据
 */
public class DownloadInterceptor implements Interceptor {

    /**
     * 判断是否为可读的文本类型
     *
     * @param mediaType 具体媒体类型
     * @return true:可读类型, false:非可读类型
     */
    private boolean isReadableType(MediaType mediaType) {
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }

        // For example "application/json" passes here through its subtype alone.
        if (mediaType.subtype() != null && (mediaType.subtype().equals("json")
                || mediaType.subtype().equals("xml") || mediaType.subtype().equals("html")
                || mediaType.subtype().equals("webviewhtml"))) {
            return true;
        }

        return false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // 拦截
        Request request = chain.request();
        Response originalResponse = chain.proceed(request);
        
        // 过滤可读类型
        boolean isRequestReadable = request.body() != null && isReadableType(request.body()
                .contentType());

        // Text-like uploads get the response unchanged, without the progress wrapper.
        if (isRequestReadable) {
            return originalResponse;
        }

        // 重新生成 response body
        return originalResponse.newBuilder().body(new ProgressResponseBody
                (originalResponse.body())).build();
    }

}
