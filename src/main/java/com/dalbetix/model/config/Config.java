/*
 * Pairs a payload of any type T with a Digest; nothing here ties the payload to the digest or
 * checks them against each other.
 */
package com.dalbetix.model.config;

public class Config<T> {
    private T configInfo;
    private Digest digest;

    public T getConfigInfo() {
        return configInfo;
    }

    public Digest getDigest() {
        return digest;
    }

    public void setConfigInfo(T webUrls) {
        this.configInfo = webUrls;
    }

    public void setDigest(Digest digest) {
        this.digest = digest;
    }
}
