/*
 * Holds shared integer codes, a map key string and a BLE capability check; canUseBLE reads the
 * platform API level through getSDKVersionNumber and compares it with 18.
 */
package com.android.EventAdapter.util;

import android.os.Build;

public class UtilConstants {
	public static final int UNREGISTER = 10;
	public static final int REGISTED = 11;
	
	//蓝牙搜索
	public static final int NON = 100;
	public static final int BT = 100;
	public static final int BLE = 200;
	public static final int FOUND = 200;//找到
	public static final int NOT_FOUND = 300;//没找到
	
	public static final String MAC = "mac";
	
	/**
	 * 获取SDK版本号
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK_INT);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}
	
	/**
	 * 设备能不能使用BLE
	 */
	public static boolean canUseBLE(){
		// Levels 18 and above pass; the 0 fallback from the catch would report false.
		return getSDKVersionNumber()>=18;
	}
	
}
