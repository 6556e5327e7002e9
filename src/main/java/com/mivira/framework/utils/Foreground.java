/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks. A pause does not
 * mark the app backgrounded at once; it schedules a check 500 ms later, and a resume in between
 * cancels it, so switching between activities keeps the app in the foreground.
 */
package com.mivira.framework.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class Foreground implements Application.ActivityLifecycleCallbacks {

    /**
     * Created when the class loads; new Handler() binds to that thread's Looper and throws if it
     * has none, so the class must first be used on a looper thread such as the main thread.
     */
    private static Foreground instance = new Foreground();
    private static String TAG = Foreground.class.getSimpleName();
    private final int backgroundDelayMillis = 500;
    private Runnable pendingBackgroundCheck;
    private boolean isForeground = false, isPaused = true;
    private Handler handler;

    private Foreground() {
        handler = new Handler();
    }


    public static void register(Application app) {
        app.registerActivityLifecycleCallbacks(instance);
    }


    @Override
    public void onActivityResumed(Activity activity) {
        isPaused = false;
        isForeground = true;
        // Cancelling here lets an activity switch, such as a pause followed by a resume 200 ms
        // later, pass without a background transition.
        if (pendingBackgroundCheck != null) {
            handler.removeCallbacks(pendingBackgroundCheck);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isPaused = true;
        if (pendingBackgroundCheck != null) {
            handler.removeCallbacks(pendingBackgroundCheck);
        }
        // Only treat the app as backgrounded if no activity resumes within the delay
        pendingBackgroundCheck = new Runnable() {
            @Override
            public void run() {
                if (isForeground && isPaused) {
                    isForeground = false;
                    Log.i(TAG, "went background");
                } else {
                    Log.i(TAG, "still foreground");
                }
            }
        };
        this.handler.postDelayed(pendingBackgroundCheck, backgroundDelayMillis);

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
