/*
 * Scans for headband devices through the BLE presenter on API 18 and above, or the classic
 * presenter below. Every found device is passed to listeners as code 18 with its device, action
 * and RSSI. When discovery finishes, the scan restarts automatically unless stopScan() has set
 * isCanceled. isRetrying blocks a second retry until the restarted discovery reports that it has
 * started.
 */
package com.telvovan.device.control.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;

import com.telvovan.device.model.IDevice;
import com.telvovan.presenter.device.bluetooth.BleBluetoothPresenter;
import com.telvovan.presenter.device.bluetooth.ClassicBluetoothPresenter;
import com.telvovan.presenter.device.bound.IBluetoothOperationResultListener;

public class HeadbandDeviceScanManager extends DeviceScanManager implements IBluetoothOperationResultListener {
	private boolean isCanceled = false;
	/**
	 * True from a retry until the next ACTION_DISCOVERY_STARTED arrives. If that event never
	 * comes, no further retries happen.
	 */
	private boolean isRetrying = false;

	public HeadbandDeviceScanManager(Context context, IDevice device) {
		super(context, device);
	}

	private void initClassic() {
		if (mClassicPresenter == null) {
			mClassicPresenter = new ClassicBluetoothPresenter();
			mClassicPresenter.setBluetoothOperationResultListener(this);
		}
	}

	private void initBle() {
		if (mBlePresenter == null) {
			mBlePresenter = new BleBluetoothPresenter();
			mBlePresenter.setBluetoothOperationResultListener(this);
		}
	}

	@Override
	public void startScan() {
		isCanceled = false;
		//api>=18
		if (Build.VERSION.SDK_INT >= 18) {
			initBle();
			mBlePresenter.startScan(1);
		}
		//api<18
		else {
			initClassic();
			mClassicPresenter.startScan(1);
		}
	}

	@Override
	public void stopScan() {
		// startScan resets isCanceled, so the automatic retry stays off only until the next
		// startScan.
		isCanceled = true;
		extracStop();
		release();
	}

	@Override
	public void onActionDeviceFound(BluetoothDevice bluetoothDevice, String action, short rssi) {
		mDevice.notifyAlls(18, bluetoothDevice, action, rssi);
	}

	@Override
	public void onActionDiscoveryStateChanged(String action) {
		// Restarts only on a finish not caused by stopScan and not already being retried, so
		// finish events arriving during a restart do not stack retries.
		if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) && !isCanceled && !isRetrying) {
			retryScan();
		} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
			isRetrying = false;
		}
	}

	private void retryScan() {
		// Set before startScan() so a finish event raised by extracStop() during the restart does
		// not start another retry.
		isRetrying = true;
		extracStop();
		startScan();
	}

	/**
	 * These callbacks stay empty because scanning only needs found-device and discovery events.
	 */
	@Override
	public void onBluetoothServiceStateChanged(int state) {

	}

	@Override
	public void onDataChanged(BluetoothGattCharacteristic characteristic) {

	}

	@Override
	public void onDisallowedOpenBluetooth4Ble() {

	}

	@Override
	public void onReadData(BluetoothDevice device, byte[] bytes) {}
}
