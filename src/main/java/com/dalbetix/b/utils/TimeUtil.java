/*
 * Reports whether the user's system setting asks for 24-hour time display.
 */
package com.dalbetix.b.utils;

import android.content.Context;
import android.text.format.DateFormat;

/**
 * 时间工具类
 */
public class TimeUtil {

    public static boolean is24HourFormat(Context context){
        return DateFormat.is24HourFormat(context);
    }
}
