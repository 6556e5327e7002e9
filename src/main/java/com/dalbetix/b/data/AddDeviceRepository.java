/*
 * Singleton repository that drives the add-device flow against a device's access point: it scans
 * for device hotspots, binds the phone to one, fetches the device and its abilities, negotiates an
 * encryption suite, sends Wi-Fi credentials and collects the device's trace. The state of the
 * current flow lives in fields (the bound network, the chosen scan result and the fetched device),
 * and later calls read them. A device must therefore be fetched through getDeviceStream first;
 * without one, most device calls just emit a single null. Failed encoded-password attempts are
 * counted per device UUID in shared preferences. A password counted three times is skipped in
 * favour of the plain-password request. Wi-Fi scan results reach listeners as a sticky
 * ScanWifiEvent on the RxBus, not as a return value.
 */
package com.dalbetix.b.data;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.event.ScanWifiEvent;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.utils.AnalysisManager;
import com.dalbetix.b.utils.DeviceUtil;
import com.dalbetix.b.utils.TraceManager;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.data.typelimit.DeviceTypeLimitUtils;
import com.dalbetix.enums.DeviceModel;
import com.dalbetix.httpLan.Ap;
import com.dalbetix.localEncrypt.AddDeviceEncryptManager;
import com.dalbetix.localEncrypt.LocalEncryptUtils;
import com.dalbetix.model.local.LScanInfo;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.config.Trace;
import com.dalbetix.model.protocol.encrypt.EncryptSuit;
import com.dalbetix.throwable.LocalThrowable;
import com.dalbetix.utils.RxUtils;
import com.dalbetix.utils.SelectDeviceTypeAssetManager;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.reaper.rxwifi.RxWifi;
import com.mivira.framework.utils.NetworkUtils;
import com.mivira.framework.utils.SafeUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.mivira.framework.utils.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

/**
 * context and scanInfo are not declared here and come from CommonInstallRepository, as do the
 * per-device requests called below.
 */
public class AddDeviceRepository extends CommonInstallRepository {
    /**
     * Network the phone joined through bindNetwork; null until then or after clearNetwork.
     * hasInternetCapability checks this network, not the default one.
     */
    private Network network;
    private ScanResult scanResult;
    /**
     * Device fetched from the access point by getDeviceStream; its UUID keys the failure count and
     * each per-device request.
     */
    private OriginDevice device;
    /**
     * Kept so stopWifiScan and the next startWifiScan can cancel the scan.
     */
    private Subscription scanSubscription;
    /**
     * True from subscription to unsubscription of the scan; while it is set, startWifiScan returns
     * at once, so a second scan never runs alongside.
     */
    private boolean scanning;
    /**
     * Distinct model names of every device type from the asset manager, built once in the
     * constructor and read by isModelSupported.
     */
    private final List<String> models;

    /**
     * The holder class creates the instance on first use, so the constructor runs once.
     */
    public static AddDeviceRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Removes the type stored by saveFailEncryptType, so getFailEncryptType returns -1 again.
     */
    public void clearFailEncryptType() {
        SharedPreferencesUtils.getInstance().remove("failSetWifiEncryptType");
    }

    public Network getNetwork() {
        return network;
    }

    /**
     * A failed or timed-out fetch (10 seconds) becomes a null map, so applyAbilities still runs,
     * sets the device's abilities to null and emits true.
     */
    public Observable<Boolean> fetchAbilities() {
        return Ap.getInstance()
                .fetchDeviceList()
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .onErrorReturn(e -> null)
                .flatMap(map -> applyAbilities(map));
    }

    /**
     * Stores the count as one digit followed by the encoded password, keyed by device UUID.
     * Example: with no entry, "abc" stores "1abc"; a second failure with "abc" reads count 1 and
     * password "abc" and writes "2abc"; a failure with another password restarts at "1" plus that
     * password.
     */
    private void recordFailCount(String encodePassword) {
        //记录连接失败次数
        if (TextUtils.isEmpty(encodePassword) || device == null) {
            return;
        }
        String key = device.getUuid();
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance();
        String failTime = sp.getString(key, "");

        if (TextUtils.isEmpty(failTime)) {
            SharedPreferencesUtils.getInstance().putString(key, "1" + encodePassword);
        } else {
            int time = 0;
            String newPassword = "";
            try {
                // Only the first character is the count; if it does not parse, the count stays 0.
                time = Integer.parseInt(failTime.substring(0, 1));
            } catch (NumberFormatException e) {
                //Ignore
            }
            try {
                // Takes as many stored characters as the new password has; a shorter entry throws,
                // leaving newPassword empty, so the count restarts at 1.
                newPassword = failTime.substring(1, encodePassword.length() + 1);
            } catch (StringIndexOutOfBoundsException e) {
                //Ignore
            }
            if (TextUtils.equals(encodePassword, newPassword)) {
                SharedPreferencesUtils.getInstance().putString(key, (time + 1) + encodePassword);
            } else {
                SharedPreferencesUtils.getInstance().putString(key, "1" + encodePassword);
            }
        }
    }

    /**
     * 记录失败的加密方式
     */
    private void saveFailEncryptType(int encryptType) {
        // Written when a request is built, not when it fails: 1 for the encoded request, 0 for the
        // plain one, so the key holds the last type tried. Nothing is stored without a device.
        if (device == null) {
            return;
        }
        SharedPreferencesUtils.getInstance().putInt("failSetWifiEncryptType", encryptType);
    }

    /**
     * Called once a password is found blocked, so the next attempt starts without a count.
     */
    private void clearFailCount() {
        if (device == null) {
            return;
        }
        String key = device.getUuid();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferencesUtils.getInstance().remove(key);
    }

    /**
     * True only if the network bound by bindNetwork exists and the system has validated it as
     * having internet access; false with no bound network or no capabilities.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean hasInternetCapability() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = getNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities == null) {
            return false;
        }
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    /**
     * Removing the sticky event keeps later bus subscribers from receiving a stale list.
     */
    public void stopWifiScan() {
        if (scanSubscription != null && !scanSubscription.isUnsubscribed()) {
            scanSubscription.unsubscribe();
        }
        RxBus.getInstance().removeStickyEvent(ScanWifiEvent.class);
    }

    public void clearDevice() {
        this.device = null;
    }

    /**
     * recordFailCount ignores the call when the encoded password is empty or no device is set.
     */
    public void recordFailCountForDevice() {
        recordFailCount(encryptPassword(device));
    }

    public void clearScanResult() {
        this.scanResult = null;
    }

    public void clearNetwork() {
        this.network = null;
    }

    /**
     * Clears the device, the scan result and the network of the last flow.
     */
    public void clear() {
        clearDevice();
        clearScanResult();
        clearNetwork();
    }

    private void setDevice(OriginDevice device) {
        this.device = device;
    }

    /**
     * toList emits a single list, which is empty when no hotspot matches.
     */
    public Observable<List<ScanResult>> scanDeviceHotspots(DeviceType deviceType) {
        // Flattens each scan batch into single results, keeps only hotspots whose SSID belongs to
        // the device type, and collects them back into one list.
        // RxWifi.scan goes on emitting while subscribed: the first batch is the scan.
        return RxWifi.scan(context).take(1).flatMap(Observable::from)
                .filter(scanResult -> matchesScanResult(deviceType, scanResult))
                .toList();
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    /**
     * With no device it emits a single null; otherwise it returns setPosition with false and the
     * device UUID.
     */
    public Observable<Void> clearDeviceWifi() {
        if (device == null) {
            return Observable.just(null);
        } else {
            return setPosition(false, device.getUuid());
        }
    }

    public OriginDevice getDevice() {
        return device;
    }

    /**
     * Same null handling as clearDeviceWifi, then setTimeZone with false and the UUID.
     */
    public Observable<Void> resetLocal() {
        if (device == null) {
            return Observable.just(null);
        }
        return setTimeZone(false, device.getUuid());
    }

    /**
     * Resolves a link of the form package.Class.FIELD to the DeviceType held in that static field.
     * Example: "a.b.C.D" gives class "a.b.C" and field "D", because the greedy class group takes
     * every segment but the last. Returns null for a null or non-matching link, a missing class or
     * field, a non-static or inaccessible field, or a value of another type.
     */
    public DeviceType parseDeviceType(String link) {
        if (link == null) {
            return null;
        }
        String className = null;
        String fieldName = null;
        // Named groups in java.util.regex exist only from Android O; older versions use the same
        // pattern with numbered groups.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Pattern regex = Pattern.compile("(?<class>([a-zA-Z0-9_]+\\.)+[a-zA-Z0-9_]+)\\.(?<filed>[a-zA-Z0-9_]+)");
            Matcher matcher = regex.matcher(link);
            if (matcher.matches()) {
                className = matcher.group("class");
                fieldName = matcher.group("filed");
            }
        } else {
            String regex = "(([a-zA-Z0-9_]+\\.)+[a-zA-Z0-9_]+)\\.([a-zA-Z0-9_]+)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(link);
            if (matcher.matches() && matcher.groupCount() >= 3) {
                // Group 2 is the last repeated package segment, so the class is group 1 and the
                // field is group 3.
                className = matcher.group(1);
                fieldName = matcher.group(3);
            }
        }
        DeviceType deviceType = null;
        if (className != null && fieldName != null) {
            try {
                Class<?> staticClass = Class.forName(className);
                Field declaredField = staticClass.getDeclaredField(fieldName);
                int modifier = declaredField.getModifiers();
                if (Modifier.isStatic(modifier)) {
                    // For a static field the object argument is not used.
                    Object o = declaredField.get(staticClass);
                    if (o instanceof DeviceType) {
                        deviceType = (DeviceType) o;
                    }
                }
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                //ignore
            }
        }
        return deviceType != null ? deviceType : null;
    }

    /**
     * Sends the Wi-Fi configuration to the device.
     */
    public Observable<Void> configureWifi() {
        if (device == null) {
            return Observable.just(null);
        }
        String uuid = device.getUuid();
        String encodePassword = encryptPassword(device);

        // Try the encoded password first; on error 5000 fall back to the plain password
        if (DeviceUtils.supportsEncodedPassword(device) && !isWifiOpen() && !StringUtil.isEmptyOrNull(encodePassword) && !isFailedTooOften(encodePassword)) {
            // This path is taken only when the device supports encoded passwords, the network is
            // not open, the encoded password is non-empty and it is not blocked. Both request
            // builders run here, at call time, so saveFailEncryptType is written before
            // subscription.
            return setWifiWithoutPassword(uuid, encodePassword)
                    .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {

                        // The counter lives in this Func1, created once per configureWifi call:
                        // two resubscriptions, so three attempts in all.
                        final int maxRetries = 2;
                        int retryCount = 0;

                        @Override
                        public Observable<?> call(Observable<? extends Throwable> observable) {
                            return observable
                                    .flatMap(throwable -> {
                                        // Error 5000 skips the retries and reaches
                                        // handleLocalError, which switches to the plain-password
                                        // request.
                                        if (throwable instanceof LocalThrowable && ((LocalThrowable) throwable).code == 5000) {
                                            return Observable.error(throwable);
                                        }
                                        // retries exhausted: count the failure for this password
                                        if (retryCount >= maxRetries) {
                                            // Only the encoded path records failures; the plain
                                            // path below never does.
                                            recordFailCount(encodePassword);
                                            return Observable.error(throwable);
                                        }
                                        retryCount += 1;
                                        // Emitting an item makes retryWhen resubscribe to
                                        // setWifiWithoutPassword.
                                        return Observable.just(null);
                                    });
                        }
                    })
                    .onErrorResumeNext(throwable -> handleLocalError(uuid, throwable));
        } else {
            // retry(2) allows up to three attempts of the plain-password request.
            return setWifiWithPassword(uuid)
                    .retry(2L);
        }
    }

    /**
     * Sends the SSID, encoded password, channel, encryption, cipher and BSSID from scanInfo
     * through setPortForwardRule, with a 10-second timeout per attempt; without scanInfo it errors
     * at once.
     */
    private Observable<Void> setWifiWithoutPassword(String uuid, String encodePassword) {
        if (scanInfo == null) {
            return Observable.error(new Throwable("Wi-Fi info is empty"));
        }
        saveFailEncryptType(1);
        return Ap.getInstance()
                .setPortForwardRule(
                        uuid,
                        scanInfo.getEncodedSsid(),
                        encodePassword,
                        scanInfo.getChannel(),
                        scanInfo.getEncryption(),
                        scanInfo.getCipher(),
                        scanInfo.getBssid()
                )
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .timeout(10000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Same request shape as setWifiWithoutPassword, but through setForwardRule with the plain
     * password from scanInfo passed through SafeUtils.encode.
     */
    private Observable<Void> setWifiWithPassword(String uuid) {
        if (scanInfo == null) {
            return Observable.error(new Throwable("Wi-Fi info is empty"));
        }
        saveFailEncryptType(0);
        return Ap.getInstance()
                .setForwardRule(
                        uuid,
                        scanInfo.getEncodedSsid(),
                        SafeUtils.encode(scanInfo.getPassword()),
                        scanInfo.getChannel(),
                        scanInfo.getEncryption(),
                        scanInfo.getCipher(),
                        scanInfo.getBssid()
                )
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .timeout(10000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Only error 5000 falls back to the plain-password request; any other error, including the one
     * after retries run out, is passed on.
     */
    private Observable<Void> handleLocalError(String uuid, Throwable throwable) {
        if (throwable instanceof LocalThrowable && ((LocalThrowable) throwable).code == 5000) {
            return setWifiWithPassword(uuid)
                    .retry(2L);
        }
        return Observable.error(throwable);
    }

    /**
     * 密码错误3次以上，屏蔽密码
     */
    private boolean isFailedTooOften(String password) {
        //密码为空，不餐屏蔽判断
        if (TextUtils.isEmpty(password) || device == null) {
            return false;
        }
        // Parses the entry as recordFailCount does. Example: stored "3abc" with password "abc"
        // gives count 3 and a match, so it returns true and clears the entry, letting the next
        // call try the encoded password again; "2abc" or "3xyz" return false.
        String key = device.getUuid();
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance();
        String failTime = sp.getString(key, "");
        if (TextUtils.isEmpty(failTime)) {
            return false;
        } else {
            int time = 0;
            String newPassword = "";
            try {
                time = Integer.parseInt(failTime.substring(0, 1));
            } catch (NumberFormatException e) {
                //Ignore
            }
            try {
                newPassword = failTime.substring(1, password.length() + 1);
            } catch (StringIndexOutOfBoundsException e) {
                //Ignore
            }
            if (TextUtils.equals(password, newPassword) && time >= 3) {
                clearFailCount();
                return true;
            }
            return false;
        }
    }

    /**
     * Returns at once; results arrive later as a sticky ScanWifiEvent. A running scan or a missing
     * device makes the call do nothing.
     */
    public Observable<Void> startWifiScan() {
        if (scanning) {
            return Observable.just(null);
        }
        if (scanSubscription != null && !scanSubscription.isUnsubscribed()) {
            scanSubscription.unsubscribe();
        }
        if (device == null) {
            return Observable.just(null);
        }
        WifiInfo wifiInfo = RxWifi.getConnectionInfo(BaseApplication.getContext());
        String ssid = wifiInfo.getSSID();
        String bssid = wifiInfo.getBSSID();
        // Android reports "<unknown ssid>" when the SSID cannot be read, so a name built from the
        // device is sent instead.
        if (TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid)) {
            ssid = AddDeviceUtils.buildDeviceName(getDevice());
        }
        //扫描wifi
        scanSubscription = scanWifiList(false, device.getUuid(), ssid, bssid)
                .doOnSubscribe(this::setScanning)
                .doOnUnsubscribe(this::clearScanning)
                .subscribe(new AwesomeSubscriber<List<LScanInfo>>() {

                    @Override
                    public void onFailure(int code, String message) {
                        // A failure still posts an event with an empty list, so listeners get one
                        // event per scan.
                        RxBus.getInstance().postSticky(new ScanWifiEvent(new ArrayList<>()));
                    }

                    @Override
                    public void onSuccess(List<LScanInfo> data) {
                        RxBus.getInstance().postSticky(new ScanWifiEvent(data));
                    }
                });
        return Observable.just(null);
    }

    /**
     * Same null handling as clearDeviceWifi, then bindAccount with false and the UUID.
     */
    public Observable<Void> resetRemote() {
        if (device == null) {
            return Observable.just(null);
        }
        return bindAccount(false, device.getUuid());
    }

    private void setScanning() {
        this.scanning = true;
    }

    /**
     * Emits the SSID each time the state reports connected; a disconnected state emits nothing.
     */
    public Observable<String> getWifiSsid() {
        return RxWifi.observeConnected(context)
                .flatMap(state -> getWifiSsidIfConnected(state));
    }

    /**
     * 1 means encoded, 0 plain, and -1 that none is stored.
     */
    public int getFailEncryptType() {
        return SharedPreferencesUtils.getInstance().getInt("failSetWifiEncryptType", -1);
    }

    /**
     * Connects to the chosen hotspot and stores the resulting Network; the connect must finish
     * within 30 seconds.
     */
    public Observable<Void> bindNetwork(ScanResult scanResult) {
        if (scanResult == null) {
            return Observable.error(new Throwable("scanResult cannot be null"));
        }
        return RxWifi.connect(context, scanResult)
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .map(this::onNetworkAvailable)
                .timeout(30000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Fetches the device from the access point, stores it and checks its type limit.
     */
    private Observable<Boolean> getDeviceStream() {
        // Emits the type-limit check of the fetched device, not a reachability flag; the callers
        // below turn errors into false or retries.
        return Ap.getInstance().fetchOriginDevice()
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .doOnNext(this::setDevice)
                .map(AddDeviceRepository::isDeviceTypeLimited);
    }

    private void clearScanning() {
        this.scanning = false;
    }

    /**
     * The trace manager is cleared first, so a failed fetch leaves no earlier trace. The device is
     * copied to a local, so reportTrace uses it even if the field is cleared meanwhile. Errors and
     * timeouts are swallowed, and every item is mapped to null.
     */
    public Observable<Void> fetchDeviceTrace() {
        TraceManager.getInstance().clear();
        OriginDevice device = this.device;
        if (device == null) {
            return Observable.just(null);
        }
        return Ap.getInstance()
                .fetchTrace(device.getUuid())
                .map(this::attachDevice)
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .doOnNext(trace -> reportTrace(device, trace))
                .onErrorReturn(e -> null)
                .map(trace -> null);
    }

    /**
     * With no device, a 120-second timeout bounds the stream; otherwise the base class waits on
     * the device UUID.
     */
    public Observable<Void> waitForDevice() {
        if (device == null) {
            return RxUtils.<Void>fromSubscriber()
                    .timeout(120000L, TimeUnit.MILLISECONDS);
        }
        return waitForDeviceReady(device.getUuid());
    }

    /**
     * @return true if model is not empty and exists in the model list
     */
    public boolean isModelSupported(String model) {
        // Linear search; null or empty models are never supported.
        if (StringUtils.isNullOrEmpty(model)) {
            return false;
        } else {
            for (String item : models) {
                if (model.equals(item)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Whether the phone has a usable network and is connected to a hotspot of the device type.
     */
    public boolean isReadyForDevice(DeviceType deviceType) {
        // When NetworkUtils reports no connection, on Q and later a validated bound network still
        // counts.
        boolean hasNetwork = NetworkUtils.isConnected();
        if (!hasNetwork && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasNetwork = hasInternetCapability();
        }
        boolean hasTargetWifi = AddDeviceUtils.isSsidOfType(deviceType, RxWifi.getSsid(context));
        return hasNetwork && hasTargetWifi;
    }

    /**
     * Emits whether the current SSID belongs to the device type, or null when the SSID is unknown.
     */
    public Observable<Boolean> isWifiMatching(DeviceType deviceType) {
        return getWifiSsid()
                .map(ssid -> matchesSsid(deviceType, ssid));
    }

    public Observable<Boolean> checkDeviceReachable() {
        return getDeviceStream()
                .onErrorReturn(e -> returnFalse(e));
    }

    /**
     * First fetch after one second, then one every five seconds; errors become false. The stream
     * never ends by itself. Since a fetch may take up to 10 seconds, fetches from consecutive
     * ticks can overlap under flatMap.
     */
    public Observable<Boolean> pollDeviceReachable() {
        return Observable.interval(1000L, 5000L, TimeUnit.MILLISECONDS)
                .flatMap(aLong -> observeDeviceOrFalse(aLong));
    }

    /**
     * The 30-second limit counts from this call, not from subscription; every error, fetch
     * timeouts included, is retried after 500 ms until then.
     */
    public Observable<Boolean> waitForDeviceReachable() {
        long startTime = System.currentTimeMillis();
        return getDeviceStream()
                .retryWhen(observable -> retryWithTimeout(startTime, observable));
    }

    /**
     * Example: the fetched device has a limited type, but its model is not among the chosen type's
     * models, so a dialog offers the actual type. Confirming emits that type and cancelling emits
     * null; both complete. An unlimited type gives DeviceType.unknown. The parameter device
     * shadows the field.
     */
    public Observable<DeviceType> resolveDeviceType(Context context, DeviceType device) {
        if (device == null || this.device == null) {
            return Observable.just(null);
        }
        if (!DeviceTypeLimitUtils.isLimitedType(this.device.getDeviceType())) {
            //unknow devivce stype,continue
            return Observable.just(DeviceType.unknown);
        }
        //device model support，continue
        if (device.getModels().contains(DeviceModel.find(this.device.getDeviceType()))) {
            return Observable.just(device);
        }
        //model mismatch
        DeviceType actuallyDeviceType = DeviceUtil.findDeviceType(this.device.getDeviceType());
        // The dialog is shown on subscription, not when this method is called.
        return Observable.create(subscriber -> showDeviceTypeDialog(context, actuallyDeviceType, subscriber));
    }

    /**
     * Stores the abilities on the device. If Appliance.Encrypt.Suite is listed, it fetches the
     * suite (10-second timeout, two retries) and applies it; otherwise it emits true.
     */
    private Observable applyAbilities(Map<String, JSONObject> abilities) {
        if (device != null) {
            device.setAbilities(abilities);
        }
        if (abilities != null && abilities.containsKey("Appliance.Encrypt.Suite")) {
            return Ap.getInstance()
                    .fetchEncryptSuit()
                    .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                    .timeout(10000L, TimeUnit.MILLISECONDS)
                    .retry(2L)
                    .flatMap(this::applyEncryptSuit);
        }
        return Observable.just(true);
    }

    /**
     * Callback for the key exchange: fetches the string config for a signature with the same
     * timeout and retries.
     */
    private static Observable fetchEncryptSuite(String signature) {
        return Ap.getInstance()
                .fetchStringConfig(signature)
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .retry(2L);
    }

    /**
     * Starts the key exchange only for suites LocalEncryptUtils supports; an unsupported suite or
     * no device emits false.
     */
    private Observable applyEncryptSuit(EncryptSuit encryptSuit) {
        if (device != null) {
            device.setEncryptSuit(encryptSuit);
            if (LocalEncryptUtils.isSupportedSuit(encryptSuit)) {
                return AddDeviceEncryptManager.getInstance()
                        .exchangeKey(device.uuid, AddDeviceRepository::fetchEncryptSuite);
            }
        }
        return Observable.just(false);
    }

    private Observable<Boolean> observeDeviceOrFalse(Long time) {
        return getDeviceStream()
                .onErrorReturn(e -> returnFalseOnError(e));
    }

    private static Observable retryWithTimeout(long startTime, Observable<? extends Throwable> attempts) {
        return attempts.flatMap(throwable -> retryAfterDelay(startTime, throwable));
    }

    // Gives up after 30 seconds, otherwise resubscribes after a short delay
    private static Observable retryAfterDelay(long startTime, Throwable throwable) {
        // Example: an error 12 seconds after the start waits 500 ms and resubscribes; one after 31
        // seconds ends with TimeoutException.
        long spent = System.currentTimeMillis() - startTime;
        if (spent > 30000L) {
            return Observable.error(new TimeoutException());
        }
        return Observable.timer(500L, TimeUnit.MILLISECONDS)
                .map(aLong -> null);
    }

    private Boolean matchesScanResult(DeviceType deviceType, ScanResult scanResult) {
        if (scanResult == null) {
            return false;
        }
        // A null scan result never matches.
        return AddDeviceUtils.isSsidOfTypeInContext(context, deviceType, scanResult.SSID);
    }

    private static Boolean isDeviceTypeLimited(OriginDevice device) {
        return DeviceTypeLimitUtils.isLimitedType(device.getDeviceType());
    }

    /**
     * Clearing first means a null network leaves none from an earlier connect; returns null to fit
     * the Void stream.
     */
    private Void onNetworkAvailable(Network network) {
        clearNetwork();
        if (network != null) {
            this.network = network;
        }
        return null;
    }

    /**
     * Positive choice: emits the device's actual type and completes.
     */
    private static void onDeviceTypeConfirmed(
            Subscriber<? super DeviceType> subscriber,
            DeviceType deviceType,
            DialogInterface dialogInterface,
            int i
    ) {
        subscriber.onNext(deviceType);
        subscriber.onCompleted();
    }

    /**
     * Negative choice: emits null, so callers can tell cancellation from a type.
     */
    private static void onDeviceTypeCancelled(
            Subscriber<? super DeviceType> subscriber,
            DialogInterface dialogInterface,
            int i
    ) {
        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    /**
     * Returns null, not false, for an unknown SSID, so callers can tell an unreadable SSID from
     * another network.
     */
    private static Boolean matchesSsid(DeviceType deviceType, String ssid) {
        if (AddDeviceUtils.isUnknownSsid(ssid)) {
            return null;
        }
        return AddDeviceUtils.isSsidOfType(deviceType, ssid);
    }

    private static void reportTrace(
            OriginDevice originDevice,
            Trace trace
    ) {
        if (trace == null) {
            return;
        }
        // Every trace is stored with its device; codes 0 and 10000 are not submitted as failures.
        TraceManager.getInstance().setTraceAndDevice(trace, originDevice);
        if (trace.getCode() != 0 && trace.getCode() != 10000) {
            AnalysisManager.getInstance().submitFailure(originDevice, trace, false);
        }
    }

    private static Boolean returnFalse(Throwable throwable) {
        return false;
    }

    private static Boolean returnFalseOnError(Throwable e) {
        return false;
    }

    private static void showDeviceTypeDialog(
            Context context,
            DeviceType actuallyDeviceType,
            Subscriber<? super DeviceType> subscriber
    ) {
        AddDeviceUtils.showDeviceDialog(
                context,
                actuallyDeviceType,
                (dialog, which) -> onDeviceTypeConfirmed(subscriber, actuallyDeviceType, dialog, which),
                (dialog, which) -> onDeviceTypeCancelled(subscriber, dialog, which)
        );
    }

    /**
     * Attaches the current device field; a null trace passes through.
     */
    private Trace attachDevice(Trace trace) {
        if (trace != null && device != null) {
            trace.setDevice(device);
        }
        return trace;
    }

    private Observable getWifiSsidIfConnected(Boolean connected) {
        if (connected) {
            return Observable.just(RxWifi.getSsid(context));
        } else {
            // never() keeps the inner stream open without emitting while disconnected.
            return Observable.never();
        }
    }

    /**
     * Runs after the superclass constructor, so the inherited context is usable. For each link
     * class it adds the type's SSID prefix string to a local set and its non-null model names to a
     * set, which drops duplicates before they are copied to the field; the local models shadows
     * the field.
     */
    private AddDeviceRepository() {
        Set<String> modelSet = new HashSet<>();
        Set<String> models = new HashSet<>();
        for (String link : SelectDeviceTypeAssetManager.getInstance().getLinkClasses()) {
            DeviceType deviceType = parseDeviceType(link);
            final int prefixRID = deviceType.getSsidPrefix();
            if (prefixRID != 0) {
                modelSet.add(context.getString(prefixRID));
            }
            for (DeviceModel deviceModel : deviceType.getModels()) {
                if (deviceModel != null) {
                    models.add(deviceModel.toString());
                }
            }
        }
        this.models = new LinkedList<>(models);
    }

    /**
     * INSTANCE is created when Holder is first initialised, which the JVM does once and
     * thread-safely.
     */
    public static class Holder {
        public static final AddDeviceRepository INSTANCE = new AddDeviceRepository();
    }
}
