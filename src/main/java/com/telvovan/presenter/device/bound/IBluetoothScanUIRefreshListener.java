/*
 * Scan screen callbacks: add a found device, or show the blood-pressure dialog.
 */
package com.telvovan.presenter.device.bound;

import android.bluetooth.BluetoothDevice;

public interface IBluetoothScanUIRefreshListener {
	void notifyListView(BluetoothDevice device, String deviceName, short rssi);

	void showBloodPressureDialog();
}
