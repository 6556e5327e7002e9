/*
 * Models a response that gives a bind flag and link URLs for each of the alexa and google
 * platforms, with unlink URLs on the Alexa side only. fastjson binds the public fields directly.
 */
package com.dalbetix.model.protocol.a2a;

import com.alibaba.fastjson.annotation.JSONField;

public class GetAuthUriResponse {
    public static final String alexa_platform = "alexa";
    public static final String google_platform = "google";
    public static final int LINK = 1;
    public static final int UNLINK = 0;

    public AlexaBean alexa;
    public GoogleBean google;

    public static class AlexaUnLinkUrl {
        @JSONField(name = "iOS")
        public String iOSUrl;
        @JSONField(name = "Android")
        public String androidUrl;
        @JSONField(name = "Fallback")
        public String feedbackUrl;
    }

    public static class AlexaAuthUri {
        public String universalLink;
        public String LWAFallbackURL;
    }

    public static class AlexaBean {
        public int isBind;
        public AlexaAuthUri authUrl;
        public AlexaUnLinkUrl unlinkUrl;
    }

    public static class GoogleBean {
        public int isBind;
        public GoogleAuthUri authUrl;
    }

    public static class GoogleAuthUri {
        public String universalLink;
    }
}
