/*
 * Carries an int error code only; nothing is passed to Throwable, so getMessage() returns null.
 */
package com.dalbetix.throwable;

public class AppThrowable extends Throwable {
    public AppThrowable(int errCode) {
        this.errCode = errCode;
    }

    private final int errCode;

    public int getErrCode() {
        return errCode;
    }
}
