/*
 * Carries firmware upgrade progress: a percent, a status code and a list of per-sub-device
 * statuses keyed by devid. Two sets of status codes are defined. The first runs from 0 to 4; the
 * sub-device set uses 1 to 3, the same numbers as START, SUCCESS and FAIL, so a status value must
 * be read against the set that applies.
 */
package com.dalbetix.model.protocol.control;

import java.util.List;

public class UpgradeInfo {

    public final static int DOWNLOAD_SUB = 0;

    public final static int START = 1;

    public final static int SUCCESS = 2;

    public final static int FAIL = 3;

    public final static int SING_ERROR = 4;

    //======== status for sub dev ========
    public final static int TRANS_START_SUB = 1;

    public final static int TRANS_SUCCESS_SUB = 2;

    public final static int TRANS_FAIL_SUB = 3;


    /**
     * The setters check no range, so percent holds whatever is set or parsed.
     */
    public int percent;
    public int status;

    /**
     * Null until set. The getter returns the stored list itself.
     */
    public List<SubUpgradeInfo> subdev;

    public int getPercent() {
        return percent;
    }

    public int getStatus() {
        return status;
    }

    public List<SubUpgradeInfo> getSubdev() {
        return subdev;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubdev(List<SubUpgradeInfo> subdev) {
        this.subdev = subdev;
    }

    /**
     * Pairs one sub-device's devid with its own status code.
     */
    public static class SubUpgradeInfo {
        private String devid;

        private int status;

        public String getDevid() {
            return devid;
        }

        public int getStatus() {
            return status;
        }

        public void setDevid(String devid) {
            this.devid = devid;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
