/*
 * Implements the channel sort DAO and reports that it needs no Room type converters.
 */
package com.dalbetix.sort.deviceControlChannelSort;

import java.util.Collections;
import java.util.List;

public final class MSDeviceControlChannelSortDao_Impl implements MSDeviceControlChannelSortDao {
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
