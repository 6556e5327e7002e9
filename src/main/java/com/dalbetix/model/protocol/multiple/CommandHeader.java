/*
 * A serializable namespace and method pair for one sub-command. Its fields are public and also
 * behind accessors, so either way of access reads or writes the same value; the empty constructor
 * leaves both null.
 */
package com.dalbetix.model.protocol.multiple;

import java.io.Serializable;

/**
 * Namespace and method of one command inside Appliance.Control.Multiple.
 */
public class CommandHeader implements Serializable {

    public String namespace;
    public String method;

    public CommandHeader() {
    }

    public CommandHeader(String namespace, String method) {
        this.namespace = namespace;
        this.method = method;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getMethod() {
        return method;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
