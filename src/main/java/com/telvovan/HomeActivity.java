/*
 * Home screen that starts, shows and stops a live vital-sign measurement from a Bluetooth device,
 * and raises badge and system notifications for events. Start goes through handlerBound (adapter
 * present, juedeBounded(), adapter enabled) into handlerMeasureAction, which flips isExpanded and
 * posts code 0 or 1 to mHandler. Code 0 registers a DeviceDataBroadcastReceiver that calls back
 * onResult, onError and onAlert. Each reading is passed to AppContext.produceAEvent with
 * mChangeNotifyHandler, which bumps the badge and posts a system notification while the app is in
 * the background. State shared across these paths lives in isExpanded, isError, isShowHelpDialog
 * and the static AppContext.isHomeMeasure.
 */
package com.telvovan;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.EventAdapter.EventBus;
import com.telvovan.view.activity.sport.HeadbandInfoActivity;
import com.telvovan.bean.BeanNotification;
import com.telvovan.data.model.DeviceData;
import com.telvovan.bean.model.EventForStopTimer;
import com.telvovan.bean.model.NotifyCreate4DataActionError;
import com.telvovan.bean.model.NotifyCreate4FriendRequest;
import com.telvovan.bean.model.NotifyCreate4HeartRate;
import com.telvovan.bean.model.NotifyCreate4Respiratory;
import com.telvovan.bean.model.NotifyCreate4Spo2;
import com.telvovan.bean.model.NotifyCreate4Temp;
import com.telvovan.bound.ActivityPrepareBond;
import com.telvovan.data.local.DataBaseManager4Notify;
import com.telvovan.db.DeviceDatabaseManager;
import com.telvovan.service.DeviceDataBroadcastReceiver;
import com.telvovan.service.onDeviceResultListener;
import com.telvovan.utils.Tools;
import com.telvovan.view.widget.ChartRefreshUtils;
import com.telvovan.view.widget.CircleImageView;
import com.telvovan.view.widget.WaterWaveView;
import com.telvovan.support.zxing.utils.VibratorUtil;
import com.telvovan.view.activity.SplashActivity;
import com.telvovan.view.activity.user.ActivityNotifyList;
import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;

@SuppressLint("HandlerLeak")
public class HomeActivity extends BaseActivity implements View.OnClickListener, onDeviceResultListener
{
	/**
	 * Request code given to startActivityForResult when the user is asked to turn Bluetooth on.
	 */
	public static final int REQUEST_ENABLE_BT = 3;

	private Button mBtnStart;

	private TextView mTvHeartrate;
	private TextView mTvOxygen;
	private TextView mTvTemp;
	private TextView mTvRespiratory;
	private TextView mTvPower;
	private TextView mTvState;
	private TextView mTvHeartrateState;
	private TextView mTvOxygenState;
	private TextView mTvTempState;
	private TextView mTvRespiratoryState;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private Button mStopButton;
	private WaterWaveView mWaterWaveView;

	private BaseActivity mParent;

	/**
	 * True while a measurement is toggled on; handlerMeasureAction reads it to decide between
	 * start (code 0) and stop (code 1), and every stop path resets it.
	 */
	private boolean isExpanded = false;

	private ImageView mIVHelp;

	private DeviceDataBroadcastReceiver mReceiver;

	private boolean isShowHelpDialog = false;

	/**
	 * Set by handlerError on a device alert and cleared by onResult; while true the help icon
	 * stays visible across onResume and opens HeadbandInfoActivity when tapped.
	 */
	private boolean isError = false;

	/**
	 * Null on hardware without Bluetooth, which handlerBound checks before any other step.
	 */
	BluetoothAdapter mDefaultAdapter = BluetoothAdapter.getDefaultAdapter();

	public static final String	MESSAGE_RECEIVED_ACTION		= "com.telvovan.jpush.MESSAGE_RECEIVED_ACTION";
	public static final String	KEY_TITLE					= "title";
	public static final String	KEY_MESSAGE					= "message";
	public static final String	KEY_EXTRAS					= "extras";

	public static final String	MESSAGE_STOP_ACTION		= "com.telvovan.stop.home";
	public static final String	STOP_TIMER_ACTION		= "com.telvovan.stop.timer";





	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_home);
		// Runs before initView and initHandler so the notification manager exists before any
		// handler can post a notification.
		initNotifacation() ;
		initView();
		initHandler();
		registerMessageReceiver();

	}

	private void initNotifacation()
	{
		// The manager is fetched once and reused; cancelAll then clears notifications this app
		// posted, on create and on every resume.
		if(mNotificationManager == null)
		{
			String ns = Context.NOTIFICATION_SERVICE;
			mNotificationManager = (NotificationManager) getSystemService(ns);
		}
		
		mNotificationManager.cancelAll() ;
	}
	
	private void initHandler()
	{
		AppContext ac = (AppContext) getApplication();
		// The same mHandler is handed to AppContext for start, stop and push, so other components
		// drive this screen by sending codes 0, 1 and 3.
		ac.setStopMesureHandler(mHandler);
		ac.setStartMesureHandler(mHandler);
		ac.setPushMessageHandler(mHandler);
		// Posted to the main looper with a 200 ms delay, so chart setup runs after onCreate has
		// returned.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				ChartRefreshUtils.initChart(HomeActivity.this) ;
			}
		}, 200);
	}

	@SuppressLint("RtlHardcoded")
	private void initView()
	{
		AppContext.bindingdevice = DeviceDatabaseManager.getDevices() ;
		TextView memberName = (TextView) findViewById(R.id.main_name);
		memberName.setText(AppContext.loginFamily.getName());
		// getParent() is non-null only when this activity is embedded in another; mHandler case 0
		// and stopService dereference mParent and rely on that.
		mParent = (BaseActivity) getParent();
		mBtnStart = (Button) findViewById(R.id.main_start_btn);
		mBtnStart.setOnClickListener(this);
		findViewById(R.id.rl_heartrate_pressure).setOnClickListener(this);
		findViewById(R.id.rl_temp_pressure).setOnClickListener(this);
		findViewById(R.id.rl_sp2_pressure).setOnClickListener(this);
		findViewById(R.id.rl_respiratory_pressure).setOnClickListener(this);

		mIVHelp = (ImageView) findViewById(R.id.img_info);
		mIVHelp.setOnClickListener(this);

		mTvHeartrate = (TextView) findViewById(R.id.tv_heartrate_value);
		mTvOxygen = (TextView) findViewById(R.id.tv_sp2_value);
		mTvTemp = (TextView) findViewById(R.id.tv_temp_value);
		mTvRespiratory = (TextView) findViewById(R.id.tv_respiratory_value);
		mTvPower = (TextView) findViewById(R.id.tv_power);
		mTvState = (TextView) findViewById(R.id.tv_state);
		mTvHeartrateState = (TextView) findViewById(R.id.tv_heartrate_state);
		mTvOxygenState = (TextView) findViewById(R.id.tv_sp2_state);
		mTvTempState = (TextView) findViewById(R.id.tv_temp_state);
		mTvRespiratoryState = (TextView) findViewById(R.id.tv_respiratory_state);
		mWaterWaveView = (WaterWaveView) findViewById(R.id.bg_gif);
		
		LinearLayout layout_bell = (LinearLayout)findViewById(R.id.layout_bell) ;
		layout_bell.setOnClickListener(this);
		mBadgeView = new BadgeView(this) ;
		mBadgeView.setBackgroundResource(R.drawable.img_messge_bg) ;
		mBadgeView.setTargetView(layout_bell);
		mBadgeView.setBadgeMargin(-5, 5, 5, 0) ;
		// Starts at the current count, 0 on a fresh instance; mChangeNotifyHandler increments it
		// and the bell click resets it.
		mBadgeView.setBadgeCount(mBadgeCount);
		mStopButton = (Button) findViewById(R.id.main_stop_btn);
		mStopButton.setVisibility(View.GONE);
		mStopButton.setOnClickListener(this);
	}
	
	public void registerMessageReceiver()
	{
		mMessageReceiver = new HomeMessageReceiver() ;
		IntentFilter filter = new IntentFilter() ;
		// MESSAGE_RECEIVED_ACTION passes the filter, but onReceive acts only on
		// MESSAGE_STOP_ACTION.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(HomeActivity.MESSAGE_RECEIVED_ACTION);
		filter.addAction(HomeActivity.MESSAGE_STOP_ACTION);
		registerReceiver(mMessageReceiver, filter) ;
	}
	
	private HomeMessageReceiver mMessageReceiver;
		
	public class HomeMessageReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Same stop steps as the stop button except that nothing is sent to mHandler case 1,
			// so AppContext.isHomeMeasure and the parent's mesureHandler are left unchanged here.
			if(MESSAGE_STOP_ACTION.equals(intent.getAction()))
			{
				isExpanded = false ;
				EventBus.getInstance().post(new EventForStopTimer()) ;
				mWaterWaveView.stopWave();
				refreshStopUI();
				unregisterRevicever() ;
			} 
		}
	}

	/**
	 * True for null, "" or whitespace-only input; for example "  " trims to length 0 and returns
	 * true.
	 */
	public static boolean isEmpty(String input)
	{
		return input == null || input.length() == 0 || input.trim().length() == 0;
	}

	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// Codes: 0 starts measuring, 1 stops it, 2 toggles through handlerMeasureAction, 3
			// carries a push message in msg.obj.
			switch(msg.what)
			{
			// 启动监测
			case 0:
				AppContext.isHomeMeasure = true;
				mTvState.setText("尝试连接中");
				mBtnStart.setVisibility(View.GONE);
				mStopButton.setVisibility(View.VISIBLE);
				mWaterWaveView.startWave();
				// The device receiver is registered only here, so onResult, onError and onAlert
				// fire only after a start.
				registerRevice();
				mParent.mesureHandler.sendEmptyMessage(0);
				break;

			// 停止监测
			case 1:
				refreshStopUI() ;
				unregisterRevicever();
				stopService();
				break;

			case 2:
				handlerMeasureAction();
				break;
			case 3:		// push
				String messge = (String) msg.obj ;
				
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");

				// An empty or whitespace-only push message returns early, so no event is produced
				// and the badge is not touched.
				if(isEmpty(messge))
					return;
				else
				{
					Log.e(TAG, ">>>"+showMsg.toString());
					AppContext.getInstance().produceAEvent(0, 0, messge, NotifyCreate4FriendRequest.class, mChangeNotifyHandler) ;
				}
				break ;
			default:
				break;
			}
		}
	};

	protected int mBadgeCount = 0;
	private BadgeView mBadgeView;
	
	Handler mChangeNotifyHandler = new Handler()
	{
		private String content;

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Every message bumps the badge and vibrates, whether or not the app is in the
			// background.
			mBadgeCount++;
			mBadgeView.setBadgeCount(mBadgeCount);
			VibratorUtil.Vibrate(HomeActivity.this, 100);
			boolean isBack = Tools.isBackground(HomeActivity.this);
			if (isBack)
			{
				int code = msg.what;
				BeanNotification bean = (BeanNotification) msg.obj;
				// msg.what 10 to 15 picks the title builder for the notification type; any other
				// code leaves content holding its previous value, or null on the first message.
				switch (code)
				{
				case 10:
					content = DataBaseManager4Notify.createrHeartRateAdpater(bean).getmTitle();
					break;

				case 11:
					content = DataBaseManager4Notify.createrTempAdpater(bean).getmTitle();
					break;

				case 12:
					content = DataBaseManager4Notify.createrSpo2Adpater(bean).getmTitle();
					break;

				case 13:
					content = DataBaseManager4Notify.createrRespriatoryRateAdpater(bean).getmTitle();
					break;

				case 14:
					content = DataBaseManager4Notify.createrRequestAdpater(bean).getmTitle();
					break;

				case 15:
					content = DataBaseManager4Notify.createrDataErrorAdpater(bean).getmTitle();
					break;
				}
				String tickerText = getString(R.string.app_name);
				long when = System.currentTimeMillis();
				Notification notification = new Notification(R.drawable.ic_launcher, tickerText, when);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				// Tapping the notification opens SplashActivity, and FLAG_AUTO_CANCEL removes it
				// once tapped.
				PendingIntent pendingintent = PendingIntent.getActivity(HomeActivity.this, 0, new Intent(HomeActivity.this, SplashActivity.class), 0);
				notification.setLatestEventInfo(HomeActivity.this, getString(R.string.app_name), content, pendingintent);
				// The badge count doubles as notification id, so notifications get distinct ids
				// until the bell click resets the count, after which new ones replace older ones
				// with the same id.
				mNotificationManager.notify(mBadgeCount, notification);
			}
		}
	};
	protected NotificationManager	mNotificationManager;

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.e(TAG, "onResume");
		initNotifacation() ;
		isShowHelpDialog = false;
		// The help icon is hidden on resume unless an alert left isError set.
		if(!isError)
			mIVHelp.setVisibility(View.GONE);
		if(AppContext.loginFamily != null)
		{
			// Must run before the avatar lookup below, since displayImage uses imageLoader and
			// options built here.
			initImageLoaderOption();
			AppContext.bindingdevice = DeviceDatabaseManager.getDevices() ;
			TextView memberName = (TextView) findViewById(R.id.main_name);
			memberName.setText(AppContext.loginFamily.getName());

			CircleImageView image = (CircleImageView) findViewById(R.id.main_logo);
			findViewById(R.id.layout_main_logo).setOnClickListener(this);
			// Avatar order: the local image file if it exists, else the remote URL through
			// ImageLoader, else the default head icon.
			File file = new File(AppContext.loginFamily.getImageName());
			if(file.exists())
			{
				Bitmap bm = BitmapFactory.decodeFile(AppContext.loginFamily.getImageName());
				image.setImageBitmap(bm);
			}
			else
			{
				String url = AppContext.loginFamily.getImageAddr();
				if(!TextUtils.isEmpty(url))
				{
					Log.e("cim", "url:" + url);
					imageLoader.displayImage(url, image, options);
				}
				else
				{
					image.setImageResource(R.drawable.icon_head_small);
				}
			}
		}
		refreshButtonText();
	}

	private void refreshButtonText()
	{
		// onResume clears isShowHelpDialog just before this call, so on resume the choice depends
		// only on AppContext.isHomeMeasure.
		if(AppContext.isHomeMeasure && !isShowHelpDialog)
		{
			mBtnStart.setVisibility(View.GONE);
			mStopButton.setVisibility(View.VISIBLE);

		}
		else
		{
			mBtnStart.setVisibility(View.VISIBLE);
			mStopButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.layout_main_logo:
			Intent intent = new Intent(this, ResgiterInfoActivity.class);
			intent.putExtra("change", true);
			startActivity(intent);
			break;
			
		case R.id.layout_bell:
			MobclickAgent.onEvent(this, "AleCli");
			// Opening the notification list clears the badge to 0.
			mBadgeCount = 0 ;
			mBadgeView.setBadgeCount(mBadgeCount);
			Intent changeIntent = new Intent(this, ActivityNotifyList.class) ;
			startActivity(changeIntent);
			break ;
		case R.id.main_start_btn:
			handlerBound();
			break;

		case R.id.main_stop_btn:
			MobclickAgent.onEvent(this, "StoCli");
			isExpanded = false;
			EventBus.getInstance().post(new EventForStopTimer()) ;
			mWaterWaveView.stopWave();
			mHandler.sendEmptyMessage(1);

			break;
		case R.id.rl_heartrate_pressure:
			MobclickAgent.onEvent(this, "HeaSpeCli");
			// Each detail tile needs a network connection; without one a toast is shown and
			// DetailActivity is not opened.
			if(!Tools.isNetworkConnected(getApplicationContext()))
			{
				Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
				return;
			}
			Intent intent1 = new Intent(this, DetailActivity.class);
			// Detail tags: heart rate 0, SpO2 1, respiratory 2, temperature 3; the respiratory and
			// temperature tiles are not in the order their views are bound.
			intent1.putExtra("tag", 0);
			startActivity(intent1);
			break;

		case R.id.rl_sp2_pressure:
			MobclickAgent.onEvent(this, "OxySpeCli");
			if(!Tools.isNetworkConnected(getApplicationContext()))
			{
				Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
				return;
			}
			Intent intent2 = new Intent(this, DetailActivity.class);
			intent2.putExtra("tag", 1);
			startActivity(intent2);
			break;

		case R.id.rl_temp_pressure:
			MobclickAgent.onEvent(this, "TemSpeCli");
			if(!Tools.isNetworkConnected(getApplicationContext()))
			{
				Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
				return;
			}
			Intent intent3 = new Intent(this, DetailActivity.class);
			intent3.putExtra("tag", 3);
			startActivity(intent3);
			break;

		case R.id.rl_respiratory_pressure:
			MobclickAgent.onEvent(this, "BreSpeCli");
			if(!Tools.isNetworkConnected(getApplicationContext()))
			{
				Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
				return;
			}
			Intent intent4 = new Intent(this, DetailActivity.class);
			intent4.putExtra("tag", 2);
			startActivity(intent4);
			break;

		case R.id.img_info:
			if(isError)
			{
				isShowHelpDialog = true;
				Intent intent6 = new Intent(this, HeadbandInfoActivity.class);
				startActivity(intent6);
			}

		// The img_info case has no break and falls into default, which does nothing.
		default:
			break;
		}
	}

	/**
	 *	判断蓝牙是否被绑定
	 */
	private void handlerBound()
	{
		if(mDefaultAdapter == null)
		{
			// Device does not support Bluetooth
			Tools.Toast(getString(R.string.string_bt_not_supported));
		}
		else
		{
			// mBTReceiver is registered before the checks so that, if the user must enable
			// Bluetooth, STATE_ON re-enters handlerBound; the not-bonded and start paths
			// unregister it at once.
			IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED) ;
			registerReceiver(mBTReceiver, intentFilter) ;
			// When juedeBounded() returns false the user is sent to ActivityPrepareBond instead of
			// measuring.
			if(!juedeBounded())
			{
				MobclickAgent.onEvent(this, "IniBon");
				unregisterBTRevicever();
				Intent intent = new Intent(HomeActivity.this, ActivityPrepareBond.class);
				startActivity(intent);
			}
			else
			{
				boolean isOpen = mDefaultAdapter.isEnabled();
				if(!isOpen)
				{
					Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
				}
				else
				{
					handlerMeasureAction();
					unregisterBTRevicever();
				}
			}
		}
	}
	
	public final BroadcastReceiver mBTReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
		    final String action = intent.getAction();
		    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) 
		    {
		        // Reads the adapter's current state rather than the intent extra; only STATE_ON
		        // retries handlerBound, other transitions are ignored.
		        final int state = mDefaultAdapter.getState();
		        if (state == BluetoothAdapter.STATE_ON) 
		        {
		        	Log.e(TAG, "++++bt open++++");
		            handlerBound() ;
		        }
		    }
		}
	};
	private String TAG = "HomeActivity";

	/**
	 * Resets every reading and status to the empty string resource, hides status labels and the
	 * help icon and shows Start again; it does not change isExpanded or AppContext.isHomeMeasure.
	 */
	private void refreshStopUI()
	{
		mTvHeartrateState.setText("正常");
		mTvTempState.setText("正常");
		mTvOxygenState.setText("正常");
		mTvRespiratoryState.setText("正常");

		mTvHeartrateState.setVisibility(View.GONE);
		mTvTempState.setVisibility(View.GONE);
		mTvOxygenState.setVisibility(View.GONE);
		mTvRespiratoryState.setVisibility(View.GONE);
		mIVHelp.setVisibility(View.GONE);

		mTvHeartrate.setText(R.string.string_non);
		mTvOxygen.setText(R.string.string_non);
		mTvPower.setText(R.string.string_non);
		mTvRespiratory.setText(R.string.string_non);
		mTvTemp.setText(R.string.string_non);

		mStopButton.setVisibility(View.GONE);
		mBtnStart.setVisibility(View.VISIBLE);
		mTvState.setText(R.string.string_non);

		mWaterWaveView.stopWave();
	}

	public void stopService()
	{
		// Clears the global measuring flag read by refreshButtonText, then tells the parent
		// through its mesureHandler with code 1.
		AppContext.isHomeMeasure = false;

		mParent.mesureHandler.sendEmptyMessage(1);
	}

	/**
	 *  取消广播
	 */
	private void unregisterRevicever()
	{
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; mReceiver is not nulled afterwards, so repeated stops reach this catch.
		try
		{
			if(mReceiver != null)
				unregisterReceiver(mReceiver);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 *  注册广播
	 */
	private void registerRevice()
	{
		// A new receiver is created on each start; it calls back this activity through the
		// onDeviceResultListener methods.
		mReceiver = new DeviceDataBroadcastReceiver(HomeActivity.this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.telvovan.devicedata.onalert");
		intentFilter.addAction("com.telvovan.devicedata.onerror");
		intentFilter.addAction("com.telvovan.devicedata.onresult");
		intentFilter.addAction("com.telvovan.devicedata.onstarted");
		intentFilter.addAction("com.telvovan.devicedata.onstoped");

		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onResult(final DeviceData dd)
	{
		// Runs on the UI thread because the callback may arrive off it and the views below may
		// only be touched from the main thread.
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				// A good reading ends any error display: status labels return and the help icon
				// hides.
				isError = false;
				mTvHeartrateState.setVisibility(View.VISIBLE);
				mTvOxygenState.setVisibility(View.VISIBLE);
				mTvTempState.setVisibility(View.VISIBLE);
				mTvRespiratoryState.setVisibility(View.VISIBLE);
				mIVHelp.setVisibility(View.GONE);

				int spo2 = dd.getSpo2();
				// produceAEvent takes an int value, a float value, a message, the notify class and
				// the handler; temperature alone goes through the float argument.
				AppContext.getInstance().produceAEvent(spo2, 0, "", NotifyCreate4Spo2.class, mChangeNotifyHandler);
				int rr = dd.getRespiration_rate();
				AppContext.getInstance().produceAEvent(rr, 0, "", NotifyCreate4Respiratory.class, mChangeNotifyHandler);
				float temp = dd.getBody_temperature();
				AppContext.getInstance().produceAEvent(0, temp, "", NotifyCreate4Temp.class, mChangeNotifyHandler);
				int power = dd.getBattery();
				int heartRate = dd.getHeart_rate();
				AppContext.getInstance().produceAEvent(heartRate, 0, "", NotifyCreate4HeartRate.class, mChangeNotifyHandler);

				mTvHeartrate.setText(heartRate + "");
				mTvRespiratory.setText(rr + "");
				mTvOxygen.setText(spo2 + "");
				mTvPower.setText(power + "%");
				mTvState.setText("正常");
				ChartRefreshUtils.refreshChart(HomeActivity.this) ;

				// A temperature over 30 is shown with one decimal, e.g. 36.47 formats with "#.0"
				// to "36.5"; at 30 or below only the temperature status label changes and the
				// value text keeps what it showed before.
				if (temp > 30)
				{
					String tm = new DecimalFormat("#.0").format(temp);
					mTvTemp.setText(tm);
				} else
				{
					mTvTempState.setText("过渡中");
				}
			}
		});
	}

	@Override
	public void onError()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// While measuring isExpanded is true, so this call takes the stop branch and ends
				// the measurement before the data error event is produced.
				handlerMeasureAction();
				unregisterBTRevicever();
				// 数据错误
				AppContext.getInstance().produceAEvent(0, 0, "", NotifyCreate4DataActionError.class, mChangeNotifyHandler);
			}

		});
	}

	@Override
	public void onAlert(final int type)
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				// Only alert types 3, 2 and 12 change the display; any other type is ignored.
				switch(type)
				{
				case 3:
					mTvState.setText("设备异常");
					handlerError();
					break;

				case 2:
					mTvState.setText("佩戴异常");
					handlerError();
					break;
				case 12:
					mTvState.setText("信号弱");
					handlerError();
					break;
				}
			}
		});
	}

	/**
	 * Unlike refreshStopUI it keeps the measurement running and the Stop button visible, blanks
	 * the readings and shows the help icon.
	 */
	private void handlerError()
	{
		isError = true;
		mIVHelp.setVisibility(View.VISIBLE);
		mTvHeartrate.setText(R.string.string_non);
		mTvOxygen.setText(R.string.string_non);
		mTvPower.setText(R.string.string_non);
		mTvRespiratory.setText(R.string.string_non);
		mTvTemp.setText(R.string.string_non);

		mTvHeartrateState.setVisibility(View.GONE);
		mTvTempState.setVisibility(View.GONE);
		mTvOxygenState.setVisibility(View.GONE);
		mTvRespiratoryState.setVisibility(View.GONE);
	}

	@Override
	public void onStarted()
	{
		Log.e("cim", "onStarted()");
		MobclickAgent.onEvent(this, "ConCliSuc");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns false without calling super, so this activity's default key handling, including
		// back, is skipped and the event is reported as not handled here.
		return false;
	}

	@Override
	public void onStoped()
	{
		Log.e(TAG, "onStoped");
	}

	/**
	 *	处理检测的Action 
	 */
	private void handlerMeasureAction()
	{
		// Example: first call with isExpanded false sends code 0 and sets it true; the next call
		// posts EventForStopTimer, sends code 1 and sets it false.
		if(!isExpanded)
		{
			MobclickAgent.onEvent(this, "ConCli");
			isExpanded = true;
			mHandler.sendEmptyMessage(0);
		}
		else
		{
			MobclickAgent.onEvent(this, "StoCli");
			isExpanded = false;
			EventBus.getInstance().post(new EventForStopTimer()) ;
			mHandler.sendEmptyMessage(1);
		}
	}
	
	private void initImageLoaderOption()
	{
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	}

	@Override
	protected void onStop()
	{
		Log.e(TAG, TAG +"++onstop++") ;
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		Log.e(TAG, TAG+"++onDestory++") ;
		unregisterBTRevicever() ;
		unregisterRevicever() ;
		// mMessageReceiver is registered in onCreate, so unlike the other two receivers it is
		// unregistered here without a try block.
		unregisterReceiver(mMessageReceiver) ;
		super.onDestroy();
	}

	/**
	 *  取消广播
	 */
	private void unregisterBTRevicever()
	{
		// mBTReceiver may already be unregistered by handlerBound or onError, so the exception
		// from a second unregister is caught and only printed.
		try
		{
			Log.e(TAG, "unregister-mbtreceiver") ;
			unregisterReceiver(mBTReceiver) ;
		} catch (Exception e)
		{
			e.printStackTrace() ;
		}
	}
}
