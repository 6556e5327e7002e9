/*
 * Finds other reachable hosts on the phone's Wi-Fi /24 subnet and converts Android's int IP
 * addresses to dotted strings. scan probes each address on a worker pool, waits for the pool to
 * drain, and passes the collected list to the listener. Set that listener with setScanListener
 * before calling scan, because it is called without a null check.
 */
package com.dalbetix.b.ui.main.person.feedback.diagnosis;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.mivira.framework.base.rx.SchedulersCompat;
import com.socks.library.KLog;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class IpScanner {

    public static String getLocalIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int localIpAddress = wifiInfo.getIpAddress();
        return IpScanner.intToIp(localIpAddress);
    }

    /**
     * The lowest byte becomes the first octet, e.g. 0x0101A8C0 gives 192.168.1.1.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
    }


    /**
     * Skips the phone's own address and adds the IP only when it answers within 160 ms; lookup or
     * probe errors are just printed, so that address is left out.
     */
    private static void pingHost(String prefix,int i, String localIp,List<String> ips) {
        InetAddress pingAddress = null;
        try {
            String currentIp = prefix + i;
            pingAddress = InetAddress.getByName(currentIp);
            if (!currentIp.equalsIgnoreCase(localIp) && pingAddress.isReachable(160)) {
                ips.add(currentIp);
                KLog.b("Diagnosis inner ip=" + currentIp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private OnScanListener scanListener;

    public IpScanner() {

    }

    public void setScanListener(OnScanListener listener) {
        this.scanListener = listener;
    }

    /**
     * Probes last octets 0 to 254 on the local /24 prefix with ten threads sharing one
     * synchronized list.
     */
    public void scan(Context context) {
        ExecutorService pool = Executors.newFixedThreadPool(10);
        String localIp = IpScanner.getLocalIp(context);
        String prefix = localIp.substring(0, localIp.lastIndexOf(".") + 1);
        List<String> ips = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < 255; i++) {
            // Copied to an effectively final local so the lambda can capture it.
            int index = i;
            pool.execute(() -> {
                pingHost(prefix,index,localIp,ips);
            });
        }
        pool.shutdown();
        // Called on the main thread once the probes have finished; the wait runs off the caller's
        // thread.
        Observable.fromCallable(() -> pool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS))
                .compose(SchedulersCompat.ioTransformerOf())
                .subscribe(done -> scanListener.onScanFinished(ips), Throwable::printStackTrace);
    }


    interface OnScanListener {
        void onScanFinished(List<String> ips);
    }


}
