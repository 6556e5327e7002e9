/*
 * Holds the name of one add-device step and a three-state status (not started, failed, succeeded),
 * which callers flip through the setters and read through the predicates.
 */
package com.dalbetix.b.ui.addDevice.ble;

import java.io.Serializable;

public class BleStepModel implements Serializable {
    public static final String STEP_NAME_JOIN_WIFI = "getDevInfoFromCloud";
    public static final  int BLE_STEP_NOT_START = 0;
    public static final  int BLE_STEP_FAIL = 1;
    public static final  int BLE_STEP_SUCCESS = 2;

    private String stepName; // 步骤名字
    private int stepStatus = BLE_STEP_NOT_START; // 步骤状态

    public BleStepModel(String stepName) {
        this.stepName = stepName;
        this.stepStatus = BLE_STEP_NOT_START;
    }

    public String getStepName() {
        return stepName;
    }

    public int getStepStatus() {
        return stepStatus;
    }

    /**
     * 步骤是否失败
     */
    public boolean isSteFail() {
        return stepStatus == BLE_STEP_FAIL;
    }

    /**
     * 步骤是否未完成
     */
    public boolean isStepNotFinish() {
        // True only while the status is not started, because failed counts as finished here just
        // like succeeded.
        return stepStatus != BLE_STEP_SUCCESS && stepStatus != BLE_STEP_FAIL;
    }

    /**
     * 步骤是否成功
     */
    public boolean isStepSuccess() {
        return stepStatus == BLE_STEP_SUCCESS;
    }

    /**
     * 标记步骤失败
     */
    public void setStepFail() {
        // Failed and succeeded are both end states for isStepNotFinish; setStepNotStart is the
        // only way back to the start state.
        stepStatus = BLE_STEP_FAIL;
    }

    /**
     * 标记步骤未开始
     */
    public void setStepNotStart() {
        stepStatus = BLE_STEP_NOT_START;
    }

    /**
     * 标记步骤成功
     */
    public void setStepSuccess() {
        stepStatus = BLE_STEP_SUCCESS;
    }
}
