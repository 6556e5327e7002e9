/*
 * Carries an int sort key that starts at SORT_DEFAULT (9999) until setSort changes it.
 */
package com.dalbetix.model;

import java.io.Serializable;

/**
 * 本地可排序的model
 */
public class SortableModel implements Serializable {
    public static final int SORT_DEFAULT = 9999;
    private int sort = SORT_DEFAULT;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
