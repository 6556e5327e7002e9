/*
 * Keeps the signed-in account's session and profile in one process-wide instance, caching each
 * value in a UserInfo object and mirroring it to SharedPreferences under a string key, so a getter
 * falls back to storage while its cached field is null. The two login flows call the remote API,
 * retry once on a new domain when the error is a DomainThrowable carrying one, fetch the profile,
 * then save credentials, point the REST base URL at the stored domain and configure MQTT.
 * fetchDomainInfo picks the signed-in or signed-out domain request by whether a token is stored.
 * logout resets cached fields, wipes stored credentials and device caches, posts a logout event
 * and disconnects MQTT. MQTT client ids and topics are built from the guid, user id, app version,
 * device id and host.
 */
package com.dalbetix.data.user;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dalbetix.App;
import com.dalbetix.Constants;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.MarketingRepository;
import com.dalbetix.data.dev.BetaDomainRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSBGLPlantRepository;
import com.dalbetix.data.fcm.FCMRepository;
import com.dalbetix.event.UserInfoChangeEvent;
import com.dalbetix.event.UserLogoutEvent;
import com.dalbetix.http.BaseRemoteAgent;
import com.dalbetix.http.Remote;
import com.dalbetix.httpLan.Ap;
import com.dalbetix.model.protocol.account.ChangeEmailVerifyResponse;
import com.dalbetix.model.remote.ResultDomainWhenNotSignedIn;
import com.dalbetix.model.remote.ResultDomainWhenSignedIn;
import com.dalbetix.model.remote.ResultLogin;
import com.dalbetix.mqtt.MqttManager;
import com.dalbetix.mqtt.MqttServer;
import com.dalbetix.push.PushAgency;
import com.dalbetix.tcp.Tcp;
import com.dalbetix.throwable.DomainThrowable;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.PhoneUtils;
import com.mivira.framework.utils.SafeUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.mivira.rebuild.MqttConfig;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户信息
 */

public class AccountRepository {
    /**
     * Preference key for the platform code last reported to the server; checkAppUpdate compares
     * against it and only uploadAppVersion's success handler overwrites it.
     */
    private final String versionCodeKey = "AppVersionCode";

    /**
     * Cache for session and profile values. Each getter reads its field here first and loads the
     * preference only while the field is null, so setting a field to null makes the next read go
     * back to storage. Values sit in fields whose names differ from their preference keys, e.g.
     * the avatar lives in the phone field under key "avatar".
     */
    private final UserInfo userInfo;
    //通知信息（消息中心，版本更新信息等）
    private NotifyInfo notifyInfo;

    //开关信息
    private NotifySwitchInfo notifySwitchInfo;

    /**
     * Private, so the only instance is the one Holder builds.
     */
    private AccountRepository() {
        userInfo = new UserInfo();
    }

    /**
     * Holder idiom: the JVM initializes this class once, on the first getInstance call, so every
     * caller shares one instance without explicit locking.
     */
    private static class Holder {
        private final static AccountRepository instance = new AccountRepository();
    }

    public static AccountRepository getInstance() {
        return Holder.instance;
    }

    /**
     * Sends the token from getToken2 on the job executor; once the server answers, registerFcm
     * clears the local token, and the result is delivered on the main thread.
     */
    public Observable<Void> uploadFcmToken() {
        return Remote.getInstance().updateFcmToken(FCMRepository.getInstance().getToken2())
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .doOnNext(AccountRepository::registerFcm)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs only after a successful request; on an error clearToken is not called.
     */
    private static void registerFcm(Void aVoid) {
        FCMRepository.getInstance().clearToken();
    }

    //检查APP版本号变化并上传
    public void checkAppUpdate() {
        // Without a stored token nothing is reported.
        if (!isLoggedIn()) {
            return;
        }
        // Reads 0 when no code was ever recorded. E.g. stored 0 and current 5: 5 > 0 uploads,
        // success stores 5, and the next check with 5 skips.
        int prevCode = SharedPreferencesUtils.getInstance().getInt(versionCodeKey, 0);
        int curCode = App.getInstance().getPlatform();
        // Only an increase triggers an upload; an equal or lower code is ignored.
        if (curCode > prevCode) {
            uploadAppVersion();
        }
    }

    //上传APP版本号
    public void reportAppVersion() {
        // Uploads without the login and stored-code checks that checkAppUpdate makes.
        uploadAppVersion();
    }

    //mfa, multi factor authentication, 🌟二步验证 修改
    public void enableMfa() {
        // Cache and the "isOpenMfa" preference are set together, so isMfaOpen returns the same
        // answer whether or not the cache is filled.
        userInfo.setSmsVerified(1);
        SharedPreferencesUtils.getInstance().putInt("isOpenMfa", 1);
    }

    //mfa, multi factor authentication, 🌟二步验证 修改
    public void disableMfa() {
        // Same pairing as enableMfa, writing 0 to both places.
        userInfo.setSmsVerified(0);
        SharedPreferencesUtils.getInstance().putInt("isOpenMfa", 0);
    }

    //上传头像
    public Observable<Void> uploadAvatar(String avatar, String region) {
        // The avatar is cached and stored only after the server call emits; the change event is
        // then posted on the main thread. No scheduler is chosen here for the request itself.
        return Remote.getInstance().updateAvatar(avatar, region)
                .doOnNext(aVoid -> AccountRepository.getInstance().setAvatar(avatar))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aVoid -> RxBus.getInstance().post(new UserInfoChangeEvent()));
    }

    //更新生日
    public Observable<Void> updateBirthday(String birthday, String region) {
        // Cache write and change event both happen on the main thread, after the server call
        // emits.
        return Remote.getInstance().updateBirthday(birthday, region)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aVoid -> AccountRepository.getInstance().setBirthday(birthday))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aVoid -> RxBus.getInstance().post(new UserInfoChangeEvent()));
    }

    //更新昵称
    public Observable<Void> updateNickname(String countryCode, String country) {
        // The countryCode argument is what gets cached and stored as the nickname; country is only
        // sent to the server.
        return Remote.getInstance().updateNickname(countryCode, country)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aVoid -> AccountRepository.getInstance().setNickname(countryCode))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aVoid -> RxBus.getInstance().post(new UserInfoChangeEvent()));
    }

    //修改邮箱-认证邮箱
    public Observable<ChangeEmailVerifyResponse> verifyChangeEmail(String email) {
        // Runs on the job-executor transformer and returns the response without touching cached
        // state.
        return Remote.getInstance()
                .verifyChangeEmail(email)
                .compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    //再次发送邮件确认
    public Observable<Void> resendVerification(String ticket) {
        // Passes the ticket to the confirm endpoint; no local state changes.
        return Remote.getInstance()
                .confirmServiceTicket(ticket)
                .compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    //获取RemoteServer
    public MqttServer createMqttServer(String host, int port) {
        // Client id and per-host topic both include a hash of the host, so each broker host gets
        // its own values; the user topic is the same for every host.
        String clientId = getMqttClientId(host);
        String subscribeTopic = getSubscribeTopic(host);
        String subscribeTopic2 = getSubscribeTopicForUser();

        // host fills both the address argument and the second argument, which getMqttServer fills
        // with its key parameter.
        return new MqttServer(host, host, port, clientId, subscribeTopic, subscribeTopic2);
    }

    /**
     * The account's MQTT host, which servers built by getMqttServer carry as their user name.
     */
    public String getMqttKey() {
        return getMqttHost();
    }

    /**
     * The MQTT server of a device's domain, reached on the account's port.
     */
    public MqttServer getMqttServer(String domain, String key) {
        // Unlike createMqttServer, the port always comes from the stored "mqttPort" setting and
        // the second argument is the caller's key.
        return new MqttServer(domain, key, getMqttPort(), getMqttClientId(domain), getSubscribeTopic(domain), getSubscribeTopicForUser());
    }

    //校验获取到的验证码，获取ticket
    public Observable<Void> setPasswordWithCode(String regionCode, String code) {
        // Nothing local is stored; success is signalled only by the Void emission.
        return Remote.getInstance()
                .verifyTicket(regionCode, code)
                .compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    //验证通过，重置密码
    public Observable<Void> resetPassword(String regionCode, String password) {
        // Same pattern as setPasswordWithCode: a remote call on the job executor with no local
        // side effect.
        return Remote.getInstance()
                .resetPassword(regionCode, password)
                .compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    //重置密码：进行登录
    public Observable<ResultLogin> fetchLoginByKey(String regionCode, String sign2) {
        // regionCode is not sent; only sign2 reaches changePassword. Each emitted result is saved
        // and MQTT reconfigured before the subscriber sees it, and no scheduler is applied here.
        return Remote.getInstance()
                .changePassword(sign2)
                .doOnNext(resultLogin -> AccountRepository.getInstance().saveLoginAndConfigure(resultLogin));
    }

    //重置密码：
    private void saveLoginAndConfigure(ResultLogin resultLogin) {
        // Credentials must be saved first because configureMqtt reads the user id and key for the
        // MQTT password.
        saveLoginCredentials(resultLogin);
        configureMqtt();
    }

    /**
     * The int setters turn -1 into a null cached field while storing -1, so later reads fall back
     * to storage; the bind flags then read -1, which isBindGoogle and isBindAlexa report as false.
     */
    public void logout() {
        setToken(null);
        setKey(null);
        setUserId(null);
        setAvatar(null);
        setNickname(null);
        setLevel(-1);
        setGoldCoin(-1);
        setFollower(-1);
        setFollowing(-1);
        setRegion(null);
        setBirthday(null);
        setIsBindGoogle(-1);
        setIsBindAlexa(-1);
        setIsBindSmartThings(-1);
        setPosts(-1);
        setServiceNotify(-1);
        setHasUnreadMsg(false);

        // Replaces the null values just written by the setters with empty strings, so getToken,
        // getKey and getUserId return "" and isLoggedIn becomes false.
        SharedPreferencesUtils.getInstance().putString("token", "");
        SharedPreferencesUtils.getInstance().putString("key", "");
        SharedPreferencesUtils.getInstance().putString("userid", "");

        // Drops device data held for the account being signed out.
        DeviceRepository.getInstance().clearCache();
        DeviceRepository.getInstance().clearCache();

        MSBGLPlantRepository.getInstance().clearPlants();

        // Resets the "firstHome" flag and empties the stored widget item string.
        SharedPreferencesUtils.getInstance().putBoolean("firstHome", Boolean.FALSE);
        SharedPreferencesUtils.getInstance().putString("com.meross.meross.WidgetItem", "");

        // Listeners are told before MQTT connections close; the event carries null.
        RxBus.getInstance().post(new UserLogoutEvent(null));

        MqttManager.getInstance().disconnectAll();
    }

    public void updateRemoteBaseUrl() {
        // Reads getRemoteDomain on each call, so a new domain must be stored with setDomain before
        // this runs.
        BaseRemoteAgent.updateBaseUrl(getRemoteDomain());
    }

    //配置相关服务器
    public void configureMqtt() {
        // User id and key come from cache or storage, so saveLoginCredentials has to run before
        // this for a fresh login.
        MqttConfig.userName = getUserId();
        // Password is the hash of the user id followed by the key, e.g. user "42" with key "k"
        // hashes "42k".
        MqttConfig.password = SafeUtils.hash(getUserId() + getKey());
        MqttConfig.cleanSession = true;
        MqttConfig.qos = 1;
        MqttConfig.retain = 0;
        MqttConfig.keepAlive = 15;

        // Uses Ap.BASE_URL when no "baseLanUrl" is stored.
        Ap.getInstance().setBaseUrl(SharedPreferencesUtils.getInstance().getString("baseLanUrl", Ap.BASE_URL));

        // After clearing the TCP cache and setting up push, the center MQTT server is built from
        // the stored MQTT host (or Constants.HOST) and the stored port.
        Tcp.getInstance().clearCache();
        PushAgency.init();
        MqttManager.getInstance().ensureCenter(createMqttServer(getMqttHost(), getMqttPort()));
    }

    /**
     * Build ids "b", "g" and "com.dalbetix.bbeta" use the beta domain; all others use the stored
     * domain, or Constants.BASE_URL when it is empty.
     */
    public String getRemoteDomain() {
        String remoteDomain;
        // Compared value is App's user id, not this repository's getUserId.
        String userId = App.getInstance().getUserId();
        if ("b".equals(userId) || "g".equals(userId) ||
                "com.dalbetix.bbeta".equals(userId)) {
            remoteDomain = BetaDomainRepository.getInstance().getDomain();
        } else {
            remoteDomain = getDomain2();
            if (TextUtils.isEmpty(remoteDomain)) {
                remoteDomain = Constants.BASE_URL;
            }
        }

        return remoteDomain;
    }

    /**
     * Falls back to Constants.HOST when no MQTT domain is cached or stored, so a host is always
     * returned.
     */
    public String getMqttHost() {
        String host = getMqttDomain();
        if (StringUtil.isEmptyOrNull(host)) {
            host = Constants.HOST;
        }
        return host;
    }

    /**
     * The setting "mqttPort", beside "mqttDomain", names the broker's port.
     */
    public int getMqttPort() {
        return SharedPreferencesUtils.getInstance().getInt("mqttPort", Constants.PORT);
    }

    /**
     * Builds "/app/<userId>-<clientId>/subscribe". The pattern in replaceAll has no regex
     * metacharacters, so it matches literally.
     */
    public String getSubscribeTopic(String host) {
        String deviceInfo = getClientId(host);
        String topicSchema = "/app/userId-appId/subscribe";
        // E.g. user "42" and client id "g_ab12" give "/app/42-g_ab12/subscribe".
        String topic = topicSchema.replaceAll("userId-appId", getUserId() + "-" + deviceInfo);

        return topic;
    }

    /**
     * replace swaps the single "id" in "app:id", giving "app:" followed by the client id, e.g.
     * "app:g_ab12".
     */
    public String getMqttClientId(String host) {
        String id = getClientId(host);

        String schema = "app:id";
        return schema.replace("id", id);
    }

    /**
     * Stored guid, an underscore and a hash of device info plus host, cut to 32 characters. E.g.
     * guid "g" with a 40-character hash gives 42 characters, trimmed to the first 32.
     */
    private String getClientId(String host) {
        String info = getDeviceInfo() + host;
        String clientId = getGuid() + "_" + SafeUtils.hash(info);
        // An id of exactly 32 characters passes through substring unchanged; shorter ids are
        // returned whole.
        if (clientId.length() >= 32) {
            clientId = clientId.substring(0, 32);
        }
        return clientId;
    }

    /**
     * Hash of the app version followed by the phone's device id, so it changes when either one
     * changes.
     */
    public String getDeviceInfo() {
        String moduleInfo = getAppId();
        String deviceInfo = moduleInfo + PhoneUtils.getDeviceId();
        deviceInfo = SafeUtils.hash(deviceInfo);
        return deviceInfo;
    }

    /**
     * An absent preference yields "", which is then cached, so storage is read once until the
     * field is nulled again.
     */
    public String getAvatar() {
        String avatar = userInfo.getPhone();
        if (avatar == null) {
            avatar = SharedPreferencesUtils.getInstance().getString("avatar", "");
            userInfo.setPhone(avatar);
        }
        return avatar;
    }

    private void setAvatar(String phone) {
        userInfo.setPhone(phone);
        SharedPreferencesUtils.getInstance().putString("avatar", phone);
    }

    /**
     * Birthday is cached in the language field and stored under "birthday".
     */
    public String getBirthday() {
        String birthday = userInfo.getLanguage();
        if (birthday == null) {
            birthday = SharedPreferencesUtils.getInstance().getString("birthday", "");
            userInfo.setLanguage(birthday);
        }
        return birthday;
    }

    private void setBirthday(String language) {
        userInfo.setLanguage(language);
        SharedPreferencesUtils.getInstance().putString("birthday", language);
    }

    /**
     * Default is null, so while nothing is stored the cache stays null and every call rereads
     * storage.
     */
    public String getDealSite() {
        String city = userInfo.getCity();
        if (city == null) {
            city = SharedPreferencesUtils.getInstance().getString("dealSite", null);
            userInfo.setCity(city);
        }
        return city;
    }

    public void setDealSite(String city) {
        userInfo.setCity(city);
        SharedPreferencesUtils.getInstance().putString("dealSite", city);
    }

    /**
     * Domain is cached in the region field under key "domain"; an empty result makes
     * getRemoteDomain use Constants.BASE_URL.
     */
    public String getDomain2() {
        String region = userInfo.getRegion();
        if (region == null) {
            region = SharedPreferencesUtils.getInstance().getString("domain", "");
            userInfo.setRegion(region);
        }
        return region;
    }

    /**
     * Email is cached in the avatar field and stored under "email".
     */
    public String getEmail() {
        String avatar = userInfo.getAvatar();
        if (avatar == null) {
            avatar = SharedPreferencesUtils.getInstance().getString("email", "");
            userInfo.setAvatar(avatar);
        }
        return avatar;
    }

    /**
     * Null default, as in getDealSite: repeated storage reads while unset.
     */
    public String getForumSite() {
        String address = userInfo.getAddress();
        if (address == null) {
            address = SharedPreferencesUtils.getInstance().getString("forumSite", null);
            userInfo.setAddress(address);
        }
        return address;
    }

    /**
     * Guid is cached in the mobile field; it prefixes every client id built by getClientId, so an
     * empty guid leaves the id starting with "_".
     */
    public String getGuid() {
        String mobile = userInfo.getMobile();
        if (mobile == null) {
            mobile = SharedPreferencesUtils.getInstance().getString("guid", "");
            userInfo.setMobile(mobile);
        }
        return mobile;
    }

    /**
     * Key is cached in the signature field and is half of the MQTT password input in
     * configureMqtt.
     */
    public String getKey() {
        String signature = userInfo.getSignature();
        if (signature == null) {
            signature = SharedPreferencesUtils.getInstance().getString("key", "");
            userInfo.setSignature(signature);
        }
        return signature;
    }

    private void setKey(String signature) {
        userInfo.setSignature(signature);
        SharedPreferencesUtils.getInstance().putString("key", signature);
    }

    /**
     * MQTT domain is cached in the email field; empty makes getMqttHost use Constants.HOST.
     */
    public String getMqttDomain() {
        String email = userInfo.getEmail();
        if (email == null) {
            email = SharedPreferencesUtils.getInstance().getString("mqttDomain", "");
            userInfo.setEmail(email);
        }
        return email;
    }

    private void setMqttDomain(String email) {
        userInfo.setEmail(email);
        SharedPreferencesUtils.getInstance().putString("mqttDomain", email);
    }

    /**
     * Nickname is cached in the countryCode field and stored under "nickname".
     */
    public String getNickname() {
        String countryCode = userInfo.getCountryCode();
        if (countryCode == null) {
            countryCode = SharedPreferencesUtils.getInstance().getString("nickname", "");
            userInfo.setCountryCode(countryCode);
        }
        return countryCode;
    }

    private void setNickname(String countryCode) {
        userInfo.setCountryCode(countryCode);
        SharedPreferencesUtils.getInstance().putString("nickname", countryCode);
    }

    /**
     * Region is cached in the timezone field and stored under "region".
     */
    public String getRegion() {
        String timezone = userInfo.getTimezone();
        if (timezone == null) {
            timezone = SharedPreferencesUtils.getInstance().getString("region", "");
            userInfo.setTimezone(timezone);
        }
        return timezone;
    }

    /**
     * Token is cached in the account field; isLoggedIn checks only whether it is empty.
     */
    public String getToken() {
        String account = userInfo.getAccount();
        if (account == null) {
            account = SharedPreferencesUtils.getInstance().getString("token", "");
            userInfo.setAccount(account);
        }
        return account;
    }

    private void setToken(String account) {
        userInfo.setAccount(account);
        SharedPreferencesUtils.getInstance().putString("token", account);
    }

    /**
     * User id is cached in the birthday field; an empty value is returned as "" and feeds topics
     * and the MQTT user name.
     */
    public String getUserId() {
        String birthday = userInfo.getBirthday();
        if (birthday == null) {
            birthday = SharedPreferencesUtils.getInstance().getString("userid", "");
            userInfo.setBirthday(birthday);
        }
        return birthday;
    }

    private void setUserId(String birthday) {
        userInfo.setBirthday(birthday);
        SharedPreferencesUtils.getInstance().putString("userid", birthday);
    }

    /**
     * Writes the same field getDomain2 reads; the login and domain flows call it before
     * updateRemoteBaseUrl.
     */
    public void setDomain(String region) {
        userInfo.setRegion(region);
        SharedPreferencesUtils.getInstance().putString("domain", region);
    }

    /**
     * With no stored user id the result is "/app//subscribe".
     */
    public String getSubscribeTopicForUser() {
        String topicSchema = "/app/userId/subscribe";
        String topic = topicSchema.replaceAll("userId", getUserId());

        return topic;
    }

    public void setForumSite(String address) {
        userInfo.setAddress(address);
        SharedPreferencesUtils.getInstance().putString("forumSite", address);
    }

    /**
     * The app id is the app version string; it feeds device info and is sent with logins and
     * version reports.
     */
    public String getAppId() {
        return App.getInstance().getAppVersion();
    }

    /**
     * -1 clears the cached field (the gender field holds the coin count) while -1 is still written
     * under "goldCoin".
     */
    public void setGoldCoin(int gender) {
        if (gender == -1) {
            userInfo.setGender(null);
        } else {
            userInfo.setGender(gender);
        }
        SharedPreferencesUtils.getInstance().putInt("goldCoin", gender);
    }

    /**
     * Cached in vip; an unstored flag reads -1 and is cached as -1, so only exactly 1 counts as
     * bound.
     */
    public boolean isBindAlexa() {
        Integer vip = userInfo.getVip();
        if (vip == null) {
            vip = SharedPreferencesUtils.getInstance().getInt("isBindAlexa", -1);
            userInfo.setVip(vip);
        }
        return vip == 1;
    }

    /**
     * Creates notifyInfo on first use; the flag goes to both the object and "hasUnreadMsg".
     */
    public void setHasUnreadMsg(boolean hasUnreadMsg) {
        if (notifyInfo == null) {
            notifyInfo = new NotifyInfo();
        }
        notifyInfo.setHasUnreadMsg(hasUnreadMsg);
        SharedPreferencesUtils.getInstance().putBoolean("hasUnreadMsg", hasUnreadMsg);
    }

    /**
     * Cached in the verified field, with the same -1 default and 1-only rule as isBindAlexa.
     */
    public boolean isBindGoogle() {
        Integer verified = userInfo.getVerified();
        if (verified == null) {
            verified = SharedPreferencesUtils.getInstance().getInt("isBindGoogle", -1);
            userInfo.setVerified(verified);
        }
        return verified == 1;
    }

    public void setIsBindAlexa(int vip) {
        if (vip == -1) {
            userInfo.setVip(null);
        } else {
            userInfo.setVip(vip);
        }
        SharedPreferencesUtils.getInstance().putInt("isBindAlexa", vip);
    }

    // 是否绑定助手语音控制平台
    public boolean isBoundToAssistant() {
        // True if either flag is 1; the SmartThings flag is not consulted.
        return isBindAlexa() || isBindGoogle();
    }

    public void setIsBindGoogle(int verified) {
        if (verified == -1) {
            userInfo.setVerified(null);
        } else {
            userInfo.setVerified(verified);
        }
        SharedPreferencesUtils.getInstance().putInt("isBindGoogle", verified);
    }

    /**
     * A non-empty token in cache or storage; logout stores "" so this turns false.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * A missing preference reads 0, so MFA counts as off until enabled.
     */
    public boolean isMfaOpen() {
        if (userInfo == null) {
            return false;
        }
        Integer smsVerified = userInfo.getSmsVerified();
        if (smsVerified == null) {
            smsVerified = SharedPreferencesUtils.getInstance().getInt("isOpenMfa", 0);
            userInfo.setSmsVerified(smsVerified);
        }
        return (smsVerified != null) && (smsVerified == 1);
    }

    /**
     * loginWithMfa runs on the job executor; a domain-redirect error retries once on the new
     * domain; handleLogin stores the token and fetches the profile, and a failed fetch fails the
     * whole login; applyLoginResult then saves everything. The result is mapped to null for a Void
     * stream.
     */
    public Observable<Void> login(
            String email, String password, String mfaCodeDefault) {
        return Remote.getInstance()
                .loginWithMfa(email, password, mfaCodeDefault)
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .onErrorResumeNext(e -> retryLoginOnDomainError(email, password, mfaCodeDefault, e))
                .flatMap(resultLogin -> handleLogin(resultLogin))
                .subscribeOn(Schedulers.computation())
                .doOnNext(resultLogin -> applyLoginResult(resultLogin))
                .map(resultLogin -> null);
    }

    /**
     * 邮箱登录获取账号体系信息
     */
    public Observable<ResultLogin> loginByEmail(String email, String password, @Nullable String mfaCode) {
        // Same steps as login with the plain login endpoint, except that a failed profile fetch
        // becomes a null response so login still succeeds, and the ResultLogin itself is emitted.
        return Remote.getInstance()
                .login(email, password, getAppId(), mfaCode)
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .onErrorResumeNext(e -> retryCredentialLogin(email, password, mfaCode, e))
                .subscribeOn(Schedulers.computation())
                .flatMap(resultLogin -> handleLoginWithUserInfo(resultLogin))
                .doOnNext(resultLogin -> applyLoginSettings(resultLogin));
    }

    /**
     * Profile values are saved on the job-executor thread, then the change event is posted on the
     * main thread.
     */
    public Observable<UserInfoResponse> fetchUserInfo(String timezone) {
        return Remote.getInstance()
                .getUserInfo(timezone)
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .doOnNext(AccountRepository::applyUserInfoResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(AccountRepository::postUserInfoChangeEvent);
    }

    /**
     * Email goes to the avatar field of the cache.
     */
    private void setEmail(String avatar) {
        userInfo.setAvatar(avatar);
        SharedPreferencesUtils.getInstance().putString("email", avatar);
    }

    /**
     * Copies each profile value in the response; the int setters treat -1 as clearing their cached
     * field.
     */
    private static void applyUserInfoResponse(UserInfoResponse userInfoResponse) {
        AccountRepository repository = AccountRepository.getInstance();
        repository.setGuid(userInfoResponse.getGuid());
        repository.setAvatar(userInfoResponse.getAvatar());
        repository.setNickname(userInfoResponse.getNickname());
        repository.setBirthday(userInfoResponse.getBirthday());
        repository.setRegion(userInfoResponse.getRegion());
        repository.setGoldCoin(userInfoResponse.getGoldCoin());
        repository.setLevel(userInfoResponse.getLevel());
        repository.setFollowing(userInfoResponse.getFollowing());
        repository.setFollower(userInfoResponse.getFollower());
        repository.setPosts(userInfoResponse.getPosts());
        repository.setForumSite(userInfoResponse.getForumSite());
        repository.setDealSite(userInfoResponse.getDealSite());
        repository.setIsBindGoogle(userInfoResponse.getIsBindGoogle());
        repository.setIsBindAlexa(userInfoResponse.getIsBindAlexa());
        repository.setIsBindSmartThings(userInfoResponse.getIsBindSmartThings());
        repository.setMfaOpen(userInfoResponse.getMfaSwitch());
    }

    private static void postUserInfoChangeEvent(UserInfoResponse userInfoResponse) {
        RxBus.getInstance().post(new UserInfoChangeEvent());
    }


    private void setGuid(String mobile) {
        userInfo.setMobile(mobile);
        SharedPreferencesUtils.getInstance().putString("guid", mobile);
    }

    private void setRegion(String region) {
        userInfo.setTimezone(region);
        SharedPreferencesUtils.getInstance().putString("region", region);
    }

    private void setLevel(int level) {
        if (level == -1) {
            userInfo.setLevel(null);
        } else {
            userInfo.setLevel(level);
        }
        SharedPreferencesUtils.getInstance().putInt("level", level);
    }

    private void setFollower(int follower) {
        if (follower == -1) {
            userInfo.setFollower(null);
        } else {
            userInfo.setFollower(follower);
        }
        SharedPreferencesUtils.getInstance().putInt("follower", follower);
    }

    private void setFollowing(int following) {
        if (following == -1) {
            userInfo.setFollowing(null);
        } else {
            userInfo.setFollowing(following);
        }
        SharedPreferencesUtils.getInstance().putInt("following", following);
    }

    private void setPosts(int posts) {
        if (posts == -1) {
            userInfo.setPosts(null);
        } else {
            userInfo.setPosts(posts);
        }
        SharedPreferencesUtils.getInstance().putInt("posts", posts);
    }

    private void setIsBindSmartThings(int isBindSmartThings) {
        if (isBindSmartThings == -1) {
            userInfo.setIsBindSmartThings(null);
        } else {
            userInfo.setIsBindSmartThings(isBindSmartThings);
        }
        SharedPreferencesUtils.getInstance().putInt("isBindSmartThings", isBindSmartThings);
    }

    /**
     * Unlike the other int setters, -1 is kept as-is in notifySwitchInfo instead of becoming null.
     */
    private void setServiceNotify(int serviceNotify) {
        if (notifySwitchInfo == null) {
            notifySwitchInfo = new NotifySwitchInfo();
        }
        notifySwitchInfo.setServiceNotify(serviceNotify);
        SharedPreferencesUtils.getInstance().putInt("serviceNotify", serviceNotify);
    }

    private void setMfaOpen(int isOpenMfa) {
        // Normalizes to 0 or 1, e.g. 2 or -1 become 0.
        isOpenMfa = ((isOpenMfa == 1) ? isOpenMfa : 0);
        userInfo.setSmsVerified(isOpenMfa);
        SharedPreferencesUtils.getInstance().putInt("isOpenMfa", isOpenMfa);
    }

    //登录错误域名跳转处理
    private Observable<ResultLogin> retryLoginOnDomainError(String email, String password, String multiFactorCode, Throwable throwable) {
        // Only a DomainThrowable with a non-empty domain leads to a retry; every other error is
        // passed on unchanged.
        if (throwable instanceof DomainThrowable) {
            DomainThrowable domainThrowable = (DomainThrowable) throwable;
            if (domainThrowable.getResultDomain() != null) {
                String domain = domainThrowable.getResultDomain().getDomain();
                if (!StringUtil.isEmptyOrNull(domain)) {
                    // 更改 BaseUrl 重试登录
                    setDomain(domain);
                    // Domain is stored and the base URL rebuilt before the delayed retry, so the
                    // retry reaches the new host.
                    updateRemoteBaseUrl();
                    // 延时500ms再请求
                    return Observable.timer(500, TimeUnit.MILLISECONDS)
                            .flatMap(aLong -> loginRemote(email, password, multiFactorCode, aLong));
                }
            }
        }
        // The retried request has no error handler of its own, so a second redirect error reaches
        // the subscriber.
        return Observable.error(throwable);
    }

    //登录错误域名跳转处理
    private static Observable<ResultLogin> loginRemote(String email, String password, String multiFactorCode, Long aLong) {
        return Remote.getInstance()
                .loginWithMfa(email, password, multiFactorCode)
                .subscribeOn(SchedulersCompat.jobExecutorScheduler());
    }

    //登录处理：1.获取用户信息
    private Observable<ResultLogin> handleLogin(ResultLogin resultLogin) {
        // Token is cached before the profile request; if that request errors, clearSessionOnError
        // clears it and the error still reaches login's subscriber.
        setToken(resultLogin.getToken());
        // Profile is requested with the device's default time zone id, e.g. "Europe/Berlin".
        return fetchUserInfo(TimeZone.getDefault().getID())
                .map(response -> mergeLoginWithUserInfo(resultLogin, (UserInfoResponse) response))
                .doOnError(throwable -> clearSessionOnError((Throwable) throwable));
    }

    /**
     * Returns the login result unchanged; the profile was already saved inside fetchUserInfo.
     */
    private static ResultLogin mergeLoginWithUserInfo(ResultLogin resultLogin, UserInfoResponse userInfoResponse) {
        return resultLogin;
    }

    //登录处理：2.清空Token
    private void clearSessionOnError(Throwable throwable) {
        setToken(null);
    }

    //登录处理：3.应用设置
    private void applyLoginResult(ResultLogin resultLogin) {
        // Domain and MQTT domain are replaced only when both are non-empty; otherwise the earlier
        // values stay.
        if (resultLogin != null) {
            String urlBase = resultLogin.getDomain();
            String mqttHost = resultLogin.getMqttDomain();
            if (!StringUtil.isEmptyOrNull(urlBase) && !StringUtil.isEmptyOrNull(mqttHost)) {
                setDomain(urlBase);
                setMqttDomain(mqttHost);
            }

            // Credentials are saved before configureMqtt, which builds the MQTT password from user
            // id and key.
            saveLoginCredentials(resultLogin);

            //mqtt等服务器信息设置相关
            updateRemoteBaseUrl();
            configureMqtt();

            //上报版本号
            reportAppVersion();
            //上报fcm
            refreshFcm();
        }
    }

    /**
     * 登录成功之后，存储用户相关数据
     */
    private void saveLoginCredentials(ResultLogin resultLogin) {
        // Writes the token again, the same one handleLogin cached before the profile fetch.
        setKey(resultLogin.getKey());
        setToken(resultLogin.getToken());
        setEmail(resultLogin.getEmail());
        setUserId(resultLogin.getUserid());
    }

    private void refreshFcm() {
        FCMRepository.getInstance().reportFcmToken();
    }

    //域名相关
    private void applyDomainsWhenNotSignedIn(ResultDomainWhenNotSignedIn resultDomainWhenNotSignedIn) {
        // Signed-out response carries only a REST domain; the MQTT domain is left as it was.
        if (resultDomainWhenNotSignedIn != null) {
            String remoteDomain = resultDomainWhenNotSignedIn.getDomain();
            Integer marketingShowSub = resultDomainWhenNotSignedIn.getMarketingShowSub();

            if (!StringUtil.isEmptyOrNull(remoteDomain)) {
                // 更新 baseUrl
                setDomain(remoteDomain);

                // Rebuilt after setDomain so getRemoteDomain sees the new value; checkAppUpdate
                // then returns early if no token is stored.
                updateRemoteBaseUrl();

                // 查询更新 app
                checkAppUpdate();
            }

            //是否含有营销信息
            MarketingRepository.getInstance().setMarketingStatus(marketingShowSub);
        }
    }

    //域名相关
    private static Void ignoreNotSignedInDomains(ResultDomainWhenNotSignedIn resultDomainWhenNotSignedIn) {
        // Turns the response into null so the stream becomes Observable<Void>.
        return null;
    }

    //域名相关
    private void applyDomainsWhenSignedIn(ResultDomainWhenSignedIn resultDomainWhenSignedIn) {
        // Both domains must be non-empty for either to be replaced; marketing status is passed on
        // in every case, even as null.
        if (resultDomainWhenSignedIn != null) {
            String remoteDomain = resultDomainWhenSignedIn.getDomain();
            String mqttDomain = resultDomainWhenSignedIn.getMqttDomain();
            Integer marketingSub = resultDomainWhenSignedIn.getMarketingSub();

            // 如果服务器 Domain 不为空，则更新
            if (!StringUtil.isEmptyOrNull(remoteDomain) && !StringUtil.isEmptyOrNull(mqttDomain)) {
                setDomain(remoteDomain);
                setMqttDomain(mqttDomain);

                // 注意：setDomain 要在 updateRemoteBaseUrl 之前
                updateRemoteBaseUrl();

                // 查询更新 app
                checkAppUpdate();
            }

            //是否含有营销信息
            MarketingRepository.getInstance().setMarketingStatus(marketingSub);
        }
    }

    //域名相关
    private static Void ignoreSignedInDomains(ResultDomainWhenSignedIn resultDomainWhenSignedIn) {
        return null;
    }

    /**
     * 域名请求
     */
    public Observable<Void> fetchDomainInfo() {
        // Branch is chosen by the token when fetchDomainInfo is called, not when it is subscribed.
        return (!isLoggedIn()) ? Remote.getInstance().getDomainWhenNotSignedIn()
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .doOnNext(this::applyDomainsWhenNotSignedIn)
                .map(AccountRepository::ignoreNotSignedInDomains)
                .subscribeOn(Schedulers.computation()) : Remote.getInstance().getDomainWhenSignedIn()
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .doOnNext(this::applyDomainsWhenSignedIn)
                .map(AccountRepository::ignoreSignedInDomains)
                .subscribeOn(Schedulers.computation());
    }

    //上传App版本信息
    private void uploadAppVersion() {
        // Fire-and-forget upload, resubscribed up to 3 more times on error. Only success records
        // the code, so a failed report is repeated on the next checkAppUpdate.
        Remote.getInstance().reportDeviceInfo(getAppId())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .retry(3)
                .subscribe(new AwesomeSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Code is read when the upload succeeds, not when it started.
                        int curCode = App.getInstance().getPlatform();
                        SharedPreferencesUtils.getInstance().putInt(versionCodeKey, curCode);
                    }

                    // Failures are dropped; the stored code stays as it was.
                    @Override
                    public void onFailure(int code, String message) {
                    }
                });

    }

    //登录处理：1.获取用户信息
    private Observable<ResultLogin> handleLoginWithUserInfo(ResultLogin resultLogin) {
        // Token is cached before the profile fetch and cleared if it fails; the error is then
        // replaced by null so the chain continues, and applyLoginSettings stores the token again
        // from the result.
        setToken(resultLogin.getToken());
        return fetchUserInfo(TimeZone.getDefault().getID())
                .doOnError(throwable -> clearSessionOnErrorAlt((Throwable) throwable))
                .onErrorReturn(throwable -> nullUserInfoOnError((Throwable) throwable))
                .map(response -> keepLoginResult(resultLogin, (UserInfoResponse) response));
    }

    //登录处理：2.清空Token
    private void clearSessionOnErrorAlt(Throwable throwable) {
        setToken(null);
    }

    /**
     * Swallows the error so loginByEmail still completes.
     */
    private static UserInfoResponse nullUserInfoOnError(Throwable throwable) {
        return null;
    }

    /**
     * Ignores the profile, which is null after a failed fetch.
     */
    private static ResultLogin keepLoginResult(ResultLogin resultLogin, UserInfoResponse userInfoResponse) {
        return resultLogin;
    }

    //登录处理：5.应用设置
    private void applyLoginSettings(ResultLogin resultLogin) {
        // Same steps as applyLoginResult, in the same order.
        if (resultLogin != null) {
            String urlBase = resultLogin.getDomain();
            String mqttHost = resultLogin.getMqttDomain();
            if (!StringUtil.isEmptyOrNull(urlBase) && !StringUtil.isEmptyOrNull(mqttHost)) {
                setDomain(urlBase);
                setMqttDomain(mqttHost);
            }

            // 登录成功后，存储数据
            saveLoginCredentials(resultLogin);

            //mqtt等服务器信息设置相关
            updateRemoteBaseUrl();
            configureMqtt();

            //上报版本号
            reportAppVersion();
            //上报fcm
            refreshFcm();
        }

    }

    //登录错误域名跳转处理
    private Observable<ResultLogin> retryCredentialLogin(String email, String password, @Nullable String mfaCode, Throwable throwable) {
        // Same redirect rule as retryLoginOnDomainError, retrying through the plain login
        // endpoint.
        if (throwable instanceof DomainThrowable) {
            DomainThrowable domainThrowable = (DomainThrowable) throwable;
            if (domainThrowable.getResultDomain() != null) {
                String domain = domainThrowable.getResultDomain().getDomain();
                if (!StringUtil.isEmptyOrNull(domain)) {
                    // 更改 BaseUrl 重试登录
                    setDomain(domain);
                    updateRemoteBaseUrl();

                    // 延时 500ms 再次请求
                    return Observable.timer(500, TimeUnit.MILLISECONDS)
                            .flatMap(aLong -> loginByCredentials(email, password, mfaCode, aLong));
                }
            }
        }
        return Observable.error(throwable);
    }

    //登录错误域名跳转处理
    private Observable<ResultLogin> loginByCredentials(String email, String password, @Nullable String mfaCode, Long aLong) {
        // aLong is the timer tick and is not used; the app id is read again at retry time.
        return Remote.getInstance()
                .login(email, password, getAppId(), mfaCode)
                .subscribeOn(SchedulersCompat.jobExecutorScheduler());
    }

}
