/*
 * Implements the function-list sort DAO and reports that it needs no Room type converters.
 */
package com.dalbetix.sort.deviceFunListSort;

import java.util.Collections;
import java.util.List;

public final class MSDeviceFunListSortDao_Impl implements MSDeviceFunListSortDao {
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
