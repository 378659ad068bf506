package com.telvovan.bound;

import android.bluetooth.BluetoothAdapter;

/**
 * Bluetooth helpers of the older binding screens.
 */
public class BluetoothConnectUtils {

	/**
	 * True for a Bluetooth hardware address in the form "00:11:22:AA:BB:CC" (upper-case hex);
	 * false for null.
	 */
	public static boolean isBluetoothAddress(String address) {
		return BluetoothAdapter.checkBluetoothAddress(address);
	}
}
