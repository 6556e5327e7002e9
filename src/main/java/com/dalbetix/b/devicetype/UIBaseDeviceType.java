/*
 * Empty abstract base type with no members, extended by HomeDeviceType.
 */
package com.dalbetix.b.devicetype;

public abstract class UIBaseDeviceType {
}
