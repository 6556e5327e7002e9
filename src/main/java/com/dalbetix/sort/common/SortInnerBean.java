/*
 * Pairs a JSON object that identifies an item with an integer position, so that sort lists can be
 * turned into JSON text and read back from it.
 */
package com.dalbetix.sort.common;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class SortInnerBean implements Serializable {
    private JSONObject element;

    /**
     * The position returned when another element equals this bean's element.
     */
    private int value;

    public JSONObject getElement() {
        return element;
    }

    public int getValue() {
        return value;
    }

    public void setElement(JSONObject element) {
        this.element = element;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public SortInnerBean() {
    }

    public SortInnerBean(JSONObject element, int value) {
        this.element = element;
        this.value = value;
    }
}
