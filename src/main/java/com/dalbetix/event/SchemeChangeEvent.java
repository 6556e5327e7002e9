/*
 * Event whose data is a Class object of any type.
 */
package com.dalbetix.event;

import com.mivira.framework.base.rx.Event;

public class SchemeChangeEvent extends Event<Class<?>> {

    public SchemeChangeEvent(Class<?> data) {
        super(data);
    }

}
