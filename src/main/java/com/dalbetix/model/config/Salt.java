/*
 * Holds one cognito string; AllConfig refers to it through its salt field.
 */
package com.dalbetix.model.config;

public class Salt {
    private String cognito;

    public String getCognito() {
        return cognito;
    }

    public void setCognito(String cognito) {
        this.cognito = cognito;
    }
}
