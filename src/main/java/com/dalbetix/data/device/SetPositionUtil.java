/*
 * Sends a device's latitude and longitude over the local transport picked by channel and,
 * separately, uploads the same position to the remote service in the background. Only the local
 * send is returned to the caller.
 */
package com.dalbetix.data.device;

import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.http.Remote;
import com.dalbetix.httpLan.Ap;
import com.dalbetix.httpLan.Ble;
import com.dalbetix.tcp.Tcp;
import com.mivira.framework.base.rx.SchedulersCompat;

import rx.Observable;

public class SetPositionUtil {
    private static void uploadPosition(String uuid, double latitude, double longitude) {
        // Coordinates are narrowed to float for the upload. The subscription starts at once and
        // its outcome is not reported to the caller of setPosition.
        Remote.getInstance().setPosition(uuid, (float) latitude, (float) longitude)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new SimpleAwesomeSubscriber<>());
    }

    public static Observable<Void> setPosition(String uuid, int channel, double latitude, double longitude) {
        // Any channel other than 1, 2 or 3 leaves this as a single null item, so the caller still
        // gets one emission.
        Observable result = Observable.just(null);
        // 1: BLE, 2: AP, 3: TCP
        if (1 == channel) {
            result = Ble.getInstance().setLocation(uuid, latitude, longitude);
        } else if (2 == channel) {
            result = Ap.getInstance().setLocation(uuid, latitude, longitude);
        } else if (3 == channel) {
            result = Tcp.getInstance().setLocation(uuid, latitude, longitude);
        }
        // The upload is subscribed here, before the caller subscribes to the returned observable,
        // so it is sent even if that observable is never subscribed.
        uploadPosition(uuid, latitude, longitude);
        return result;
    }
}
