/*
 * Logs each OkHttp call through KLog, once for the request before it is sent and once for the
 * response after chain.proceed returns. When LogFloatMgr reports the on-screen log float as shown,
 * both are also mirrored into it. intercept fixes the order: logRequest gathers method, url,
 * headers and a body summary, then logResponse reads a rebuilt copy and hands the original
 * response back. Logging errors are swallowed so they never stop the call, and whatever fields
 * were captured before an error still reach the float.
 */
package com.dalbetix.http.net;

import android.net.Uri;
import android.text.TextUtils;

import com.dalbetix.logfloat.LogFloatMgr;
import com.dalbetix.logfloat.LogFloatMgrImp;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.utils.SafeUtils;
import com.socks.library.KLog;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 日志拦截器，封装请求和返回的日志
 */
public class LoggerInterceptor implements Interceptor {
    private String tag;
    private boolean printBody;


    /**
     * A null or empty tag falls back to okhttp, so KLog always gets a non-empty tag.
     */
    public LoggerInterceptor(String tag, boolean printBody) {
        if (StringUtil.isEmptyOrNull(tag)) {
            tag = "okhttp";
        }
        this.printBody = printBody;
        this.tag = tag;
    }

    private String readRequestBody(Request request) {
        try {
            // The body is written from a rebuilt request into an okio Buffer and read back as
            // UTF-8. An IOException yields a fixed placeholder string instead of being thrown.
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "something error when show requestBody.";
        }
    }

    private boolean isTextContentType(final MediaType type) {
        if (type.type() != null && type.type().equals("text")) return true;

        if (type.subtype() != null) {
            if (type.subtype().equals("json") ||
                    type.subtype().equals("xml") ||
                    type.subtype().equals("html") ||
                    type.subtype().equals("webviewhtml") ||
                    type.subtype().equals("x-www-form-urlencoded")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打印请求体的参数
     */
    private void logRequest(Request request) {
        String url = null;
        String method = null;
        String params = null;
        String headerStr = null;
        String contentType = null;
        try {
            final String requestUrl = request.url().toString();

            final Headers headers = request.headers();
            headerStr = headers.toString();
            KLog.i(tag, "========request'log=======");
            KLog.i(tag, "method : " + (method = request.method()));
            KLog.i(tag, "url : " + (url = requestUrl));

            if (headers.size() > 0) {
                KLog.i(tag, "headers : " + headers);
            }

            // A text body is printed in full and a non-text body is replaced by a placeholder. A
            // body with no content type prints nothing, and a request with no body goes to the
            // query-string branch.
            final RequestBody requestBody = request.body();
            if (requestBody != null) {
                final MediaType mediaType = requestBody.contentType();
                if (mediaType != null) {
                    if (isTextContentType(mediaType)) {
                        KLog.i(tag, "requestBody's content : " + (params = readRequestBody(request)));
                    } else {
                        KLog.i(tag, "requestBody's content : " + (params = ' ' + "maybe [file part] , too large too print , ignored!"));
                    }
                }

            } else {
                // For body-less requests such as GET, the params query parameter is handed to
                // SafeUtils.decrypt and logged. url is only set by the url log line above, so that
                // line must run first.
                String contentParams = Uri.parse(url).getQueryParameter("params");
                params = SafeUtils.decrypt(contentParams);
                KLog.i(tag, "requestBody's content : " + params);
            }
            KLog.i(tag, "========request'log=======end");
        } catch (final Exception e) {}
        // Placed outside the try, so the float still receives every value set before an exception.
        showRequestFloat(method, url, contentType, headerStr, params);
    }

    /**
     * 打印返回体的参数
     */
    private Response logResponse(Response response) {
        String url = null;
        String code = null;
        String protocol = null;
        String realm = null;
        String message = null;
        String contentType = null;
        String body = null;

        try {
            KLog.i(tag, "========response'log=======");
            // Fields are read from a rebuilt copy, and the untouched original is what gets
            // returned.
            Response clone = response.newBuilder().build();
            KLog.i(tag, "url : " + ((url = clone.request().url().toString())));
            KLog.i(tag, "code : " + ((code = String.valueOf(clone.code()))));
            KLog.i(tag, "protocol : " + ((protocol = clone.protocol().toString())));
            if (!TextUtils.isEmpty(clone.message())) {
                KLog.i(tag, "message : " + ((message = clone.message())));
            }
            // The region header value is logged with no label and kept as realm for the float.
            KLog.i(tag, (realm = clone.header("region")));
            if (printBody) {
                // peekBody copies at most 1 MiB (1024 * 1024 bytes) and leaves the original stream
                // unread for the caller; a larger body is cut at that size.
                body = clone.peekBody(1024 * 1024).string();
                KLog.i(tag, "responseBody's content : " + body);
            }
            KLog.i(tag, "========response'log=======end");
        } catch (Exception e) {}

        logResponseFloat(url, code, protocol, message, realm, contentType, body);
        return response;
    }

    private void showRequestFloat(String method, String url, String contentType, String headerStr, String params) {
        try {
            LogFloatMgr logFloatMgr = LogFloatMgrImp.getInstance();
            // Returns before any formatting when the float is hidden.
            if (!logFloatMgr.isShowLogFloat()) {
                return;
            }
            // params goes through HttpUtils.decodeParams before formatJson, and the timestamp
            // comes from the current clock.
            String content = String.format("\n========HTTP请求========\n*%s\n*method: %s\n*url: %s\n*contentType: %s\n*headers: %s\n* %s\n",
                    logFloatMgr.formatTime(System.currentTimeMillis()), method, url, contentType, headerStr,
                    logFloatMgr.formatJson(HttpUtils.decodeParams(params)));
            logFloatMgr.appendLog(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logResponseFloat(String url, String code, String protocol, String message, String realm, String contentType, String body) {
        try {
            LogFloatMgr logFloatMgr = LogFloatMgrImp.getInstance();
            if (!logFloatMgr.isShowLogFloat()) {
                return;
            }
            String content = String.format("\n========HTTP响应========\n*%s\n*url: %s\n*code: %s\n*protocol: %s\n*message: %s\n*region: %s\n*contentType: %s\n* %s\n",
                    logFloatMgr.formatTime(System.currentTimeMillis()), url, code, protocol, message, realm, contentType, logFloatMgr.formatJson(body));
            logFloatMgr.appendLog(content);
        } catch (Exception e) {}
    }

    @Override
    public Response intercept(final Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();
        logRequest(request);
        // Exceptions from proceed are not caught here, so a failed call skips response logging and
        // reaches the caller.
        final Response response = chain.proceed(request);
        return logResponse(response);
    }
}
