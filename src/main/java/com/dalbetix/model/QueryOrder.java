/*
 * Two constants, ASC and DESC, that callers pick between for query ordering.
 */
package com.dalbetix.model;

//查询时的排序顺序
public enum QueryOrder {
    ASC,
    DESC,
}
