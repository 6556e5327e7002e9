package com.dalbetix.model.protocol;

import java.io.Serializable;

/**
 * The error a device returns under payload.error with method ERROR.
 */
public class Error implements Serializable {

    /**
     * The field and its accessors reach the same value. It is 0 until set.
     */
    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
