/*
 * Base activity for screens that control the device data service. Posting 0 to mesureHandler
 * starts DeviceDataService for the device in AppContext.bindingdevice, and posting 1 stops it.
 * juedeBounded reports whether a device record is stored.
 */
package com.telvovan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telvovan.data.model.Device;
import com.telvovan.db.DeviceDatabaseManager;
import com.telvovan.service.DeviceDataService;

public class BaseActivity extends Activity {

	/**
	 * Created with the activity, so messages run on the thread that built it; subclasses post 0 or
	 * 1 to it rather than calling the methods directly.
	 */
	public Handler mesureHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				bindService();
				break;
			case 1:
				unBindService();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void bindService() {
		// Does nothing when no device is bound, so message 0 can be sent unconditionally.
		if (AppContext.bindingdevice != null) {
			Intent intent = new Intent(BaseActivity.this,  DeviceDataService.class);
			intent.putExtra("device", AppContext.bindingdevice.getDeviceAddr());
			startService(intent);
		}
	}

	public void unBindService() {
		stopService(new Intent(BaseActivity.this, DeviceDataService.class));
	}

	protected boolean juedeBounded() {
		Device device = DeviceDatabaseManager.getDevices();
		return device != null;
	}
}
