/*
 * Groups the HistoryBean series for one sensor by kind of reading and time scale. It holds
 * electricity, ignite and temperature at day, hour and month scale, plus humidity, combined
 * temperature-humidity, hour ignite-and-temperature and a plain temperature series. Each field is
 * independent and stays null until its own setter runs, so readers must check every series for
 * null before use. The class has no logic beyond getters and setters, and which series get filled
 * is left entirely to the caller.
 */
package com.dalbetix.model.protocol.consumption;

import java.io.Serializable;

public class SensorHistoryBean implements Serializable {

	/**
	 * Day-scale electricity series; the hour and month electricity fields have the same
	 * HistoryBean shape.
	 */
	private HistoryBean dayElectricity;
	private HistoryBean dayIgnite;
	private HistoryBean dayTemperature;
	private HistoryBean hourElectricity;
	private HistoryBean hourIgnite;
	/**
	 * A single series that mixes ignite and temperature at hour scale; the separate hourIgnite and
	 * hourTemperature fields can be filled alongside it or instead of it.
	 */
	private HistoryBean hourIgniteAndTemp;
	private HistoryBean hourTemperature;
	/**
	 * humidity, temHum and temperature carry no time-scale prefix, unlike the day, hour and month
	 * series above and below.
	 */
	private HistoryBean humidity;
	private HistoryBean monthElectricity;
	private HistoryBean monthIgnite;
	private HistoryBean monthTemperature;
	private HistoryBean temHum;
	private HistoryBean temperature;

	public HistoryBean getDayElectricity() {
		return dayElectricity;
	}

	public HistoryBean getDayIgnite() {
		return dayIgnite;
	}

	public HistoryBean getDayTemperature() {
		return dayTemperature;
	}

	public HistoryBean getHourElectricity() {
		return hourElectricity;
	}

	public HistoryBean getHourIgnite() {
		return hourIgnite;
	}

	public HistoryBean getHourIgniteAndTemp() {
		return hourIgniteAndTemp;
	}

	public HistoryBean getHourTemperature() {
		return hourTemperature;
	}

	public HistoryBean getHumidity() {
		return humidity;
	}

	public HistoryBean getMonthElectricity() {
		return monthElectricity;
	}

	public HistoryBean getMonthIgnite() {
		return monthIgnite;
	}

	public HistoryBean getMonthTemperature() {
		return monthTemperature;
	}

	public HistoryBean getTemHum() {
		return temHum;
	}

	public HistoryBean getTemperature() {
		return temperature;
	}

	public void setDayElectricity(HistoryBean dayElectricity) {
		this.dayElectricity = dayElectricity;
	}

	public void setDayIgnite(HistoryBean dayIgnite) {
		this.dayIgnite = dayIgnite;
	}

	public void setDayTemperature(HistoryBean dayTemperature) {
		this.dayTemperature = dayTemperature;
	}

	public void setHourElectricity(HistoryBean hourElectricity) {
		this.hourElectricity = hourElectricity;
	}

	public void setHourIgnite(HistoryBean hourIgnite) {
		this.hourIgnite = hourIgnite;
	}

	public void setHourIgniteAndTemp(HistoryBean hourIgniteAndTemp) {
		this.hourIgniteAndTemp = hourIgniteAndTemp;
	}

	public void setHourTemperature(HistoryBean hourTemperature) {
		this.hourTemperature = hourTemperature;
	}

	public void setHumidity(HistoryBean humidity) {
		this.humidity = humidity;
	}

	public void setMonthElectricity(HistoryBean monthElectricity) {
		this.monthElectricity = monthElectricity;
	}

	public void setMonthIgnite(HistoryBean monthIgnite) {
		this.monthIgnite = monthIgnite;
	}

	public void setMonthTemperature(HistoryBean monthTemperature) {
		this.monthTemperature = monthTemperature;
	}

	public void setTemHum(HistoryBean temHum) {
		this.temHum = temHum;
	}

	public void setTemperature(HistoryBean temperature) {
		this.temperature = temperature;
	}

}
