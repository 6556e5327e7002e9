/*
 * A single-field payload that holds an int bind status.
 */
package com.dalbetix.model.protocol.a2a;

/**
 * LinkResponse
 * {
 *  "bindStatus":xxx,
 * },
 */
public class LinkResponse{
    public int bindStatus;
}
