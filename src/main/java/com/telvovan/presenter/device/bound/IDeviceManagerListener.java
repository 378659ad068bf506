/*
 * Receives the result of the remote bound-device history request.
 */
package com.telvovan.presenter.device.bound;

import com.telvovan.data.model.BoundedDevice;

public interface IDeviceManagerListener {
	void onRemoteError();

	void onRemoteSuccess(BoundedDevice response);
}
