/*
 * Receives Bluetooth events: service state codes, characteristic changes, raw frames from a
 * device, discovery state actions, and found devices together with their signal strength.
 */
package com.telvovan.presenter.device.bound;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

public interface IBluetoothOperationResultListener {
	void onBluetoothServiceStateChanged(int code);

	void onDataChanged(BluetoothGattCharacteristic characteristic);

	void onReadData(BluetoothDevice device, byte[] frame);

	void onDisallowedOpenBluetooth4Ble();

	void onActionDiscoveryStateChanged(String action);

	void onActionDeviceFound(BluetoothDevice device, String name, short rssi);
}
