/*
 * Plain event object carrying one public string payload, set by the constructor.
 */
package com.dalbetix.event;

public class A2AEvent {
    public String payload;
    public A2AEvent(String payload) {
        this.payload = payload;
    }
}
