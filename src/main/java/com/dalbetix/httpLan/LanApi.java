/*
 * Declares the Retrofit endpoints for local HTTP requests. postString and postConfig take a full
 * URL, while the other endpoints use paths relative to the client's base URL.
 */
package com.dalbetix.httpLan;

import com.dalbetix.model.protocol.BaseBean;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

import rx.Observable;

interface LanApi {

    /**
     * Carries an already encrypted body; the reply comes back as a raw string for decryption.
     */
    @POST
    Observable<String> postString(
            @HeaderMap Map<String, String> headers,
            @Url String url,
            @Body String body
    );

    @Multipart
    @POST("do_cmd.htm")
    Observable<Void> postMultipartCommand(@PartMap Map<String, RequestBody> params);

    @POST("?CMD=CMD4")
    Observable<Void> postCmd4(@HeaderMap Map<String, String> headers);

    @Multipart
    @POST("/")
    Observable<Void> postMultipartWithHeaders(@HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> params);

    @POST
    Observable<BaseBean> postConfig(@HeaderMap Map<String, String> headers, @Url String url, @Body BaseBean body);
}
