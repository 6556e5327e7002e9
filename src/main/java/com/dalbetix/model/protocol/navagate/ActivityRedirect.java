/*
 * Describes a navigation target. The type string is one of TYPE_SCHEME or TYPE_URL, and the
 * payload carries the scheme or url to open together with a numeric redirectType.
 */
package com.dalbetix.model.protocol.navagate;

import java.io.Serializable;

/**
 * Unlike its nested ActivityPayload, this outer class does not implement Serializable.
 */
public class ActivityRedirect {

    public static final String TYPE_SCHEME = "scheme";
    public static final String TYPE_URL = "url";

    private String type;

    private ActivityPayload payload;

    public static class ActivityPayload implements Serializable{
        /**
         * Primitive, so it reads 0 when unset; no constants for its values are declared here.
         */
        private int redirectType;
        private String scheme;
        private String url;

        public int getRedirectType() {
            return redirectType;
        }

        public String getScheme() {
            return scheme;
        }

        public String getUrl() {
            return url;
        }

        public void setRedirectType(int redirectType) {
            this.redirectType = redirectType;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public ActivityPayload getPayload() {
        return payload;
    }

    public String getType() {
        return type;
    }

    public void setPayload(ActivityPayload payload) {
        this.payload = payload;
    }

    public void setType(String type) {
        this.type = type;
    }
}
