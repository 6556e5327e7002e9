/*
 * Serializable holder for a list of recovery code strings, returned by the fetch, reset and switch
 * calls of MS2FARepository.
 */
package com.dalbetix.data.ms2fa;

import java.io.Serializable;
import java.util.ArrayList;

public class MS2FARecoveryCodeModel implements Serializable {

    private ArrayList<String> rcodes;

    public ArrayList<String> getRcodes() {
        return rcodes;
    }

    public void setRcodes(ArrayList<String> rcodes) {
        this.rcodes = rcodes;
    }
}
