/*
 * Holds one channel's history series for exchange with the 7687 protocol: an earliest time, a
 * synced time and a list of HistoryValueBean samples. Each sample may carry temperature, humidity,
 * power, energy totals and an ignite state, together with a timestamp. Samples compare by
 * timestamp, so sorting a series puts it oldest first. Neither class checks or sorts anything
 * itself.
 */
package com.dalbetix.model.protocol.consumption;

import java.io.Serializable;
import java.util.List;

/**
 * 该类只用作与7687协议进行交互
 */
public class HistoryBean implements Serializable {

	private int channel;
	private int earliestTime;
	private List<HistoryValueBean> history;
	private int syncedTime;

	public int getChannel() {
		return channel;
	}

	public int getEarliestTime() {
		return earliestTime;
	}

	public List<HistoryValueBean> getHistory() {
		return history;
	}

	public int getSyncedTime() {
		return syncedTime;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setEarliestTime(int earliestTime) {
		this.earliestTime = earliestTime;
	}

	public void setHistory(List<HistoryValueBean> history) {
		this.history = history;
	}

	public void setSyncedTime(int syncedTime) {
		this.syncedTime = syncedTime;
	}

	/**
	 * The natural ordering is by ascending timestamp, as compareTo defines it; the other fields
	 * play no part in ordering.
	 */
	public static class HistoryValueBean implements Serializable, Comparable<HistoryValueBean> {

		/**
		 * 点火
		 */
		public static final int IGNITE_OPEN = 1;
		/**
		 * 熄火
		 */
		public static final int IGNITE_CLOSE = 2;

		/**
		 * 温度值
		 */
		private int temp;
		/**
		 * 湿度值
		 */
		private int humi;
		/**
		 * 功率
		 */
		private double power;
		/**
		 * 该时间段总共用电量（Wh）
		 */
		private long total;
		/**
		 * 该时间段用电量均值（Wh）
		 */
		private long electricity;
		/**
		 * 点火(1),熄灭(2)
		 */
		private int ignite;
		/**
		 * 每隔几分钟一个值
		 */
		private int timestamp;

		public long getElectricity() {
			return electricity;
		}

		public int getHumi() {
			return humi;
		}

		public int getIgnite() {
			return ignite;
		}

		public double getPower() {
			return power;
		}

		public int getTemp() {
			return temp;
		}

		public int getTimestamp() {
			return timestamp;
		}

		public long getTotal() {
			return total;
		}

		public void setElectricity(long electricity) {
			this.electricity = electricity;
		}

		public void setHumi(int humi) {
			this.humi = humi;
		}

		public void setIgnite(int ignite) {
			this.ignite = ignite;
		}

		public void setPower(double power) {
			this.power = power;
		}

		public void setTemp(int temp) {
			this.temp = temp;
		}

		public void setTimestamp(int timestamp) {
			this.timestamp = timestamp;
		}

		public void setTotal(long total) {
			this.total = total;
		}

		@Override
		public int compareTo(HistoryValueBean o) {
			// Returns the difference of the timestamps: negative when this sample is earlier, zero
			// when equal, positive when later. For example, 300 against 600 gives -300, so this
			// sample sorts first.
			return this.timestamp - o.timestamp;
		}
	}
}
