/*
 * Maps scheme path strings such as "/home" to the page class to open, and reports whether a class
 * is an Activity or a Fragment. The mapping is fixed when the singleton is built.
 */
package com.dalbetix.b.ui.main;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dalbetix.b.ui.account.MSSettingsActivity;
import com.dalbetix.b.ui.main.home.MSHomeFragment;
import com.dalbetix.b.ui.main.person.feedback.MSFeedBackIssueActivity;
import com.dalbetix.b.ui.main.user.MSUserFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 定义页面跳转逻辑
 */
public class SchemaPageManager {
    /**
     * LinkedHashMap keeps the paths in the order they are registered in the constructor.
     */
    private final Map<String, Class<?>> pageClasses = new LinkedHashMap<>();

    /**
     * The holder class loads on the first getInstance call, and class initialization builds the
     * single instance exactly once.
     */
    private static class Holder {
        private static SchemaPageManager instance = new SchemaPageManager();
    }

    public static SchemaPageManager getInstance() {
        return Holder.instance;
    }

    private SchemaPageManager() {
        // 首页
        pageClasses.put("/home", MSHomeFragment.class);
        // 账户
        pageClasses.put("/account", MSUserFragment.class);

        // setting
        pageClasses.put("/settings", MSSettingsActivity.class);
        // 意见反馈
        pageClasses.put("/feedback", MSFeedBackIssueActivity.class);
    }

    /**
     * A null path and an unregistered path both yield null. The match is exact, so "/home/" does
     * not find "/home".
     */
    public Class<?> getPageClass(String page) {
        if (page == null) return null;
        return pageClasses.get(page);
    }

    public boolean isActivityClass(Class<?> pageClass) {
        if (pageClass == null) return false;
        return Activity.class.isAssignableFrom(pageClass);
    }

    /**
     * Both AndroidX and framework android.app.Fragment subclasses count as fragments.
     */
    public boolean isFragmentClass(Class<?> pageClass) {
        if (pageClass == null) return false;
        boolean isFragment = Fragment.class.isAssignableFrom(pageClass);
        if(isFragment) return true;

        return android.app.Fragment.class.isAssignableFrom(pageClass);
    }
}
