/*
 * Takes a MAC address and scans for that device, binds to GattServiceForBT, and relays event-bus
 * results to the UI. onStartCommand with a "mac" extra calls register, which subscribes to the bus
 * once, starts scanning and rebinds the GATT service. The @Subscribe methods restart scanning on
 * status 300 and post socket and status codes through ControlEvent. onDestroy calls unRegister,
 * which unsubscribes, unbinds and stops the GATT service.
 */
package com.telvovan.service;

import android.app.Service;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.TextView;

import com.android.EventAdapter.EventAdapter;
import com.android.EventAdapter.EventBus;
import com.android.EventAdapter.events.ControlEvent;
import com.android.EventAdapter.events.DiscoveryServiceEvent;
import com.android.EventAdapter.events.EventForReturnBluetoothObject;
import com.android.EventAdapter.events.ScanningEvent;
import com.android.EventAdapter.service.gatt.GattServiceForBT;
import com.squareup.otto.Subscribe;

/**
 * 后台扫描外接设备
 */
public class ServiceScan extends Service {

	protected GattServiceForBT mGattServiceForBT;
	private String mMac;
	protected TextView mMessage;
	/**
	 * Registration state: 2 means not on the event bus and 1 means registered, so subscribing and
	 * unsubscribing each happen once.
	 */
	private int m_register_status = 2;
	protected String TAG = ServiceScan.class.getSimpleName();
	/**
	 * Holds the result of bindService so unbindService is only called for an existing binding.
	 */
	private boolean mBinded = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so this service can be started but not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG,"onCreate");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without a "mac" extra, nothing is scanned or bound.
		if (intent != null) {
			String _macString = intent.getStringExtra("mac");
			if (_macString != null) {
				Log.i(TAG, "onStartCommand--》" + _macString);
				mMac = _macString;
				register();
			} 
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG,"onDestroy");
		unRegister();
	}

	/**
	 * 注册
	 */
	private void register() {
		// Subscribes to the bus only once, while scanning and rebinding happen on every start.
		if (2 == m_register_status) { // register!
			EventBus.getInstance().register(this);
			m_register_status = 1;
		}
		// 开始扫描设备
		EventAdapter.getInstance().startScanningForBT(this,mMac);
		/** 连接gatt service */
		stopService(new Intent(this,GattServiceForBT.class));
		// Any earlier binding is dropped before binding again, so repeated starts keep a single
		// connection.
		if (mBinded) {
			unbindService(mConnection);
		}
		Intent _Intent = new Intent(this,GattServiceForBT.class);
		mBinded = bindService(_Intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 注销
	 */
	private void unRegister() {
		// Only unsubscribes and releases the GATT binding when registered; scanning is stopped in
		// every case.
		if (m_register_status == 1) { // unregister!
			EventBus.getInstance().unregister(this);
			m_register_status = 2;
			/** 解除服务绑定 */
			if (mBinded) {
				if (mConnection != null) {
					Log.e(TAG, "unbindservice");
					unbindService(mConnection);
				}
				/** 通知断开当前设备的蓝牙连接 */
				if (mGattServiceForBT != null) {
					Log.e(TAG, "stopBt");
					mGattServiceForBT.stop();
				}
				mBinded = false;
			}

		}
		/** 释放bluetooth */
		EventAdapter.getInstance().stopScanningForBT(this);
	}

	/**
	 * bluetooth连接,服务返回对象
	 */
	public ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i(TAG, "GattServiceForBT -> onServiceConnected");
			// Keeps the local service instance so unRegister can call stop on it.
			mGattServiceForBT = ((GattServiceForBT.LocalBinder) service)
					.getService();

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.i(TAG, "GattServiceForBT -> onServiceDisconnected");
		}
	};

	/******-----------------------------------------------------------------------*****
	 ***-------------------------------蓝牙连接代码段---------------------------------*
	 ***-----------------------------------------------------------------------*****/

	/**
	 * 扫描状态
	 * 
	 * @param pEvent
	 */
	@Subscribe
	public void onScanningEvent(ScanningEvent pEvent) {
		// Status 300 stops and restarts the scan for the same address, so scanning continues until
		// another result arrives.
		if (pEvent.getMScanning() == 300) {
			Log.i(TAG, "not found  " + mMac + " \n try again-->");
			EventAdapter.getInstance().stopScanningForBT(this);
			// 再次尝试
			EventAdapter.getInstance().startScanningForBT(this,mMac);
		}
	}

	/**
	 * 返回的数据
	 * 
	 * @param pEvent
	 */
	@Subscribe
	public void onEventForReturnBluetoothObject(EventForReturnBluetoothObject pEvent) {
		// 判断返回来的是否连接上了
		EventAdapter.getInstance().stopScanningForBT(this);
		// Scanning is stopped for any returned result, but only flag 100 forwards the socket to
		// the UI, with code 100.
		int _flag = pEvent.getmFlag();
		if (_flag == 100) {

			BluetoothSocket _socSocket = pEvent.getmBluetoothSocket();

			ControlEvent.postToUI(100, _socSocket);

		}
	}

	/**
	 * 服务状态返回的事件
	 * 
	 * @param pEvent
	 */
	@Subscribe
	public void onDiscoveryServiceEvent(DiscoveryServiceEvent pEvent) {
		final int _status = pEvent.getmStatus();
		switch (_status) {
		case 0:
			Log.i(TAG, "-------STATE IS NONE-----------");
			break;
		// Status 4, which the log labels as disconnected or failed, is posted to the UI as code
		// 600.
		case 4:
			Log.i(TAG, "------------------DISCONNECTED OR CONNECTED FAILED ------------------");
			ControlEvent.postToUI(600);
			break;
		default:
			break;
		}
	}

}
