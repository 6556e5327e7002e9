/*
 * Holds two integer lists, rate and set, for channel settings. The fields have package access, so
 * classes in this package can reach them without the getters.
 */
package com.dalbetix.model.protocol.bgl;

import java.io.Serializable;
import java.util.List;

public class BGLChannelSet implements Serializable {
    List<Integer> rate;
    List<Integer> set;

    public List<Integer> getRate() {
        return this.rate;
    }

    public List<Integer> getSet() {
        return this.set;
    }

    public void setRate(List<Integer> rate) {
        this.rate = rate;
    }

    public void setSet(List<Integer> set) {
        this.set = set;
    }
}
