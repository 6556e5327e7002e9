package com.dalbetix.data.emailVerify;

import java.io.Serializable;

/**
 * Serializable holder for the ticket of a verification request.
 */
public class TicketResponse implements Serializable {
    /**
     * Serialized by field name, so renaming ticket breaks stored instances.
     */
    private String ticket;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
