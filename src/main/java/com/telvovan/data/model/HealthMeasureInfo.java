/*
 * Holds one set of body measurements (pulse, height, weight, fasting blood glucose and four blood
 * lipid values) as a serializable bean. Its fields are public and also reached through
 * getter/setter pairs, so both routes read and write the same values. No step checks ranges or
 * units. Values come in all at once through the full constructor, or one by one through setters
 * after the empty constructor.
 */
package com.telvovan.data.model;

import java.io.Serializable;

/**
 * 身体检测数据  JavaBean
 */
public class HealthMeasureInfo implements Serializable{
	
	/**
	 * 脉率  次/分
	 */
	public int pulse;
	/**
	 * 身高 CM
	 */
	public int height;
	/**
	 * 体重 KG
	 */
	public float weight;
	/**
	 * 空腹血糖
	 */
	public float fpg;
	/**
	 * 总胆固醇
	 */
	public float tc;
	/**
	 * 甘油三酯
	 */
	public float tg;
	/**
	 * 低密度脂蛋白
	 */
	public float ldlc;
	/**
	 * 高密度脂蛋白
	 */
	public float hdlc;
	
	/**
	 * Arguments follow the field order pulse, height, weight, fpg, tc, tg, ldlc, hdlc. The last
	 * five are all floats, so swapping two of them still compiles and silently stores the values
	 * in the wrong fields.
	 */
	public HealthMeasureInfo(int pulse, int height, float weight, float fpg,
			float tc, float tg, float ldlc, float hdlc) {
		super();
		this.pulse = pulse;
		this.height = height;
		this.weight = weight;
		this.fpg = fpg;
		this.tc = tc;
		this.tg = tg;
		this.ldlc = ldlc;
		this.hdlc = hdlc;
	}
	
	public HealthMeasureInfo(){
		
	}

	public int getPulse() {
		return pulse;
	}

	public void setPulse(int pulse) {
		this.pulse = pulse;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getFpg() {
		return fpg;
	}

	public void setFpg(float fpg) {
		this.fpg = fpg;
	}

	public float getTc() {
		return tc;
	}

	public void setTc(float tc) {
		this.tc = tc;
	}

	public float getTg() {
		return tg;
	}

	public void setTg(float tg) {
		this.tg = tg;
	}

	public float getLdlc() {
		return ldlc;
	}

	public void setLdlc(float ldlc) {
		this.ldlc = ldlc;
	}

	public float getHdlc() {
		return hdlc;
	}

	public void setHdlc(float hdlc) {
		this.hdlc = hdlc;
	}

	@Override
	public String toString() {
		return "HealthMeasureInfo{" +
				"pulse=" + pulse +
				", height=" + height +
				", weight=" + weight +
				", fpg=" + fpg +
				", tc=" + tc +
				", tg=" + tg +
				", ldlc=" + ldlc +
				", hdlc=" + hdlc +
				'}';
	}
}
