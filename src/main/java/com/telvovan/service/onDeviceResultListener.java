package com.telvovan.service;

import com.telvovan.data.model.DeviceData;

/**
 * Gets what DeviceDataBroadcastReceiver hears from the device data service.
 */
public interface onDeviceResultListener {

	/** The data collection started. */
	void onStarted();

	/** An alert came during the collection (its type). */
	void onAlert(int alert);

	void onError();

	/** The data collection ended. */
	void onStoped();

	/** One reading; null when the broadcast carried none. */
	void onResult(DeviceData data);
}
