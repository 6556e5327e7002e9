/*
 * Pairs a list of TimerExecuteEvent actions with a list of ScheduleTime entries, so one event
 * groups what runs with when it runs; both lists stay null until their setters are called.
 */
package com.dalbetix.model.protocol.control.timer;

import com.dalbetix.model.protocol.hub.msma.ScheduleTime;

import java.io.Serializable;
import java.util.List;

public class TimerEvent implements Serializable {

    private List<TimerExecuteEvent> executeEvents;//执行事件
    private List<ScheduleTime> executeTimes;//执行时间

    public List<TimerExecuteEvent> getExecuteEvents() {
        return executeEvents;
    }

    public List<ScheduleTime> getExecuteTimes() {
        return executeTimes;
    }

    public void setExecuteEvents(List<TimerExecuteEvent> executeEvents) {
        this.executeEvents = executeEvents;
    }

    public void setExecuteTimes(List<ScheduleTime> executeTimes) {
        this.executeTimes = executeTimes;
    }
}
