package com.telvovan.device.control.impl;

/**
 * 扫描管理接口
 */
public interface IDeviceScanManager {
	/**
	 * 开始扫描设备
	 */
	void startScan();

	/**
	 * 结束扫描设备
	 */
	void stopScan();
}
