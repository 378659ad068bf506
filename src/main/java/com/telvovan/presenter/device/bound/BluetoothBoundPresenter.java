/*
 * Binds one Bluetooth device at a time. setDeviceType chooses which device model startBound
 * builds. The presenter then registers itself as that device's observer and asks the device to
 * bind. Action codes that the device reports come back through notifyObserver and are passed on to
 * the IBluetoothBoundResultListener. cancel stops the current device and detaches from it.
 */
package com.telvovan.presenter.device.bound;

import android.content.Context;

import com.telvovan.device.control.observer.DeviceBehaviorObserver;
import com.telvovan.device.model.BloodPressureDevice;
import com.telvovan.device.model.HeadbandDevice;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.model.TemperatureBraceletDevice;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 默认的绑定流程
 * 
 */
@EBean
public class BluetoothBoundPresenter implements DeviceBehaviorObserver {
	@RootContext
	Context mContext;

	private IBluetoothBoundResultListener mListener;

	private IDevice mDevice;
	private int mDeviceType;

	public void setBluetoothBoundResultListener(IBluetoothBoundResultListener mDefaultBoundUIRefreshListener) {
		this.mListener = mDefaultBoundUIRefreshListener;
	}

	@Override
	public void notifyObserver(int actionCode, Object... params) {
		if (mListener != null) {
			switch (actionCode) {
			case 1:
				mListener.onFound();
				break;
			case 2:
				mListener.onSuccess();
				break;
			case 3:
				mListener.onPrepare();
				break;
			case 6:
				mListener.onFailure();
				break;
			}
		}
	}

	public void startBound(String address, String name, String bpVersion) {
		// The previous device is stopped first, so it no longer reports into this presenter.
		cancel();
		// Type 1 builds a headband, type 2 a blood-pressure device, and type 3 a temperature
		// bracelet. bpVersion is used only for type 2.
		switch (mDeviceType) {
		case 1:
			mDevice = new HeadbandDevice(mContext, address, name);
			break;
		case 2:
			mDevice = new BloodPressureDevice(mContext, address, name, bpVersion);
			break;
		case 3:
			mDevice = new TemperatureBraceletDevice(mContext, address, name);
			break;
		}
		// The presenter attaches before the bind starts, so callbacks raised during binding reach
		// notifyObserver.
		mDevice.attach(this);
		mDevice.prefromBound();
	}

	public void cancel() {
		if (mDevice != null) {
			// The device is stopped before it is detached, and then the field is cleared so that
			// repeated calls do nothing.
			mDevice.prefromCancel();
			mDevice.remove(this);
			mDevice = null;
		}
	}

	public void setDeviceType(int type) {
		this.mDeviceType = type;
	}
}
