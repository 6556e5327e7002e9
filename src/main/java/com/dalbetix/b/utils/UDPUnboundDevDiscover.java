/*
 * Adds nothing to UDPBaseDiscover and uses its socket handling unchanged.
 */
package com.dalbetix.b.utils;

public class UDPUnboundDevDiscover extends UDPBaseDiscover{

}
