/*
 * Holds one int bind status, where LINKED is 1 and UNLINKED is 0.
 */
package com.dalbetix.model.protocol.a2a;

public class GetLinkStatusResponse {
    /**
     * 1: 已配置， 0:未配置
     */
    public static final int LINKED = 1;
    public static final int UNLINKED = 0;

    public int bindStatus;
}
