package com.dalbetix.b;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import rx.Observable;

/**
 * The home part's tests: waiting on the main looper.
 */
public final class HomeTestSupport {

    private HomeTestSupport() {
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
