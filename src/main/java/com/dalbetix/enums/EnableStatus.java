/*
 * Enable flag paired with an integer: ENABLE is 1 and DISABLE is 0.
 */
package com.dalbetix.enums;

public enum EnableStatus {
    ENABLE(1), DISABLE(0);

    public int value;

    EnableStatus(int value) {
        this.value = value;
    }


}
