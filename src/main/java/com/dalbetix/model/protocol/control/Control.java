/*
 * Aggregates a device's control state: timer and trigger lists, a Light held under the name color,
 * a PowerConsumption and a Toggle. The fields are public, so direct field access and the getters
 * and setters share the same state. Any part may be null until it is set.
 */
package com.dalbetix.model.protocol.control;

import java.util.List;

public class Control {
	// 定时控制
	public List<Timer> timer;

	// LED灯
	public Light color;
	
	// 电量信息有多少
	public PowerConsumption consumption;

	// 开关机信息
	public Toggle toggle;

	// 联动控制
	public List<Trigger> trigger;

	/**
	 * The getter name follows the field color, not the Light type it returns.
	 */
	public Light getColor() {
		return color;
	}

	public PowerConsumption getConsumption() {
		return consumption;
	}

	public List<Timer> getTimer() {
		return timer;
	}

	public Toggle getToggle() {
		return toggle;
	}

	public List<Trigger> getTrigger() {
		return trigger;
	}

	public void setColor(Light color) {
		this.color = color;
	}

	public void setConsumption(PowerConsumption consumption) {
		this.consumption = consumption;
	}

	public void setTimer(List<Timer> timer) {
		this.timer = timer;
	}

	public void setToggle(Toggle toggle) {
		this.toggle = toggle;
	}

	public void setTrigger(List<Trigger> trigger) {
		this.trigger = trigger;
	}

}
