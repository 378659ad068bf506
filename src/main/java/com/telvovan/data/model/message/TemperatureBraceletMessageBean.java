package com.telvovan.data.model.message;

import java.io.Serializable;

/**
 * Defaults are value 0.0, warning type 0 and timeout false until assigned.
 */
public class TemperatureBraceletMessageBean implements Serializable {

	/**
	 * 温度值
	 */
	public float temperatureBraceletValue;

	/**
	 * 提醒等级
	 */
	public int temperatureBraceletWaringType;
	
	/**
	 * 是否超时
	 */
	public boolean timeout;
}
