/*
 * Scans for devices of the type given in setBluetoothScanUINotifyListener. It builds a device
 * model with no address or name and registers itself as its observer. Each found device arrives as
 * action code 18 and is passed to the listener for the list. For blood-pressure devices the scan
 * does not start at once: the listener is asked to show a dialog, and startBpScan begins the scan
 * later. stopScan stops the scan and detaches the current device.
 */
package com.telvovan.presenter.device.bound;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.telvovan.device.control.observer.DeviceBehaviorObserver;
import com.telvovan.device.model.BloodPressureDevice;
import com.telvovan.device.model.HeadbandDevice;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.model.TemperatureBraceletDevice;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 默认的扫描绑定过程
 * 
 */
@EBean
public class BluetoothScanPresenter implements DeviceBehaviorObserver {

	@RootContext
	Context mContext;

	private IBluetoothScanUIRefreshListener mListener;

	private int mDeviceType;
	private IDevice mDevice;

	/**
	 * The type and listener are stored together. startScan reads the type.
	 */
	public void setBluetoothScanUINotifyListener(int mDeviceType, IBluetoothScanUIRefreshListener listener) {
		this.mDeviceType = mDeviceType;
		this.mListener = listener;
	}

	@Override
	public void notifyObserver(int actionCode, Object... params) {
		if (mListener != null) {
			switch (actionCode) {
			case 18:
				// Code 18 carries the device, its name and its signal strength in params[0..2].
				// The strength arrives as a boxed Short and is unboxed here.
				BluetoothDevice device = (BluetoothDevice) params[0];
				String deviceName = (String) params[1];
				short rssi = (Short) params[2];
				// 提醒界面发现设备,并更新列表
				if (mListener != null) {
					mListener.notifyListView(device, deviceName, rssi);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 扫描
	 */
	public void startScan() {
		// Any earlier scan is stopped so that only one device reports to this presenter.
		stopScan();
		switch (mDeviceType) {
		case 1:
			mDevice = new HeadbandDevice(mContext, null, null);
			mDevice.attach(this);
			mDevice.prefromStartScan();
			break;
		case 2:
			// The device is built but not attached, and no scan is started. That waits for
			// startBpScan.
			mDevice = new BloodPressureDevice(mContext, null, null, null);
			if (mListener != null) {
				mListener.showBloodPressureDialog();
			}
			break;
		case 3:
			mDevice = new TemperatureBraceletDevice(mContext, null, null);
			mDevice.attach(this);
			mDevice.prefromStartScan();
			break;
		}
	}

	public void startBpScan() {
		// This needs a prior startScan with type 2 that left mDevice set.
		mDevice.attach(this);
		mDevice.prefromStartScan();
	}

	public void stopScan() {
		if (mDevice != null) {
			mDevice.prefromStopScan();
			mDevice.remove(this);
			mDevice = null;
		}
	}
}
