package com.dalbetix.b.ui.addDevice.ble;

/**
 * The outcome of one step of the BLE add flow: -1 failed or nothing done, 0 every device finished,
 * 1 go on, 4 the device was not in the scan.
 */
public class BleAction {
    private final int action;

    /**
     * The code is kept as given; nothing checks it against the listed values.
     */
    public BleAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
