/*
 * Tracks whether the app is in the foreground by counting started activities through lifecycle
 * callbacks registered on the Application. init must run before the rest is used, since it stores
 * the Application and registers those callbacks. A change of the count between zero and non-zero
 * calls onEnterForeground or onEnterBackground. Those show or hide the log float and push true or
 * false to the subject that observeForeground exposes. Debug mode and channel are plain values
 * kept from init.
 */
package com.dalbetix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalbetix.logfloat.LogFloatMgr;
import com.dalbetix.logfloat.LogFloatMgrImp;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class FAppWrapper {
    /**
     * The nested holder creates the single instance on the first getInstance call, and class
     * loading makes that creation thread-safe.
     */
    public static final class Holder {
        private static final FAppWrapper INSTANCE = new FAppWrapper();
    }

    public static final FAppWrapper getInstance() {
        return Holder.INSTANCE;
    }

    private FAppWrapper() {

    }

    private boolean debugMode;

    private Application application;

    /**
     * Activities between onStart and onStop; zero means the app is in the background.
     */
    private int startedActivityCount = 0;

    private PublishSubject<Boolean> foregroundSubject = PublishSubject.create();

    private String channel;

    private void registerLifecycleCallbacks(){
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Comparing the state before and after the change fires only on a zero crossing:
                // going from 0 to 1 started activities enters the foreground, while 1 to 2 fires
                // nothing.
                boolean beforeInBack = isInBackground();
                startedActivityCount++;
                boolean afterInBack = isInBackground();
                if (beforeInBack != afterInBack){
                    if (afterInBack){
                        onEnterBackground();
                    } else {
                        onEnterForeground();
                    }
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                boolean beforeInBack = isInBackground();
                // Stopping the last started activity, 1 to 0, enters the background; moving to a
                // new screen gives 1 to 2 then 2 to 1, with no background event.
                startedActivityCount--;
                boolean afterInBack = isInBackground();
                if (beforeInBack != afterInBack){
                    if (afterInBack){
                        onEnterBackground();
                    } else {
                        onEnterForeground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }
    public Application getApplication() {
        return application;
    }
    public Observable<Boolean> observeForeground() {
        if (this.foregroundSubject == null) {
            this.foregroundSubject = PublishSubject.create();
        }

        // The subject replays nothing, so a subscriber sees only transitions after it subscribes;
        // the buffer holds values a slow subscriber has not yet consumed.
        return foregroundSubject.onBackpressureBuffer();
    }

    public String getChannel() {
        return channel;
    }
    public void init(Application application, boolean debugMode, String channel) {
        this.application = application;
        this.debugMode = debugMode;
        this.channel = channel;
        registerLifecycleCallbacks();
    }

    public boolean isDebugMode() {
        return debugMode;
    }
    public boolean isInBackground(){
        return startedActivityCount == 0;
    }

    public void onEnterBackground() {
        LogFloatMgr logFloatMgr = LogFloatMgrImp.getInstance();
        if (logFloatMgr.isShowLogFloat()) {
            logFloatMgr.hide();
        }

        if (this.foregroundSubject != null) {
            foregroundSubject.onNext(false);
        }
    }

    public void onEnterForeground() {
        LogFloatMgr logFloatMgr = LogFloatMgrImp.getInstance();
        if (logFloatMgr.isShowLogFloat()) {
            logFloatMgr.show();
        }

        if (this.foregroundSubject != null) {
            foregroundSubject.onNext(true);
        }
    }
}
