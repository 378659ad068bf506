/*
 * Lists the devices bound on this phone straight from the local database. It also asks the server
 * for the bound-device history with a POST request that carries the stored token. The request is
 * asynchronous: getRemoteDevices returns at once, and the parsed result or the error arrives later
 * through IDeviceManagerListener.
 */
package com.telvovan.presenter.device.bound;

import com.telvovan.AppContext;
import com.telvovan.data.local.FamilyDatabaseManager;
import com.telvovan.data.model.BoundedDevice;
import com.telvovan.data.model.Contants;
import com.telvovan.data.model.Device;
import com.telvovan.data.remote.callback.BoundedDeviceJsonCallback;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

public class DeviceManagerPresenter {

	private IDeviceManagerListener mListener;

	public DeviceManagerPresenter(IDeviceManagerListener listener) {
		this.mListener = listener;
	}

	public List<Device> getLocalDevices() {
		return FamilyDatabaseManager.getHadBindDevices();
	}

	public void getRemoteDevices() {

		HashMap<String, String> maps = new HashMap<String, String>();
		AppContext.getInstance();
		// An empty token is sent when none is stored.
		maps.put("token", AppContext.getSharedPreferences().getString("token", ""));
		maps.put("platform", "mobile");

		// The callback parses the response into a BoundedDevice. Errors and successes each go to
		// exactly one listener method.
		OkHttpUtils.post().url(Contants.BOUNDED_DEVICE_HISTORY).params(maps).build().execute(new BoundedDeviceJsonCallback() {

			@Override
			public void onError(Request request, Exception e) {
				mListener.onRemoteError();
			}

			@Override
			public void onResponse(BoundedDevice response) {
				mListener.onRemoteSuccess(response);
			}

		});
	}
}
