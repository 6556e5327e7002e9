/*
 * Event carrying a string, passed straight to the framework Event base.
 */
package com.dalbetix.event;

import com.mivira.framework.base.rx.Event;

public class AutomationListRefreshEvent extends Event<String> {
    public AutomationListRefreshEvent(String data){
        super(data);
    }
}
