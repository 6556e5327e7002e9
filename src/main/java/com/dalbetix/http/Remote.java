/*
 * Wraps the app's cloud HTTP calls as RxJava Observables, one public method per operation. Nearly
 * every method builds a parameter map, passes it to HttpUtils.toSignedParams (or
 * HttpUtils.signParams when no map is built), picks one of three header sets from HttpUtils
 * (common, account or app), calls the matching endpoint on the API object from RemoteAgent, and
 * pipes the response through concatMap with a new ResultFunc1. Two lists go through fetchWithCache
 * instead. That method serves a JSON copy stored in ApiVersionRepository while its digest is
 * valid, and otherwise requests the list, stores it and returns the fresh data. The class keeps no
 * request state of its own, and callers share one lazily created instance.
 */
package com.dalbetix.http;

import android.os.Build;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.ble.BleCloudModel;
import com.dalbetix.data.ApiVersionRepository;
import com.dalbetix.data.aws.AwsPreSign;
import com.dalbetix.data.aws.AwsPreSignList;
import com.dalbetix.data.device.OnLoadingOnlyReqRemoteListener;
import com.dalbetix.data.emailVerify.ServiceTicketResponse;
import com.dalbetix.data.emailVerify.TicketResponse;
import com.dalbetix.data.terms.TermsAgreeRequest;
import com.dalbetix.data.terms.TermsListResponse;
import com.dalbetix.data.user.DigestResponse;
import com.dalbetix.data.user.UserInfoResponse;
import com.dalbetix.http.net.CacheResultFunc1;
import com.dalbetix.http.net.ExtendDataContainer;
import com.dalbetix.http.net.HttpUtils;
import com.dalbetix.http.net.ResultFunc1;
import com.dalbetix.model.QueryOrder;
import com.dalbetix.model.config.CommonConfig;
import com.dalbetix.model.marketing.MarketingSubStatus;
import com.dalbetix.model.protocol.Consumption;
import com.dalbetix.model.protocol.TimeZoneRule;
import com.dalbetix.model.protocol.account.ChangeEmailVerifyResponse;
import com.dalbetix.model.protocol.banner.HomeBannerModel;
import com.dalbetix.model.protocol.bgl.BaseSystemPlant;
import com.dalbetix.model.protocol.bgl.CustomPlant;
import com.dalbetix.model.protocol.bgl.ManagePlant;
import com.dalbetix.model.protocol.bgl.PlantNotifyConfig;
import com.dalbetix.model.protocol.bgl.SystemPlant;
import com.dalbetix.model.protocol.ceilingfan.ChannelKey;
import com.dalbetix.model.protocol.consumption.HistoryBean;
import com.dalbetix.model.protocol.extrainfo.DeviceChannelCommonConfig;
import com.dalbetix.model.protocol.feedback.FeedbackCateReqModel;
import com.dalbetix.model.protocol.feedback.FeedbackCateRespModel;
import com.dalbetix.model.protocol.feedback.FeedbackProblemReqModel;
import com.dalbetix.model.protocol.feedback.FeedbackRespModel;
import com.dalbetix.model.protocol.feedback.NetworkDiagnosisModel;
import com.dalbetix.model.protocol.homekit.HomeKitInfoForCloud;
import com.dalbetix.model.protocol.invite.InviteInfo;
import com.dalbetix.model.protocol.mts960.TempPreset;
import com.dalbetix.model.remote.FirmwareUpdateConfig;
import com.dalbetix.model.remote.ResultCheckCode;
import com.dalbetix.model.remote.ResultDomainWhenNotSignedIn;
import com.dalbetix.model.remote.ResultDomainWhenSignedIn;
import com.dalbetix.model.remote.ResultForget;
import com.dalbetix.model.remote.ResultLogin;
import com.dalbetix.model.weather.Weather;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mivira.framework.base.rx.JobExecutor;
import com.mivira.framework.utils.LocaleManager;
import com.mivira.framework.utils.PhoneUtils;
import com.mivira.framework.utils.SafeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Remote {

    /**
     * The shared instance, created on the first getInstance call and never replaced afterwards.
     */
    private static Remote instance = null;

    /**
     * Builds the instance on first use and returns the same object after that; Remote has no other
     * fields, so every caller gets identical behaviour from it.
     */
    public static Remote getInstance() {
        if (instance == null) {
            instance = new Remote();
        }
        return instance;
    }

    /**
     * Signs in with user name and password only, forwarding to loginWithMfa with null as the auth
     * code.
     */
    public Observable<ResultLogin> loginByTicket(String userName, String password) {
        return loginWithMfa(userName, password, null);
    }

    /**
     * Sign-in here goes through MS2FARemote.signIn rather than the RemoteAgent API used by the
     * rest of this class; authCode may be null, which is what loginByTicket passes.
     */
    public Observable<ResultLogin> loginWithMfa(String userName, String password, String authCode) {
        return MS2FARemote.getInstance().signIn(userName, password, authCode);
    }

    public Observable<ResultLogin> login(String email, String password, String vendor, @Nullable final String serviceTicket) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("email", email);
        // The password is passed through SafeUtils.encrypt and "encryption" is set to 1 beside it;
        // every password-carrying request in this class (login, changePassword,
        // changePasswordWithTicket, resetPassword) sends this same pair.
        map.put("password", SafeUtils.encrypt(password));
        map.put("encryption", 1);
        // The serviceTicket key is added only for a non-null ticket, so without a ticket the key
        // is absent rather than sent as null.
        if (serviceTicket != null) {
            map.put("serviceTicket", serviceTicket);
        }
        map.put("vendor", vendor);
        // The account country is the LocaleManager getCountry2 value upper-cased, for example "us"
        // becomes "US"; several requests below send the same upper-cased value as
        // accountCountryCode or regionCode.
        map.put("accountCountryCode", LocaleManager.getInstance().getCountry2().toUpperCase());
        map.put("mobileInfo", HttpUtils.getDeviceInfo());
        // Login uses the common headers, not the account headers used by calls made for a
        // signed-in account.
        return RemoteAgent.getInstance()
                .getApi()
                .login(HttpUtils.getCommonHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * With a token the body is {"fcmToken": token}. With a null token no map is built and null
     * itself goes to toSignedParams, so no fcmToken key is sent. This call uses account headers,
     * whereas bindFcmToken ties a token to a device uuid under app headers.
     */
    public Observable<Void> updateFcmToken(@Nullable String token) {
        Map<String, Object> map = null;
        if (token != null) {
            map = new ArrayMap<>();
            map.put("fcmToken", token);
        }
        return RemoteAgent.getInstance()
                .getApi()
                .uploadFcmToken(HttpUtils.getAccountHeaders(),
                        HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Sends the code together with its ticket under the common headers and emits the
     * ResultCheckCode from the server. Compare verifyServiceType, which also sends a serviceType
     * under the account headers and yields only a service ticket string.
     */
    public Observable<ResultCheckCode> checkVerifyCode(String vertifyCode, String ticket) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("vertifyCode", vertifyCode);
        map.put("ticket", ticket);
        return RemoteAgent.getInstance()
                .getApi()
                .checkAuthCode(HttpUtils.getCommonHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    public Observable<String> verifyServiceType(String serviceType,
                                                String ticket,
                                                String verifyCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceType", serviceType);
        map.put("ticket", ticket);
        map.put("verifyCode", verifyCode);
        // Uses the account headers with the checkVerifyCode endpoint, whose name differs from this
        // method's.
        return RemoteAgent.getInstance()
                .getApi()
                .checkVerifyCode(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>())
                .map(t -> extractServiceTicket(t));
    }

    private static String extractServiceTicket(ServiceTicketResponse response) {
        return response != null ? response.getServiceTicket() : null;
    }

    /**
     * Requests a verification code for a service type. Optional extra data is nested under a key
     * equal to the type itself: type "T" with data {"a":1} gives {"serviceType":"T","T":{"a":1}}.
     * With null data only serviceType is sent. The emitted value is the ticket string, or null if
     * the response itself was null.
     */
    public Observable<String> requestTicket(String type, @Nullable final JSONObject data) {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceType", type);
        if (data != null) {
            map.put(type, data);
        }
        return RemoteAgent.getInstance()
                .getApi()
                .getVerificationCode(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>())
                .map(t -> extractTicket(t));
    }

    private static String extractTicket(TicketResponse response) {
        return response != null ? response.getTicket() : null;
    }

    /**
     * Only the email is sent, with the common headers rather than the account headers.
     */
    public Observable<ResultForget> forgetPassword(String email) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("email", email);
        return RemoteAgent.getInstance()
                .getApi()
                .forgetPassword(HttpUtils.getCommonHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Changes the password under the account headers, sending the encrypted value with encryption
     * 1 as login does; the response is read as ResultLogin.
     */
    public Observable<ResultLogin> changePassword(String newPassword) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("newPassword", SafeUtils.encrypt(newPassword));
        map.put("encryption", 1);
        return RemoteAgent.getInstance()
                .getApi()
                .changePassword(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Variant authorised by a service ticket. It sends the same encrypted password and flag, but
     * under the common headers to the changeUserPassword endpoint, and it emits no value.
     */
    public Observable<Void> changePasswordWithTicket(String newPassword, String serviceTicket) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("newPassword", SafeUtils.encrypt(newPassword));
        map.put("encryption", 1);
        map.put("serviceTicket", serviceTicket);
        return RemoteAgent.getInstance()
                .getApi()
                .changeUserPassword(HttpUtils.getCommonHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Like downloadUrl and uploadAvatarImage, this sends no headers and skips the ResultFunc1
     * step, so the Weather emitted is whatever the API call yields.
     */
    public Observable<Weather> getWeather(String city) {
        return RemoteAgent.getInstance()
                .getApi()
                .get(city);
    }


    /**
     * Banner query for a position, scoped by the upper-cased region code and sent under the common
     * headers.
     */
    public Observable<List<HomeBannerModel>> getHomeBanners(String position) {
        Map<String, Object> map = new HashMap<>();
        map.put("position", position);
        map.put("regionCode", LocaleManager.getInstance().getCountry2().toUpperCase());

        return RemoteAgent.getInstance()
                .getApi()
                .getHomeBanners(HttpUtils.getCommonHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Sends the upper-cased country as accountCountryCode to getCountryCodeRegion.
     * getDomainWhenSignedIn sends the same body to getAccountConfig; the two differ only in
     * endpoint and result type, and both use account headers.
     */
    public Observable<ResultDomainWhenNotSignedIn> getDomainWhenNotSignedIn() {
        Map<String, Object> map = new ArrayMap<>();
        map.put("accountCountryCode", LocaleManager.getInstance().getCountry2().toUpperCase());
        return RemoteAgent.getInstance()
                .getApi()
                .getCountryCodeRegion(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }


    public Observable<ResultDomainWhenSignedIn> getDomainWhenSignedIn() {
        Map<String, Object> map = new ArrayMap<>();
        map.put("accountCountryCode", LocaleManager.getInstance().getCountry2().toUpperCase());
        return RemoteAgent.getInstance()
                .getApi()
                .getAccountConfig(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * ts travels under the key "timezone", the same key updateUserProfileField uses for its ts
     * argument.
     */
    public Observable<UserInfoResponse> getUserInfo(String ts) {
        Map<String, Object> params = new HashMap<>();
        params.put("timezone", ts);
        params.put("regionCode", LocaleManager.getInstance().getCountry2().toUpperCase());
        return RemoteAgent.getInstance()
                .getApi()
                .getUserInfo(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(params))
                .concatMap(new ResultFunc1<>());
    }


    /**
     * Each of these three setters changes one profile key through updateUserProfileField, so a
     * call touches only that key plus the timezone.
     */
    public Observable<Void> updateAvatar(String avatarUrl, String ts) {
        return updateUserProfileField("avatar", avatarUrl, ts);
    }

    public Observable<Void> updateNickname(String nickname, String ts) {
        return updateUserProfileField("nickname", nickname, ts);
    }

    public Observable<Void> updateBirthday(String birthday, String ts) {
        return updateUserProfileField("birthday", birthday, ts);
    }

    /**
     * Served through fetchWithCache under the key "/user/v1/feedback/cate". The listener's loading
     * show and hide callbacks fire only when a network request is actually made, never when the
     * stored copy is returned. signParams receives null because no parameter map is built.
     */
    public Observable<FeedbackCateRespModel> getFeedbackCategories(OnLoadingOnlyReqRemoteListener listener) {
        return fetchWithCache(RemoteAgent.getInstance()
                        .getApi()
                        .getFeedbackCategories(HttpUtils.getAccountHeaders(), HttpUtils.signParams(null))
                        .concatMap(new CacheResultFunc1<>()),
                new TypeReference<FeedbackCateRespModel>() {
                }, "/user/v1/feedback/cate", listener);
    }

    // Uploads a JPEG file as a form post using the pre-signed AWS fields
    public Observable<Void> uploadAvatarImage(File file, AwsPreSign preSign) {

        // The request goes to the pre-sign's uploadDomain, passed to uploadFile, rather than to an
        // endpoint fixed by the API interface.
        String url = preSign.getUploadDomain();

        // The policy fields from the pre-sign are added as plain form parts. Their names are the
        // S3 browser form-post field names, and their values must stay as issued, because the
        // signature covers the policy.
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("key", preSign.getKey())
                .addFormDataPart("bucket", preSign.getBucket())
                .addFormDataPart("policy", preSign.getPolicy())
                .addFormDataPart("x-amz-algorithm", preSign.getxAmzAlgorithm())
                .addFormDataPart("x-amz-credential", preSign.getxAmzCredential())
                .addFormDataPart("x-amz-date", preSign.getxAmzDate())
                .addFormDataPart("x-amz-signature", preSign.getxAmzSignature())
                .addFormDataPart("x-amz-security-token", preSign.getxAmzSecurityToken());

        // The content type is image/jpeg whatever the file actually holds; the part takes its
        // filename from file.getName().
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // The file part is appended after all policy fields, and S3 form posts expect the file to
        // be the last field, so any new field belongs above this line.
        requestBody.addFormDataPart("file", file.getName(), requestFile);

        // No headers and no ResultFunc1 step, so the result is whatever uploadFile emits for the
        // storage response.
        return RemoteAgent.getInstance()
                .getApi().uploadFile(url, requestBody.build());
    }

    /**
     * Shared by the avatar, nickname and birthday setters. For example ("nickname", "n1", "T")
     * sends {"nickname":"n1","timezone":"T"} under the account headers.
     */
    private Observable<Void> updateUserProfileField(String key, String val, String ts) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, val);
        map.put("timezone", ts);
        return RemoteAgent.getInstance()
                .getApi().updateUserInfo(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Like changePasswordWithTicket, this sends serviceTicket with the encrypted password and flag
     * 1, but uses the account headers and the resetPassword endpoint.
     */
    public Observable<Void> resetPassword(String ticket, String newPassword) {
        Map<String, Object> map = new HashMap<>();
        String password = SafeUtils.encrypt(newPassword);
        map.put("serviceTicket", ticket);
        map.put("encryption", 1);
        map.put("newPassword", password);
        return RemoteAgent.getInstance()
                .getApi()
                .resetPassword(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Sends only the service ticket under the account headers and emits no value.
     */
    public Observable<Void> confirmServiceTicket(String ticket) {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceTicket", ticket);
        return RemoteAgent.getInstance()
                .getApi()
                .confirmServiceTicket(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Picks a built-in icon by devIconId on the setSystemDeviceIcon endpoint; updateUserDevIcon
     * instead sets a URL under userDevIcon on a separate endpoint.
     */
    public Observable<Void> updateDeviceIcon(String uuid, String devIconId) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("uuid", uuid);
        map.put("devIconId", devIconId);
        return RemoteAgent.getInstance()
                .getApi()
                .setSystemDeviceIcon(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * The new name is sent under the key devName next to the device uuid.
     */
    public Observable<Void> updateDeviceName(String uuid, String name) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("uuid", uuid);
        map.put("devName", name);
        return RemoteAgent.getInstance()
                .getApi()
                .setDeviceName(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    public Observable<Void> updateUserDevIcon(String uuid, String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("userDevIcon", url);
        return RemoteAgent.getInstance()
                .getApi()
                .setUserDeviceIcon(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * The kind of ticket goes under "type", not "serviceType" as in requestTicket.
     */
    public Observable<Void> verifyTicket(String ticket, String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("type", type);
        return RemoteAgent.getInstance()
                .getApi()
                .verifyTicket(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * deleteDevice and removeDevice build the identical {"uuid": uuid} body for the same
     * unbindDevice endpoint; they differ only in headers, app here and account in removeDevice.
     */
    public Observable<Void> deleteDevice(String uuid) {
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        return RemoteAgent.getInstance()
                .getApi()
                .unbindDevice(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    public Observable<Void> removeDevice(String uuid) {
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        return RemoteAgent.getInstance()
                .getApi()
                .unbindDevice(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Sets the position for channel 0 only, in the config-array shape that updateDeviceConfig also
     * sends. For example lg 120.5 and lt 30.25 give config
     * [{"channel":0,"positionCfg":{"long":120.5,"lat":30.25}}]. Coordinates are held as float, so
     * precision is limited to float.
     */
    public Observable<Void> setPosition(String uuid, float lg, float lt) {
        Map<String, Object> pos = new HashMap<>();
        pos.put("uuid", uuid);

        JSONArray arr = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("channel", 0);
        JSONObject position = new JSONObject();
        position.put("long", lg);
        position.put("lat", lt);
        obj.put("positionCfg", position);
        arr.add(obj);
        pos.put("config", arr);
        return RemoteAgent.getInstance()
                .getApi()
                .updateDeviceConfig(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(pos))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * The boolean is sent as a number: true becomes "subscribe":1 and false becomes 0.
     */
    public Observable<Void> setSubscription(boolean subscribe) {
        Map<String, Object> map = new HashMap<>();
        map.put("subscribe", subscribe ? 1 : 0);
        return RemoteAgent.getInstance()
                .getApi()
                .subscribeEmail(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Binds the push token to one device uuid under the app headers, unlike updateFcmToken, which
     * sends the token alone for the account.
     */
    public Observable<Void> bindFcmToken(String fcmToken, String uuid) {
        Map<String, Object> map = new HashMap<>();
        map.put("fcmToken", fcmToken);
        map.put("uuid", uuid);
        return RemoteAgent.getInstance()
                .getApi()
                .bindFcmToken(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * An empty map, not null, is passed to toSignedParams here, under the common headers.
     */
    public Observable<CommonConfig> getCommonConfig() {
        return RemoteAgent.getInstance()
                .getApi()
                .getCommonConfig(HttpUtils.getCommonHeaders(), HttpUtils.toSignedParams(new HashMap<>()))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Describes this phone. system is always "Android" and version is the OS release string. model
     * joins brand and model with a comma, so brand "b1" with model "m2" gives "b1,m2". uuid comes
     * from PhoneUtils.getDeviceId and extra is an empty string. The response is emitted as a
     * String.
     */
    public Observable<String> reportDeviceInfo(String vendor) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("system", "Android");
        map.put("version", android.os.Build.VERSION.RELEASE);
        map.put("model", String.format("%s,%s", android.os.Build.BRAND, android.os.Build.MODEL));
        map.put("uuid", PhoneUtils.getDeviceId());
        map.put("extra", "");
        map.put("vendor", vendor);
        return RemoteAgent.getInstance()
                .getApi()
                .uploadUserLog(HttpUtils.getAccountHeaders(),
                        HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Looks up HomeKit data for a single device by its uuid under the account headers.
     */
    public Observable<HomeKitInfoForCloud> getHomeKitInfo(String uuid) {
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        return RemoteAgent.getInstance()
                .getApi()
                .getHomeKitSetupCode(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * The id argument travels under the key plantId.
     */
    public Observable<Void> deletePlant(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("plantId", id);
        return RemoteAgent.getInstance()
                .getApi()
                .deleteCustomPlant(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Sends the editable fields of an existing custom plant, including its id; createPlant sends
     * the same set without id. With a null plant the map stays empty and the request is still
     * made.
     */
    public Observable<Void> updatePlant(CustomPlant plant) {
        Map<String, Object> map = new HashMap<>();
        if (plant != null) {
            map.put("id", plant.getId());
            map.put("name", plant.getName());
            map.put("preference", plant.getPreference());
            map.put("category", plant.getCategory());
            map.put("brightness", plant.getBrightness());
            map.put("highBrightness", plant.getHighBrightness());
            map.put("lowBrightness", plant.getLowBrightness());
            map.put("duration", plant.getDuration());
            map.put("highDuration", plant.getHighDuration());
            map.put("lowDuration", plant.getLowDuration());

            // img is added only when non-null, so a plant without an image omits the key instead
            // of sending null.
            if (plant.getImg() != null) {
                map.put("img", plant.getImg());
            }
        }

        return RemoteAgent.getInstance()
                .getApi()
                .updateCustomPlant(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Custom plants are always fetched fresh, unlike the system plants, which go through
     * fetchWithCache.
     */
    public Observable<List<CustomPlant>> getCustomPlants() {
        return RemoteAgent.getInstance()
                .getApi()
                .getCustomPlants(HttpUtils.getAppHeaders(), HttpUtils.signParams(null))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Cached under "/plant/v1/config/getSystemPlant" with no listener, so no scheduler switch is
     * applied and the request runs on whatever thread subscribes. Each fetchWithCache key must be
     * distinct, because stored JSON is looked up by the key alone.
     */
    public Observable<List<SystemPlant>> getSystemPlants() {
        return fetchWithCache(RemoteAgent.getInstance()
                        .getApi()
                        .getSystemPlants(HttpUtils.getAppHeaders(), HttpUtils.signParams(null))
                        .concatMap(new CacheResultFunc1<>()),
                new TypeReference<List<SystemPlant>>() {
                }, "/plant/v1/config/getSystemPlant", null);
    }

    /**
     * Takes no parameters; the digest response is fetched under the account headers.
     */
    public Observable<DigestResponse> getDigest() {
        return RemoteAgent.getInstance()
                .getApi()
                .getDigestInfo(HttpUtils.getAccountHeaders(), HttpUtils.signParams(null))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Feedback reaches the single handleFeedback endpoint in steps told apart by "step": "cate"
     * here, "device" in submitFeedbackDevices and "problem" in submitFeedbackProblem. Each step
     * carries a sid. reqModel must be non-null because its getters are called directly.
     */
    public Observable<FeedbackRespModel> submitFeedbackCategory(FeedbackCateReqModel reqModel) {
        Map<String, Object> map = new HashMap<>();
        map.put("source", reqModel.getSource());
        map.put("step", "cate");
        map.put("cateIds", reqModel.getCateIds());
        map.put("sid", reqModel.getSid());
        map.put("remark", reqModel.getRemark());
        return RemoteAgent.getInstance()
                .getApi()
                .handleFeedback(HttpUtils.getAppHeaders(),
                        HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * The chosen device uuids are sent as one list under "uuids".
     */
    public Observable<FeedbackRespModel> submitFeedbackDevices(String sid, List<String> list) {
        Map<String, Object> map = new HashMap<>();
        map.put("step", "device");
        map.put("sid", sid);
        map.put("uuids", list);
        return RemoteAgent.getInstance()
                .getApi()
                .handleFeedback(HttpUtils.getAppHeaders(),
                        HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * The request object itself, not a map, is handed to toSignedParams.
     */
    public Observable<Void> agreeTerms(TermsAgreeRequest param) {
        return RemoteAgent.getInstance()
                .getApi()
                .agreeTerms(HttpUtils.getAppHeaders(),
                        HttpUtils.toSignedParams(param))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Takes no parameters; the terms list is fetched under the app headers.
     */
    public Observable<TermsListResponse> getTermsList() {
        return RemoteAgent.getInstance()
                .getApi()
                .getTermsList(HttpUtils.getAppHeaders(),
                        HttpUtils.signParams(null))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * The problem step sends sid, email, content and routerModel every time, even when they are
     * null.
     */
    public Observable<FeedbackRespModel> submitFeedbackProblem(FeedbackProblemReqModel problemReqModel) {
        Map<String, Object> map = new HashMap<>();
        map.put("step", "problem");
        map.put("sid", problemReqModel.getSid());
        map.put("email", problemReqModel.getEmail());
        map.put("content", problemReqModel.getContent());
        List<String> imgUrls = problemReqModel.getImgUrls();
        // imgUrls is added only for a non-null, non-empty list; a null or empty list leaves the
        // key out entirely.
        if (imgUrls != null && imgUrls.size() > 0) {
            map.put("imgUrls", imgUrls);
        }
        map.put("routerModel", problemReqModel.getRouterModel());
        return RemoteAgent.getInstance()
                .getApi()
                .handleFeedback(HttpUtils.getAppHeaders(),
                        HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Sends all uuids in one request and emits the result as a String.
     */
    public Observable<String> getBindingStates(List<String> uuids) {
        Map<String, Object> map = new HashMap<>();
        map.put("uuids", uuids);
        return RemoteAgent.getInstance()
                .getApi()
                .getBindingStates(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * The ticket goes under "serviceTicket" to the resetEmail endpoint, and the result is a
     * ChangeEmailVerifyResponse.
     */
    public Observable<ChangeEmailVerifyResponse> verifyChangeEmail(String ticket) {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceTicket", ticket);
        return RemoteAgent.getInstance()
                .getApi()
                .resetEmail(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    public Observable<MarketingSubStatus> getMarketingSubStatus() {
        return RemoteAgent.getInstance()
                .getApi()
                .getMarketingSubStatus(HttpUtils.getAccountHeaders(), HttpUtils.signParams(null))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Sends the whole ManagePlant list for the device in one request under "list".
     */
    public Observable<Void> updatePlantList(String uuid, List<ManagePlant> plants) {
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("list", plants);
        return RemoteAgent.getInstance()
                .getApi()
                .relatePlant(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }


    /**
     * The id argument is sent under the key "uuid".
     */
    public Observable<List<ManagePlant>> getManagePlants(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", id);
        return RemoteAgent.getInstance()
                .getApi()
                .getManagePlants(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Reads the plant notification settings for one device; updateNotifyStatus writes status and
     * notifyTime through a separate endpoint.
     */
    public Observable<PlantNotifyConfig> getPlantNotifyConfig(String uuid) {
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        return RemoteAgent.getInstance()
                .getApi()
                .getPlantNotify(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Raw download of any URL with no headers and no ResultFunc1 step. The caller receives the
     * OkHttp ResponseBody and must read and close it.
     */
    public Observable<ResponseBody> downloadUrl(String url) {
        return RemoteAgent.getInstance()
                .getApi()
                .downloadFile(url);
    }

    /**
     * The hour argument is sent under the key "capacity" for the given channel.
     */
    public Observable<Void> setDeviceCapacity(String uuid, int channelNum, int hour) {
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("channel", channelNum);
        map.put("capacity", hour);
        return RemoteAgent.getInstance()
                .getApi()
                .setDeviceCapacity(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * The uuid string is passed straight to signParams instead of a map. The 30-second timeout
     * sits before concatMap, so a subscriber gets a TimeoutException if the API emits nothing in
     * that time; the ResultFunc1 step itself is not timed.
     */
    public Observable<Void> fetchDeviceState(String uuid) {
        return RemoteAgent.getInstance()
                .getApi()
                .fetchDeviceState(HttpUtils.getAccountHeaders(), HttpUtils.signParams(uuid))
                .timeout(30, TimeUnit.SECONDS)
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Same shape as fetchDeviceState but a different endpoint and a 15-second limit.
     */
    public Observable<Void> fetchDeviceStatus(String uuid) {
        return RemoteAgent.getInstance()
                .getApi()
                .fetchDeviceStatus(HttpUtils.getAccountHeaders(), HttpUtils.signParams(uuid))
                .timeout(15, TimeUnit.SECONDS)
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Sends the tids list for one channel of a device as a single request.
     */
    public Observable<Void> setChannelTids(String uuid, int channel, List<String> tids) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("channel", channel);
        params.put("tids", tids);
        return RemoteAgent.getInstance()
                .getApi().setChannelTids(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(params))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Takes no parameters and calls the upgradeFirmware endpoint, emitting its
     * FirmwareUpdateConfig.
     */
    public Observable<FirmwareUpdateConfig> getFirmwareUpdateConfig() {
        return RemoteAgent.getInstance()
                .getApi()
                .upgradeFirmware(HttpUtils.getAccountHeaders(), HttpUtils.signParams(null))
                .concatMap(new ResultFunc1<>());

    }

    /**
     * status and notifyTime are sent as given; no range check is done here.
     */
    public Observable<Void> updateNotifyStatus(String uuid, int status, int notifyTime) {
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("status", status);
        map.put("notifyTime", notifyTime);
        return RemoteAgent.getInstance()
                .getApi()
                .setPlantNotify(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * The times here are strings and the request uses the account headers. exportHistory takes
     * integer times and uses the app headers.
     */
    public Observable<Void> exportDataByEmail(String uuid,
                                              String startTime,
                                              String endTime,
                                              String email) {
        Map<String, Object> map = new HashMap<>();
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("email", email);
        map.put("uuid", uuid);
        return RemoteAgent.getInstance()
                .getApi()
                .exportElectricConsume(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * timeScale is sent under the key "capacity", the same key getDeviceHistory uses for its
     * capacity argument.
     */
    public Observable<Void> exportHistory(String uuid,
                                          int channel,
                                          int start,
                                          int end,
                                          String email,
                                          int timeScale) {
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("channel", channel);
        map.put("startTime", start);
        map.put("endTime", end);
        map.put("email", email);
        map.put("capacity", timeScale);
        return RemoteAgent.getInstance()
                .getApi()
                .exportSensorHistory(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * All six arguments are sent one-to-one under keys of the same names.
     */
    public Observable<HistoryBean> getDeviceHistory(String uuid,
                                                    int channel,
                                                    int capacity,
                                                    int startTime,
                                                    int endTime,
                                                    int interval) {
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("channel", channel);
        map.put("capacity", capacity);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("interval", interval);
        return RemoteAgent.getInstance()
                .getApi()
                .getSensorHistory(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * A default page: searchOrder is DESC and returnOrder is ASC.
     */
    public Observable<Consumption> getConsumptionRecords(String zoneId,
                                                         String token,
                                                         int count) {
        return queryConsumption(
                zoneId, token, count,
                QueryOrder.DESC, QueryOrder.ASC);
    }

    /**
     * zoneId is sent as "uuid" and token as "start". Both orders are sent as their toString form
     * lower-cased. As with fetchDeviceStatus, a 15-second timeout applies to the raw API emission
     * before concatMap.
     */
    public Observable<Consumption> queryConsumption(String zoneId,
                                                    String token,
                                                    int count,
                                                    QueryOrder searchOrder,
                                                    QueryOrder returnOrder) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", zoneId);
        params.put("start", token);
        params.put("count", count);
        params.put("searchOrder", searchOrder.toString().toLowerCase());
        params.put("returnOrder", returnOrder.toString().toLowerCase());
        return RemoteAgent.getInstance()
                .getApi()
                .getElectricConsume(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(params))
                .timeout(15, TimeUnit.SECONDS)
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Copies every field of the diagnosis one-to-one, with key names spelled exactly as written,
     * including the mixed casing in "SSID", "gateWay" and "innerIPArray". diagnosis must be
     * non-null.
     */
    public Observable<Void> submitNetworkDiagnosis(NetworkDiagnosisModel diagnosis) {
        Map<String, Object> map = new HashMap<>();
        map.put("sid", diagnosis.getSid());
        map.put("appName", diagnosis.getAppName());
        map.put("appVersion", diagnosis.getAppVersion());
        map.put("appDeviceType", diagnosis.getAppDeviceType());
        map.put("systemVersion", diagnosis.getSystemVersion());
        map.put("userAccount", diagnosis.getUserAccount());
        map.put("vpn", diagnosis.getVpn());
        map.put("networkType", diagnosis.getNetworkType());
        map.put("SSID", diagnosis.getSSID());
        map.put("ip", diagnosis.getIp());
        map.put("gateWay", diagnosis.getGateWay());
        map.put("dns", diagnosis.getDns());
        map.put("outIp", diagnosis.getOutIp());
        map.put("deviceRelevant", diagnosis.getDeviceRelevant());
        map.put("server", diagnosis.getServer());
        map.put("mqtt", diagnosis.getMqtt());
        map.put("innerIPArray", diagnosis.getInnerIPArray());

        return RemoteAgent.getInstance()
                .getApi()
                .handleDiagnosis(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * The body is a list with one map per preset, each repeating uuid and channel. For example,
     * two presets on channel 1 give two maps that both hold channel 1. dataSource must be non-null
     * because it is iterated; an empty list sends an empty array.
     */
    public Observable<TempPreset.Preset> saveTempPresets(String uuid, int channel, List<TempPreset.Preset> dataSource) {
        List<Map<String, Object>> params = new ArrayList<>();
        for (TempPreset.Preset item : dataSource) {
            Map<String, Object> map = new HashMap<>();
            map.put("uuid", uuid);
            map.put("channel", channel);
            map.put("name", item.name);
            map.put("temperature", item.temperature);
            map.put("tid", item.tid);
            map.put("type", item.type);
            params.add(map);
        }

        return RemoteAgent.getInstance()
                .getApi()
                .handleTempPreset(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(params))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * The mdns list is sent under "uuids", and a list of BleCloudModel is emitted.
     */
    public Observable<List<BleCloudModel>> getBleCloudModels(List<String> mdns) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuids", mdns);
        return RemoteAgent.getInstance()
                .getApi()
                .getAppearanceInfo(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(params))
                .concatMap(new ResultFunc1<>());
    }


    /**
     * The given channel keys are sent under "channels" whatever their count.
     */
    public Observable<List<TempPreset>> getTempPresets(String uuid, List<ChannelKey> singletonList) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("channels", singletonList);
        return RemoteAgent.getInstance()
                .getApi()
                .getTempPresets(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(params))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * The time zone string goes under "tz" under the account headers.
     */
    public Observable<TimeZoneRule> getTimeZoneRule(String timeZone) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("tz", timeZone);
        return RemoteAgent.getInstance()
                .getApi()
                .getTimeRuleByTimezone(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Both lists are sent as given; a null list becomes a null value under its key.
     */
    public Observable<Void> updateFirmwareStatus(List<String> fwOnlineUuids, List<String> fwOfflineUuids) {
        Map<String, Object> map = new HashMap<>();
        map.put("fwOnlineUuids", fwOnlineUuids);
        map.put("fwOfflineUuids", fwOfflineUuids);
        return RemoteAgent.getInstance()
                .getApi()
                .updateFirmwareStatus(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * mac is sent as "uuid" and the configs list as "config". setPosition uses this same endpoint
     * with a hand-built config array.
     */
    public Observable<Void> updateDeviceConfig(String mac, final List<? extends DeviceChannelCommonConfig> configs) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", mac);
        params.put("config", configs);
        return RemoteAgent.getInstance()
                .getApi()
                .updateDeviceConfig(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(params))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Takes no parameters; the invite info is fetched under the account headers.
     */
    public Observable<InviteInfo> getInviteInfo() {
        return RemoteAgent.getInstance()
                .getApi()
                .getInviteInfo(HttpUtils.getAccountHeaders(), HttpUtils.signParams(null))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * The event string travels under "evaluateEvent".
     */
    public Observable<Void> submitEvaluation(String evaluateEvent) {
        Map<String, Object> map = new HashMap<>();
        map.put("evaluateEvent", evaluateEvent);
        return RemoteAgent.getInstance()
                .getApi()
                .collectEvaluate(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    // Returns the locally cached copy while its digest is still valid, otherwise requests it and caches the result
    private <T> Observable<T> fetchWithCache(Observable<ExtendDataContainer<T>> observable,
                                             final TypeReference<T> typeReference,
                                             final String url,
                                             final OnLoadingOnlyReqRemoteListener l) {
        final ApiVersionRepository repository = ApiVersionRepository.getInstance();
        // The cache check runs synchronously when fetchWithCache is called, before any
        // subscription; a hit never touches the network or the listener.
        if (repository.isDigestValid(url)) {
            String json = repository.getData(url);
            // A new ObjectMapper is made for each hit and set to ignore properties the target type
            // lacks, so stored JSON with extra fields still parses.
            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
                if ("{}".equals(json)) {
                    return null;
                }
                // Parsing with typeReference keeps generic types such as List<SystemPlant> intact.
                return Observable.just(om.readValue(json, typeReference));
            } catch (IOException e) {
                // On a parse failure the stack trace is printed and the Observable below emits a
                // single null.
                e.printStackTrace();
            }
            return Observable.just(null);
        }

        // With a listener, the upstream request is subscribed on JobExecutor, since the
        // subscribeOn nearest the source decides that thread. The onLoadingShow action runs on the
        // main thread through the outer subscribeOn, and onLoadingHide runs on the main thread
        // when the subscription ends. Without a listener, the observable is used unchanged.
        return (l != null ? observable
                .subscribeOn(Schedulers.from(JobExecutor.INSTANCE))
                .doOnSubscribe(() -> l.onLoadingShow())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(() -> l.onLoadingHide())
                .unsubscribeOn(AndroidSchedulers.mainThread()) : observable)
                .map(t -> (T) cacheAndReturnData(repository, url, t));
    }

    /**
     * Re-serialises the payload with JSON.toJSONString, saves it under url together with the
     * container's version as the digest, and returns the payload unchanged so the stream continues
     * with the data.
     */
    private static Object cacheAndReturnData(ApiVersionRepository repository,
                                             String url,
                                             ExtendDataContainer data) {
        String digest = data.getVersion();
        Object result = data.getData();
        repository.saveData(url, JSON.toJSONString(result), digest);
        return result;
    }


    /**
     * Same fields as updatePlant but without id. An empty map is sent for a null plant, and a
     * BaseSystemPlant is emitted.
     */
    public Observable<BaseSystemPlant> createPlant(CustomPlant plant) {
        Map<String, Object> map = new HashMap<>();
        if (plant != null) {
            map.put("name", plant.getName());
            map.put("preference", plant.getPreference());
            map.put("category", plant.getCategory());
            map.put("brightness", plant.getBrightness());
            map.put("highBrightness", plant.getHighBrightness());
            map.put("lowBrightness", plant.getLowBrightness());
            map.put("duration", plant.getDuration());
            map.put("highDuration", plant.getHighDuration());
            map.put("lowDuration", plant.getLowDuration());

            if (plant.getImg() != null) {
                map.put("img", plant.getImg());
            }
        }

        return RemoteAgent.getInstance()
                .getApi()
                .createCustomPlant(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(map))
                .concatMap(new ResultFunc1<>());
    }

    /**
     * Asks for num pre-signed upload entries for the given extension type and source under the app
     * headers.
     */
    public Observable<AwsPreSignList> getAwsPreSigns(String extensionType, int source, int num) {
        Map<String, Object> params = new HashMap<>();
        params.put("extensionType", extensionType);
        params.put("source", source);
        params.put("num", num);
        return RemoteAgent.getInstance()
                .getApi()
                .getAwsPreSignUrls(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(params))
                .concatMap(new ResultFunc1<>());
    }
}
