/*
 * Event whose data is a Firebase Cloud Messaging RemoteMessage.
 */
package com.dalbetix.event;

import com.google.firebase.messaging.RemoteMessage;
import com.mivira.framework.base.rx.Event;

public class MessageEvent extends Event<RemoteMessage> {

    public MessageEvent(RemoteMessage data) {
        super(data);
    }
}
