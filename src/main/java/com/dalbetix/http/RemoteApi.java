/*
 * Declares the client's HTTP calls as a Retrofit service interface, whose implementation Retrofit
 * builds at runtime. Each method returns an RxJava 1 Observable that sends nothing until it is
 * subscribed. Nearly every method POSTs a form-encoded body built from a string map, adds headers
 * from a second map supplied on each call, and decodes the reply into a BaseResponse wrapping a
 * typed payload. Four methods break this pattern: postToPath, downloadFile, get and uploadFile
 * take a raw path or a full URL, send no header map and read no BaseResponse envelope. The
 * interface holds no state, so every request depends only on the maps, URLs and bodies the caller
 * passes in.
 */
package com.dalbetix.http;

import com.dalbetix.ble.BleCloudModel;
import com.dalbetix.data.aws.AwsPreSignList;
import com.dalbetix.data.emailVerify.ServiceTicketResponse;
import com.dalbetix.data.emailVerify.TicketResponse;
import com.dalbetix.data.terms.TermsListResponse;
import com.dalbetix.data.user.DigestResponse;
import com.dalbetix.data.user.UserInfoResponse;
import com.dalbetix.http.net.BaseResponse;
import com.dalbetix.model.config.CommonConfig;
import com.dalbetix.model.marketing.MarketingSubStatus;
import com.dalbetix.model.protocol.Consumption;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.TimeZoneRule;
import com.dalbetix.model.protocol.a2a.GetAuthUriResponse;
import com.dalbetix.model.protocol.a2a.GetCodeResponse;
import com.dalbetix.model.protocol.a2a.LinkResponse;
import com.dalbetix.model.protocol.account.ChangeEmailVerifyResponse;
import com.dalbetix.model.protocol.banner.HomeBannerModel;
import com.dalbetix.model.protocol.bgl.BaseSystemPlant;
import com.dalbetix.model.protocol.bgl.CustomPlant;
import com.dalbetix.model.protocol.bgl.ManagePlant;
import com.dalbetix.model.protocol.bgl.PlantNotifyConfig;
import com.dalbetix.model.protocol.bgl.SystemPlant;
import com.dalbetix.model.protocol.consumption.HistoryBean;
import com.dalbetix.model.protocol.extrainfo.DevExtraInfo;
import com.dalbetix.model.protocol.feedback.FeedbackCateRespModel;
import com.dalbetix.model.protocol.feedback.FeedbackRespModel;
import com.dalbetix.model.protocol.homekit.HomeKitInfoForCloud;
import com.dalbetix.model.protocol.invite.InviteInfo;
import com.dalbetix.model.protocol.mts960.TempPreset;
import com.dalbetix.model.protocol.update.UpgradeForCloud;
import com.dalbetix.model.remote.FirmwareUpdateConfig;
import com.dalbetix.model.remote.ResultCheckCode;
import com.dalbetix.model.remote.ResultDomainWhenNotSignedIn;
import com.dalbetix.model.remote.ResultDomainWhenSignedIn;
import com.dalbetix.model.remote.ResultForget;
import com.dalbetix.model.remote.ResultLogin;
import com.dalbetix.model.scene.Scene;
import com.dalbetix.model.weather.Weather;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Form methods share one two-map signature, so a caller adds a request parameter by putting
 * another key in the field map, not by changing this interface. A misspelled key is therefore not
 * caught at compile time and only shows up in the server's reply. Retrofit throws
 * IllegalArgumentException if either map is null or contains a null key or value.
 */
public interface RemoteApi {
    /**
     *  user
     */
    @FormUrlEncoded
    @POST("/v1/Auth/signUp")
    Observable<BaseResponse<ResultLogin>> signUp(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Unlike resetPassword below, this call returns a ResultForget payload, so a caller of
     * forgetPassword has typed data to read while a caller of resetPassword does not.
     */
    @FormUrlEncoded
    @POST("/v1/Auth/forgetPassword")
    Observable<BaseResponse<ResultForget>> forgetPassword(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * With a Void payload type, the typed slot of BaseResponse carries nothing. A caller learns
     * the outcome only from the envelope itself or from an error emitted by the Observable.
     */
    @FormUrlEncoded
    @POST("/v1/Auth/resetPassword")
    Observable<BaseResponse<Void>> resetPassword(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * This route returns ResultDomainWhenNotSignedIn, while getAccountConfig returns
     * ResultDomainWhenSignedIn. The two result types differ, so code that handles one reply cannot
     * be reused unchanged for the other.
     */
    @FormUrlEncoded
    @POST("/v1/Auth/countryCodeRegion")
    Observable<BaseResponse<ResultDomainWhenNotSignedIn>> getCountryCodeRegion(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * This check lives under /v1/Auth and yields ResultCheckCode, which differs from
     * checkVerifyCode under /emailVerify, which yields ServiceTicketResponse. Keep the two routes
     * and their result types apart when editing either.
     */
    @FormUrlEncoded
    @POST("/v1/Auth/checkCode")
    Observable<BaseResponse<ResultCheckCode>> checkAuthCode(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Because the Observable is cold, a caller that builds the logout call but never subscribes
     * sends no request at all.
     */
    @FormUrlEncoded
    @POST("/v1/Profile/logout")
    Observable<BaseResponse<Void>> logout(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/user/v1/feedback/cate")
    Observable<BaseResponse<FeedbackCateRespModel>> getFeedbackCategories(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/user/v1/feedback/handle")
    Observable<BaseResponse<FeedbackRespModel>> handleFeedback(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * With encoded = true, Retrofit inserts the path string as given instead of percent-encoding
     * it. A value such as /v1/a/b keeps its slashes rather than having them turned into %2F, so
     * the caller must supply an already-encoded path. The RequestBody is sent with its own media
     * type, and the Void result means Retrofit discards the response body.
     */
    @POST("{path}")
    Observable<Void> postToPath(@Path(value = "path", encoded = true) String path, @Body RequestBody baseRequest);

    @FormUrlEncoded
    @POST(" /v1/appconfig/commonConfig")
    Observable<BaseResponse<CommonConfig>> getCommonConfig(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The payload here is a bare String rather than a model, so any structure inside it must be
     * parsed by the caller.
     */
    @FormUrlEncoded
    @POST("/v1/log/user")
    Observable<BaseResponse<String>> uploadUserLog(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * This is the signed-in counterpart of getCountryCodeRegion; see that method for how the two
     * result types differ.
     */
    @FormUrlEncoded
    @POST("/v1/Member/accountConfig")
    Observable<BaseResponse<ResultDomainWhenSignedIn>> getAccountConfig(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The read side of user info returns UserInfoResponse, while updateUserInfo below returns only
     * the envelope. A caller that needs the updated values after an update must call this method
     * again.
     */
    @FormUrlEncoded
    @POST("/user/v1/baseInfo")
    Observable<BaseResponse<UserInfoResponse>> getUserInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/user/v1/baseInfo/update")
    Observable<BaseResponse<Void>> updateUserInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/user/v1/init/digestInfo")
    Observable<BaseResponse<DigestResponse>> getDigestInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The payload type is a list object, AwsPreSignList, rather than a java.util.List, so any
     * iteration goes through that model's own accessors.
     */
    @FormUrlEncoded
    @POST("/user/v1/app/awsPreSignUrl")
    Observable<BaseResponse<AwsPreSignList>> getAwsPreSignUrls(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The payload is a java.util.List, which may legitimately be empty; callers should handle zero
     * banners as well as a missing payload.
     */
    @FormUrlEncoded
    @POST("/user/v1/app/banner")
    Observable<BaseResponse<List<HomeBannerModel>>> getHomeBanners(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/v1/auth/emailReset")
    Observable<BaseResponse<ChangeEmailVerifyResponse>> resetEmail(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * This route returns a ResultLogin payload, while changeUserPassword under /user/v1 returns
     * none. Code that switches between the two routes must cope with both result shapes.
     */
    @FormUrlEncoded
    @POST("/v1/member/changePassword")
    Observable<BaseResponse<ResultLogin>> changePassword(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/user/v1/userAuth/changePassword")
    Observable<BaseResponse<Void>> changeUserPassword(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/v1/auth/userDelete")
    Observable<BaseResponse<Void>> deleteUser(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/v1/auth/fae")
    Observable<BaseResponse<Void>> postAuthFae(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);


    /**
     *  evaluate
     */
    @FormUrlEncoded
    @POST("/v1/evaluate/invite")
    Observable<BaseResponse<InviteInfo>> getInviteInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * This is the write counterpart of getInviteInfo and carries only the envelope in its reply.
     */
    @FormUrlEncoded
    @POST("/v1/evaluate/collect")
    Observable<BaseResponse<Void>> collectEvaluate(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     *  device
     */
    @FormUrlEncoded
    @POST("/v1/Device/unBindDevice")
    Observable<BaseResponse<Void>> unbindDevice(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * alterDeviceInfo, setDeviceName and alterDeviceChannel each return Void. The device's new
     * state is not echoed back, so callers that need it must refetch with getDeviceInfo or
     * getDeviceList.
     */
    @FormUrlEncoded
    @POST("/v1/Device/alterInfo")
    Observable<BaseResponse<Void>> alterDeviceInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v1/Device/setDeviceName")
    Observable<BaseResponse<Void>> setDeviceName(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v1/device/devExtraInfo")
    Observable<BaseResponse<DevExtraInfo>> getDeviceExtraInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded()
    @POST("/v1/Device/devInfo")
    Observable<BaseResponse<OriginDevice>> getDeviceInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * An empty list is a valid payload and should be treated as "no devices" rather than as a
     * failure.
     */
    @FormUrlEncoded
    @POST("/v1/Device/devList")
    Observable<BaseResponse<List<OriginDevice>>> getDeviceList(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v1/Device/setSysDeviceIcon")
    Observable<BaseResponse<Void>> setSystemDeviceIcon(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v1/Device/setUserDeviceIcon")
    Observable<BaseResponse<Void>> setUserDeviceIcon(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/device/v1/appearance/getAppearanceInfo")
    Observable<BaseResponse<List<BleCloudModel>>> getAppearanceInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The custom config comes back as a plain String and goes out through setCustomConfig as form
     * fields. Converting between the two representations is left entirely to the caller.
     */
    @FormUrlEncoded
    @POST("/device/v1/getCustomCfg")
    Observable<BaseResponse<String>> getCustomConfig(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/device/v1/plant/getNotify")
    Observable<BaseResponse<PlantNotifyConfig>> getPlantNotify(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/device/v1/plant/resetConfig")
    Observable<BaseResponse<Void>> resetPlantConfig(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * This setter pairs with getCustomConfig. Form fields are URL-encoded by Retrofit, so values
     * need no manual escaping.
     */
    @FormUrlEncoded
    @POST("/device/v1/setCustomCfg")
    Observable<BaseResponse<Void>> setCustomConfig(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/device/v1/plant/setNotify")
    Observable<BaseResponse<Void>> setPlantNotify(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v1/Device/onlineStatusExceptionReport")
    Observable<BaseResponse<Void>> reportOnlineStatusException(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Despite the name, this call returns a FirmwareUpdateConfig payload. updateFirmwareStatus,
     * further down, is the route that only returns the envelope.
     */
    @FormUrlEncoded
    @POST("/device/v1/fmware/upgradeVersion")
    Observable<BaseResponse<FirmwareUpdateConfig>> upgradeFirmware(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v1/Device/alterChannel")
    Observable<BaseResponse<Void>> alterDeviceChannel(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/device/v1/plant/getManagePlant")
    Observable<BaseResponse<List<ManagePlant>>> getManagePlants(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/device/v1/sensor/historyDel")
    Observable<BaseResponse<Void>> deleteSensorHistory(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Export returns a Void payload, so no exported data comes back through this response.
     */
    @FormUrlEncoded
    @POST("/device/v1/sensor/historyExport")
    Observable<BaseResponse<Void>> exportSensorHistory(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * History arrives as a single HistoryBean object, not as a list.
     */
    @FormUrlEncoded
    @POST("/device/v1/sensor/historyList")
    Observable<BaseResponse<HistoryBean>> getSensorHistory(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The handle route returns the nested TempPreset.Preset type, while getTempPresets returns a
     * list of the outer TempPreset. Callers must not assume the two results have the same shape.
     */
    @FormUrlEncoded
    @POST("/device/v1/temperature/presetHandle")
    Observable<BaseResponse<TempPreset.Preset>> handleTempPreset(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/device/v1/temperature/presetDelete")
    Observable<BaseResponse<Void>> deleteTempPreset(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/device/v1/temperature/presetList")
    Observable<BaseResponse<List<TempPreset>>> getTempPresets(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/device/v1/plant/relatePlant")
    Observable<BaseResponse<Void>> relatePlant(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     *  consumption
     */
    @FormUrlEncoded
    @POST("/v1/electriconsume/list")
    Observable<BaseResponse<Consumption>> getElectricConsume(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Like the sensor history routes, deleting or exporting consumption data returns no payload;
     * only getElectricConsume carries typed data.
     */
    @FormUrlEncoded
    @POST("/v1/electriconsume/delete")
    Observable<BaseResponse<Void>> deleteElectricConsume(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v1/electriconsume/export")
    Observable<BaseResponse<Void>> exportElectricConsume(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     *  upgrade
     */
    @FormUrlEncoded
    @POST("/v1/appInfo/appUpdate")
    Observable<BaseResponse<UpgradeForCloud>> checkAppUpdate(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * The reply is parsed straight into Weather with no BaseResponse envelope. An absolute URL
     * here bypasses the base URL entirely.
     */
    @GET
    Observable<Weather> get(@Url String url);

    /**
     * collection
     */
    @FormUrlEncoded
    @POST("/v1/collection/bindDeviceFailedReason")
    Observable<BaseResponse<Void>> reportBindDeviceFailedReason(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * This call and reportBindDeviceFailedReason are separate routes with identical signatures, so
     * a call site must pick the route deliberately; the compiler cannot tell them apart by type.
     */
    @FormUrlEncoded
    @POST("/v1/collection/bindDeviceFailed")
    Observable<BaseResponse<Void>> reportBindDeviceFailed(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * scene
     */
    @FormUrlEncoded
    @POST("/v1/scene/sceneList")
    Observable<BaseResponse<List<Scene>>> getSceneList(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * rules
     */
    @FormUrlEncoded
    @POST("/v1/Rule/getTimeRuleByTz")
    Observable<BaseResponse<TimeZoneRule>> getTimeRuleByTimezone(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * smart home
     */
    @FormUrlEncoded
    @POST("/v1/smartHome/link")
    Observable<BaseResponse<LinkResponse>> linkSmartHome(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Each of the three smart-home calls returns its own response type: LinkResponse,
     * GetAuthUriResponse and GetCodeResponse. Parsing written for one reply does not carry over to
     * the others.
     */
    @FormUrlEncoded
    @POST("/v1/smartHome/getAuthUrl")
    Observable<BaseResponse<GetAuthUriResponse>> getSmartHomeAuthUrl(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v1/smartHome/getCode")
    Observable<BaseResponse<GetCodeResponse>> getSmartHomeCode(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Only the empty parentheses differ from the other form methods; the behaviour is the same.
     */
    @FormUrlEncoded()
    @POST("/v1/homekit/getSetupCode")
    Observable<BaseResponse<HomeKitInfoForCloud>> getHomeKitSetupCode(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * system plants (bgl)
     */
    @FormUrlEncoded
    @POST("/plant/v1/config/getSystemPlant")
    Observable<BaseResponse<List<SystemPlant>>> getSystemPlants(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * marketing
     */
    @FormUrlEncoded
    @POST("/v1/marketing/subEmailStatus")
    Observable<BaseResponse<MarketingSubStatus>> getMarketingSubStatus(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * This is the write half of getMarketingSubStatus and returns only the envelope, so the new
     * status must be re-read if it is needed.
     */
    @FormUrlEncoded
    @POST("/v1/marketing/subEmail")
    Observable<BaseResponse<Void>> subscribeEmail(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * unified email verify
     * */
    @FormUrlEncoded
    @POST("/emailVerify/v1/unifyVerify/getVerificationCode")
    Observable<BaseResponse<TicketResponse>> getVerificationCode(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Returns ServiceTicketResponse, while getVerificationCode above returns TicketResponse. The
     * two ticket types are distinct models.
     */
    @FormUrlEncoded
    @POST("/emailVerify/v1/unifyVerify/checkCode")
    Observable<BaseResponse<ServiceTicketResponse>> checkVerifyCode(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * custom plants (bgl)
     */
    @FormUrlEncoded
    @POST("/plant/v1/getCustomPlant")
    Observable<BaseResponse<List<CustomPlant>>> getCustomPlants(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/plant/v1/updateCustomPlant")
    Observable<BaseResponse<Void>> updateCustomPlant(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/plant/v1/deleteCustomPlant")
    Observable<BaseResponse<Void>> deleteCustomPlant(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Creation returns the new plant as a BaseSystemPlant, while update and delete return only the
     * envelope. The created record is therefore the only reply in this group with data to read.
     */
    @FormUrlEncoded
    @POST("/plant/v1/createCustomPlant")
    Observable<BaseResponse<BaseSystemPlant>> createCustomPlant(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * term and agreement
     */
    @FormUrlEncoded
    @POST("/user/v1/terms/list")
    Observable<BaseResponse<TermsListResponse>> getTermsList(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Agreeing returns no payload; the list from getTermsList has to be fetched again to see any
     * changed state.
     */
    @FormUrlEncoded
    @POST("/user/v1/terms/agree")
    Observable<BaseResponse<Void>> agreeTerms(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * misc
     */
    @FormUrlEncoded
    @POST("/user/v1/fcm/token/upload")
    Observable<BaseResponse<Void>> uploadFcmToken(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/user/v1/diagnosis/handle")
    Observable<BaseResponse<Void>> handleDiagnosis(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Calls the app makes that no route above covers.
     */
    @FormUrlEncoded
    @POST("/v1/Auth/signIn")
    Observable<BaseResponse<ResultLogin>> login(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * verifyTicket and confirmServiceTicket both return Void. They sit under /user/v1/auth, apart
     * from the /emailVerify routes that return the ticket types.
     */
    @FormUrlEncoded
    @POST("/user/v1/auth/verifyTicket")
    Observable<BaseResponse<Void>> verifyTicket(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/user/v1/auth/confirmServiceTicket")
    Observable<BaseResponse<Void>> confirmServiceTicket(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * This route is separate from uploadFcmToken above, and the two have identical signatures, so
     * choosing between them is entirely up to the caller.
     */
    @FormUrlEncoded
    @POST("/user/v1/fcm/token/bind")
    Observable<BaseResponse<Void>> bindFcmToken(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The body here is not form-encoded. The RequestBody is sent with its own content type to the
     * full URL given, and the Void result means the response body is discarded.
     */
    @POST
    Observable<Void> uploadFile(@Url String url, @Body RequestBody body);

    @FormUrlEncoded
    @POST("/device/v1/config/update")
    Observable<BaseResponse<Void>> updateDeviceConfig(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Binding states come back as a raw String, as with getCustomConfig, so decoding is the
     * caller's job.
     */
    @FormUrlEncoded
    @POST("/device/v1/bindingStates")
    Observable<BaseResponse<String>> getBindingStates(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The capacity value travels only as form fields and is not echoed back in the reply.
     */
    @FormUrlEncoded
    @POST("/device/v1/sensor/capacity")
    Observable<BaseResponse<Void>> setDeviceCapacity(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/device/v1/state")
    Observable<BaseResponse<Void>> fetchDeviceState(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/device/v1/status")
    Observable<BaseResponse<Void>> fetchDeviceStatus(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/device/v1/temperature/channelTids")
    Observable<BaseResponse<Void>> setChannelTids(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Status updates return no payload. Firmware data itself comes from upgradeFirmware.
     */
    @FormUrlEncoded
    @POST("/device/v1/fmware/status")
    Observable<BaseResponse<Void>> updateFirmwareStatus(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);
}
