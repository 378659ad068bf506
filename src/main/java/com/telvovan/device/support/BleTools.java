/*
 * Holds the GATT service, write and notify UUIDs for the blood pressure, temperature and headband
 * devices. It also has helpers that turn a characteristic's raw bytes into a hex string or into
 * unsigned ints.
 */
package com.telvovan.device.support;

import android.bluetooth.BluetoothGattCharacteristic;

import com.telvovan.tpt4a.utils.BraceletParseTools;

import java.util.UUID;

public class BleTools {
	
	
	/**
	 * 血压蓝牙数据通信UUID
	 */
	public static final UUID BP_UUID_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID BP_UUID_WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID BP_UUID_NOTIFY = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	
	/**
	 * 体温枪温度数据通信UUID
	 */
	public final static UUID TB_UUID_SERVICE = UUID.fromString("00007480-0000-1000-8000-00805f9b34fb");
	public final static UUID TB_UUID_WRITE = UUID.fromString("00007481-0000-1000-8000-00805f9b34fb");
	public static final UUID TB_UUID_NOTIFY = UUID.fromString("00007480-0000-1000-8000-00805f9b34fb");
	
	/**
	 * 头带脑波数据通信UUID
	 */
	public static final UUID HB_UUID_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static final UUID HB_UUID_WRITE = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
	public static final UUID HB_UUID_NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	
	/**
	 * Returns an empty string when the characteristic's value is null or zero-length, and
	 * otherwise returns the text BraceletParseTools.bytesToHexString produces.
	 */
	public static String parseData(BluetoothGattCharacteristic characteristic) {
		String result = "";
		byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {
			result = BraceletParseTools.bytesToHexString(data);
		}
		return result;
	}
	
	/**
	 * 将字节转成int[]数组
	 */
	public static int[] bytes2Ints(byte[] bytes) {
		// Each signed byte is masked with 0xFF to give 0 to 255, so (byte)0xFE, which Java reads
		// as -2, becomes 254, and the result has the input's length.
		int[] dst = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			dst[i] = bytes[i] & 0xFF;
		}
		return dst;
	}
	
}
