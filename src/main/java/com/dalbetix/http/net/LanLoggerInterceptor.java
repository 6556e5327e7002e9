/*
 * OkHttp interceptor that logs each request before it is sent and each response after it returns,
 * through KLog under a configurable tag. When LogFloatMgrImp's panel is enabled, it also mirrors
 * the same fields into that on-screen log. Bodies are printed only for text-like content types,
 * and response bodies only when logResponseBody is set; these are capped at 1 MiB through
 * peekBody, so the caller can still read the real body. Exceptions during logging are swallowed so
 * that the call goes on, and the fields gathered before the failure still reach the panel.
 */
package com.dalbetix.http.net;

import android.text.TextUtils;

import com.dalbetix.logfloat.LogFloatMgr;
import com.dalbetix.logfloat.LogFloatMgrImp;
import com.socks.library.KLog;

import java.io.IOException;
import java.util.Date;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class LanLoggerInterceptor implements Interceptor {

    /**
     * Static, so it is shared by every instance; it is set only after proceed returns a response.
     */
    static Date lastTime = new Date();

    private String tag;
    private boolean logResponseBody;

    public LanLoggerInterceptor(String tag, boolean logResponseBody) {
        // A null or empty tag falls back to "okhttp".
        tag = TextUtils.isEmpty(tag) ? "okhttp" : tag;
        this.logResponseBody = logResponseBody;
        this.tag = tag;
    }


    /**
     * Only called when the body is non-null and printable. It writes the whole body into an
     * in-memory Buffer and reads it back as UTF-8, and an IOException yields a fixed message
     * instead of the content.
     */
    private String readRequestBody(Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "something error when show requestBody.";
        }
    }

    /**
     * 判断是否需要打印bodyString
     *
     * @param mediaType 具体媒体类型
     * @return true:可打印, false:不可打印
     */
    private boolean isPrintableType(MediaType mediaType) {

        // This list matches DownloadInterceptor's check plus "x-www-form-urlencoded", so form
        // posts are printed.
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }

        if (mediaType.subtype() != null && (mediaType.subtype().equals("json")
                || mediaType.subtype().equals("xml") || mediaType.subtype().equals("html")
                || mediaType.subtype().equals("webviewhtml") || mediaType.subtype().equals
                ("x-www-form-urlencoded"))) {
            return true;
        }

        return false;
    }

    private void logRequest(Request request) {
        KLog.b("Testing toggle start request.");

        // Any field not reached before an exception stays null and later shows as "null" in the
        // panel text.
        String requestUrl = null, method = null, requestHeaders = null
                , requestContentType = null, requestBody = null;

        try {
            final String url = request.url().toString();

            final Headers headers = request.headers();

            //request
            KLog.i(tag, "========request'log=======");
            method = request.method();
            KLog.i(tag, "method : " + method);//请求的方法
            KLog.i(tag, "url : " + url);//请求路径
            requestUrl = url;

            // The header line is logged only when at least one header is present.
            if (headers != null && headers.size() > 0) {
                requestHeaders = headers.toString();
                KLog.i(tag, "headers : " + requestHeaders);//请求头部
            }

            RequestBody requestBodyOri = request.body();
            if (requestBodyOri != null) {
                MediaType mediaType = requestBodyOri.contentType();
                if (mediaType != null) {
                    requestContentType = mediaType.toString();
                    KLog.i(tag, "requestBody's contentType : " + requestContentType);//请求内容的类型

                    // For example, a multipart/form-data upload is not read, and only its content
                    // type is logged.
                    if (isPrintableType(mediaType)) {
                        requestBody = readRequestBody(request);
                        KLog.i(tag, "requestBody's content : " + requestBody);//请求的内容
                    } else {
                        KLog.i(tag, "requestBody's file part content :  maybe [file part] , too large too print , ignored!");
                    }
                }
            }

            KLog.i(tag, "========request'log=======end");
        } catch (Exception e) {
            // 日志异常不影响请求，保留已取得的信息
        }

        // Called outside the try block, so the panel still gets whatever was collected.
        showRequestFloat(method, requestUrl, requestContentType, requestHeaders, requestBody);
    }

    private Response logResponse(Response response) {

        String responseUrl = null, resCode = null, protocal = null, message = null
                , resContentType = null, resContent = null;

        try {
            KLog.i(tag, "========response'log=======");
            Response copy = response.newBuilder().build();

            responseUrl = copy.request().url().toString();
            KLog.i(tag, "url : " + responseUrl);

            resCode = String.valueOf(copy.code());
            KLog.i(tag, "code : " + resCode);

            protocal = copy.protocol().toString();
            KLog.i(tag, "protocol : " + protocal);
            if (!TextUtils.isEmpty(copy.message())) {
                message = copy.message();
                KLog.i(tag, "message : " + message);
            }

            if (logResponseBody) {
                // peekBody buffers at most 1048576 bytes into a separate body and leaves the
                // response's own body unread for the caller; longer content is cut off.
                ResponseBody body = copy.peekBody(1024 * 1024);//最多只打印1M

                if (body != null) {
                    MediaType mediaType = body.contentType();

                    if (mediaType != null) {
                        resContentType = mediaType.toString();
                        KLog.i(tag, "responseBody's contentType : " + resContentType);
                        // Non-printable types record a fixed placeholder text instead of the
                        // content, so the panel shows it too.
                        if (isPrintableType(mediaType)) {
                            resContent = body.string();
                            KLog.i(tag, "responseBody's content : " + resContent);
                        } else {
                            resContent = " maybe [file part] , too large too print , ignored!";
                            KLog.i(tag, "responseBody's content : " + " maybe [file part] , too large too print , ignored!");
                        }
                    }
                }
            }

            KLog.i(tag, "========response'log=======end");
        } catch (Exception e) {
            // 日志异常不影响响应，保留已取得的信息
        }

        showResponseFloat(responseUrl, resCode, protocal, message, resContentType, resContent);

        // The original response is returned, not the rebuilt one used for logging.
        return response;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        logRequest(request);

        // If proceed throws, the exception propagates, and lastTime and the response log are
        // skipped.
        Response response = chain.proceed(request);

        lastTime = new Date();

        return logResponse(response);
    }


    private void showResponseFloat(String responseUrl, String resCode, String protocal, String message, String resContentType, String resContent) {
        try {
            LogFloatMgr logFloatMgr = LogFloatMgrImp.getInstance();
            // With the panel off, nothing is formatted at all.
            if (!logFloatMgr.isShowLogFloat()) {
                return;
            }

            long currTimestape = System.currentTimeMillis();

            // Seven placeholders, filled in this order: time, url, code, protocol, message,
            // content type and body.
            String responseFloatTemple = "\n========HTTP响应========\n*%s\n*url: %s\n*code: %s\n*protocol: %s\n*message: %s\n*contentType: %s\n* %s\n";

            // resContent is null when body logging is off or the content type is missing, and that
            // null is handed to formatJson.
            String strResponseFloat = String.format(responseFloatTemple, logFloatMgr.formatTime(currTimestape)
                    , responseUrl
                    , resCode
                    , protocal
                    , message
                    , resContentType
                    , logFloatMgr.formatJson(resContent));

            logFloatMgr.appendLog(strResponseFloat);
        } catch (Exception e) {
            // Failures are printed and not rethrown, so the response still goes back to the
            // caller.
            e.printStackTrace();
        }
    }

    private void showRequestFloat(String method, String requestUrl, String requestContentType, String requestHeaders, String requestBody) {
        try {
            LogFloatMgr logFloatMgr = LogFloatMgrImp.getInstance();
            if (!logFloatMgr.isShowLogFloat()) {
                return;
            }

            long currTimestape = System.currentTimeMillis();
            // Six placeholders, filled in this order: time, method, url, content type, headers and
            // body.
            String requestFloatTemple = "\n========HTTP请求========\n*%s\n*method: %s\n*url: %s\n*contentType: %s\n*headers: %s\n* %s\n";

            String strRequestFloat = String.format(requestFloatTemple, logFloatMgr.formatTime(currTimestape)
                    , method
                    , requestUrl
                    , requestContentType
                    , requestHeaders
                    , logFloatMgr.formatJson(requestBody));

            logFloatMgr.appendLog(strRequestFloat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
