/*
 * Pairs a payload with a CommandHeader, which holds a namespace and a method, to form one command
 * message. One constructor takes the header parts explicitly, and another derives them from the
 * payload's runtime type.
 */
package com.dalbetix.model.protocol.multiple;

import com.dalbetix.model.protocol.control.Timer;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.control.Trigger;

import java.io.Serializable;

public class Command<T> implements Serializable{

    /**
     * Leaves header and payload null, so that both can be filled later through the setters.
     */
    public Command() {
    }

    public Command(String namespace, String method, T payload) {
        this.header = new CommandHeader(namespace, method);
        this.payload = payload;
    }

    /**
     * Chooses the header with instanceof checks in a fixed order, always using method SET; for
     * example, a Toggle payload gets namespace Appliance.Control.ToggleX. Any other type,
     * including null, throws a RuntimeException before payload is assigned.
     */
    public Command(T payload) {
        if (payload instanceof Toggle) {
            this.header = new CommandHeader("Appliance.Control.ToggleX", "SET");
        } else if (payload instanceof Trigger) {
            this.header = new CommandHeader("Appliance.Control.TriggerX", "SET");
        } else if (payload instanceof Timer) {
            this.header = new CommandHeader("Appliance.Control.TimerX", "SET");
        }else {
            throw new RuntimeException("Command should be Toggle/Trigger/Timer.");
        }
        this.payload = payload;
    }

    public CommandHeader header;
    public T payload;

    public CommandHeader getHeader() {
        return header;
    }

    public T getPayload() {
        return payload;
    }

    public void setHeader(CommandHeader header) {
        this.header = header;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }
}
