/*
 * Carries a BaseResultDomain as the error's payload; it can be replaced through the setter and may
 * be null.
 */
package com.dalbetix.throwable;

import com.dalbetix.model.remote.BaseResultDomain;

public class DomainThrowable extends Throwable {

    public DomainThrowable(BaseResultDomain resultDomain) {
        this.mResultDomain = resultDomain;
    }

    private BaseResultDomain mResultDomain;

    public BaseResultDomain getResultDomain() {
        return mResultDomain;
    }

    public void setResultDomain(BaseResultDomain mResultDomain) {
        this.mResultDomain = mResultDomain;
    }
}
