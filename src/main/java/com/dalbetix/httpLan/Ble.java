/*
 * Sends the same protocol requests as the access-point client, but over Bluetooth LE, with one
 * Observable per call. Each method builds its bean with a BaseLocal factory, passing an empty url
 * that the factories ignore. It then hands the bean and the device serial to requestBle. That
 * writes the bean through the BLE repository with no encryption or from header, and the reply
 * skips the sign check.
 */
package com.dalbetix.httpLan;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.model.local.LScanInfo;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.config.Trace;
import com.dalbetix.model.protocol.encrypt.EncryptSuit;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class Ble extends BaseLocal {
    /**
     * Created on first getInstance and shared by every caller after that.
     */
    private static Ble mInstance;

    private <T> Observable<T> sendBleRequest(String sn, BaseBean reqBean) {
        return requestBle(sn, reqBean);
    }

    public static Ble getInstance() {
        if (mInstance == null) {
            mInstance = new Ble();
        }
        return mInstance;
    }

    public Observable<EncryptSuit> fetchEncryptSuit(String sn) {
        return sendBleRequest(sn, createEncryptSuitBean(""));
    }

    public Observable<Trace> fetchTrace(String sn) {
        return sendBleRequest(sn, createTraceBean(""));
    }

    public Observable<List<LScanInfo>> fetchScanInfo(String sn) {
        return sendBleRequest(sn, createScanInfoBean(""));
    }

    public Observable<String> fetchStringConfig(String sn, String method) {
        return sendBleRequest(sn, createStringBean("", method));
    }

    /**
     * apply_status is sent as null on this transport.
     */
    public Observable<Void> setNetworkConfig(String sn, String ssid, String psk, String encryption, Integer encrypt, String key, Integer connectStatus) {
        return sendBleRequest(sn, createNetworkConfigBean("", ssid, psk, encryption, encrypt, key, connectStatus, null));
    }

    public Observable<Void> setLocation(String sn, double longitude, double latitude) {
        return sendBleRequest(sn, createLocationBean("", longitude, latitude));
    }

    public Observable<Void> setRuleList(String sn, int action, String name, JSONArray hostList) {
        return sendBleRequest(sn, createRuleListBean("", action, name, hostList));
    }

    /**
     * Builds its bean with createPortForwardBean, which delegates to buildWifiXSet.
     */
    public Observable<Void> setForwardRule(String sn, String name, String host, int srcport, int port, int status, String key) {
        return sendBleRequest(sn, createPortForwardBean("", name, host, srcport, port, status, key));
    }

    public Observable<Map<String, JSONObject>> fetchDeviceList(String sn) {
        return sendBleRequest(sn, createDeviceListBean(""));
    }

    public Observable<OriginDevice> fetchOriginDevice(String sn) {
        return sendBleRequest(sn, createOriginDeviceBean(""));
    }
}
