/*
 * Receives the steps of a bind: device found, preparing, succeeded, failed.
 */
package com.telvovan.presenter.device.bound;

public interface IBluetoothBoundResultListener {
	/**
	 * 发现设备
	 */
	void onFound();

	void onSuccess();

	void onPrepare();

	void onFailure();
}
