/*
 * Holds a bind flag and one link URL as public fields.
 */
package com.dalbetix.model.protocol.a2a;

public class GoogleLinkResponse {
    public int isBind;
    public String linkUrl;
}
