/*
 * Timer kinds with integer codes 1 to 4, held in the public value field.
 */
package com.dalbetix.enums;

public enum TimerType {
    SINGLE_WEEK_LOOP(1),
    SINGLE_SINGLE(2),
    LAST_WEEK_LOOP(3),
    LAST_SINGLE(4);


    public int value;

    TimerType(int value) {
        this.value = value;
    }
}
