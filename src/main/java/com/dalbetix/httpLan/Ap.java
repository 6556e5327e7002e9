/*
 * Sends configuration requests to a device's local HTTP endpoint, each as an Rx Observable. Most
 * methods build the target URL from the stored base URL or from a given host. Each then passes
 * that URL and a protocol bean from a BaseLocal factory to requestAp, which posts it, encrypting
 * when a shared key exists, and maps the reply. The base URL is read from shared preferences once,
 * when the single instance is made, and setBaseUrl updates both the setting and the field.
 * sendCommand4 and the two upload methods call the agent's API directly instead.
 */
package com.dalbetix.httpLan;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.model.local.LScanInfo;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.config.Trace;
import com.dalbetix.model.protocol.encrypt.EncryptSuit;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Action1;

public class Ap extends BaseLocal {
    /**
     * Created on first getInstance and then shared, so every caller sees the same baseUrl.
     */
    private static Ap mInstance;

    /** A device's own access point during setup; the setting "baseLanUrl" names another. */
    public static final String BASE_URL = "http://10.10.10.1";

    private String baseUrl;

    private Ap() {
        baseUrl = SharedPreferencesUtils.getInstance().getString("baseLanUrl", BASE_URL);
    }

    public static Ap getInstance() {
        if (mInstance == null) {
            mInstance = new Ap();
        }
        return mInstance;
    }

    public Observable<OriginDevice> fetchOriginDeviceByHost(String host) {
        String url = "http://" + host + "/config";
        // The sn given to requestAp also selects the encryption key lookup; this fetch passes
        // null.
        return requestAp(null, url, this.createOriginDeviceBean(url));
    }

    public Observable<EncryptSuit> fetchEncryptSuit() {
        String url = this.baseUrl + "/config";
        return this.requestAp(null, url, this.createEncryptSuitBean(url));
    }

    public Observable<EncryptSuit> fetchEncryptSuitByHost(String host) {
        String url = "http://" + host + "/config";
        return requestAp(null, url, this.createEncryptSuitBean(url));
    }

    /**
     * Unlike the encrypt-suite fetches, the device id is passed, so the request can be encrypted
     * with the key held for that id.
     */
    public Observable<Trace> fetchTrace(String deviceId) {
        String url = this.baseUrl + "/config";
        return this.requestAp(deviceId, url, this.createTraceBean(url));
    }

    public void setBaseUrl(String baseUrl) {
        // Saving to preferences lets the constructor pick this URL up the next time the instance
        // is created; the field assignment applies it to the current one.
        SharedPreferencesUtils.getInstance().putString("baseLanUrl", baseUrl);
        LanAndApAgent.getInstance();
        this.baseUrl = baseUrl;
    }

    public Observable<Void> sendCommand4() {
        // Posts ?CMD=CMD4 relative to the agent's Retrofit base URL, not to baseUrl, with a fixed
        // Basic Authorization header and no bean, so no header stamping or encryption happens.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Authorization", "Basic YWRtaW46YWRtaW4=");
        return LanAndApAgent.getInstance().getApi().postCmd4(headers);
    }

    public Observable<Void> uploadFirmware(byte[] file) {
        // Every part is typed multipart/form-data; the file bytes go in the files part, beside the
        // CMD and GO text parts.
        RequestBody firmware = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        RequestBody cmd = RequestBody.create(MediaType.parse("multipart/form-data"), "SYS_UPG");
        RequestBody go = RequestBody.create(MediaType.parse("multipart/form-data"), "firmware.htm");
        // A TreeMap yields parts in key order, which for these keys is CMD, GO, files, since
        // uppercase letters sort before lowercase.
        Map<String, RequestBody> pm = new TreeMap<>();
        pm.put("CMD", cmd);
        pm.put("GO", go);
        pm.put("files", firmware);
        // The error is only logged here and still reaches the subscriber.
        return LanAndApAgent.getInstance().getApi().postMultipartCommand(pm).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                KLog.b("Local upgrade failed:" + throwable);
            }
        });
    }

    public Observable<Void> uploadMt7687Image(byte[] file) {
        // Sends the image as the single MT7687_image part to the agent's root path.
        RequestBody mt7687Img = RequestBody.create(MediaType.parse("multipart/form-data;"), file);
        Map<String, RequestBody> pm = new TreeMap<>();
        pm.put("MT7687_image", mt7687Img);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Basic YWRtaW46YWRtaW4=");
        headers.put("Content-Type", "multipart/form-data;");
        // These fixed headers, including a Content-Disposition with a fixed file name, are set on
        // the request itself alongside the part map.
        headers.put("Content-Disposition", "form-data;name=\"MT7687_image\";filename=\"mss425-us-v1-rc0106.bin\"");

        return LanAndApAgent.getInstance().getApi().postMultipartWithHeaders(headers, pm).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                KLog.b("Local upgrade failed:" + throwable);
            }
        });
    }

    public Observable<List<LScanInfo>> fetchScanInfo(String deviceId) {
        String url = this.baseUrl + "/config";
        return this.requestAp(deviceId, url, this.createScanInfoBean(url));
    }

    /**
     * The method string goes into a bean from PackageFactory.buildEcdheSet, and the reply is typed
     * as a String.
     */
    public Observable<String> fetchStringConfig(String method) {
        String url = this.baseUrl + "/config";
        return this.requestAp(null, url, this.createStringBean(url, method));
    }

    public Observable<String> fetchStringConfigByHost(String host, String method) {
        String url = "http://" + host + "/config";
        return this.requestAp(null, url, this.createStringBean(url, method));
    }

    /**
     * apply_status is sent as null here, while setNetworkConfigByHost sends 1.
     */
    public Observable<Void> setNetworkConfig(String deviceId, String ssid, String psk, String encryption,
                                             Integer encrypt, String key, Integer connectStatus) {
        String url = this.baseUrl + "/config";
        return this.requestAp(deviceId, url, this.createNetworkConfigBean(url, ssid, psk,
                encryption, encrypt, key, connectStatus, null));
    }

    public Observable<Void> setNetworkConfigByHost(String deviceId, String host, String ssid, String psk,
                                                   String encryption, Integer encrypt, String key, Integer connectStatus) {
        String url = "http://" + host + "/config";
        return this.requestAp(deviceId, url, this.createNetworkConfigBean(url, ssid, psk,
                encryption, encrypt, key, connectStatus, 1));
    }

    /**
     * createLocationBean scales these coordinates to integer millionths of a degree.
     */
    public Observable<Void> setLocation(String deviceId, double longitude, double latitude) {
        String url = this.baseUrl + "/config";
        return this.requestAp(deviceId, url,
                this.createLocationBean(url, longitude, latitude));
    }

    public Observable<Void> setRuleList(String id, int action, String name, JSONArray hostList) {
        String url = this.baseUrl + "/config";
        return this.requestAp(id, url, this.createRuleListBean(url, action, name, hostList));
    }

    public Observable<Void> setRuleListByHost(String id, String host, int action, String name,
                                              JSONArray hostList) {
        String url = "http://" + host + "/config";
        return this.requestAp(id, url, this.createRuleListBean(url, action, name, hostList));
    }

    /**
     * Builds its bean with buildWifiSet, while setPortForwardRule passes the same arguments to
     * buildWifiXSet.
     */
    public Observable<Void> setForwardRule(String deviceId, String name, String host, int srcport, int port,
                                           int status, String key) {
        String url = this.baseUrl + "/config";
        return this.requestAp(deviceId, url, this.createForwardRuleBean(url, name, host
                , srcport, port, status, key));
    }

    public Observable<Void> setPortForwardRule(String deviceId, String name, String host, int srcport, int port,
                                               int status, String key) {
        String url = this.baseUrl + "/config";
        return this.requestAp(deviceId, url, this.createPortForwardBean(url, name, host,
                srcport, port, status, key));
    }

    /**
     * Sends the factory's ability-get bean, and the reply is typed as a map of JSON objects.
     */
    public Observable<Map<String, JSONObject>> fetchDeviceList() {
        String url = this.baseUrl + "/config";
        return this.requestAp(null, url, this.createDeviceListBean(url));
    }

    public Observable<Map<String, JSONObject>> fetchDeviceListByHost(String host) {
        String url = "http://" + host + "/config";
        return this.requestAp(null, url, this.createDeviceListBean(url));
    }

    /**
     * Sends the same all-get request as fetchOriginDeviceByHost, aimed at the stored base URL.
     */
    public Observable<OriginDevice> fetchOriginDevice() {
        String url = this.baseUrl + "/config";
        return this.requestAp(null, url, this.createOriginDeviceBean(url));
    }
}
