/*
 * Holds a numeric code and its text; TcpMsgManager raises it with codes 5 and 6.
 */
package com.dalbetix.throwable;

public class LocalThrowable extends Throwable {
    public LocalThrowable(int code, final String info) {
        this.code = code;
        this.info = info;
    }

    public final int code;
    public final String info;
}
