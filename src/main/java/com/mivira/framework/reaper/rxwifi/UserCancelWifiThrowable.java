package com.mivira.framework.reaper.rxwifi;

/**
 * The user turned down the system's request to join a Wi-Fi network.
 */
public class UserCancelWifiThrowable extends Throwable {

    private final int errCode;
    private final String errorMsg;

    public UserCancelWifiThrowable(int errCode, String errorMsg) {
        super(errorMsg);
        this.errCode = errCode;
        this.errorMsg = errorMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
