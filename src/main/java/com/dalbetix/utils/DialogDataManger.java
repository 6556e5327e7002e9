/*
 * Lazily created singleton holding at most one ThermostatAlarm; setAlarm replaces it, getAlarm
 * returns it or null, and clear empties it.
 */
package com.dalbetix.utils;

import com.dalbetix.model.protocol.mts960.ThermostatAlarm;

public class DialogDataManger {

    public static DialogDataManger getInstance() {
        return DialogDataManger.InstanceHolder.instance;
    }

    private ThermostatAlarm alarm;


    private static final class InstanceHolder {
        static final DialogDataManger instance = new DialogDataManger();
    }



    public void clear(){
        alarm=null;
    }


    public ThermostatAlarm getAlarm() {
        return alarm;
    }

    public void setAlarm(ThermostatAlarm alarm) {
        this.alarm = alarm;
    }
}
