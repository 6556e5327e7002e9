/*
 * Retrofit declarations for the second-factor backend. Four generic methods take a caller-supplied
 * path and return the response data as a raw string. Two fixed endpoints return typed models.
 */
package com.dalbetix.http;

import com.dalbetix.data.ms2fa.MS2FASecretModel;
import com.dalbetix.data.ms2fa.MS2FAVerifyModel;
import com.dalbetix.http.net.BaseResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface MS2FARemoteApi {

    /**
     * encoded = true keeps the slashes in path, so /user/v1/mfa/recoveryCodes is used as the full
     * path; GET sends the params as a query string.
     */
    @GET("{path}")
    Observable<BaseResponse<String>> getRequest(@Path(value = "path", encoded = true) String path, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    /**
     * The params are sent as a form-encoded body.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<BaseResponse<String>> postRequest(@Path(value = "path", encoded = true) String path, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @PUT("{path}")
    Observable<BaseResponse<String>> putRequest(@Path(value = "path", encoded = true) String path, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * DELETE sends the params as a body serialized by the fastjson converter set in buildRetrofit,
     * not as form fields.
     */
    @HTTP(method = "DELETE", path = "{path}", hasBody = true)
    Observable<BaseResponse<String>> deleteRequest(@Path(value = "path", encoded = true) String path, @HeaderMap Map<String, String> headers, @Body Map<String, String> params);

    @FormUrlEncoded
    @POST("/user/v1/mfa/secret")
    Observable<BaseResponse<MS2FASecretModel>> fetchSecret(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/user/v1/mfa/verify")
    Observable<BaseResponse<MS2FAVerifyModel>> verifyCode(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

}
