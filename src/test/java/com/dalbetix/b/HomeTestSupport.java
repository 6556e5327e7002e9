package com.dalbetix.b;

import rx.Observable;

/**
 * The home part's tests: running an observable on the main looper.
 */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /** Subscribes and waits until the observable ends. */
    public static void run(Observable<?> observable) throws InterruptedException {
        boolean[] done = {false};
        observable.subscribe(v -> { }, e -> done[0] = true, () -> done[0] = true);
        HomeStart.await(() -> done[0]);
    }
}
