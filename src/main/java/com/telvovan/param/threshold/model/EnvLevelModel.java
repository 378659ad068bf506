/*
 * Shared result fields that each subclass's processByValue overwrites; mValue holds the matched
 * entry's threshold, not the reading.
 */
package com.telvovan.param.threshold.model;

public abstract class EnvLevelModel
{
	public int mColor;// 当前值所在的等级颜色
	public int mValue;// 当前值所在的等级
	public String mType;
	public String mContent;// 阀值描述
	public String mLevelStr;// 阀值等级
	public float mResultValue;// 保留一位小数后的当前值
	/**
	 * 根据当前值计算所在等级
	 */
	public abstract void processByValue(float pValue);
}
