/*
 * Plain mutable record of one person's health inputs: a smoking flag, integer counts and readings,
 * four float values and a set of boolean condition flags. Every field is public and unchecked, so
 * ranges and units are left to whoever fills it.
 */
package com.telvovan.data.model.health_information;

public class HealthPersonInfoBean {
	public boolean isSmokeHabit;
	public int drinkCountHabit;
	public int height;
	public int width;
	public int FPG;
	public int pulse;
	public float LDLC;
	public float HDLC;
	// 总胆固醇
	public float TC;
	// 甘油三酯
	public float TG;
	public boolean isChd;
	public boolean isMyocardialInfarction;
	public boolean isDsLip;
	public boolean tia;
	public boolean isStroke;
	public boolean isHbp;
	public boolean isDm;
	public boolean isHyperlipidemia;
	public boolean isBrainDeath;
}
