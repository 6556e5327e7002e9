package com.dalbetix.b;

import android.content.Context;

import com.dalbetix.standin.cloud.CloudStandIn;

import java.io.IOException;

/**
 * b.App for the home part's tests, with the app's own server setting (the stored domain) pointed
 * at a cloud stand-in before the app starts, so the start's requests go there.
 */
public class HomeTestApp extends App {

    public static CloudStandIn cloud;

    @Override
    public void onCreate() {
        try {
            cloud = new CloudStandIn().start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        getSharedPreferences("default_preferences", Context.MODE_PRIVATE).edit().putString("domain", cloud.url()).commit();
        super.onCreate();
    }
}
