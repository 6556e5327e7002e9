/*
 * Holds, in one static field, the last non-empty region header that HeaderInterceptor has seen.
 */
package com.dalbetix.http.net;

public class HeaderCommonCache {

    public static String region;
}
