/*
 * Holds one channel's thermostat status as a plain serializable bean. Mode, run state, heat/cool
 * working mode, on/off switch and probe status are each stored as a nullable Integer code, and
 * each has a group of constants declared at the top. The current and target temperatures are plain
 * integers with no unit or scaling applied here. The setters store whatever they are given and
 * never check a code against its group.
 */
package com.dalbetix.model.protocol.mts960;

import java.io.Serializable;

/**
 * @desc： mts960
 */

public class ThermostatModeB implements Serializable{
    /** 手动模式 **/
    public final static int MODE_MANUAL = 1;

    /** 时间表模式 **/
    public final static int MODE_SCHEDULE = 2;

    /** 倒计时模式 **/
    public final static int MODE_TIMER = 3;

    /** 工作中 **/
    public final static int STATE_ON_WORK = 1;

    /** 空闲中 **/
    public final static int STATE_ON_FREE = 2;

    /** 关闭 **/
    public final static int STATE_OFF = 3;

    /** 工作模式 **/
    /** 制热 **/
    public final static int WORK_HEAT = 1;

    /** 制冷 **/
    public final static int WORK_COOL = 2;

    /** 开关状态 **/
    /** 开 **/
    public final static int TOGGLE_OPEN = 1;

    /** 关 **/
    public final static int TOGGLE_CLOSE = 2;

    /** 探针是否正常 **/
    public final static int SENSOR_WORK = 1;
    /**
     * Every code group here starts at 1, so 0 belongs to none of them.
     */
    public final static int SENSOR_ERROR = 2;


    /**
     * Because it is primitive, it reads 0 when never set. Every Integer field below stays null
     * until set, so an unreported value can be told apart from a reported one.
     */
    private int channel;

    /**
     * 当前状态
     */
    private Integer state;

    /** 当前模式 **/
    private Integer mode;

    /** 当前水温 **/
    private Integer currentTemp;

    /** 当前目标水温 **/
    private Integer targetTemp;

    /** 工作模式 **/
    private Integer working;

    /** 温控开关 **/
    private Integer onoff;

    /** 探针状态 **/
    private Integer sensorStatus;

    public int getChannel() {
        return channel;
    }

    /**
     * Returns the stored number unchanged; nothing in this class converts it, so it must be read
     * on the same scale as targetTemp.
     */
    public Integer getCurrentTemp() {
        return currentTemp;
    }

    public Integer getMode() {
        return mode;
    }

    public Integer getOnoff() {
        return onoff;
    }

    public Integer getSensorStatus() {
        return sensorStatus;
    }

    public Integer getState() {
        return state;
    }

    public Integer getTargetTemp() {
        return targetTemp;
    }

    public Integer getWorking() {
        return working;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCurrentTemp(Integer currentTemp) {
        this.currentTemp = currentTemp;
    }

    /**
     * Accepts null or any value outside MODE_MANUAL to MODE_TIMER without complaint.
     */
    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setOnoff(Integer onoff) {
        this.onoff = onoff;
    }

    public void setSensorStatus(Integer sensorStatus) {
        this.sensorStatus = sensorStatus;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setTargetTemp(Integer targetTemp) {
        this.targetTemp = targetTemp;
    }

    public void setWorking(Integer working) {
        this.working = working;
    }
}
