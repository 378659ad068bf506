/*
 * Runs in the background to keep an RFCOMM Bluetooth link to one device address, feed the device's
 * byte frames to the library object, and turn the library's callbacks into broadcasts, database
 * rows and uploads. onStartCommand configures the library with the user's profile, reads the
 * address from the intent and posts BLUETOOTH_CONNECT to mHandler. The handler then starts a
 * worker thread that connects, sends the start order and reads frames until the stream fails, then
 * schedules retries. Callbacks arrive through the Process overloads, and the health-data one
 * decides when mHandler runs uploads. mHandler, mSocket and the flags are shared between the main
 * thread and the worker thread, and onDestroy clears them.
 */
package com.telvovan.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.telvovan.device.health.impl.Alert;
import com.welrilia.Device;
import com.welrilia.DeviceVersion;
import com.welrilia.HealthData;
import com.telvovan.device.health.impl.IAlert;
import com.welrilia.IHealthData;
import com.welrilia.IReadVersion;
import com.telvovan.device.health.impl.IStartDevice;
import com.telvovan.AppContext;
import com.telvovan.view.activity.MainActivity;
import com.telvovan.R;
import com.telvovan.data.model.DeviceData;
import com.telvovan.bound.BluetoothConnectUtils;
import com.telvovan.data.local.DataBaseManager4Notify;
import com.telvovan.db.DeviceDatabaseManager;
import com.telvovan.db.DeviceHistoryDatabaseManager;
import com.telvovan.db.UploadDatabaseManager;
import com.telvovan.utils.CalculationUtils;
import com.telvovan.utils.DataNetworkUtils;
import com.telvovan.utils.NetWorkUtil;
import com.telvovan.support.utils.PollingUtils;
import com.telvovan.utils.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.UUID;

/**
 * 设备数据服务,用于统一处理数据
 */
public class DeviceDataService extends Service implements Serializable,
		IAlert, IHealthData, IReadVersion, IStartDevice {
	private static final long serialVersionUID = 1L;
	/**
	 * Library object that parses frames and calls back into the Process methods; it is rebuilt on
	 * every onStartCommand and set to null in onDestroy.
	 */
	private Device mJarDeviceTools;
	private DeviceBinder deviceBinder = new DeviceBinder();
	/**
	 * Message codes dispatched by mHandler; the values only need to differ from each other.
	 */
	private final static int BLUETOOTH_CONNECT = 0;
	private final static int BLUETOOTH_CONNECT_RETRY = 2;
	private final static int UPLOAD_DATA = 3;
	public static final int UPLOAD_HISTORY_DATA = 4;
	public static final int UPLOAD_HISTORY_DEVICES = 5;
	/**
	 * Minimum minutes between data uploads, compared against the minutes since the stored last
	 * upload time; 0.15 minutes is 9 seconds.
	 */
	public float UPLOAD_DATA_INTERVAL = 0.15f;
	private PollingUtils mPolling;
	/**
	 * Bluetooth address taken from the start intent's "device" extra; it is used to connect, is
	 * stored in each DeviceData and is sent with the device history.
	 */
	private String mDeviceAdd = null;
	/**
	 * Counts consecutive retries: it goes up when BLUETOOTH_CONNECT_RETRY is handled, is reset to
	 * 0 after a successful connect, and retrying stops once it reaches 50.
	 */
	private int mRetryCount = 0;
	// 连接socket
	private BluetoothSocket mSocket = null;
	private Thread mConnectThread = null;
	/**
	 * Set in onDestroy so the worker thread does not schedule retries after the service is gone.
	 */
	private boolean isUnbind = false;
	/**
	 * False until the first health record after start; that record triggers the history uploads
	 * instead of the interval check.
	 */
	private boolean isStartMeasure = false;
	/**
	 * Time the device reported as started, passed to the history upload.
	 */
	private long mMesureStartTIme = 0l;
	/**
	 * Prevents stacking delayed uploads on 2G; it is set when one is scheduled and cleared when
	 * UPLOAD_DATA runs.
	 */
	private boolean is2gUploading = false;

	/**
	 * Returned from onBind, so clients bound in the same process get this service instance
	 * directly.
	 */
	public class DeviceBinder extends Binder {
		public DeviceDataService getService() {
			return DeviceDataService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return deviceBinder;
	}

	/**
	 * Builds a new library object, registers this service for all four callback kinds, and pushes
	 * the user's profile from shared preferences. Height is stored as centimetre text and divided
	 * by 100, so "175" becomes 1.75f. Height and weight text that is not a whole number makes
	 * Integer.parseInt throw NumberFormatException. Sex maps to 0 when it equals the default
	 * string, otherwise to 1.
	 */
	private void setInfo() {
		mJarDeviceTools = new Device("YOUR_DEVICE_SDK_KEY");

		// 设置监听
		mJarDeviceTools.SetAlertListener(this);
		mJarDeviceTools.SetHealthDataListener(this);
		mJarDeviceTools.SetReadVersionListener(this);
		mJarDeviceTools.SetStartDeviceListener(this);

		// 设置身高(勿忘转换为米)
		SharedPreferences sp = AppContext.getSharedPreferences();
		mJarDeviceTools.SetUserAge(sp.getInt("age", 18));
		mJarDeviceTools.SetUserHeight(Integer.parseInt(sp.getString("height",
				"175")) / 100.0f);
		int sex_i = sp.getString("sex", "男").equals("男") ? 0 : 1;
		mJarDeviceTools.SetUserSex(sex_i);
		mJarDeviceTools.SetUserWeight(Integer.parseInt(sp.getString("weight",
				"60")));
		mJarDeviceTools.setDebug(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("cim", "onStartCommand()");
		// Runs on every start command, so each start replaces the library object and its
		// listeners.
		setInfo();

		if (mPolling == null) {
			mPolling = new PollingUtils(getApplicationContext());
		}
		if (mPolling != null) {
			mPolling.startPollingService();
		}
		// 防止wifi休眠的方法
		DataNetworkUtils.setWifiNeverSleep(getApplicationContext());
		
		// A null intent carries no extras, so no address is read, no notification is shown and no
		// connect is posted.
		if (intent != null) {

			Bundle bd = intent.getExtras();
			if (bd != null) {
				mDeviceAdd = bd.getString("device");
			}

			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.ic_launcher,
					getString(R.string.app_name), System.currentTimeMillis());
			// The ongoing flag keeps the notification from being cleared while measuring; reusing
			// the same id replaces it on later starts.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			PendingIntent pendingintent = PendingIntent.getActivity(this, 0,
					new Intent(this, MainActivity.class), 0);
			notification.setLatestEventInfo(this, getString(R.string.app_name),
					getString(R.string.measureing), pendingintent);
			nm.notify(R.string.app_name, notification);

			if (mHandler != null) {
				mHandler.sendEmptyMessage(BLUETOOTH_CONNECT);
			}
		}
		return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY,
				startId);
	}

	/**
	 * Sends the device history only when mDeviceAdd is a valid Bluetooth address, so a missing
	 * address skips the upload.
	 */
	private void uploadDevicesHistory() {
		if (BluetoothConnectUtils.isBluetoothAddress(mDeviceAdd)) {
			DataNetworkUtils.uploadHistoryDevice(mDeviceAdd);
		}
	}

	private void uploadHistory() {
		DataNetworkUtils.postHistoryDeviceData(getApplicationContext(),
				mHandler, this.mMesureStartTIme);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("cim", "onDestroy()");
		// The flags are set first so a worker thread still reading sees the service as gone and
		// does not retry.
		isUnbind = true;
		isStartMeasure = false;
		mJarDeviceTools = null;
		mHandler.removeMessages(BLUETOOTH_CONNECT);
		mHandler.removeMessages(BLUETOOTH_CONNECT_RETRY);
		mHandler.removeMessages(UPLOAD_HISTORY_DATA);
		mHandler.removeMessages(UPLOAD_DATA);
		mHandler.removeMessages(UPLOAD_HISTORY_DATA);
		mHandler.removeMessages(UPLOAD_HISTORY_DEVICES);
		// From here on mHandler is null; the retry paths check for null before posting.
		mHandler = null;
		if (mPolling != null) {
			mPolling.stopPollingService();
		}
		try {
			if (mSocket != null) {
				// Closing the socket makes a blocking read in the worker thread fail, which ends
				// readData.
				mSocket.close();
				mSocket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		DataNetworkUtils.reductionWifiSleepPolicy(getApplicationContext());
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	// 所有的处理都在handler中
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread, where the service created this handler; the worker thread
			// only posts messages to it.
			switch (msg.what) {
			case BLUETOOTH_CONNECT:
				handlerBluetoothData();
				break;
			case BLUETOOTH_CONNECT_RETRY:
				try {
					if (mHandler != null) {
						// Counting here means only a delayed retry that actually runs adds one.
						mRetryCount++;
						mHandler.sendEmptyMessage(BLUETOOTH_CONNECT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPLOAD_DATA:
				// Clearing the flag lets the next record on 2G schedule another delayed upload.
				is2gUploading = false;
				DataNetworkUtils
						.postDeviceData(getApplicationContext());
				break;
			case UPLOAD_HISTORY_DATA:
				uploadHistory();
				break;
			case UPLOAD_HISTORY_DEVICES:
				uploadDevicesHistory();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts at most one connect-and-read worker; a call made while one is alive returns without
	 * doing anything.
	 */
	public void handlerBluetoothData() {
		if (mConnectThread != null && mConnectThread.isAlive()) {
			return;
		}
		// Connecting and reading block, so they run on their own thread; each BLUETOOTH_CONNECT
		// starts another one unless one is still running.
		mConnectThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean is_connect = connect();
					if (is_connect) {
						mRetryCount = 0;
						// 发送设备启动命令
						OutputStream outStream = mSocket.getOutputStream();
						outStream
								.write(mJarDeviceTools.GetStartDeviceOrder());
						// readData returns only when the stream ends or fails, so this retries
						// unless the service is being destroyed.
						if (!readData() && !isUnbind) {
							Log.e("cim", "scoket unconnection");
							retry();
						}
					} else {
						retry();
					}
				} catch (Exception e) {
					Log.e("cim", "e:" + e.getMessage());
					if (!isUnbind) {
						retry();
					}
				}
			}
		});
		mConnectThread.start();
	}

	/**
	 * Acts only when Bluetooth is usable. With fewer than 50 retries it posts
	 * BLUETOOTH_CONNECT_RETRY after 3 seconds, which raises the count and reconnects. At 50, or if
	 * the handler is gone, it broadcasts the error action instead. If jugdeDeviceIsAvailable
	 * returns false, nothing is scheduled and the worker simply ends.
	 */
	private void retry() {
		boolean isTrue = jugdeDeviceIsAvailable(getApplication());
		if (isTrue) {
			Log.e("cim", "connect retry ： " + mRetryCount);
			if (mHandler != null && mRetryCount < 50) {
				mHandler.sendEmptyMessageDelayed(BLUETOOTH_CONNECT_RETRY, 3000);
			} else {
				Intent intent = new Intent();
				intent.setAction("com.telvovan.devicedata.onerror");
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * Reads one byte at a time and splits the stream into frames of 17 bytes plus the value of
	 * each frame's 14th byte. For example, if byte 14 is 5, the frame ends at byte 22. Each
	 * complete frame becomes an int array handed to the library, and counting restarts. The loop
	 * runs until read returns -1 or throws, and both paths return false.
	 */
	private boolean readData() {
		StringBuilder sb = new StringBuilder("");
		int index = 0;
		try {
			InputStream inputStream = mSocket.getInputStream();
			int len = 17;
			while (true) {
				int data = inputStream.read();
				if (data == -1) {
					return false;
				}
				index++;
				if (index == 14)// 第14数据代表后面需要读的个数
				{
					len = 17 + data;
				}
				// Bytes are kept as space-separated text and parsed back once the frame is
				// complete; read yields 0 to 255, so each token is a small non-negative number.
				sb.append(data + " ");
				if (index == len) {
					String[] res = sb.toString().split(" ");
					int[] ins = new int[res.length];
					for (int i = 0; i < res.length; i++) {
						ins[i] = Integer.parseInt(res[i]);
					}
					// 将返回数据用jar处理
					mJarDeviceTools.PutDatas(ins);
					sb = new StringBuilder("");
					index = 0;
				}
			}
		} catch (Exception e) {
			Log.e("cim", "e:" + e.getMessage());
		}
		return false;
	}

	/**
	 * Returns true when the adapter is on. It also returns true when the adapter is off and the
	 * app is in the foreground, after launching the system enable prompt. Returns false when there
	 * is no adapter (after showing a toast) or when the adapter is off and the app is in the
	 * background.
	 */
	public static boolean jugdeDeviceIsAvailable(Context context) {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(context, "设备不支持蓝牙连接", Toast.LENGTH_LONG).show();
		} else if (!mBluetoothAdapter.isEnabled()) {
			// 打开蓝牙功能服务
			boolean _isback = Tools.isBackground(context);
			if (_isback) {
				return false;
			}
			Intent intent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
			// NEW_TASK is needed because the given context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Closes any previous socket, then opens an RFCOMM socket to mDeviceAdd and blocks in connect.
	 * An IOException gives false; any other exception reaches the worker thread's catch block,
	 * which also retries.
	 */
	private boolean connect() {
		boolean mIsConnectSuccess = false;
		try {
			if (mSocket != null) {
				mSocket.close();
			}
			BluetoothDevice bluetoothDevice = BluetoothAdapter
					.getDefaultAdapter().getRemoteDevice(mDeviceAdd);
			mSocket = bluetoothDevice
					.createRfcommSocketToServiceRecord(UUID
							.fromString("00001101-0000-1000-8000-00805F9B34FB"));
			mSocket.connect();
			mIsConnectSuccess = true;
		} catch (IOException e) {
			mIsConnectSuccess = false;
		}
		return mIsConnectSuccess;
	}

	@Override
	public void Process(Alert alert) {
		int alert_type = alert.getAlertType();
		Intent intent = new Intent();
		intent.setAction("com.telvovan.devicedata.onalert");
		intent.putExtra("com.telvovan.devicedata.data.alert", alert_type);
		sendBroadcast(intent);
	}

	@Override
	public void Process() {
		Intent intent = new Intent();
		intent.setAction("com.telvovan.devicedata.onstarted");
		sendBroadcast(intent);
		mMesureStartTIme = System.currentTimeMillis();
	}

	@Override
	public void Process(DeviceVersion version) {
		Log.e("cim", "IReadVersion:" + version.toString());
	}

	/**
	 * Builds a DeviceData record from the library's values, broadcasts it, caches it for the home
	 * page, stores it in both tables and decides whether to upload.
	 */
	@Override
	public void Process(HealthData healthData) {

		String family_id = AppContext.loginFamily.getFamilyId();
		long now_time = System.currentTimeMillis();

		// Each check adds to alarm, and any non-zero sum is collapsed to 1, so the record only
		// says whether any of the four values raised an alarm.
		int alarm = 0;
		alarm += DataBaseManager4Notify.HeartRateisAlarm(healthData
				.getHeartRate());
		alarm += DataBaseManager4Notify.spoisAlarm(healthData.getSpO2());
		alarm += DataBaseManager4Notify.RespiratoryisAlarm(healthData
				.getRespirationRate());
		alarm += DataBaseManager4Notify.tempisAlarm(healthData
				.getBodyTemperature());
		if (alarm != 0) {
			alarm = 1;
		}

		DeviceData dd = new DeviceData(
				family_id,
				1,
				mDeviceAdd,
				healthData.getHeartRate(),
				healthData.getSpO2(),
				healthData.getBodyTemperature(),
				healthData.getEnvironmentTemperature(),
				healthData.getRed_AC(),
				healthData.getIR_AC(),
				healthData.getBodyPosture(),
				healthData.getStepCounter(),
				healthData.getRawEnvironmentTemperature(),
				healthData.getDynamicDegree(),
				healthData.getBattery(),
				healthData.getRawSurfaceTemperature(),
				healthData.getRespirationRate(),
				healthData.getActivityType(),
				healthData.getActivityDegree(),
				healthData.getFallDetectionIndex(),
				healthData.getRed_DC(),
				healthData.getIR_DC(),
				healthData.getSignalState(),
				healthData.getOverallHealthState(),
				healthData.getBreathPauseType(),
				healthData.getBreathPauseDegree(),
				healthData.getSleepQuality(),
				healthData.getCaloriesEstimation(),
				healthData.getBodyTemperatureFromUnit(),
				healthData.getBodyTemperatureParm1(),
				healthData.getBodyTemperatureParm2(),
				healthData.getTest1(), healthData.getTest2(),
				healthData.getTest3(), healthData.getTest4(),
				healthData.getTest5(), alarm,
				now_time,
				CalculationUtils.getDateForMinute(now_time));

		// 发送广播
		Intent intent = new Intent();
		intent.setAction("com.telvovan.devicedata.onresult");
		intent.putExtra("com.telvovan.devicedata.data", dd);
		sendBroadcast(intent);

		// An empty cache is refilled from the database instead of receiving this record. Otherwise
		// the record is appended and the oldest entry is dropped once the size reaches 60, so the
		// cache stays at 59 or fewer.
		if (AppContext.mDatas.size() == 0) {
			AppContext.mDatas = DeviceDatabaseManager
					.getDeviceDatasForHomePage();
		} else {
			AppContext.mDatas.add(dd);

			if (AppContext.mDatas.size() >= 60) {
				AppContext.mDatas.remove(0);
			}
		}

		DeviceDatabaseManager.insertDeviceData(dd);
		DeviceHistoryDatabaseManager.insertDeviceData(dd);

		// On the first record after start, this stamps the upload time and then posts the history
		// and device-history uploads.
		if (!isStartMeasure) {
			UploadDatabaseManager.updateFamilyLastUploadTime(now_time);
			mHandler.sendEmptyMessage(UPLOAD_HISTORY_DATA);
			isStartMeasure = true;
			mHandler.sendEmptyMessage(UPLOAD_HISTORY_DEVICES);
		} else {
			
			long time = UploadDatabaseManager.getFamilyLastUploadTime();
			
			// Minutes since the last upload; for example, 12000 ms ago gives 0.2, which is above
			// 0.15, so an upload is due.
			double interval_time = ((double) now_time - time) / 60000.0;
			
			boolean is2g = NetWorkUtil
					.isNetworkType42g(getApplicationContext());

			// On 2G, one upload is scheduled 60 seconds later and further records skip scheduling
			// until it runs; on other networks, the upload is posted at once.
			if (is2g) {
				if (interval_time > UPLOAD_DATA_INTERVAL && !is2gUploading) {
					mHandler.sendEmptyMessageDelayed(UPLOAD_DATA, 60000);
					is2gUploading = true;
				} 
			} else {
				if (interval_time > UPLOAD_DATA_INTERVAL) {
					mHandler.sendEmptyMessage(UPLOAD_DATA);
				}
			}
		}
	}
}
