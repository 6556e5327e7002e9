/*
 * Serializable pair of strings from the MFA secret fetch, the otpauth value and the secret, each
 * set and read through plain accessors.
 */
package com.dalbetix.data.ms2fa;

import java.io.Serializable;

public class MS2FASecretModel implements Serializable {

    private String otpauth;
    private String secret;

    public String getOtpauth() {
        return otpauth;
    }

    public String getSecret() {
        return secret;
    }

    public void setOtpauth(String otpauth) {
        this.otpauth = otpauth;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
