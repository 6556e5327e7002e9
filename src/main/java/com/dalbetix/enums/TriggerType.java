/*
 * Trigger kinds; the only constant, AUTO_OFF, carries the integer value 1.
 */
package com.dalbetix.enums;

public enum TriggerType {
    AUTO_OFF(1);
    public int value;

    TriggerType(int value) {
        this.value = value;
    }
}
