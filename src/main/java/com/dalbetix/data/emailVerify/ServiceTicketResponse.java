/*
 * Plain serializable holder for a single service ticket string, read and written through its
 * getter and setter.
 */
package com.dalbetix.data.emailVerify;

import java.io.Serializable;

public class ServiceTicketResponse implements Serializable {

    private String serviceTicket;

    public String getServiceTicket() {
        return serviceTicket;
    }

    public void setServiceTicket(String serviceTicket) {
        this.serviceTicket = serviceTicket;
    }
}
