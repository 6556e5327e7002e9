/*
 * Holds one string, the reset-password ticket, with a plain getter and setter.
 */
package com.dalbetix.model.remote;

public class ResultCheckCode {

    private String resetPasswordTicket;

    public String getResetPasswordTicket() {
        return resetPasswordTicket;
    }

    public void setResetPasswordTicket(String resetPasswordTicket) {
        this.resetPasswordTicket = resetPasswordTicket;
    }
}
