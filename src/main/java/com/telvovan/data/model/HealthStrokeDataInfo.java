/*
 * Wraps a single boolean flag in a serializable bean. The one declared constructor requires that
 * flag, so Java provides no no-argument constructor.
 */
package com.telvovan.data.model;

import java.io.Serializable;

/**
 * 下载脑卒中数据 JavaBean
 */
public class HealthStrokeDataInfo implements Serializable{
	/**
	 * 脑卒中  boolean [0,1] (是否有过TIA true false)
	 */
	public boolean tia;

	@Override
	public String toString() {
		return "HealthStrokeDataInfo{" +
				"tia=" + tia +
				'}';
	}

	public HealthStrokeDataInfo(boolean tia) {
		super();
		this.tia = tia;
	}

	public boolean getTia() {
		return tia;
	}

	public void setTia(boolean tia) {
		this.tia = tia;
	}
	
}
