package com.telvovan.device.control.impl;

/**
 * 设备绑定管理接口
 */
public interface IDeviceBoundManager {

	/** 绑定设备 */
	void bound();

	/** 解绑设备 */
	void unbound();

	/** 取消当前操作 */
	void cancel();

	/** 获取当前绑定操作状态 */
	boolean isBounding();
}
