/*
 * Holds one schedule entry as an id, a time string and a millisecond value. Constructors that
 * don't take id or stime leave them at 0.
 */
package com.telvovan.data.model;

/**
 * 健康-居家康复-健康安排
 */
public class HealthPlan {
	public int id;
	public String time;
	/**
	 * 获取系统当前时间的毫秒值
	 */
	public long stime;
	
	public HealthPlan(String time) {
		super();
		this.time = time;
	}

	public HealthPlan(int id, String time) {
		super();
		this.id = id;
		this.time = time;
	}
	
	public HealthPlan(int id, String time, long stime) {
		super();
		this.id = id;
		this.time = time;
		this.stime = stime;
	}
	
	public HealthPlan() {
	}
}
