/*
 * On/off state paired with an integer: ON is 1 and OFF is 0.
 */
package com.dalbetix.enums;

public enum ToggleStatus {
    ON(1), OFF(0);

    public int value;

    ToggleStatus(int value) {
        this.value = value;
    }
}
