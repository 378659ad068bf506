/*
 * Drives the pairing screen for one Bluetooth device. It gets Bluetooth on, and if the adapter is
 * already on it turns it off first so the state receiver restarts pairing. It then starts
 * ServiceScan with the target MAC and listens on the event bus for scan and control events. When a
 * control event hands over a connected socket, ConnectedThread sends a read-version command,
 * collects the reply frame and gives it to the device helper, whose Process callback builds the
 * Bluetooth record. onResult shows success, stores the device locally with status 2 and posts it
 * to the server. A successful server reply rewrites the row with status 1; finish and onDestroy
 * tear down the bus registration, receiver, service and thread.
 */
package com.telvovan.bound;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.EventAdapter.EventBus;
import com.android.EventAdapter.events.ControlEvent;
import com.android.EventAdapter.events.ScanningEvent;
import com.welrilia.DeviceVersion;
import com.welrilia.IReadVersion;
import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.Bluetooth;
import com.telvovan.data.model.Device;
import com.telvovan.bean.UploadDeviceInfo;
import com.telvovan.db.FamilyDatabaseManager;
import com.telvovan.http.AsyncHttpClient;
import com.telvovan.http.AsyncHttpResponseHandler;
import com.telvovan.http.RequestParams;
import com.telvovan.http.ResponseHandlerInterface;
import com.telvovan.service.ServiceScan;
import com.telvovan.utils.Tools;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;

//配对activity
@SuppressLint("HandlerLeak")
public class ActivityConnectDevice extends Activity implements IReadVersion,
		OnClickListener {
	/**
	 * Turns the start_use button from "try again" into "finish": once true, onClick notifies the
	 * home and measure handlers and closes instead of retrying.
	 */
	private boolean isBoundSuccess=false;

	public String TAG = "ActivityConnectDevice";

	private static final int REQUEST_ENABLE_BT = 3;

	private TextView mTvState;
	private FrameLayout mLayoutAnimation;// 动画布局
	private LinearLayout mLayoutState;// 状态布局
	private FrameLayout mLayoutScan;// 扫描动画布局
	private FrameLayout mLayoutBounding; // 配对动画布局
	private FrameLayout mLayoutBounded; // 结果（配对successed/fail）

	private ImageView mBoundResultSuccess; // 结果成功
	private TextView mTvOpen;
	private ImageView mIvBounding,mlvBounding2;
	private ImageView mIvRound1, mIvRound2, mIvRound3;
	private Button mTryAgainButton;
	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();
	private String mAddress;
	private Bluetooth mDevice;

	private ConnectedThread mConnectedThread;
	/**
	 * 2 means not registered on the event bus and 1 means registered; register and unRegister
	 * check it, so the activity is registered at most once and only unregistered when registered.
	 */
	private int m_register_status = 2;
	/**
	 * Set when the user declines the enable-Bluetooth prompt, so the next retry calls bound
	 * directly (prompting again) instead of cycling the adapter off first.
	 */
	private boolean mOpenFiled = false;
	public com.welrilia.Device mJarDeviceTools;

	/**
	 * Scan hits since the last retry or Process; onFound starts the bounding animation only while
	 * this is 0 or 1, so later hits do not restart it.
	 */
	protected int mFound = 0;
	/**
	 * Consecutive scan misses; a hit resets it to 0 and only the first miss shows the failure
	 * screen.
	 */
	private int mNotFound = 0;

	/**
	 * Handles the binding upload: on status 200 with a non-empty body it parses UploadDeviceInfo
	 * with Gson and, if it reports success, rewrites the row that onResult stored with status 2,
	 * now with status 1.
	 */
	private ResponseHandlerInterface mUploadBoundDeviceResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			Log.e(TAG, (responseBody == null ? "" : new String(responseBody)) + "");
			if (statusCode == 200 && responseBody != null
					&& responseBody.length != 0) {
				try {
					Gson gson = new Gson();
					UploadDeviceInfo _uploadRespose = gson.fromJson(new String(
							responseBody), UploadDeviceInfo.class);
					if (_uploadRespose.isSuccess()) {
						Log.e(TAG, TAG
								+ "++mUploadBoundDeviceResponseHandler is success+++");
						// mDevice was set by Process and onResult before upload was called; the
						// update time is the current time in milliseconds as text.
						Device _device = new Device(mDevice.getAddress(),
								mDevice.getType(), mDevice.getName(),
								System.currentTimeMillis() + "",
								mDevice.getVersion(), 1,
								mDevice.getHardwareType(),
								mDevice.getMarkettypeName());
						boolean _succ = FamilyDatabaseManager
								.updateDevice(_device);
						if (_succ) {
							Log.e(TAG,
									TAG
											+ "++mUploadBoundDeviceResponseHandler update sql is succ+++");
						}
					}
				} catch (Exception e) {
					// A parse error arrives on the response thread, so the toast is posted to the
					// UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Tools.Toast(getString(R.string.string_server_error));
						}
					});
				}
			}
		}

		// A failed request leaves the stored row at status 2.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}
	};

	/**
	 * Drives the pulsing scan rings: each message 0 starts ring 3 at once, ring 2 after 1000 ms
	 * and ring 1 after 2000 ms, each a 3000 ms grow-and-fade. It then re-sends itself after 3000
	 * ms, so the pulse loops until removeMessages(0) is called.
	 */
	private Handler mRoundAnimaHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				mIvRound3.setVisibility(View.VISIBLE);
				mIvRound3.startAnimation(getMaxAnimation(3000));
				// These runnables go to separate Handlers, so removeMessages(0) on
				// mRoundAnimaHandler does not cancel ones already queued.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mIvRound2.setVisibility(View.VISIBLE);
						mIvRound2.startAnimation(getMaxAnimation(3000));
					}
				}, 1000);

				new Handler().postDelayed(new Runnable() {
					public void run() {
						mIvRound1.setVisibility(View.VISIBLE);
						mIvRound1.startAnimation(getMaxAnimation(3000));
					}
				}, 2000);
				mRoundAnimaHandler.sendEmptyMessageDelayed(0, 3000);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// The user accepted the enable prompt; bound() now finds the adapter enabled and starts
		// scanning.
		case Activity.RESULT_OK:
			mTvState.setText(R.string.String_bluetooth_bound_text3);
			bound();
			break;
		// The user declined the enable prompt: show the failure screen and set mOpenFiled so the
		// try-again button re-prompts through bound().
		case Activity.RESULT_CANCELED:
			Log.e(TAG, "++bt open is failed++");
			mOpenFiled = true;
			mTvState.setText(R.string.String_bluetooth_bound_text1);
			mBoundResultSuccess.setVisibility(View.VISIBLE);
			mLayoutBounded.setVisibility(View.VISIBLE);
			mTvOpen.setText(R.string.string_bluetooth_bt_open_fail);
			mTvOpen.setTextColor(Color.RED);
			mTryAgainButton.setVisibility(View.VISIBLE);
			clearScanAnimation();
			break;
		case REQUEST_ENABLE_BT:
			if (resultCode == RESULT_OK
					&& mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
				onOpen();
			}
			break;
		default:
			break;

		}

	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext application = (AppContext) getApplication();
		// Paired with popActivity in onDestroy.
		application.getActivityManager().pushActivity(this);
		setContentView(R.layout.layout_activity_bonding);
		// 注册广播接收器
		IntentFilter filter = new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED);
		// Both finish and onDestroy unregister this receiver; the second attempt throws and is
		// caught there.
		registerReceiver(mReceiver, filter);
		mTvOpen = (TextView) findViewById(R.id.tv_open_bluetooh);
		mLayoutBounding = (FrameLayout) findViewById(R.id.layout_bounding);
		mLayoutBounded = (FrameLayout) findViewById(R.id.layout_bounded);
		mLayoutState = (LinearLayout) findViewById(R.id.layout_state);
		mLayoutAnimation = (FrameLayout) findViewById(R.id.layout_animation);
		mIvBounding = (ImageView) findViewById(R.id.icon_bounding1);
		mlvBounding2 = (ImageView) findViewById(R.id.icon_bounding2);

		mLayoutScan = (FrameLayout) findViewById(R.id.layout_round);
		mTvState = (TextView) findViewById(R.id.tv_state);
		mBoundResultSuccess = (ImageView) findViewById(R.id.id_bound_result_success);
		findViewById(R.id.btn_back).setOnClickListener(this);
		mTryAgainButton = (Button) findViewById(R.id.start_use);
		mTryAgainButton.setOnClickListener(this);
		mTryAgainButton.setVisibility(View.GONE);

		// Besides animating, this looks up mIvRound1..3, so it must run before retry, whose bound
		// path animates those rings.
		startPageLoadingAnimation();

		// The "address" extra must contain a '#'; it is uppercased and the segment after the first
		// '#' becomes the MAC, e.g. "x#aa:bb:cc:dd:ee:ff" gives "AA:BB:CC:DD:EE:FF".
		Bundle data = getIntent().getExtras();
		if (data != null) {
			String address = (String) data.get("address");
			address = address.toUpperCase();
			Log.e("cim", "address:" + address);
			mAddress = address.split("#")[1];
			// Starts the first attempt with the same path the try-again button uses.
			retry();
		}

	}

	/**
	 * Ends the current attempt: stops scanning and closes the read-version socket. Used before
	 * each retry and on exit.
	 */
	private void stopServiceAndCancelThread() {
		stopService(new Intent(this, ServiceScan.class));
		cancelConnectedThread();
	}

	private void cancelConnectedThread() {
		// Closing the socket makes the blocking read in run throw, which ends the thread.
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	/**
	 * Creates a fresh device helper per connection and registers this activity as its read-version
	 * listener, which is how Process gets called.
	 */
	private void initUser() {
		mJarDeviceTools = new com.welrilia.Device("360#OEM#LICENSE_KEY_PLACEHOLDER");
		mJarDeviceTools.SetReadVersionListener(this);
	}

	/**
	 * Status 200 is a scan hit and 300 a miss; view work is posted with runOnUiThread.
	 */
	@Subscribe
	public void onScanningEvent(ScanningEvent pEvent) {

		int _status = pEvent.getMScanning();
		Log.i(TAG, "-----onScanningEvent-------" + _status);
		switch (_status) {
		case 200:
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mFound++;
					onFound();
					mNotFound = 0;
				}
			});

			break;
		case 300:
			// Counted on the posting thread; after the first miss further misses change nothing
			// until a hit resets the count.
			mNotFound++;
			if (mNotFound == 1) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Log.e(TAG, "++not found tryed 2++");
						stopService(new Intent(ActivityConnectDevice.this,
								ServiceScan.class));
						clearScanAnimation();
						clearBoundingAnimation();
						mTvState
								.setText(R.string.string_bluetooth_bound_not_found);
						mTvOpen.setText(R.string.string_bluetooth_connect_fail);
						mTvOpen.setTextColor(Color.RED);
						mBoundResultSuccess.setVisibility(View.VISIBLE);
						mLayoutBounded.setVisibility(View.VISIBLE);
						mTryAgainButton.setVisibility(View.VISIBLE);
					}
				});

			}

			break;
		default:
			break;
		}

	}

	/**
	 * Starts the scan animation. If the adapter is off it asks the user to enable it, and the
	 * answer comes back in onActivityResult. Otherwise it starts scanning, shows the open state
	 * and registers on the bus.
	 */
	private void bound() {
		startScanAnimation();
		mTvState.setText(R.string.String_bluetooth_bound_text1);
		if (!mBluetoothAdapter.isEnabled()) {
			Log.e(TAG, "bound()-->request open bt+++");
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else {
			beginScanDevice();
			onOpen();
			// An invalid MAC closes the screen; finish then stops the service started just above.
			if (BluetoothConnectUtils.isBluetoothAddress(mAddress)) {
				register();
			} else {
				Tools.Toast("蓝牙地址不合法");
				finish();
			}
		}
	}

	private void register() {
		if (2 == m_register_status) {
			Log.e(TAG, TAG + " begin register");
			EventBus.getInstance().register(ActivityConnectDevice.this);
			m_register_status = 1;
		}
	}

	/**
	 * Called from Process. The UI update and the local insert with status 2 run on the main
	 * thread, while the upload starts at once on this thread without waiting for them.
	 */
	public void onResult(Bluetooth device) {

		if (device != null) {
			Log.e(TAG, TAG + "->onResult()->");
			Log.e(TAG, device.toString());
			MobclickAgent.onEvent(ActivityConnectDevice.this, "BluPaiSuc");
			mDevice = device;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					clearScanAnimation();
					clearBoundingAnimation();
					mBoundResultSuccess.setVisibility(View.VISIBLE);
					mLayoutBounded.setVisibility(View.VISIBLE);
					mTvState.setText(R.string.String_bluetooth_bound_text5);
					mTvOpen.setText(R.string.string_bluetooth_bound_succ);
					Device _device = new Device(mDevice.getAddress(),
							mDevice.getType(),mDevice.getName(),
							System.currentTimeMillis() + "",
							mDevice.getVersion(), 2,
							mDevice.getHardwareType(),
							mDevice.getMarkettypeName());
					Log.e(TAG, "device Info:" + mDevice.toString());
					// Exposes the newly bound device through AppContext.
					AppContext.bindingdevice = _device;
					FamilyDatabaseManager.insertFamilyDevice(_device);
					mTryAgainButton.setText(R.string.string_finish);
					mTryAgainButton.setVisibility(View.VISIBLE);
					isBoundSuccess = true;
					
				}
			});
			upload(device);
		}
	}

	/**
	 * Posts the binding asynchronously with the logged-in family id as token and a fixed type "1";
	 * the answer goes to mUploadBoundDeviceResponseHandler.
	 */
	private void upload(Bluetooth device) {
		RequestParams _maps = new RequestParams();
		_maps.put("token", AppContext.loginFamily.getFamilyId());
		_maps.put("bluetooth", device.getAddress());
		_maps.put("type", "1");
		_maps.put("name", device.getName());
		_maps.put("version", device.getVersion());
		_maps.put("hardwareType", device.getHardwareType());
		_maps.put("markettypeName", device.getMarkettypeName());
		Log.e(TAG, "https://api.vendor.example/wearingbate/binding" + "-bluetooth:"
				+ device.getAddress() + "-type:1-name:" + device.getName()
				+ "version:" + device.getVersion());

		AsyncHttpClient _client = new AsyncHttpClient();
		_client.post("https://api.vendor.example/wearingbate/binding", _maps,
				mUploadBoundDeviceResponseHandler);
	}

	/**
	 * Reached once Bluetooth is on (from bound) and on control event 500; it records an analytics
	 * event and moves the screen to the found state.
	 */
	public void onOpen() {
		MobclickAgent.onEvent(ActivityConnectDevice.this, "BluStaSuc");
		Log.e(TAG, TAG + "->onOpen->++");

		onFound();
	}

	private void beginScanDevice() {

		// Stopping first makes the service restart and pick up the current MAC extra.
		stopService(new Intent(this, ServiceScan.class));
		Intent _intent = new Intent(this, ServiceScan.class);
		_intent.putExtra("mac", mAddress);
		startService(_intent);

	}

	public void onFound() {
		Log.e(TAG, TAG + "->onFound->++");
		mTvOpen.setText(R.string.string_bond_succ);
		mTvState.setText(R.string.String_bluetooth_bound_text3);
		mTryAgainButton.setVisibility(View.GONE);
		Log.e(TAG, TAG + "->mFound->++" + mFound);
		// The check lets both the call from onOpen (count 0) and the first scan hit (count 1)
		// start the rotation; later hits only refresh the texts.
		if (mFound == 0 || mFound == 1) {
			startBoundingAnimation();
		}

	}

	@Override
	public void finish() {
		super.finish();
		Log.i(TAG, "finish");
		// Errors are caught because the receiver may already have been unregistered by an earlier
		// teardown.
		try {
			unRegister();
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Safe to call repeatedly: the bus is unregistered only while the status is 1, and the service
	 * stop and thread cancel tolerate having nothing to stop.
	 */
	private void unRegister() {
		if (m_register_status == 1) {
			EventBus.getInstance().unregister(this);
			m_register_status = 2;
		}
		stopServiceAndCancelThread();
	}

	@Subscribe
	public void onControl(ControlEvent event) {
		int _event = event.getmEvents();
		switch (_event) {
		case 100:
			BluetoothSocket _BluetoothSocket = event.getmBluetoothSocket();
			if (_BluetoothSocket != null) {
				// The constructor writes the read-version command immediately; the reply is read
				// by the thread's run.
				mConnectedThread = new ConnectedThread(_BluetoothSocket);
				mConnectedThread.start();
			}
			break;
		case 500:
			Log.e(TAG, "EVENT_HAD_BOUND");
			onOpen();
			break;
		case 400:
			Log.e(TAG, "other exception");
			cancelConnectedThread();
			break;
		case 600:
			Log.e(TAG, TAG + "event_fail+++");
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					stopService(new Intent(ActivityConnectDevice.this,
							ServiceScan.class));
					clearScanAnimation();
					clearBoundingAnimation();
					mTvState
							.setText(R.string.string_bluetooth_bound_not_found);
					mTvOpen.setText(R.string.string_bluetooth_connect_fail);
					mTvOpen.setTextColor(Color.RED);
					mBoundResultSuccess.setVisibility(View.VISIBLE);
					mLayoutBounded.setVisibility(View.VISIBLE);
					mTryAgainButton.setVisibility(View.VISIBLE);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void Process(DeviceVersion arg0) {
		// Looper.loop() runs the messages posted while onResult runs, then the looper quits and
		// whatever called Process continues.
		Looper.prepare();
		// Builds the record from the remote device's name for mAddress and the version fields the
		// helper parsed; mFound is reset before onResult shows success.
		BluetoothAdapter localBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		BluetoothDevice device = localBluetoothAdapter
				.getRemoteDevice(mAddress);
		mDevice = new Bluetooth(mAddress, device.getName(), arg0.getVersion(),
				arg0.getDevicetype(),arg0.getHardwareType(),arg0.getMarkettypeName());
		mFound = 0;
		onResult(mDevice);
		final Looper _looper = Looper.myLooper();
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				_looper.quit();
			}
		});
		Looper.loop();

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.start_use:
			if(!isBoundSuccess){
				MobclickAgent.onEvent(ActivityConnectDevice.this, "ResBon");
				retry();
			}else{
				// The home handler may be absent and is checked; the measure handler is used
				// directly.
				Handler _handler = AppContext.getInstance().getStartHomeActivityHandler();
				if(_handler!=null){
					_handler.sendEmptyMessage(1);
				}
				AppContext ac = (AppContext) getApplication();
				ac.getStartMesureHandler().sendEmptyMessage(2);
				finish();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Resets counters, texts and the result icon and stops any previous scan and socket before
	 * starting again.
	 */
	private void retry() {
		mTvOpen.setTextColor(getResources().getColor(
				R.color.round_progress_text_num));
		mTvOpen.setText(R.string.string_opening_bt);
		mBoundResultSuccess.setVisibility(View.INVISIBLE);
		mFound = 0;
		mNotFound = 0;
		stopServiceAndCancelThread();
		mLayoutBounded.setVisibility(View.GONE);
		// After a declined enable prompt the adapter is off, so bound() is called directly;
		// otherwise stopBT cycles the adapter.
		if (mOpenFiled) {
			Log.e(TAG, "+++++retry++++");
			bound();
			mOpenFiled = false;
		} else {
			stopBT();
		}

	}

	// 蓝牙已开启时先关闭，关闭后由广播接收器重新发起配对
	private void stopBT() {
		// disable() is asynchronous: pairing resumes when the receiver sees STATE_OFF and calls
		// bound, which then asks to enable Bluetooth again.
		boolean _open = mBluetoothAdapter.isEnabled();
		if (_open) {
			mBluetoothAdapter.disable();
		} else {
			bound();
		}

	}

	// 页面加载时图片上移动画动画
	private void startPageLoadingAnimation() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight(); // 屏幕高
		// For a 1920 px screen, 1920 / 2.8 gives 685, so the layout moves up by 685 / 2 = 342 px
		// over 800 ms; with no fill-after it returns to place when the animation ends.
		int height_bottom = (int) (height / 2.8);
		mIvRound1 = (ImageView) findViewById(R.id.iv_bound1);
		mIvRound2 = (ImageView) findViewById(R.id.iv_bound2);
		mIvRound3 = (ImageView) findViewById(R.id.iv_bound3);

		TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
				-height_bottom / 2);
		animation.setDuration(800);
		mLayoutAnimation.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				mLayoutState.setVisibility(View.INVISIBLE);
				mLayoutState.setVisibility(View.VISIBLE);
				mLayoutAnimation.clearAnimation();
			}
		});

	}

	// 扫描动画
	private void startScanAnimation() {
		// Hides the rings and the bounding layer, then restarts the ring loop; removing pending 0
		// messages first keeps only one loop running.
		mIvRound1.setVisibility(View.GONE);
		mIvRound2.setVisibility(View.GONE);
		mIvRound3.setVisibility(View.GONE);
		mIvRound1.clearAnimation();
		mIvRound2.clearAnimation();
		mIvRound3.clearAnimation();
		mLayoutScan.setVisibility(View.VISIBLE);
		mLayoutBounding.setVisibility(View.GONE);
		mLayoutBounding.clearAnimation();
		mIvBounding.clearAnimation();
		mRoundAnimaHandler.removeMessages(0);
		mRoundAnimaHandler.sendEmptyMessage(0);

	}

	/**
	 * Stops the ring loop and hides the scan layer; it is called again when the bounding fade-in
	 * ends, so the rings disappear once bounding shows.
	 */
	private void clearScanAnimation() {
		mRoundAnimaHandler.removeMessages(0);
		mIvRound3.clearAnimation();
		mIvRound2.clearAnimation();
		mIvRound1.clearAnimation();
		mLayoutScan.setVisibility(View.GONE);
	}

	/**
	 * Hides both bounding images and stops the endless rotation started in startBoundingAnimation.
	 */
	private void clearBoundingAnimation() {
		mIvBounding.clearAnimation();
		mLayoutBounding.setVisibility(View.GONE);
		mIvBounding.setVisibility(View.GONE);
		mlvBounding2.setVisibility(View.GONE);
	}

	public Animation getMaxAnimation(int durationMillis) {
		// The set shares its interpolator and duration with both children: the ring grows from 10%
		// to 120% about its centre while fading out. The fade starts 200 ms late, and fill-after
		// keeps the ring invisible at the end.
		AnimationSet animationset = new AnimationSet(true);

		Animation maxAnimation = new ScaleAnimation(0.1f, 1.2f, 0.1f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		Animation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setStartOffset(200);
		animationset.addAnimation(maxAnimation);
		animationset.addAnimation(alphaAnimation);
		animationset.setDuration(durationMillis);
		animationset.setFillAfter(true);

		return animationset;
	}

	// 配对成功旋转动画
	private void startBoundingAnimation() {
		Log.e(TAG, TAG + "->startBoundingAnimation()->++");
		mLayoutBounding.setVisibility(View.VISIBLE);
		mlvBounding2.setVisibility(View.VISIBLE);
		Animation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setFillAfter(true);
		mLayoutBounding.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				RotateAnimation animation = new RotateAnimation(0, 359,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setRepeatCount(-1);
				animation.setDuration(2000);
				animation.setFillAfter(true);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				mIvBounding.startAnimation(animation);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				clearScanAnimation();
			}
		});

	}

	// 发送读版本指令并读取设备返回的版本数据
	private class ConnectedThread extends Thread {
		/**
		 * The constructor runs on the thread that posted the control event and sends the
		 * read-version command; run then reads the reply one byte at a time on this thread.
		 */
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;

		public ConnectedThread(BluetoothSocket socket) {
			Log.d(TAG, "create ConnectedThread");
			setName("readVersion");
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;
			initUser();
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
				byte[] _begin = mJarDeviceTools.GetReadVersionOrder();
				tmpOut.write(_begin);
				Log.e(TAG, "++request version ++");
			} catch (IOException e) {
				Log.e(TAG, "temp sockets not created", e);
			}
			mmInStream = tmpIn;
		}

		public void run() {
			InputStream mmInStream2 = mmInStream;
			// The frame length starts at 17 and the 14th byte adds the payload size, e.g. a 14th
			// byte of 5 gives 22. After the 22nd byte all 22 values go to the helper, while a
			// payload of 0 (length 17) is not passed on. index is never reset, so only the first
			// frame is handled.
			int len = 17;
			int index = 0;
			StringBuilder sb = new StringBuilder("");

			try {
				while (true) {
					int data = mmInStream2.read();
					index++;
					// 第14个字节为数据长度
					if (index == 14) {
						len = len + data;
					}
					// Bytes are kept as space-separated decimals, and the split and parse below
					// turn them back into an int array in arrival order.
					sb.append(data + " ");
					if (index == len) {
						if (len > 17) {
							String[] res = sb.toString().split(" ");
							int[] ins = new int[res.length];
							for (int i = 0; i < res.length; i++) {
								ins[i] = Integer.parseInt(res[i]);
							}
							mJarDeviceTools.PutDatas(ins);
						}
					}
				}
			} catch (IOException e) {
				if (mmInStream2 != null) {
					try {
						mmInStream2.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} catch (Exception Ex) {
			}
		}

		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close() of connect socket failed", e);
			}
		}

	}

	// 广播接收器，蓝牙状态变为关闭时重新发起配对
	public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Any switch to STATE_OFF restarts pairing, which completes the off-then-on cycle started
		// by stopBT.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
					&& mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
				Log.e(TAG, "++++bt close++++");
				bound();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext application = (AppContext) getApplication();
		application.getActivityManager().popActivity(this);
		try {
			// Repeats finish's teardown; unRegister is guarded by its status flag, and a second
			// receiver unregister throws and is caught here.
			unRegister();
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
