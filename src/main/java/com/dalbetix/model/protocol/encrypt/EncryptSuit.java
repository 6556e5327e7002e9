/*
 * Serializable holder for three string fields, ds, ka and se, each read and written only through
 * its own getter and setter.
 */
package com.dalbetix.model.protocol.encrypt;

import java.io.Serializable;

public class EncryptSuit implements Serializable {

    private String ds;
    private String ka;
    private String se;

    public String getDs() {
        return ds;
    }

    public String getKa() {
        return ka;
    }

    public String getSe() {
        return se;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public void setKa(String ka) {
        this.ka = ka;
    }

    public void setSe(String se) {
        this.se = se;
    }

}
