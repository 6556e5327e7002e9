/*
 * Mirrors the shape of AllConfig: a cognito string plus a nested SaltDigest, which holds one
 * cognito string of its own.
 */
package com.dalbetix.model.config;

public class Digest {
    private String cognito;
    private SaltDigest salt;

    public String getCognito() {
        return cognito;
    }

    public SaltDigest getSalt() {
        return salt;
    }

    public void setCognito(String cognito) {
        this.cognito = cognito;
    }

    public void setSalt(SaltDigest salt) {
        this.salt = salt;
    }
}
