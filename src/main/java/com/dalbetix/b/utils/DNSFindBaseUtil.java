/*
 * Finds DNS-SD services of one type on the local network through NsdManager and hands resolved
 * services to a callback. startDiscovery calls setup first: it takes a Wi-Fi multicast lock,
 * builds the discovery and resolve listeners and resets the queue, and discovery then starts.
 * Services are resolved one at a time: the resolving flag admits one resolve, the rest wait in
 * pendingServices, and each outcome calls resolveNext to start the next or clear the flag.
 * stopDiscovery notifies the callback, clears the queue and stops discovery. The lock is released
 * once discovery reports it has stopped.
 */
package com.dalbetix.b.utils;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.mivira.framework.base.BaseApplication;
import com.socks.library.KLog;

import java.net.Inet6Address;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DNSFindBaseUtil {

    private WifiManager.MulticastLock multicastLock;

    private NsdManager nsdManager;

    private NsdManager.DiscoveryListener discoveryListener;

    private NsdManager.ResolveListener resolveListener;

    private NsdServerFindInterface callback;

    private String serviceType;

    /**
     * True while a resolve started here is running. compareAndSet in onServiceFound and set(false)
     * in resolveNext allow only one resolve at a time.
     */
    private AtomicBoolean resolving;
    /**
     * Services found while a resolve was busy, resolved later in arrival order.
     */
    private ConcurrentLinkedQueue<NsdServiceInfo> pendingServices;

    private void createDiscoveryListener() {
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {

            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {

            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
                logMessage("bonjour Service discovery started");
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                logMessage("bonjour Service discovery stopped");
                if (multicastLock != null && multicastLock.isHeld()) {
                    multicastLock.release();
                }
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                // Drops services whose type doesn't contain the requested serviceType string.
                if (!serviceInfo.getServiceType().contains(serviceType)) {
                    return;
                }
                // Only the caller that flips resolving from false to true starts a resolve; every
                // other found service is queued.
                if (resolving.compareAndSet(false, true) && resolveListener != null) {
                    nsdManager.resolveService(serviceInfo, resolveListener);
                } else {
                    pendingServices.add(serviceInfo);
                }

            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
                // Drops queued entries with the lost service's name; a resolve that is already
                // running continues.
                Iterator<NsdServiceInfo> iterator = pendingServices.iterator();
                while (iterator.hasNext()) {
                    NsdServiceInfo next = iterator.next();
                    if (TextUtils.equals(next.getServiceName(), service.getServiceName())) {
                        iterator.remove();
                    }
                }
            }
        };
    }

    /**
     * Wi-Fi normally filters out multicast, which DNS-SD needs. Each call creates a new lock and
     * replaces the field, so onDiscoveryStopped releases only the latest lock.
     */
    private void acquireMulticastLock() {
        WifiManager wifi = (WifiManager) BaseApplication.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            multicastLock = wifi.createMulticastLock("multicastLock");
            if (!multicastLock.isHeld()) {
                multicastLock.setReferenceCounted(true);
                multicastLock.acquire();
            }
        }
    }

    private void createResolveListener() {
        resolveListener = new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                // A failed resolve still advances the queue, so later services are not stuck
                // behind it.
                resolveNext();

            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                KLog.b(serviceInfo.toString());
                if (serviceInfo.getHost() instanceof Inet6Address) {
                    logMessage("ipv6设备: " + serviceInfo.getHost().getHostAddress());
                }
                logMessage("解析设备成功: " + serviceInfo);
                // The callback receives only services that pass the router check and that
                // acceptService allows.
                if (callback != null && isNotRouterAddress(serviceInfo) && acceptService(serviceInfo)) {
                    callback.onServiceFound2(serviceInfo);
                }
                resolveNext();

            }
        };
    }

    /**
     * Starts the next queued resolve and leaves resolving true. The flag is cleared when the queue
     * is empty, or when stopDiscovery has removed the listener.
     */
    private void resolveNext() {
        NsdServiceInfo nextService = pendingServices.poll();
        if (nextService != null && resolveListener != null) {
            try {
                nsdManager.resolveService(nextService, resolveListener);
            } catch (IllegalArgumentException e) {
                // Skip this service and move on to the next queued one, or clear the flag.
                resolveNext();
                return;
            }
        } else {
            resolving.set(false);
        }
    }

    // Subclasses decide which resolved services are accepted.
    protected boolean acceptService(NsdServiceInfo serviceInfo) {
        throw null;
    }

    /**
     * 过滤路由器的地址。
     */
    protected boolean isNotRouterAddress(NsdServiceInfo serviceInfo) {
        // True for a null service; false only when the host address text is exactly 10.10.10.1.
        boolean flag = true;
        if (serviceInfo != null) {
            flag = !TextUtils.equals("10.10.10.1", serviceInfo.getHost().getHostAddress());
        }

        return flag;
    }

    private void logMessage(String message) {
    }

    /**
     * Must run before discovery, because the listeners, the flag and the queue are all created
     * here; calling it again replaces them.
     */
    public void setup(String serviceName, NsdServerFindInterface callback) {
        serviceType = serviceName;
        this.callback = callback;
        if (nsdManager != null) {
            nsdManager = null;
        }
        nsdManager = (NsdManager) BaseApplication.getContext().getApplicationContext()
                .getSystemService(Context.NSD_SERVICE);
        acquireMulticastLock();
        createDiscoveryListener();
        createResolveListener();
        resolving = new AtomicBoolean(false);
        pendingServices = new ConcurrentLinkedQueue<>();
    }

    public void startDiscovery(String servicename, NsdServerFindInterface callback) {
        setup(servicename, callback);
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    /**
     * The callback is told first, even if discovery never started. Errors from
     * stopServiceDiscovery, such as for an unregistered listener, are printed. Clearing
     * resolveListener makes resolveNext end the resolve chain.
     */
    public void stopDiscovery() {

        if (callback != null) {
            callback.onDiscoveryStopped2();
        }
        if (pendingServices != null && !pendingServices.isEmpty()) {
            pendingServices.clear();
        }
        if (discoveryListener != null) {
            try {
                if (nsdManager != null) {
                    nsdManager.stopServiceDiscovery(discoveryListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            discoveryListener = null;
        }
        resolveListener = null;
    }



    /**
     * Receives each accepted resolved service, and the notice sent by stopDiscovery.
     */
    public interface NsdServerFindInterface {

        void onServiceFound2(NsdServiceInfo serviceInfo);

        void onDiscoveryStopped2();
    }
}
