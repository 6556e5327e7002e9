/*
 * Turns a drawable resource id into an android.resource uri string wrapped in a list.
 */
package com.hitomi.tilibrary.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * The android.resource uri of a drawable, as a one-item list of image sources.
     */
    public static List<String> g(Context context, int resId) {
        Resources resources = context.getResources();
        List<String> uris = new ArrayList<>();
        uris.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(resId) + '/'
                + resources.getResourceTypeName(resId) + '/' + resources.getResourceEntryName(resId));
        return uris;
    }
}
