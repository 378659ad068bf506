package com.telvovan.device.control.impl;

/**
 * 测量管理接口
 */
public interface IDeviceMeasureManager {
	/** 开始测量 */
	void start();

	/** 结束测量 */
	void stop();

	/** 测量状态 */
	boolean isMeasuring();
	/**传递测量状态*/
	void setMeasure(boolean measuring);
}
