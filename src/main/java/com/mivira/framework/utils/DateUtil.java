/*
 * Holds shared weekday labels and date-time pattern strings in dash, slash, US and Chinese
 * layouts; it has no logic of its own.
 */
package com.mivira.framework.utils;

public class DateUtil {

    /**
     * Single-character Chinese weekday names, Monday first and Sunday last.
     */
    public static String[] weekdayNames = {"一", "二", "三", "四", "五", "六", "日"};

    public static String patternMonthDay = "MM-dd";
    public static String patternYearMonth = "yyyy-MM";
    public static String patternDate = "yyyy-MM-dd";
    /**
     * Patterns use the SimpleDateFormat letters: MM is month and mm minutes, and hh is a 12-hour
     * clock with no AM/PM marker here, so 1 PM and 1 AM print alike.
     */
    public static String patternMonthDayTime12 = "MM-dd hh:mm";
    public static String patternMonthDayTimeSeconds12 = "MM-dd hh:mm:ss";
    public static String patternDateTime24 = "yyyy-MM-dd HH:mm";
    public static String patternDateTimeSeconds24 = "yyyy-MM-dd HH:mm:ss";

    public static String patternSlashMonthDay = "MM/dd";
    public static String patternSlashYearMonth = "yyyy/MM";
    public static String patternSlashDate = "yyyy/MM/dd";
    public static String patternSlashMonthDayTime12 = "MM/dd hh:mm";
    public static String patternSlashMonthDayTimeSeconds12 = "MM/dd hh:mm:ss";
    public static String patternSlashDateTime24 = "yyyy/MM/dd HH:mm";
    /**
     * Unlike the hh patterns above, h with a adds the AM/PM marker and drops the leading zero on
     * the hour.
     */
    public static String patternSlashDateTime12 = "yyyy/MM/dd h:mm a";

    public static String patternUsDateTime12 = "M/d/yyyy h:mm a";
    public static String patternUsDateTime24 = "M/d/yyyy HH:mm";
    public static String patternChineseMonthDay = "MM月dd日";
    public static String patternChineseYearMonth = "yyyy年MM月";
    public static String patternChineseDate = "yyyy年MM月dd日";
    public static String patternChineseMonthDayTime12 = "MM月dd日 hh:mm";
    public static String patternChineseMonthDayTimeSeconds12 = "MM月dd日 hh:mm:ss";
    public static String patternChineseDateTime12 = "yyyy年MM月dd日 hh:mm";
    public static String patternChineseDateTimeSeconds12 = "yyyy年MM月dd日 hh:mm:ss";
    public static String patternTime12 = "hh:mm";
    public static String patternTimeSeconds12 = "hh:mm:ss";

}
