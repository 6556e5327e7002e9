/*
 * Groups a total and a day count with a list of ConsumptionLog entries. The list starts empty, but
 * setList may replace it, including with null.
 */
package com.dalbetix.model.protocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Consumption implements Serializable {
    private int total;
    private int days;
    private List<ConsumptionLog> list = new ArrayList<>();

    public int getDays() {
        return days;
    }

    public List<ConsumptionLog> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setList(List<ConsumptionLog> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
