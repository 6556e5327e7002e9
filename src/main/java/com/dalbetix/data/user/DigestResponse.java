/*
 * Data holder for the server's digest list, where each item pairs a key with a version string.
 */
package com.dalbetix.data.user;

import java.util.List;

/**
 * The server's data versions, one item per cached API.
 */
public class DigestResponse {

    private List<DigestItem> digest;

    public List<DigestItem> getDigest() {
        return digest;
    }

    public void setDigest(List<DigestItem> digest) {
        this.digest = digest;
    }

    /**
     * Both key and version are strings, so the version is kept as text rather than as a number.
     */
    public static class DigestItem {
        private String key;
        private String version;

        public String getKey() {
            return key;
        }

        public String getVersion() {
            return version;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
