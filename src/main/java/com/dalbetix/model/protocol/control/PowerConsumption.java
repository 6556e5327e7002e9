/*
 * Holds one channel's energy figures as longs: day, week, month and total. It also keeps a
 * consumption date as a string, and the instantaneous power, current and voltage as ints. The
 * inline comments give power in mW, current in mA and voltage in mV; no unit is stated for the
 * energy counters. The class does no computation, so nothing links the counters to one another or
 * to the date.
 */
package com.dalbetix.model.protocol.control;

import java.io.Serializable;

public class PowerConsumption implements Serializable {
	
	private int channel;
	private long week;
	private long month;
	private long total;
	private long day;
	
	/**
	 * The date is kept as free text; nothing here parses or checks its format.
	 */
	private String consumptionDate;
	
	//功率.mW
	private int power;
	//电流mA
	private int current;
	//电压mV
	private int voltage;
	
	public int getChannel() {
		return channel;
	}
	public String getConsumptionDate() {
		return consumptionDate;
	}
	public int getCurrent() {
		return current;
	}
	public long getDay() {
		return day;
	}
	public long getMonth() {
		return month;
	}
	public int getPower() {
		return power;
	}
	public long getTotal() {
		return total;
	}
	public int getVoltage() {
		return voltage;
	}
	public long getWeek() {
		return week;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public void setConsumptionDate(String consumptionDate) {
		this.consumptionDate = consumptionDate;
	}
	public void setCurrent(int current) {
		this.current = current;
	}
	public void setDay(long day) {
		this.day = day;
	}
	public void setMonth(long month) {
		this.month = month;
	}
	public void setPower(int power) {
		this.power = power;
	}
	public void setTotal(long total) {
		this.total = total;
	}
	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}
	public void setWeek(long week) {
		this.week = week;
	}
	@Override
	public String toString() {
		// Leaves out channel, day, date, current and voltage, so logs show only week, month, total
		// and power.
		return "PowerConsumption{" +
				"week=" + week +
				", month=" + month +
				", total=" + total +
				", power=" + power +
				'}';
	}
}
