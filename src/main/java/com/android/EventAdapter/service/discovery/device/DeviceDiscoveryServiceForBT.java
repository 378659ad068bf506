/*
 * Started service that runs one classic Bluetooth discovery for the address in the "mac" extra,
 * limited to 15 seconds. Found devices arrive through a broadcast receiver for ACTION_FOUND,
 * registered right after discovery starts. A matching LE-only device is posted as a ScanningEvent
 * and discovery continues. Any other matching device ends the scan and goes to EventAdapter, which
 * starts the classic GATT service. stopScanning posts the end code, unregisters the receiver and
 * stops the service.
 */
package com.android.EventAdapter.service.discovery.device;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.EventAdapter.EventAdapter;
import com.android.EventAdapter.EventBus;
import com.android.EventAdapter.events.ScanningEvent;
import com.android.EventAdapter.util.UtilConstants;

@SuppressLint("NewApi")
public class DeviceDiscoveryServiceForBT extends Service {

	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning = false;
	private Handler mHandler;
	private String TAG = "DeviceDiscoveryService";
	public String mMac;

	// Stops scanning after 15 seconds.
	private static final long SCAN_PERIOD = 15000;
	private EventBus mBleEventBus;
	private BluetoothDiscoveryBroadcastReceiver mBluetoothBroadcastReceiver;
	/**
	 * Set when this service registers on the bus, and cleared by the receiver clean-up in
	 * stopScanning and onDestroy.
	 */
	public boolean mRegistered = false;

	@Override
	public void onCreate() {

		Log.i(TAG, TAG + "-->onCreate()");

		mBleEventBus = EventBus.getInstance();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, TAG + "-->onStartCommand()");

		// Avoids a second bus registration when several start commands reach the same instance.
		if (!mRegistered) {
			mBleEventBus.register(this);
			mRegistered = true;
		}

		String mac = intent != null ? intent.getStringExtra("mac") : null;
		if (mac != null) {
			mMac = mac;
		}

		// 打开之后默认去进行设备的扫描
		// 如果蓝牙适配器为空或者没有打开的话就停止服务

		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			stopSelf();

		} else {

			boolean enable = true;

			scanLeDevice(enable);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 扫描设备
	 * 
	 * @param enable 为 true 时开始扫描
	 */
	private void scanLeDevice(boolean enable) {
		// 开始进行扫描的时候,只能够传递true进来,然后会有一个post任务去延迟调用来停止扫描
		if (enable) {

			startScanning();
		}
	}

	private void startScanning() {

		Log.i(TAG, TAG + "-->startScanning()");

		// Cancels the timeout on the previous handler before replacing it, so only the newest 15
		// second window can end the scan.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mScanning) {
					stopScanning(300);
				}
			}
		}, SCAN_PERIOD);

		mScanning = true;
		
		mBluetoothAdapter.startDiscovery();
		registerBluetoothReceiver();
	}

	private void stopScanning(int found) {

		Log.i(TAG, TAG + "-->stopScanning()");

		mScanning = false;
		mBluetoothAdapter.cancelDiscovery();
		EventBus.getInstance().post(new ScanningEvent(found));
		Log.e(TAG, "post post");
		// The flag is cleared even when unregisterReceiver throws, so onDestroy does not retry the
		// same receiver.
		if (mRegistered) {
			try {
				unregisterReceiver(mBluetoothBroadcastReceiver);
				mRegistered = false;
			} catch (Exception e) {
				mRegistered = false;
			}
		}

		// 扫描结束后服务停止自身
		stopSelf();
	}

	private void registerBluetoothReceiver() {
		// Drops the receiver from an earlier scan first; an IllegalArgumentException means it was
		// already removed, for example by stopScanning.
		if (mBluetoothBroadcastReceiver != null) {
			try {
				unregisterReceiver(mBluetoothBroadcastReceiver);
			} catch (IllegalArgumentException e) {
				// already unregistered
			}
		}
		mBluetoothBroadcastReceiver = new BluetoothDiscoveryBroadcastReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(BluetoothDevice.ACTION_FOUND);
		registerReceiver(mBluetoothBroadcastReceiver, mFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, TAG + "-->onDestroy()");

		if (mScanning) {
			stopScanning(100);

		}
		if (mRegistered) {
			try {
				unregisterReceiver(mBluetoothBroadcastReceiver);
				mRegistered = false;
			} catch (Exception e) {
				mRegistered = false;
			}
		}

		mBleEventBus.unregister(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class BluetoothDiscoveryBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				if (device != null) {

					String address = device.getAddress();
					Log.i(TAG, address);

					// A null mMac never matches, so devices are only considered once a mac extra
					// has arrived.
					if (address.equals(mMac)) {
						// 支持 BLE 时检查设备类型
						if (UtilConstants.canUseBLE()) {
							int deviceType = device.getType();

							Log.e(TAG, "find device type is " + deviceType);

							// 2 is BluetoothDevice.DEVICE_TYPE_LE; a dual-mode device (3) or a
							// classic one (1) falls through to the classic connection. The early
							// return leaves discovery and the timeout running, so an LE-only match
							// ends later through the 300 path and is posted again if found again.
							if (deviceType == 2) {
								// 当作一个事件直接发送出去
								EventBus.getInstance().post(
										new ScanningEvent(deviceType));
								return;
							}
						}

						// 是经典蓝牙， 开始连接
						stopScanning(200);
						// Reached for every matching device, whatever its type, when
						// UtilConstants.canUseBLE() returns false; the scan has already ended with
						// 200 before the device is stored.
						EventAdapter.getInstance().setBluetoothDevice(device);
						EventAdapter.getInstance().connectDevice(
								DeviceDiscoveryServiceForBT.this, device);
					}
				}
			}
		}

	}

}
