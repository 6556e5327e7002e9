/*
 * Routes device protocol requests built by PackageFactory either over the local network through
 * Lan or through the cloud MQTT broker, and returns RxJava Observables of the typed replies. Each
 * public method picks a request builder and a timeout tier, and everything funnels into
 * sendWithTimeout. sendWithTimeout uses the LAN when the device can be controlled locally and the
 * namespace is not cloud-only. sendLocal stamps the header, runs the LAN call and records local
 * success or failure on the device, then falls back to sendViaCloud on most errors. sendViaCloud
 * resolves the device's MQTT server and hands the request to TcpImpl. The single shared instance
 * keeps a domain-to-topic cache, which clearCache empties along with TcpMsgManager.
 */
package com.dalbetix.tcp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.PackageFactory;
import com.dalbetix.b.ResultFunc1Protocol;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.OnLoadingReqListener;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.enums.LedMode;
import com.dalbetix.enums.ProtocolType;
import com.dalbetix.enums.ToggleStatus;
import com.dalbetix.httpLan.Lan;
import com.dalbetix.model.RuntimeResponse;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.ConsumptionLog;
import com.dalbetix.model.protocol.Electricity;
import com.dalbetix.model.protocol.Header;
import com.dalbetix.model.protocol.NormalMcu;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.ControlLuminance;
import com.dalbetix.model.protocol.ceilingfan.ChannelKey;
import com.dalbetix.model.protocol.ceilingfan.ChannelOnOff;
import com.dalbetix.model.protocol.cloudService.CloudService;
import com.dalbetix.model.protocol.consumption.ChannelCapacity;
import com.dalbetix.model.protocol.consumption.ConsumptionH;
import com.dalbetix.model.protocol.consumption.HistoryCapacityBean;
import com.dalbetix.model.protocol.control.PowerConsumption;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.control.timer.BaseCustomTimer;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.model.protocol.control.timer.CustomTimerReqBean;
import com.dalbetix.model.protocol.encrypt.EncryptSuit;
import com.dalbetix.model.protocol.homekit.HomeKitInfoForFirmware;
import com.dalbetix.model.protocol.hub.msma.ChannelAndSubIdKey;
import com.dalbetix.model.protocol.mts960.AlarmConfig;
import com.dalbetix.model.protocol.mts960.CompressorDelay;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.TemperatureDataF;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ThermostatTimer;
import com.dalbetix.model.protocol.staticIp.StaticIp;
import com.dalbetix.model.protocol.system.Firmware;
import com.dalbetix.model.protocol.system.OverTemp;
import com.dalbetix.model.protocol.system.Position;
import com.dalbetix.model.protocol.thermostat.Calibration;
import com.dalbetix.model.protocol.thermostat.DeadZone;
import com.dalbetix.mqtt.MqttServer;
import com.dalbetix.throwable.LocalThrowable;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class Tcp {

    private static Tcp instance;

    /**
     * Maps a device domain to the subscribe topic AccountRepository gives for it. resolveDomain
     * fills it on first lookup and clearCache empties it, so each domain's topic is fetched once
     * until then.
     */
    private final Map<String, String> domainCache = new HashMap<>();

    /**
     * Optional hook; when it is set before a cloud request is built, its onSend runs each time
     * that request is subscribed.
     */
    private OnSendToMqttListener sendListener;

    /**
     * sendBatchGrouped yields one result list per chunk. toList gathers those lists and
     * flattenLists joins them in send order, so 5 requests with size 2 give three chunk replies
     * merged into one list.
     */
    public Observable<List<JSONObject>> getBatchedJsonList(String devId, List<BaseBean> reqs, int size, OnLoadingReqListener listener) {
        return sendBatchGrouped(devId, reqs, size, listener).toList().map(Tcp::flattenLists);
    }

    /**
     * Notified when a request is about to go out through MQTT; LAN sends do not call it.
     */
    public interface OnSendToMqttListener {
        void onSend();
    }

    public void setSendToMqttListener(OnSendToMqttListener l) {
        this.sendListener = l;
    }

    /**
     * 获取单例
     *
     * @return Tcp
     */
    public static Tcp getInstance() {
        // Created lazily on the first call; every caller shares this one instance and its domain
        // cache.
        if (instance == null) {
            instance = new Tcp();
        }
        return instance;
    }

    /**
     * Returns null when MSDeviceCommonRepository has no such device. Otherwise it returns the
     * topic for the device's domain, so several devices sharing one domain cost a single
     * AccountRepository lookup.
     */
    private String resolveDomain(String devId) {
        OriginDevice dev = MSDeviceCommonRepository.getInstance().getDevice(devId);
        if (dev == null) {
            return null;
        }
        String domain = dev.getDomain();
        if (!domainCache.containsKey(domain)) {
            domainCache.put(domain, AccountRepository.getInstance().getSubscribeTopic(domain));
        }
        return domainCache.get(domain);
    }

    /**
     * Compared by exact string equality with the request namespace in sendWithTimeout; a match
     * skips the LAN even for a device that can be controlled locally.
     */
    String[] cloudOnlyNamespaces = new String[]{
            "Appliance.Control.Upgrade",
    };

    //列表中的命令只走云端，其余命令在设备可本地控制时走局域网
    private <T> Observable<T> sendWithTimeout(String devId, BaseBean request, int target, long msTimeout, OnLoadingReqListener loadingListener) {
        // A device unknown here takes the cloud path, where sendViaCloud returns an empty
        // Observable, so the caller sees completion with no item.
        OriginDevice dev = DeviceRepository.getInstance().getDevice(devId);
        String ns = request.header.namespace;
        boolean preferCloud = false;
        for(String key : cloudOnlyNamespaces) {
            if (key != null && key.equals(ns)) {
                preferCloud = true; break;
            }
        }
        // msTimeout bounds only the LAN attempt, which gets no retries (count 0); the cloud path
        // below takes no timeout from here.
        if (!preferCloud && dev != null && dev.canLocalControl()) {
            return this.<T>sendLocal(dev, request, target, 0, msTimeout, loadingListener).subscribeOn(AndroidSchedulers.mainThread());
        }
        return this.<T>sendViaCloud(devId, request, target, loadingListener).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The Quick, Normal and Slow pairs differ only in the LAN timeout (1000, 3000 and 5000 ms).
     * The short forms send for channel 0 with no loading listener.
     */
    private <T> Observable<T> sendQuick(String devId, BaseBean request) {
        return sendQuickWithListener(devId, request, 0, null);
    }

    private <T> Observable<T> sendQuickWithListener(String devId, BaseBean request, int target, OnLoadingReqListener loadingListener) {
        return sendWithTimeout(devId, request, target, 1000L, loadingListener);
    }

    private <T> Observable<T> sendNormal(String devId, BaseBean request) {
        return sendNormalWithListener(devId, request, 0, null);
    }

    private <T> Observable<T> sendNormalWithListener(String devId, BaseBean request, int target, OnLoadingReqListener loadingListener) {
        return sendWithTimeout(devId, request, target, 3000L, loadingListener);
    }

    private <T> Observable<T> sendSlow(String devId, BaseBean request) {
        return sendSlowWithListener(devId, request, 0, null);
    }

    private <T> Observable<T> sendSlowWithListener(String devId, BaseBean request, int target, OnLoadingReqListener loadingListener) {
        return sendWithTimeout(devId, request, target, 5000L, loadingListener);
    }

    /**
     * The header is stamped with trigger source AndroidLocal, the device uuid, and the resolved
     * topic as from. If the request falls back to the cloud, sendViaMqtt overwrites these.
     */
    private <T> Observable<T> sendLocal(
            OriginDevice dev, BaseBean request, int target,
            int retryCount, long timeoutMs, final OnLoadingReqListener oldListener
    ) {
        String devId = dev.getUuid();
        setTriggerSource(request, "AndroidLocal");
        setHeaderUuid(request, devId);
        setHeaderFrom(request, devId);
        Tcp outer = this;

        // Order matters here. timeout sits before retry, so each attempt gets its own timer. The
        // loading, failure and success hooks sit after retry, so they fire once per call rather
        // than once per attempt.
        Observable chain = Lan.getInstance()
                .sendRequest(devId, dev.innerIP(), request)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .timeout(timeoutMs, TimeUnit.MILLISECONDS)
                .retry(retryCount)
                .doOnSubscribe(() -> notifyLoadingBegin(oldListener))
                .doOnUnsubscribe(() -> notifyLoadingFinish(oldListener))
                .doOnError(throwable -> onLanFailure(dev, devId, request, throwable))
                .doOnNext(result -> onLanSuccess(dev, result))
                .concatMap(result -> outer.handleLanResult(request, dev, target, oldListener, result));

        //局域网请求失败时改走云端
        if (!request.header.namespace.equals("Appliance.System.Online")) {
            // The Appliance.System.Online request gets no fallback, so queryLocalInfo and
            // queryDeviceString receive a LAN failure as an error instead of a cloud answer.
            chain = chain.onErrorResumeNext((Func1<Throwable, Observable>) throwable ->
                    outer.fallbackToCloud(dev, request, target, oldListener, throwable));
        }
        return chain;
    }

    private static void notifyLoadingBegin(OnLoadingReqListener l) {
        if (l != null) l.onLocalLoadingStart();
    }

    private static void notifyLoadingFinish(OnLoadingReqListener l) {
        if (l != null) l.onLocalLoadingEnd();
    }

    /**
     * Runs once after the LAN attempt fails. It records the failure on the device and saves it,
     * notifies device-change listeners only when isFailLesTreForLan flips, and then reports the
     * failed request to PackageFactory.
     */
    private static void onLanFailure(OriginDevice dev, String devId, BaseBean request, Throwable throwable) {
        KLog.b(String.format("Device %s lan command failed:%s", dev.devName, throwable));
        boolean old = dev.isFailLesTreForLan();
        dev.localControlFail();
        boolean now = dev.isFailLesTreForLan();
        DeviceRepository.getInstance().updateDevice(dev);
        if (old != now) {
            DeviceRepository.getInstance().notifyDeviceChanged(devId);
        }
        PackageFactory.onRequestFailed(request);
    }

    private static void onLanSuccess(OriginDevice dev, Object result) {
        dev.localControlSucc();
    }

    /**
     * An Appliance.System.All reply may parse to a device whose uuid differs from the target's. In
     * that case the reply came from another device at the stored address, so the same request is
     * resent through the cloud. Any other result passes through unchanged.
     */
    private Observable handleLanResult(BaseBean request, OriginDevice dev, int target, OnLoadingReqListener oldListener, Object result) {
        if (request.header.namespace.equals("Appliance.System.All") && result instanceof OriginDevice) {
            if (!dev.uuid.equals(((OriginDevice) result).uuid)) {
                return sendViaCloud(dev.uuid, request, target, oldListener);
            }
        }
        return Observable.just(result);
    }

    private Observable fallbackToCloud(OriginDevice dev, BaseBean request, int target,
                                       OnLoadingReqListener oldListener, Throwable throwable) {
        // LocalThrowable errors propagate as they are and are not repeated over the cloud. Any
        // other LAN failure, a timeout included, resends the same request through sendViaCloud.
        if (throwable instanceof LocalThrowable) {
            return Observable.error(throwable);
        }
        return sendViaCloud(dev.uuid, request, target, oldListener);
    }


    /**
     * A device missing from DeviceRepository yields an empty Observable that completes at once.
     * The two subscribe hooks run in the order written, so the channel is flagged as loading
     * before the cloud-start callback. With a normal subscribe(), the unsubscribe hook also runs
     * after completion or error, which ends the cloud loading state.
     */
    private <T> Observable<T> sendViaCloud(String devId, BaseBean request, int target, OnLoadingReqListener loadingListener) {
        OriginDevice dev = DeviceRepository.getInstance().getDevice(devId);
        if (dev == null) {
            return Observable.empty();
        }
        AccountRepository repo = AccountRepository.getInstance();
        String server = repo.getMqttKey();
        MqttServer mqtt = repo.getMqttServer(dev.getDomain(), server);
        return this.<T>sendViaMqtt(mqtt, devId, request)
                .doOnSubscribe(() -> markChannelLoading(request, dev, target, devId))
                .doOnSubscribe(() -> notifyCloudStart(loadingListener))
                .doOnUnsubscribe(() -> notifyCloudEnd(loadingListener));
    }

    /**
     * Flags channel target as loading only for SET requests in the four listed namespaces, and
     * only when the index is below the channel count; it then saves the device and publishes a
     * trigger for it. Example: setProtocolMode passes enable as target. With enable 1, a
     * two-channel device gets channel 1 marked, while on a one-channel device 1 is not below 1 and
     * nothing is marked.
     */
    private static void markChannelLoading(BaseBean request, OriginDevice dev, int target, String devId) {
        if (request.header.method.equals("SET") && dev.getChannels().size() > target) {
            String ns = request.header.namespace;
            if (ns.equals("Appliance.Control.Mp3") ||
                    ns.equals("Appliance.System.DNDMode") ||
                    ns.equals("Appliance.Control.ToggleX") ||
                    ns.equals("Appliance.Control.Toggle")) {
                ((Channel) dev.getChannels().get(target)).loading = true;
                DeviceRepository.getInstance().updateDevice(dev);
                MSDeviceCommonRepository.getInstance().publishTrigger(devId);
            }
        }
    }

    private static void notifyCloudStart(OnLoadingReqListener l) {
        if (l != null) l.onCloudLoadingStart();
    }

    private static void notifyCloudEnd(OnLoadingReqListener l) {
        if (l != null) l.onCloudLoadingEnd();
    }

    /**
     * The topic is made by replacing uuid in the template, so device abc123 gives
     * /appliance/abc123/subscribe. The trigger source becomes Android, which replaces AndroidLocal
     * when this follows a failed LAN attempt.
     */
    private <T> Observable<T> sendViaMqtt(MqttServer mqtt, String devId, BaseBean request) {
        String topicSubscribe = "/appliance/uuid/subscribe".replaceAll("uuid", devId);
        setTriggerSource(request, "Android");
        setHeaderUuid(request, devId);
        setHeaderFrom(request, devId);
        // Errors from the exchange are reported to PackageFactory before they reach subscribers.
        // Replies then pass through ResultFunc1Protocol, whose output becomes the typed result.
        Observable chain = TcpImpl.getInstance()
                .sendRequest(mqtt, topicSubscribe, request)
                .doOnError(throwable -> onMqttError(request, throwable));
        // The listener is checked here when the chain is built and again in notifySendToMqtt at
        // subscribe time, so clearing it in between suppresses the call.
        if (sendListener != null) {
            chain = chain.doOnSubscribe(Tcp.this::notifySendToMqtt);
        }
        return chain.concatMap(new ResultFunc1Protocol<>());
    }

    private static void onMqttError(BaseBean request, Throwable throwable) {
        PackageFactory.onRequestFailed(request);
    }

    private void notifySendToMqtt() {
        if (sendListener != null) {
            sendListener.onSend();
        }
    }

    /**
     * Leaves the header untouched for a null request, a null header or a blank device id.
     */
    private void setHeaderUuid(BaseBean request, String devId) {
        if (request == null) return;
        Header header = request.getHeader();
        if (header == null) return;
        if (StringUtil.isEmptyOrNull(devId)) return;
        header.setUuid(devId);
    }

    /**
     * Uses the same guards as setHeaderUuid; from can still be set to null when resolveDomain
     * finds no device.
     */
    private void setHeaderFrom(BaseBean request, String devId) {
        if (request == null) return;
        Header header = request.getHeader();
        if (header == null) return;
        if (StringUtil.isEmptyOrNull(devId)) return;
        header.setFrom(resolveDomain(devId));
    }

    /**
     * Needs no device id, unlike the two setters above, so only a null request or a null header
     * stops it.
     */
    private void setTriggerSource(BaseBean request, String src) {
        if (request == null) return;
        Header header = request.getHeader();
        if (header == null) return;
        header.setTriggerSrc(src);
    }

    /**
     * Each element must itself be a List. Contents are concatenated in order, so [[a,b],[c]]
     * becomes [a,b,c], and a null input yields an empty list.
     */
    private static List flattenLists(List list) {
        List out = new ArrayList<>();
        if (list != null) {
            for (Object o : list) {
                List child = (List) o;
                out.addAll(child);
            }
        }
        return out;
    }

    /**
     * Packs a whole chunk into one multiple-set request built by PackageFactory and sends it on
     * the 3000 ms tier for channel 0.
     */
    private Observable sendBatch(String devId, OnLoadingReqListener listener, List list) {
        return sendWithTimeout(devId, PackageFactory.buildMultipleSet((BaseBean[]) list.toArray(new BaseBean[list.size()])), 0, 3000L, listener);
    }

    /**
     * A new chunk starts whenever i is a multiple of size: with 5 requests and size 2, i = 0, 2
     * and 4 open [r0,r1], [r2,r3] and [r4]. concatMap sends the chunks one after another, each
     * waiting for the previous one to finish. An empty list gives no chunks and a stream that
     * completes without items.
     */
    public Observable<List<JSONObject>> sendBatchGrouped(String devId, List<BaseBean> list, int size, OnLoadingReqListener listener) {
        if (size > 0 && list != null) {
            List<List<BaseBean>> chunks = new ArrayList<>();
            List<BaseBean> newList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (i % size == 0) {
                    newList = new ArrayList<>();
                    chunks.add(newList);
                }
                newList.add(list.get(i));
            }
            return Observable.from(chunks).concatMap(chunk -> sendBatch(devId, listener, chunk));
        }
        // With size 0 or less, or with a null list, nothing is sent and a single null is emitted.
        return Observable.just(null);
    }

    //获取电量
    public Observable<Electricity> getElectricity(String devId, int i) {
        return sendSlow(devId, PackageFactory.buildElectricityGet(i));
    }

    /**
     * An unknown device gives a single null rather than an empty stream. Otherwise this sends the
     * same request as queryLocalInfo, but through the normal choice between LAN and cloud.
     */
    public Observable<String> queryDeviceString(String devId) {
        BaseBean req = PackageFactory.buildOnlineGet();
        OriginDevice dev = DeviceRepository.getInstance().getDevice(devId);
        if (dev == null) {
            return Observable.just(null);
        }
        return sendSlow(devId, req);
    }

    //获取加密配置
    public Observable<EncryptSuit> getEncryptSuit(String devId) {
        return sendSlow(devId, PackageFactory.buildEncryptSuiteGet());
    }

    //设置云相关配置
    public Observable<Void> setCloudServices(String devId, List<CloudService> list, OnLoadingReqListener listener) {
        return sendQuickWithListener(devId, PackageFactory.buildCloudServiceSet(list), 0, listener);
    }

    //获取系统固件版本
    public Observable<Firmware> getFirmware(String devId) {
        return sendSlow(devId, PackageFactory.buildFirmwareGet());
    }

    //设置定时器
    public Observable<Void> setCustomTimers(String devId, List<CustomTimer> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildCustomTimerSet(list), 0, listener);
    }

    //关闭或打开设备
    public Observable<Void> setToggleStatus(String devId, ToggleStatus toggle) {
        return sendQuick(devId, PackageFactory.buildDndModeSet(toggle));
    }

    //获取HomeKit信息
    public Observable<HomeKitInfoForFirmware> getHomeKitInfo(String devId) {
        return sendSlow(devId, PackageFactory.buildConfigInfoGet(devId));
    }

    //设置HomeKit信息
    public Observable<Void> setHomeKitInfo(String devId, HomeKitInfoForFirmware info) {
        return sendQuick(devId, PackageFactory.buildConfigInfoSet(info));
    }

    //设置Led
    public Observable<Void> setLedMode(String devId, LedMode ledMode) {
        // Equivalent to sendQuick, with the 1000 ms timeout written inline.
        return sendWithTimeout(devId, PackageFactory.buildLedModeSet(ledMode), 0, 1000L, null);
    }

    //设置几路设备亮度
    public Observable<Void> setLuminance(String devId, List<ControlLuminance> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildLuminanceSet(list), 0, listener);
    }

    public Observable<Integer> getIntegerInfo(String devId) {
        return sendSlow(devId, PackageFactory.buildDndModeGet());
    }

    //设置告警配置
    public Observable<Void> setAlarmConfigs(String devId, List<AlarmConfig> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildAlarmConfigSet(list), 0, listener);
    }

    //获取几路设备亮度
    public Observable<List<ControlLuminance>> getLuminance(String devId, List<ChannelAndSubIdKey> key, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildLuminanceGet(key), 0, listener);
    }

    //设置压缩机延时
    public Observable<Void> setCompressorDelays(String devId, List<CompressorDelay> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildCompressorDelaySet(list), 0, listener);
    }

    //获取告警信息
    public Observable<List<AlarmConfig>> getAlarmConfigs(String devId, List<ChannelKey> key) {
        return sendSlow(devId, PackageFactory.buildAlarmConfigGet(key));
    }

    //设置控制范围
    public Observable<Void> setControlRanges(String devId, List<ControlRange> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildCtlRangeSet(list), 0, listener);
    }

    //获取压缩机延时
    public Observable<List<CompressorDelay>> getCompressorDelays(String devId, List<ChannelKey> key) {
        return sendSlow(devId, PackageFactory.buildCompressorDelayGet(key));
    }

    //设置模式
    public Observable<Void> setThermostatModes(String devId, List<ThermostatModeB> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildModeBSet(list), 0, listener);
    }

    //获取控制范围
    public Observable<List<ControlRange>> getControlRanges(String devId, List<ChannelKey> key) {
        return sendSlow(devId, PackageFactory.buildCtlRangeGet(key));
    }

    //设置时间表
    public Observable<Void> setSchedules(String devId, List<ScheduleB> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildScheduleBSet(list), 0, listener);
    }

    //获取所有模式
    public Observable<List<ThermostatModeB>> getThermostatModes(String devId, List<ChannelKey> key, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildModeBGet(key), 0, listener);
    }

    //设置温度单位
    public Observable<Void> setTempUnits(String devId, List<TempUnit> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildTempUnitSet(list), 0, listener);
    }

    //获取时间表
    public Observable<List<ScheduleB>> getSchedules(String devId, List<ChannelKey> key) {
        return sendSlow(devId, PackageFactory.buildScheduleBGet(key));
    }

    //设置定时器
    public Observable<Void> setThermostatTimers(String devId, List<ThermostatTimer> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildTimerSet(list), 0, listener);
    }

    //获取温度单位
    public Observable<List<TempUnit>> getTempUnits(String devId, List<ChannelKey> key) {
        return sendSlow(devId, PackageFactory.buildTempUnitGet(key));
    }

    //获取定时器
    public Observable<List<ThermostatTimer>> getThermostatTimers(String devId, List<ChannelKey> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildTimerGet(list), 0, listener);
    }

    public Observable<Void> setRange(String devId, int id, int action) {
        return sendQuick(devId, PackageFactory.buildOverTempSet(id, action));
    }

    public Observable<NormalMcu> getNormalMcu(String devId) {
        return sendSlow(devId, PackageFactory.buildMcuFirmwareGet());
    }

    //设置几路是否开启
    public Observable<Void> setChannelOnOff(String devId, List<ChannelOnOff> list, OnLoadingReqListener listener) {
        return sendQuickWithListener(devId, PackageFactory.buildPhysicalLockSet(list), 0, listener);
    }

    //设置设备位置
    public Observable<Void> setLocation(String devId, double longitude, double latitude) {
        // Degrees are scaled by one million and truncated toward zero: longitude 121.4737019
        // becomes 121473701.9 and then 121473701. The full ±180 range fits in an int.
        return sendQuick(devId, PackageFactory.buildPositionSet((int) (longitude * 1000000.0d), (int) (latitude * 1000000.0d)));
    }

    //设置静态IP
    public Observable<Void> setStaticIp(String devId, StaticIp staticIp, OnLoadingReqListener listener) {
        return sendQuickWithListener(devId, PackageFactory.buildStaticIpSet(staticIp), 0, listener);
    }

    //获取过热信息
    public Observable<OverTemp> getOverTemp(String devId) {
        return sendSlow(devId, PackageFactory.buildOverTempGet());
    }

    //设置矫正校对值
    public Observable<Void> setCalibrations(String devId, List<Calibration> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildCalibrationSet(list), 0, listener);
    }

    //获取开关命令
    public Observable<List<ChannelOnOff>> getChannelOnOff(String devId, List<ChannelKey> key) {
        return sendNormal(devId, PackageFactory.buildPhysicalLockGet(key));
    }

    //设置非使能区间
    public Observable<Void> setDeadZones(String devId, List<DeadZone> list) {
        return sendSlow(devId, PackageFactory.buildDeadZoneSet(list));
    }

    //获取位置
    public Observable<Position> getPosition(String devId) {
        return sendSlow(devId, PackageFactory.buildPositionGet());
    }

    //设置开启与否
    public Observable<Void> setProtocolMode(String devId, boolean protocol, int enable, ProtocolType type, OnLoadingReqListener listener) {
        // PROTOCOL_7687 selects the ToggleX builder and any other type selects the Toggle builder.
        // enable also serves as the target channel, which decides which channel sendViaCloud may
        // flag as loading.
        return sendQuickWithListener(
                devId,
                type == ProtocolType.PROTOCOL_7687 ? PackageFactory.buildChannelToggleX(protocol, enable) : PackageFactory.buildToggleSet(protocol, enable),
                enable,
                listener
        );
    }

    //功耗信息
    public Observable<PowerConsumption> getPowerConsumption(String devId) {
        return sendSlow(devId, PackageFactory.buildConsumptionGet());
    }

    //升级
    public Observable<Void> sendUpgrade(
            String devId, String publicUrl, String minLocalFirmwareVersion,
            String md5Value, String localPath, String hardwareVersion) {
        // If the built request carries the Appliance.Control.Upgrade namespace,
        // cloudOnlyNamespaces sends it through the cloud even when LAN control is available.
        return sendQuick(devId, PackageFactory.buildUpgradeSet(
                publicUrl, minLocalFirmwareVersion, md5Value, localPath, hardwareVersion));
    }

    //获取电器工作时长
    public Observable<RuntimeResponse> getRuntime(String devId) {
        return sendSlow(devId, PackageFactory.buildRuntimeGet());
    }

    //获取温度数据
    public Observable<List<TemperatureDataF>> getTemperatureData(String devId, List<ChannelCapacity> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildSensorHistoryGet(list), 0, listener);
    }

    //读取静态IP
    public Observable<StaticIp> getStaticIp(String devId, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildStaticIpGet(), 0, listener);
    }

    //获取矫正校对值
    public Observable<List<Calibration>> getCalibrations(String devId, List<ChannelKey> list) {
        return sendSlow(devId, PackageFactory.buildCalibrationGet(list));
    }

    //获取非使能区间
    public Observable<List<DeadZone>> getDeadZones(String devId, List<ChannelKey> list) {
        return sendSlow(devId, PackageFactory.buildDeadZoneGet(list));
    }

    //获取几路开关返回
    public Observable<List<Toggle>> getToggles(String devId, int toggle, OnLoadingReqListener listener) {
        // toggle is both the builder argument and the target channel index.
        return sendSlowWithListener(devId, PackageFactory.buildToggleXGet(toggle), toggle, listener);
    }

    //清除消息缓存
    public void clearCache() {
        // After this, the next resolveDomain call fetches each domain's topic from
        // AccountRepository again.
        TcpMsgManager.reset();
        domainCache.clear();
    }

    //配置原始信息
    public Observable<Void> sendRawConfig(String devId, int i, String str, JSONArray array) {
        return sendQuick(devId, PackageFactory.buildTimeSet(i, str, array));
    }

    public Observable<Void> setChannelKeys(String devId, List<ChannelKey> list) {
        return sendSlow(devId, PackageFactory.buildConsumptionHDelete(list));
    }

    //设置定时器
    public Observable<Void> setTimers(String devId, List<CustomTimerReqBean> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildCustomTimerDelete(list), 0, listener);
    }

    //设置功耗统计历史
    public Observable<Void> setCapacityHistory(String devId, List<HistoryCapacityBean> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildSensorHistoryDelete(list), 0, listener);
    }

    //直接请求本地
    public Observable<String> queryLocalInfo(String devId) {
        BaseBean request = PackageFactory.buildOnlineGet();
        OriginDevice device = DeviceRepository.getInstance().getDevice(devId);
        // Needs a stored inner IP; an unknown device or a blank IP gives an empty stream.
        if (device == null || StringUtil.isEmptyOrNull(device.innerIP())) {
            return Observable.empty();
        }
        // Goes straight to the LAN with a 5000 ms timeout and no retry, without checking
        // canLocalControl. Because the Online namespace has no fallback, a failure arrives as an
        // error.
        return sendLocal(device, request, 0, 0, 5000L, null);
    }

    public Observable<JSONObject> getJsonObject(String devId) {
        return sendSlow(devId, PackageFactory.buildDebugGet());
    }

    public Observable<Map<String, JSONObject>> getJsonMap(String devId) {
        return sendSlow(devId, PackageFactory.buildAbilityGet());
    }

    //获取云平台配置
    public Observable<List<CloudService>> getCloudServices(String devId, List<ChannelKey> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildCloudServiceGet(list), 0, listener);
    }

    //功耗历史数据
    public Observable<List<ConsumptionH>> getConsumptionHistory(String devId, List<ChannelKey> list) {
        return sendSlow(devId, PackageFactory.buildConsumptionHGet(list));
    }

    //获取用电日志
    public Observable<List<ConsumptionLog>> getConsumptionLogs(String devId, int i) {
        // i is used only as the target channel and is not passed to the request builder.
        return sendSlowWithListener(devId, PackageFactory.buildConsumptionXGet(), i, null);
    }

    //获取所有定时器
    public Observable<List<CustomTimer>> getCustomTimers(String devId, List<CustomTimerReqBean> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildCustomTimerGet(list), 0, listener);
    }

    //获取所有定时器
    public Observable<List<CustomTimer>> getBaseCustomTimers(String devId, List<BaseCustomTimer> list, OnLoadingReqListener listener) {
        return sendSlowWithListener(devId, PackageFactory.buildCustomTimerDigestGet(list), 0, listener);
    }

    public Observable<Integer> getIntegerCount(String devId) {
        return sendSlow(devId, PackageFactory.buildLedModeGet());
    }

    //获取设备信息
    public Observable<OriginDevice> getDeviceInfo(String devId) {
        // On the LAN path, handleLanResult may resend this through the cloud when the reply's uuid
        // belongs to another device.
        return sendSlow(devId, PackageFactory.buildAllGet());
    }
}
