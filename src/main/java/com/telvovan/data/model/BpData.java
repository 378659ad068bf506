/*
 * Holds one blood-pressure reading as systolic, diastolic, pulse, a long time, an id, a day string
 * and a device address. Gson maps it to JSON, and it is Serializable for Java serialization.
 */
package com.telvovan.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BpData implements Serializable {
	@SerializedName("id")
	public int	   id;
	@SerializedName("sbp")
	public int	   sbp;                  // 收缩压
	@SerializedName("dbp")
	public int	   dbp;                  // 舒张压
	@SerializedName("time")
	public long   time;                 // 测量，上传时间
	@SerializedName("pulse")
	public int	   pulse;                // 脉搏次数
	public String  timeDay;
	@SerializedName("address")
	public String  address;

	/**
	 * The no-argument form leaves every int and long at 0 and both strings null.
	 */
	public BpData() {
		super();
	}

	public BpData(int sbp, int dbp, long time, int pulse, int id, String timeDay, String address) {
		super();
		this.sbp = sbp;
		this.dbp = dbp;
		this.time = time;
		this.pulse = pulse;
		this.id = id;
		this.timeDay = timeDay;
		this.address = address;
	}

	/**
	 * Orders pulse before time, unlike the seven-argument form, and never sets id, so id stays 0.
	 */
	public BpData(String ads, int sbp, int dbp, int pulse, long time, String timeDay) {
		address = ads;
		this.sbp = sbp;
		this.dbp = dbp;
		this.time = time;
		this.pulse = pulse;
		this.timeDay = timeDay;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTimeDay() {
		return timeDay;
	}

	public void setTimeDay(String strTime) {
		this.timeDay = strTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSbp() {
		return sbp;
	}

	public void setSbp(int sbp) {
		this.sbp = sbp;
	}

	public int getDbp() {
		return dbp;
	}

	public void setDbp(int dbp) {
		this.dbp = dbp;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getPulse() {
		return pulse;
	}

	public void setPulse(int pulse) {
		this.pulse = pulse;
	}

	@Override
	public String toString() {
		// Omits id, so two readings that differ only by id print the same text.
		return "BpData{" + "sbp=" + sbp + ", dbp=" + dbp + ", time=" + time + ", pulse=" + pulse + ", timeDay='"
				+ timeDay + '\'' + ", address='" + address + '\'' + '}';
	}

}
