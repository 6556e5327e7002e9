package com.mivira.framework.utils;

/**
 * Outcome of a two-factor verification.
 */
public interface On2FAVerifyBack {

    void onVerifyFail();

    /**
     * data is typed Object, so the receiver casts it to the type its verifier passes.
     */
    void onVerifySuccess(Object data);
}
