package com.dalbetix.model.remote;

/**
 * Ticket for the password reset that follows.
 */
public class ResultForget {

    /**
     * Null until a response sets it; check it before starting the reset.
     */
    private String ticket;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
