package com.dalbetix.widget;

/**
 * Holds the time listener that the wheel pickers of this package report to.
 */
public class WheelTimePicker {

    public interface OnTimeChangeListener {
        /**
         * Receives the picked time as one int.
         */
        void onTimeChanged(int time);
    }
}
