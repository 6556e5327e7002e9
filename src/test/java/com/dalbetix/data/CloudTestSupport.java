package com.dalbetix.data;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalbetix.App;
import com.dalbetix.FAppWrapper;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.mivira.framework.utils.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import rx.Subscription;

/**
 * Starts the cloud stand-in and sets the app up the way b.App.onCreate does, with the app's
 * settings ("domain") pointing at the stand-in; runs an observable to its end.
 */
final class CloudTestSupport {

    static CloudStandIn startCloud() throws Exception {
        CloudStandIn cloud = new CloudStandIn().start();
        CloudTestApp app = (CloudTestApp) RuntimeEnvironment.getApplication();
        App.init(app, "appid", "vendorapp", "com.dalbetix.b", "GooglePlay", "1.2.3", 16, "contact@app.example", "contact@app.example");
        FAppWrapper.getInstance().init(app, false, "vendorapp");
        SharedPreferencesUtils.getInstance().putString2("domain", cloud.url());
        // each test is a new start: the account repository reads its settings again
        com.dalbetix.b.AppStart.freshProcess();
        AccountRepository.getInstance().updateRemoteBaseUrl();
        return cloud;
    }

    /** What an AwesomeSubscriber got. */
    static final class Result<T> {
        T value;
        Integer code;
        String message;
        boolean done;
    }

    static <T> Result<T> run(Observable<T> observable) throws InterruptedException {
        Result<T> result = new Result<>();
        Subscription subscription = observable.subscribe(new AwesomeSubscriber<T>() {
            @Override
            public void onSuccess(T t) {
                result.value = t;
            }

            @Override
            public void onFailure(int code, String msg) {
                result.code = code;
                result.message = msg;
                result.done = true;
            }

            @Override
            public void onFinished() {
                result.done = true;
            }
        });
        long end = System.currentTimeMillis() + com.dalbetix.b.AppStart.WAIT_MS;
        while (!result.done && !subscription.isUnsubscribed() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }
}
