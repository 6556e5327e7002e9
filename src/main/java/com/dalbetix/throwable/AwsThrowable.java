/*
 * Wraps an int error code; no message is passed to Throwable, so getMessage() is null.
 */
package com.dalbetix.throwable;

/**
 * aws 错误信息
 */
public class AwsThrowable extends Throwable {
    public AwsThrowable(int errCode) {
        this.errCode = errCode;
    }

    private final int errCode;

    public int getErrCode() {
        return errCode;
    }
}
