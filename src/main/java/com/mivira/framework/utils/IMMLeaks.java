/*
 * On every activity destruction, reads three InputMethodManager fields by reflection and sets to
 * null any that still points at a view of that activity, so the system service no longer holds a
 * reference into it. install registers one lifecycle callback on the application, and only
 * onActivityDestroyed does any work.
 */
package com.mivira.framework.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Clears the views of a destroyed activity that InputMethodManager still holds.
 */
public class IMMLeaks {

    /**
     * Private field names of InputMethodManager. A name that is absent on a given platform build
     * makes getDeclaredField throw, which the catch swallows, and the loop moves on to the next
     * name.
     */
    private static final String[] FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    public static void install(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return;
                }
                for (String name : FIELDS) {
                    // Any failure here, such as a missing field or denied access, is ignored, so
                    // destroying an activity never fails in this code.
                    try {
                        Field field = InputMethodManager.class.getDeclaredField(name);
                        field.setAccessible(true);
                        Object value = field.get(imm);
                        // Only views whose context is exactly this activity are cleared, so a view
                        // of another activity that is still alive keeps its reference.
                        if (value instanceof View && ((View) value).getContext() == activity) {
                            field.set(imm, null);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        });
    }
}
