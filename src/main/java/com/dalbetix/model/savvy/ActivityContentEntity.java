/*
 * Defines the two string values that name a redirect type, scheme or url.
 */
package com.dalbetix.model.savvy;

public class ActivityContentEntity {
    public static class ActivityRedirect {
        public static final String TYPE_SCHEME = "scheme";
        public static final String TYPE_URL = "url";
    }
}
