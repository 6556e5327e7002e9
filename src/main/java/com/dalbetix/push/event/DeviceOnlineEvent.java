/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.dalbetix.push.event;

public class DeviceOnlineEvent {
}
