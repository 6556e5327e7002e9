/*
 * Keeps one process-wide record of the app and user values passed to init(), plus the context the
 * instance was first created with, for other code to read through getters. init() must run before
 * getInstance(), which otherwise returns null. Each init() also measures the default display and
 * stores its size in DisplayManager.
 */
package com.dalbetix;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.dalbetix.manager.DisplayManager;
import com.socks.library.KLog;

public class App {
    private static App instance;
    private Context context;
    private String userId;
    private int platform;
    private String token;
    /**
     * 区域ID
     */
    private String region;
    private String appId;
    private String appVersion;
    /**
     * 分发渠道
     */
    private String channel;
    private String deviceName;

    private App(Context context) {
        this.context = context;
    }

    /**
     * Returns null until init() has run; that case is only logged, not prevented.
     */
    public synchronized static App getInstance() {
        if (instance == null) {
            KLog.d("调用次方法前必须调用init()方法");
        }

        return instance;
    }

    /**
     * Only the first call creates the instance and keeps its context. Every call overwrites all
     * the other fields, so the latest arguments win. The whole body holds the App class lock,
     * which is the same lock getInstance() takes.
     */
    public static void init(Context context, String appId, String appVersion, String userId, String token,
                            String region, int platform, String channel, String deviceName) {
        synchronized (App.class) {
            if (instance == null) {
                synchronized (App.class) {
                    if (instance == null) {
                        instance = new App(context);
                    }
                }
            }

            App app = instance;
            app.appId = appId;
            app.appVersion = appVersion;
            app.userId = userId;
            app.token = token;
            app.region = region;
            app.platform = platform;
            app.channel = channel;
            app.deviceName = deviceName;
            // Uses the context passed to this call, not the stored one, to read the display size
            // in pixels.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            DisplayManager.getInstance().setSize(point.x, point.y);
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getRegion() {
        return region;
    }

    public int getPlatform() {
        return platform;
    }

    /**
     * The name the copyright line of the settings screen shows.
     */
    public String getCompanyName() {
        return context.getString(R.string.company_name);
    }

}
