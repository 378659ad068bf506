/*
 * Records two lifestyle factors in a serializable bean: a drinking level as an int code and
 * smoking as a boolean.
 */
package com.telvovan.data.model;

import java.io.Serializable;

/**
 * 相关因素 JavaBean
 */
public class HealthRelatedInfo implements Serializable{
	/**
	 * 饮酒类型  0：无饮酒  1：偶尔饮酒  2：每天饮酒
	 */
	public int drink;
	/**
	 * 抽烟  boolean [0,1] (抽烟true false)
	 */
	public boolean smoke;
	
	@Override
	public String toString() {
		return "HealthRelatedInfo{" +
				"drink=" + drink +
				", smoke=" + smoke +
				'}';
	}

	/**
	 * This is the only declared constructor, so Java supplies no no-argument one. The drink value
	 * is stored without checking it.
	 */
	public HealthRelatedInfo(int drink, boolean smoke) {
		super();
		this.drink = drink;
		this.smoke = smoke;
	}
	
	public int getDrink() {
		return drink;
	}
	public void setDrink(int drink) {
		this.drink = drink;
	}
	public boolean getSmoke() {
		return smoke;
	}
	public void setSmoke(boolean smoke) {
		this.smoke = smoke;
	}
	
}
