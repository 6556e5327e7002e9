package com.dalbetix.b;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalbetix.App;
import com.dalbetix.Constants;
import com.dalbetix.FAppWrapper;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.standin.cloud.CloudStandIn;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import rx.Observable;

/**
 * The home part's tests: the cloud stand-in with a signed-in account, the app's settings pointed
 * at it the way b.App.onCreate sets them, and waiting on the main looper.
 */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    public static CloudStandIn signedIn(String email) throws Exception {
        CloudStandIn cloud = new CloudStandIn().start();
        Application app = RuntimeEnvironment.getApplication();
        App.init(app, "appid", "vendorapp", "com.dalbetix.b", "GooglePlay", "1.2.3", 16, "contact@app.example", "contact@app.example");
        FAppWrapper.getInstance().init(app, false, "vendorapp");
        Constants.setServer(cloud.url(), "127.0.0.1", 1);
        AccountRepository.getInstance().setDomain(null);
        AccountRepository.getInstance().updateRemoteBaseUrl();
        cloud.addAccount(email, "pass");
        AccountRepository.getInstance().login(email, "pass", null).subscribe(new SimpleAwesomeSubscriber<>());
        waitFor(() -> AccountRepository.getInstance().isLoggedIn());
        return cloud;
    }

    /** Runs the main looper until the condition holds, for up to AppStart.WAIT_MS. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + AppStart.WAIT_MS;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like waitFor, but the main looper's clock moves on 100 ms a step, so delayed messages come too. */
    public static void waitWithClock(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + AppStart.WAIT_MS;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Subscribes and waits until the observable ends. */
    public static void run(Observable<?> observable) throws InterruptedException {
        boolean[] done = {false};
        observable.subscribe(v -> { }, e -> done[0] = true, () -> done[0] = true);
        waitFor(() -> done[0]);
    }
}
