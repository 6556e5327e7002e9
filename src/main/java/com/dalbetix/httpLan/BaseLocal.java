/*
 * Builds protocol request beans and sends them over one of three transports, returning Rx
 * Observables. requestAp, requestLan and requestBle all funnel into executeRequest. It stamps the
 * bean's header and picks a BLE write, an AP HTTP post or a LAN HTTP post. It encrypts the body
 * and decrypts the reply when the matching key manager and the bean allow it. It then refreshes
 * the header on error and runs the reply through a result function, and only the LAN path uses the
 * sign-checking one.
 */
package com.dalbetix.httpLan;

import com.alibaba.fastjson.JSONArray;
import com.dalbetix.b.NotCheckSignResultFunc1Protocol;
import com.dalbetix.b.PackageFactory;
import com.dalbetix.b.ResultFunc1Protocol;
import com.dalbetix.ble.BleRepository;
import com.dalbetix.localEncrypt.AddDeviceEncryptManager;
import com.dalbetix.localEncrypt.ControlDeviceEncryptManager;
import com.dalbetix.localEncrypt.LocalEncryptUtils;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.model.protocol.Header;
import com.dalbetix.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class BaseLocal {
    /**
     * Selects the transport branch inside executeRequest.
     */
    protected enum Type {
        LAN,
        AP,
        BLE,
    }

    BaseLocal() {
    }

    private <T> Observable<T> executeRequest(String sn, Type type, boolean checkRes, String from, BaseBean reqBean) {
        Observable<T> ret;
        Map<String, String> headers = new HashMap<>();
        // Asks for the HTTP connection to be closed after each request; the BLE branch never uses
        // these headers.
        headers.put("Connection", "close");
        // Stamping runs before the branch, so BLE writes carry the same trigger source; a null or
        // empty from, as requestBle passes, leaves the header's from untouched.
        setHeaderTriggerSrc(reqBean, "AndroidLocal");
        setHeaderFrom(reqBean, from);

        if (type == Type.BLE) {
            ret = (Observable<T>) BleRepository.getInstance().write(sn, reqBean);
        } else if (type == Type.AP) {
            AddDeviceEncryptManager encryptManager = AddDeviceEncryptManager.getInstance();
            // Encrypted requests are sent as a string and the reply is decrypted back into a bean
            if (encryptManager.hasSharedKey(sn) && LocalEncryptUtils.needsEncryption(reqBean)) {
                String encryptedStr = encryptManager.encryptMessage(sn, reqBean);
                ret = (Observable<T>) LanAndApAgent.getInstance().getApi().postString(headers, from, encryptedStr)
                        .map(ret1 -> encryptForAp(encryptManager, sn, ret1));
            } else {
                // With no shared key for sn, or a bean that needs no encryption, the plain bean is
                // posted by postConfig and comes back as a bean.
                ret = (Observable<T>) LanAndApAgent.getInstance().getApi().postConfig(headers, from, reqBean);
            }
        } else if (type == Type.LAN) {
            ControlDeviceEncryptManager encryptManager = ControlDeviceEncryptManager.getInstance();
            // LAN uses the control-device manager and its supportsEncryption check, where AP uses
            // the add-device manager and hasSharedKey.
            if (encryptManager.supportsEncryption(sn) && LocalEncryptUtils.needsEncryption(reqBean)) {
                String encryptedStr = encryptManager.encryptMessage(sn, reqBean);
                ret = (Observable<T>) LanAndApAgent.getInstance().getApi().postString(headers, from, encryptedStr)
                        .map(ret1 -> encryptForLan(encryptManager, sn, ret1));
            } else {
                ret = (Observable<T>) LanAndApAgent.getInstance().getApi().postConfig(headers, from, reqBean);
            }
        } else {
            // Reached only when type is null; emits a single null so the result function still
            // runs.
            ret = (Observable<T>) Observable.just(null);
        }
        // Applies to every transport and runs before the result function; the error still passes
        // on downstream.
        ret = ret.doOnError(ret1 -> BaseLocal.onRequestError(reqBean, ret1));
        // Only requestLan passes true; AP and BLE replies go through the function without the sign
        // check.
        if (checkRes) {
            return ((Observable<BaseBean>) ret).concatMap(new ResultFunc1Protocol<>());
        } else {
            return ((Observable<BaseBean>) ret).concatMap(new NotCheckSignResultFunc1Protocol<>());
        }
    }

    /**
     * Turns the encrypted LAN reply string back into a bean with the control-device manager's
     * decryptMessage.
     */
    private static BaseBean encryptForLan(ControlDeviceEncryptManager encryptManager, String sn, String ret) {
        return encryptManager.decryptMessage(sn, ret);
    }

    /**
     * Turns the encrypted AP reply string back into a bean with the add-device manager's
     * decryptMessage.
     */
    private static BaseBean encryptForAp(AddDeviceEncryptManager encryptManager, String sn, String ret) {
        return encryptManager.decryptMessage(sn, ret);
    }

    /**
     * The throwable is ignored; only the request bean's header is refreshed through
     * PackageFactory.
     */
    private static void onRequestError(BaseBean reqBean, Throwable ret1) {
        PackageFactory.refreshHeader(reqBean);
    }

    /**
     * Writes the URL into the header only when the bean, its header and the value are all present.
     */
    private void setHeaderFrom(BaseBean reqBean, String baseUrl) {
        if (reqBean == null) {
            return;
        }
        Header header = reqBean.getHeader();
        if (header == null) {
            return;
        }
        if (StringUtil.isEmptyOrNull(baseUrl)) {
            return;
        }
        header.setFrom(baseUrl);
    }

    private void setHeaderTriggerSrc(BaseBean reqBean, String triggerSrc) {
        if (reqBean == null) {
            return;
        }
        Header header = reqBean.getHeader();
        if (header == null) {
            return;
        }
        header.setTriggerSrc(triggerSrc);
    }

    /**
     * This and each factory below ignore their url argument and delegate to one PackageFactory
     * builder.
     */
    protected BaseBean createDeviceListBean(String url) {
        return PackageFactory.buildAbilityGet();
    }

    protected BaseBean createOriginDeviceBean(String url) {
        return PackageFactory.buildAllGet();
    }

    protected BaseBean createEncryptSuitBean(String url) {
        return PackageFactory.buildEncryptSuiteGet();
    }

    protected BaseBean createTraceBean(String url) {
        return PackageFactory.buildTraceGet();
    }

    protected BaseBean createScanInfoBean(String url) {
        return PackageFactory.buildWifiListGet();
    }

    protected BaseBean createStringBean(String url, String method) {
        return PackageFactory.buildEcdheSet(method);
    }

    protected BaseBean createNetworkConfigBean(String url, String ssid, String psk, String encryption, Integer encrypt, String key, Integer connectStatus, Integer apply_status) {
        return PackageFactory.buildKeyConfigSet(ssid, psk, encryption, encrypt, key, connectStatus, apply_status);
    }

    protected BaseBean createLocationBean(String url, double longitude, double latitude) {
        // Degrees become integer millionths, truncated toward zero: 116.3971284 gives 116397128
        // and -33.8688 gives -33868800, and values within ±180 degrees fit in an int.
        return PackageFactory.buildPositionSet((int) (longitude * 1e6), (int) (latitude * 1e6));
    }

    protected BaseBean createRuleListBean(String url, int action, String name, JSONArray hostList) {
        return PackageFactory.buildTimeSet(action, name, hostList);
    }

    protected BaseBean createForwardRuleBean(String url, String name, String host, int srcport, int port, int status, String key) {
        return PackageFactory.buildWifiSet(name, host, srcport, port, status, key);
    }

    protected BaseBean createPortForwardBean(String url, String name, String host, int srcport, int port, int status, String key) {
        return PackageFactory.buildWifiXSet(name, host, srcport, port, status, key);
    }

    protected <T> Observable<T> requestAp(String sn, String from, BaseBean reqBean) {
        return executeRequest(sn, Type.AP, false, from, reqBean);
    }

    protected <T> Observable<T> requestBle(String sn, BaseBean reqBean) {
        return executeRequest(sn, Type.BLE, false, null, reqBean);
    }

    /**
     * The only entry point that enables the reply sign check.
     */
    protected <T> Observable<T> requestLan(String sn, String from, BaseBean reqBean) {
        return executeRequest(sn, Type.LAN, true, from, reqBean);
    }
}
