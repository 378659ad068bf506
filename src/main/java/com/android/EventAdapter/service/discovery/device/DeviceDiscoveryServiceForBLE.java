/*
 * Started service that runs one Bluetooth LE scan for the address in the "mac" extra and then
 * stops itself. onStartCommand starts the scan along with a 5 second timeout. The scan callback
 * compares each result with mMac. On a match it ends the scan and passes the device to
 * EventAdapter, which starts the LE GATT service. Every end goes through stopScanning, which posts
 * a ScanningEvent and calls stopSelf: 200 for a match, 300 for the timeout, or 100 when the
 * service is destroyed mid-scan.
 */
package com.android.EventAdapter.service.discovery.device;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.EventAdapter.EventAdapter;
import com.android.EventAdapter.EventBus;
import com.android.EventAdapter.events.DiscoveredDevicesEvent;
import com.android.EventAdapter.events.ScanningEvent;
import com.squareup.otto.Produce;

@SuppressLint("NewApi")
public class DeviceDiscoveryServiceForBLE extends Service {

	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning = false;
	private Handler mHandler;
	private String TAG = "DeviceDiscoveryServiceForBLE";
	private String mMac;

	// Stops scanning after 5 seconds.
	private static final long SCAN_PERIOD = 5000;
	private EventBus mBleEventBus;

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {

			Log.i(TAG, TAG + "-->mLeScanCallback()");

			if (device != null) {

				String address = device.getAddress();
				Log.i(TAG, address);

				// equals returns false while mMac is still null, so nothing matches until a mac
				// extra has arrived.
				if(address.equals(mMac)){
					stopScanning(200);
					EventAdapter.getInstance().setBluetoothDevice(device);
					EventAdapter.getInstance().connectBLEDevice(DeviceDiscoveryServiceForBLE.this, device);
				}
			}

		}
	};

	@Override
	public void onCreate() {

		Log.i(TAG, TAG + "-->onCreate()");

		mBleEventBus = EventBus.getInstance();
		mBleEventBus.register(this);
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, TAG + "-->onStartCommand()");

		// The base onStartCommand return lets the system restart the service with a null intent;
		// with no mac, the previous target is kept.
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

		if (mHandler == null) {
			mHandler = new Handler();
		}
		// Clears any pending timeout, so a repeated start command opens a fresh 5 second window
		// instead of letting an older one end the new scan.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mScanning) {

					stopScanning(300);
				}
			}
		}, SCAN_PERIOD);

		// Set before the scan starts, so the timeout and onDestroy both see the scan as active.
		mScanning = true;
		mBluetoothAdapter.startLeScan(mLeScanCallback);
	}

	private void stopScanning(int found) {

		Log.i(TAG, TAG + "-->stopScanning()");

		mScanning = false;
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		EventBus.getInstance().post(new ScanningEvent(found));

		// 扫描结束后服务停止自身
		stopSelf();
	}
	
	  /**
	   * Otto producer that supplies a DiscoveredDevicesEvent built from two nulls when a
	   * subscriber for that type registers while this service is on the bus.
	   */
	  @Produce
	  public DiscoveredDevicesEvent produceAnswer()
	  {
	      return new DiscoveredDevicesEvent(null, null);
	  }

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, TAG + "-->onDestroy()");

		if (mScanning) {
			stopScanning(100);

		}

		mBleEventBus.unregister(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
