/*
 * Turns connectivity broadcasts into an RxJava stream of booleans, true while any network is in
 * the connected state. The instance passed to Observable.create acts only as a factory: each
 * subscription gets a new receiver holding that subscriber, registered for CONNECTIVITY_ACTION and
 * unregistered when the subscription ends. Each matching broadcast checks all networks again and
 * emits the result, so the stream can repeat the same value.
 */
package com.mivira.framework.reaper.rxnet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.socks.library.KLog;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class NetMonitorOnSubscriber extends BroadcastReceiver implements Observable.OnSubscribe<Boolean> {

    /**
     * Null on the factory instance; set only on the per-subscription receivers created in call.
     */
    private Subscriber<? super Boolean> subscriber;

    private AtomicBoolean connected = new AtomicBoolean();

    private final Context context;

    public NetMonitorOnSubscriber(Context context) {
        this.context = context;
    }

    /**
     * Checks every network rather than only the active one, so it is true as soon as any network
     * is CONNECTED. Example: WiFi disconnected while mobile data stays connected gives true.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivityManager.getAllNetworks();
            if (networks != null) {
                for (int j = 0; j < networks.length; j++) {
                    networkInfo = connectivityManager.getNetworkInfo(networks[j]);
                    if (networkInfo !=null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
        } else {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int j = 0; j < networkInfos.length; j++) {
                    NetworkInfo info = networkInfos[j];
                    if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
    private void notifyDisconnected() {
        this.connected.set(false);
        subscriber.onNext(false);
    }

    /**
     * 通知网络已连接
     */
    private synchronized void notifyConnected() {
        this.connected.set(true);
        subscriber.onNext(true);
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        // Each subscription gets a receiver of its own, so ending one leaves the others listening.
        final NetMonitorOnSubscriber receiver = new NetMonitorOnSubscriber(context);
        receiver.subscriber = subscriber;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // Not exported on API 34 and up, so apps other than the system and this one cannot
                // send to it.
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }else {
                context.registerReceiver(receiver, filter);
            }

        //取消监听
        subscriber.add(new MainThreadSubscription() {
            // MainThreadSubscription runs this on the main thread, posting there if unsubscribe
            // happens on another thread.
            @Override protected void onUnsubscribe() {
                context.unregisterReceiver(receiver);
            }
        });
    }

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Only an instance without a subscriber takes this branch, and it unregisters itself.
            if(subscriber == null){
                KLog.b("what ?????????? what ??????????" );
                try {
                    context.unregisterReceiver(this);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (isNetworkConnected(context)) {
                //网络可用
                KLog.b("monitor  true");
                notifyConnected();
            } else {
                //网络不可用
                KLog.b("monitor  false");
                notifyDisconnected();
            }
        }
    }
}
