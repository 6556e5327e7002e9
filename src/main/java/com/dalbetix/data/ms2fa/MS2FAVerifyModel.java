package com.dalbetix.data.ms2fa;

import java.io.Serializable;

public class MS2FAVerifyModel implements Serializable {
    /**
     * Kept as a long; the code here does not read or interpret it.
     */
    private long mfaLockExpire;

    /**
     * Gets mfa lock expire.
     *
     * @return the mfa lock expire
     */
    public long getMfaLockExpire() {
        return mfaLockExpire;
    }

    /**
     * Sets mfa lock expire.
     *
     * @param mfaLockExpire the mfa lock expire
     */
    public void setMfaLockExpire(long mfaLockExpire) {
        this.mfaLockExpire = mfaLockExpire;
    }
}
