/*
 * Binds a headband to the app by address. bound() resets the isBounded, isFounded and isBounding
 * flags, arms a 30-second timeout on mHandler and restarts Bluetooth, through the BLE presenter on
 * API 18 and above or the classic presenter below. When a scan result matches mDevice.address, the
 * scan stops and a connection is opened. A later connection state then sends the read-version
 * command. Both the BLE and classic data callbacks feed the reply to HeadbandOrderTools, and
 * Process, the IReadVersion callback registered on it, marks the device bound, stores it and
 * reports success.
 */
package com.telvovan.device.control.impl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telvovan.data.local.DeviceBackupDatabaseManager;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.support.BleTools;
import com.telvovan.device.support.Tools4Bound;
import com.telvovan.dpt4a.hd.HeadbandOrderTools;
import com.telvovan.device.health.impl.DeviceVersion;
import com.telvovan.device.health.impl.IReadVersion;
import com.telvovan.presenter.device.bluetooth.BleBluetoothPresenter;
import com.telvovan.presenter.device.bluetooth.ClassicBluetoothPresenter;
import com.telvovan.presenter.device.bound.IBluetoothOperationResultListener;
import com.telvovan.support.utils.Tools;
import com.telvovan.tpt4a.utils.BraceletParseTools;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

@SuppressLint("HandlerLeak")
public class HeadbandDeviceBoundManager extends DeviceBoundManager implements IReadVersion, IBluetoothOperationResultListener {
	/**
	 * Delay in milliseconds for the timeout message: 30 * 1000 = 30000 ms.
	 */
	private static final int BLUETOOTH_TIMEOUT = 30 * 1000;
	private boolean isBounded = false;
	private boolean isFounded = false;
	private boolean isBounding = false;
	public HeadbandOrderTools mJarDeviceTools;

	public HeadbandDeviceBoundManager(Context context, IDevice device) {
		super(context, device);
	}

	@Override
	public void bound() {
		// The flags are reset on every bound() so a repeated attempt starts fresh. isBounding is
		// set here and cleared in cancel().
		mHandler.removeMessages(0);
		isBounded = false;
		isFounded = false;
		isBounding = true;
		mDevice.notifyAlls(3);
		initHeadbandDataTools();

		// API 18 (Android 4.3) is the level where the platform's BLE GATT APIs start, so the
		// classic presenter is used only on older systems.
		if (Build.VERSION.SDK_INT >= 18) {
			initBle();
			mBlePresenter.restartBluetooth(1);
		} else {
			initClassic();
			mClassicPresenter.restartBluetooth(1);
		}
	}

	private void initHeadbandDataTools() {
		mJarDeviceTools = HeadbandOrderTools.getInstance();
		mJarDeviceTools.SetReadVersionListener(this);
	}

	/**
	 * 30秒后超时判定
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The check is needed because cancel() does not remove this message. After a
			// successful Process the delayed message still arrives and must be ignored.
			if (!isBounded) {
				// 超时
				mDevice.notifyAlls(6);
				cancel();
			}
		}
	};

	/**
	 * init classic bluetooth connplementation
	 */
	private void initClassic() {
		// The presenter is created once and reused on later bound() calls. Each init method arms
		// the timeout itself, so the timer runs whichever path bound() takes.
		if (mClassicPresenter == null) {
			mClassicPresenter = new ClassicBluetoothPresenter();
			mClassicPresenter.setBluetoothOperationResultListener(this);
		}
		mHandler.sendEmptyMessageDelayed(0, BLUETOOTH_TIMEOUT);
	}

	/**
	 * init ble bluetooth connplementation
	 */
	private void initBle() {
		if (mBlePresenter == null) {
			mBlePresenter = new BleBluetoothPresenter();
			mBlePresenter.setBluetoothOperationResultListener(this);
		}
		// 开启超时判定
		mHandler.sendEmptyMessageDelayed(0, BLUETOOTH_TIMEOUT);
	}

	/**
	 * Prefers the BLE presenter whenever it exists; only initBle creates it. An empty or null
	 * address connects nothing.
	 */
	private void connect(String macAddr) {
		if (!TextUtils.isEmpty(macAddr)) {
			if (mBlePresenter != null) {
				mBlePresenter.connect(macAddr, 1);
			} else if (mClassicPresenter != null) {
				mClassicPresenter.connect(macAddr);
			}

		}
	}

	@Override
	public void onActionDeviceFound(BluetoothDevice bluetoothDevice, String action, short rssi) {
		// isFounded makes repeated discovery results for the same device trigger only one stopScan
		// and connect.
		if (bluetoothDevice.getAddress().equals(mDevice.address) && !isFounded) {
			Log.e("cim", "头带蓝牙寻址结果: =====> " + bluetoothDevice.getAddress() + "-" + mDevice.address);
			mDevice.notifyAlls(1);
			isFounded = true;
			stopScan();
			connect(mDevice.address);
		}
	}

	@Override
	public void onBluetoothServiceStateChanged(int state) {
		Log.e("cim", "头带蓝牙连接状态: =====> " + Tools.transConnStateAsString(state));
		// State changes are ignored before the device is found and after it is bound, so only the
		// connection this manager opened sends commands.
		if (!isBounded && isFounded) {
			if (mBlePresenter != null) {
				if (state == 6) {
					// 当连接成功后,3s后发送读取版本指令
					Observable.just(mJarDeviceTools.getReadVersionCommand())
							.delay(3000L,
									TimeUnit.MILLISECONDS).subscribe(new Action1() {
								@Override
								public void call(Object byteString) {
									handlerBleAction((byte[]) byteString);
								}
							});
				}
			} else if (mClassicPresenter != null) {
				// On the classic path, state 4 triggers another connect to the same address and
				// state 3 writes the read-version order.
				if (state == 4) {
					mClassicPresenter.connect(mDevice.address);
				} else if (state == 3) {
					mClassicPresenter.write(mJarDeviceTools.GetReadVersionOrder());
				}
			}
		}
	}

	// writes the first 20 bytes of the command to the BLE device
	private void handlerBleAction(byte[] value) {
		// The command must be at least 20 bytes, or the copy throws
		// ArrayIndexOutOfBoundsException. Anything past byte 20 is dropped; 20 bytes is the
		// payload of one write at the default 23-byte ATT MTU.
		byte[] bytes = new byte[20];
		for (int i = 0; i < 20; i++) {
			bytes[i] = value[i];
		}
		if (mBlePresenter != null)
			mBlePresenter.write(bytes);
	}

	@Override
	public void onDataChanged(BluetoothGattCharacteristic characteristic) {
		Log.e("cim", "---------------> HB BLE Bound result:" + BleTools.parseData(characteristic));
		// Both transports convert bytes to ints and feed the same parser, so version replies from
		// either path reach Process the same way.
		mJarDeviceTools.parseData(BleTools.bytes2Ints(characteristic.getValue()));
	}

	@Override
	public	void onReadData(BluetoothDevice device, byte[] data) {
		Log.e("cim", "---------------> HB Classic Bound result:" + BraceletParseTools.bytesToHexString(data));
		mJarDeviceTools.parseData(BleTools.bytes2Ints(data));
	}

	@Override
	public void onActionDiscoveryStateChanged(String action) {
		Log.e("cim", "HeadbandDeviceBoundManager onActionDiscoveryStateChanged : " + action +
				"-" + isFounded + "-" + isBounded +
				"-" + (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) && !isFounded && !isBounded));
		// Reports code 6 when discovery ends without a match, but does not cancel. The pending
		// timeout still fires later unless a bind succeeds first.
		if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) && !isFounded && !isBounded) {
			mDevice.notifyAlls(6);
		}
	}

	@Override
	public void onDisallowedOpenBluetooth4Ble() {
		mDevice.notifyAlls(6);
	}

	@Override
	public void Process(DeviceVersion deviceVersion) {
		Log.e("cim", "---------------> HB Process version result:" + deviceVersion.getVersion());

		// isBounded is set before cancel() so the pending timeout message becomes a no-op.
		isBounded = true;
		cancel();
		// The display name comes from the adapter's remote device for the stored address. Version,
		// hardware type and market type come from the parsed reply.
		Device dt = new Device(mDevice.address, 1, 0, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mDevice.address).getName(),
				System.currentTimeMillis() + "", deviceVersion.getVersion(), 2, deviceVersion.getHardwareType(),
				deviceVersion.getMarkettypeName());
		HeadbandDeviceDatabaseManager.insertHeadbandDevice(dt);
		DeviceBackupDatabaseManager.insertOrUpdateBackupDevice(dt);
		mDevice.notifyAlls(2);
		// 上传服务端
		Tools4Bound.uploadBindActionResult(mContext, 1);
	}

	@Override
	public void unbound() {
		cancel();
		// The stored record is read and written to the backup table with action 1 before the
		// headband table is cleared, so the unbind survives in the backup.
		Device dt = HeadbandDeviceDatabaseManager.getHeadbandDevices();
		// 设置解绑
		dt.setAction(1);
		DeviceBackupDatabaseManager.insertOrUpdateBackupDevice(dt);
		HeadbandDeviceDatabaseManager.clearHeadbandDevice();
		mDevice.notifyAlls(5);
		Tools4Bound.uploadBindActionResult(mContext, 1);
	}

	@Override
	public void cancel() {
		isBounding = false;
		stopScan();
		disconnect();
		release();
	}

	@Override
	public boolean isBounding() {
		return isBounding;
	}
}
