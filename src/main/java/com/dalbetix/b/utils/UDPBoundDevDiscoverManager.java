/*
 * Runs one short Wi-Fi discovery of bound devices over a single shared UDPBoundDevDiscover. One
 * stream broadcasts the request once a second, five times. A second stream polls the socket every
 * 500 ms, ten times, and passes on a device only when its uuid is new or its content changed. The
 * merged stream closes the socket when it terminates, errors or is unsubscribed.
 */
package com.dalbetix.b.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.UdpDevice;
import com.mivira.framework.utils.NetworkUtils;
import com.mivira.framework.utils.SafeUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;

public class UDPBoundDevDiscoverManager {
    /**
     * All calls share this socket, so while one discovery holds it open, open(false) returns 2 and
     * a second discoverDevices call gets just(null).
     */
    private final UDPBoundDevDiscover discover = new UDPBoundDevDiscover();

    public static UDPBoundDevDiscoverManager getInstance() {
        return Holder.instance;
    }

    /**
     * The interval tick count is not used; each tick sends one request for the current account.
     */
    private Boolean sendDiscoverForAccount(Long count) {
        return discover.sendDiscoverRequest(SafeUtils.safeString(AccountRepository.getInstance().getUserId()));
    }

    private void onDiscoverError(Throwable e) {
        discover.closeSocket();
    }

    /**
     * Returns the device only the first time its uuid is seen in this discovery, or when it
     * differs from the stored copy. Otherwise it returns null, which the filter drops; malformed
     * JSON also yields null.
     */
    private UdpDevice pollNewDevice(HashMap<String, UdpDevice> deviceMap, Long tick) {
        String json = discover.receive();
        try {
            UdpDevice device = JSON.parseObject(json, UdpDevice.class);
            if (device != null && device.uuid != null) {
                UdpDevice exist = deviceMap.get(device.uuid);
                if (exist == null) {
                    deviceMap.put(device.uuid, device);
                    return device;
                }
                // Devices are compared by their serialized JSON, so a change in any serialized
                // field counts as an update and replaces the stored entry.
                if (!JSON.toJSONString(exist).equals(JSON.toJSONString(device))) {
                    deviceMap.put(device.uuid, device);
                    return device;
                }
            }
        } catch (JSONException e) {
        }
        return null;
    }

    private void onPollError(Throwable e) {
        discover.closeSocket();
    }

    private static Boolean isNotNull(UdpDevice device) {
        return device != null;
    }

    /**
     * Maps each send result to null so the sender stream has the same type as the poll stream;
     * these nulls are not filtered, so subscribers see them alongside real devices.
     */
    private static UdpDevice emptyDevice(Boolean ignore) {
        return null;
    }

    public Observable<UdpDevice> discoverDevices() {
        // Emits a single null instead of discovering when not on Wi-Fi, or when open returns 2
        // (socket already open) or 3 (bind failed).
        if (NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_WIFI) {
            return Observable.just(null);
        }
        if (discover.open(false) != 1) {
            return Observable.just(null);
        }
        // Local to this call, so a device is reported again in a later discovery even if
        // unchanged.
        final HashMap<String, UdpDevice> deviceMap = new HashMap<>();
        Observable<UdpDevice> sendDiscoverForAccount = Observable
                //每1秒 发一次udp
                .interval(0L, 1L, TimeUnit.SECONDS)
                .map(this::sendDiscoverForAccount)
                //一共发5次
                .take(5)
                .doOnError(this::onDiscoverError)
                .subscribeOn(Schedulers.io())
                //返回一个空的 UdpDevice
                .map(UDPBoundDevDiscoverManager::emptyDevice);

        Observable<UdpDevice> pollNewDevice = Observable
                .interval(100L, 500L, TimeUnit.MILLISECONDS)
                //每500毫秒
                .map(tick -> pollNewDevice(deviceMap, tick))
                //一共执行10次，也就是5秒
                .take(10)
                .doOnError(this::onPollError)
                .filter(UDPBoundDevDiscoverManager::isNotNull)
                .subscribeOn(Schedulers.io());

        // timeout errors the stream when no item arrives within 6 s of the previous one. That
        // error unsubscribes upstream, and doOnUnsubscribe then closes the socket.
        return Observable
                .merge(sendDiscoverForAccount, pollNewDevice)
                //结束时释放socket
                .doAfterTerminate(discover::closeSocket)
                .doOnUnsubscribe(discover::closeSocket)
                .subscribeOn(Schedulers.io())
                .timeout(6L, TimeUnit.SECONDS);
    }

    /**
     * The instance is created when getInstance first loads Holder, and JVM class initialization
     * makes it exactly once.
     */
    private static final class Holder {
        private static final UDPBoundDevDiscoverManager instance
                = new UDPBoundDevDiscoverManager();
    }

    private UDPBoundDevDiscoverManager() {
    }
}
