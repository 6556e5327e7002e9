/*
 * Wraps one BleConnManager connection attempt as an RxJava OnSubscribe that emits a single null
 * and completes once the device is connected. Subscribing starts the connect and a repeating
 * 10-second timeout. Each tick before success disconnects and reconnects, and the third tick fails
 * the subscriber. Drops after a connection are recorded in BleRepository rather than sent to the
 * subscriber.
 */
package com.dalbetix.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.dalbetix.throwable.BleThrowable;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.socks.library.KLog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
class BleConnectSubscriber implements Observable.OnSubscribe<Void>
{
    private Subscription timeoutSubscription;
    private final BleConnManager connManager;
    private Subscriber<? super Void> subscriber;
    /**
     * Timeout ticks seen without a connection.
     */
    private int timeoutCount = 0;
    private final String deviceId;
    private final BluetoothDevice device;
    private final Context context;


    public BleConnectSubscriber(BleConnManager connManager,
                                BluetoothDevice device, String deviceId, Context context)
    {
        this.connManager = connManager;
        this.device = device;
        this.deviceId = deviceId;
        this.context = context;
    }

    private void cancelTimeout()
    {
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed())
        {
            timeoutSubscription.unsubscribe();
            timeoutSubscription = null;
        }
    }

    private void onTimeout()
    {
        KLog.b(deviceId + "连接超时：" + timeoutCount);
        if (subscriber == null || subscriber.isUnsubscribed() || connManager == null)
        {
            cancelTimeout();
            return;
        }
        connManager.disconnect();

        //最多重试2次，总共3次超时，失败退出，释放资源
        timeoutCount++;
        // Ticks at 10 s and 20 s reconnect; the one at 30 s emits BleThrowable(1, deviceId) and
        // stops the timer.
        if (timeoutCount <= 2)
        {
            connectDevice(device, context);
        } else
        {
            BleRepository.getInstance().log(deviceId + " 连接失败：超时");
            cancelTimeout();
            subscriber.onError(new BleThrowable(1, deviceId));
            subscriber.onCompleted();
        }
    }

    private void onTick(Long tick)
    {
        onTimeout();
    }

    /**
     * 连接超时计时，超时后尝试重新连接
     */
    private void startTimeoutTimer()
    {
        cancelTimeout();
        // The first tick comes after 10 s and then every 10 s, on the scheduler set by
        // SchedulersCompat.jobExecutorTransformerOf.
        timeoutSubscription = Observable.interval(10, 10, TimeUnit.SECONDS)
                                        .compose(SchedulersCompat.jobExecutorTransformerOf())
                                        .subscribe(aLong -> onTick(aLong));
    }

    public void connectDevice(BluetoothDevice device, Context context)
    {
        connManager.connect(device, context, new onBleConnCallBack()
        {

            @Override
            public void onConnected(String deviceId)
            {
                cancelTimeout();
                KLog.b("连接成功:" + BleConnectSubscriber.this.deviceId);
                BleRepository.getInstance().removeDisconnected(BleConnectSubscriber.this.deviceId);
                // Emits one null as the success signal, then completes.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }

            @Override
            public void onReceive(String deviceId, int status)
            {
                cancelTimeout();
                KLog.b("连接断开：" + BleConnectSubscriber.this.deviceId);
                BleRepository.getInstance().addDisconnected(BleConnectSubscriber.this.deviceId);
            }

            @Override
            public void onFailure(int status, String deviceId)
            {
                // Only logged. Retries come from the manager's single reconnect and from the
                // timeout ticks.
                KLog.b("连接失败:" + deviceId);

                //底层重试连接
            }
        });
        // The timer starts only on the first attempt. Reconnects from onTimeout keep the running
        // timer, so the 10 s ticks are not reset.
        if (timeoutSubscription == null)
            startTimeoutTimer();
    }

    @Override
    public void call(Subscriber<? super Void> subscriber)
    {
        if (connManager == null || device == null || context == null)
        {
            subscriber.onError(new BleThrowable(-1, "params is null"));
            subscriber.onCompleted();
            return;
        }
        // A manager already connecting would reject connect, so this fails at once with code 11.
        if (connManager.isConnecting())
        {
            subscriber.onError(new BleThrowable(11, "now is connecting"));
            subscriber.onCompleted();
            return;
        }
        this.subscriber = subscriber;
        connectDevice(device, context);
    }

    /**
     * Stops the timeout, then completes and unsubscribes the subscriber; the manager's link is
     * left as it is.
     */
    public void cancel()
    {
        cancelTimeout();
        if (subscriber != null && !subscriber.isUnsubscribed())
        {
            subscriber.onCompleted();
            subscriber.unsubscribe();
        }
    }
}
