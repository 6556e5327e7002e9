package com.mivira.framework.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Looks resources up by name in the app package.
 */
public class ResUtils {

    /**
     * Returns 0 when there is no drawable of that name.
     */
    public static int getDrawableId(Context context, String name) {
        // An empty name is not looked up; 0 is also what getIdentifier returns for an unknown
        // name.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * A null, empty or unknown name gives defaultId.
     */
    public static int getDrawableId(Context context, String name, int defaultId) {
        int id = getDrawableId(context, name);
        return id == 0 ? defaultId : id;
    }

    /**
     * Returns defValue when there is no string of that name.
     */
    public static String getString(Context context, String name, String defValue) {
        if (TextUtils.isEmpty(name)) {
            return defValue;
        }
        // Only this app's package is searched, so a framework string of the same name is not
        // found.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? defValue : context.getString(id);
    }
}
