/*
 * Pairs a cognito string with a Salt object, which in turn holds one cognito string; both stay
 * null until set.
 */
package com.dalbetix.model.config;

public class AllConfig {
    private String cognito;
    private Salt salt;

    public String getCognito() {
        return cognito;
    }

    public Salt getSalt() {
        return salt;
    }

    public void setCognito(String cognito) {
        this.cognito = cognito;
    }

    public void setSalt(Salt salt) {
        this.salt = salt;
    }
}
