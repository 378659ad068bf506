/*
 * Holds the fixed seven-byte commands written to the blood pressure monitor to start and stop a
 * measurement.
 */
package com.telvovan.device.support;

public class BloodPressureActionUtils {
	/**
	 * 血压仪开启测量命令
	 */
	public static final byte[] OPEN_CMD = { (byte) 0xFE, (byte) 0x81,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x0F };
	
	/**
	 * 血压仪关闭测量命令
	 */
	public static final byte[] CLOSE_CMD = { (byte) 0xFE, (byte) 0x82,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0x0F };
}
