/*
 * Shows a home tab page with a web health panel plus two entry points: adding a new device and
 * adding a trial blood pressure device. onStart sets up the WebView, loading the remote page when
 * online and a bundled asset otherwise, and the inner clients drive a progress bar and reveal the
 * content once a page finishes. Both click paths first check whether a device is measuring; if one
 * is, a stop-measure dialog is shown with this fragment as listener, and onStopped resumes the
 * path recorded in isAddNewDevice. Adding a device posts the stored token to the server and opens
 * either the bound-history screen or device type selection, depending on the reply.
 */
package com.telvovan.view.fragment.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.model.BoundedDevice;
import com.telvovan.data.model.Contants;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.DeviceType;
import com.telvovan.data.remote.callback.BoundedDeviceJsonCallback;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.device.senior.Invoker;
import com.telvovan.device.senior.RefreshViewPageCommand;
import com.telvovan.device.support.Tools4Bound;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.ActivityHome_;
import com.telvovan.view.activity.bound.BluetoothBoundedHistoryActivity_;
import com.telvovan.view.activity.bound.BluetoothSelectDeviceTypeActivity_;
import com.telvovan.view.activity.bound.IStopMeasureListener;
import com.telvovan.view.widget.CustomProgressDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import rx.Observable;

@SuppressLint("JavascriptInterface")
public class OtherFragment extends BaseFragmentSubject implements View.OnClickListener, IStopMeasureListener {
	
	private WebView mWvAds; //首页体验广告
	
	private SeekBar mSeekBar;
	
	private FragmentActivity mActivity;
	
	/**
	 * Created lazily by getInstance; after the first call every caller receives this same object.
	 */
	private static OtherFragment INSTANCE = null;
	
	/**
	 * 单例模式
	 */
	public static OtherFragment getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new OtherFragment();
		}
		return INSTANCE;
	}
	
	/**
	 * Records which click started the flow so onStopped, called once the stop-measure dialog
	 * finishes, continues with it: true means fetch the device list, false means add the trial
	 * blood pressure device.
	 */
	private boolean isAddNewDevice ;
	private CustomProgressDialog progressDialog;
	
	private ScrollView mLayoutContent;
	private LinearLayout mLayoutProgress; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_other, container, false);
		findByViews(view);
		setListeners(view);
		// onStart and the click handlers use mActivity, so they rely on onCreateView having run
		// first.
		mActivity = getActivity();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// These are the inner WebChromeClient and WebViewClient classes below, which shadow the
		// android.webkit names.
		mWvAds.setWebChromeClient(new WebChromeClient());
		mWvAds.setWebViewClient(new WebViewClient());
		WebSettings setting = mWvAds.getSettings();
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		mWvAds.setBackgroundColor(Color.argb(0, 0, 0, 0));
		// Offline, the page comes from the app assets; a later load error also falls back to the
		// same asset through onReceivedError.
		if (Tools.isNetworkConnected(mActivity)) {
			mWvAds.loadUrl(Contants.SERVER_ADS_ADDRESS + "index_health.html");
		} else {
			mWvAds.loadUrl("file:///android_asset/index_health.html");
		}
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		// The add-device row is looked up in the host activity, not in this fragment's view, so it
		// must already be in the activity's hierarchy by onStart; the progress dialog is rebuilt
		// on each onStart.
		mActivity.findViewById(R.id.id_add_device_ll).setOnClickListener(this);
		progressDialog = new CustomProgressDialog(mActivity, getString(R.string.string_requesting));
	}

	/**
	 * 绑定findViewById
	 * 
	 * @param v
	 */
	private void findByViews(View v) {
		mWvAds = (WebView) v.findViewById(R.id.wv_ads);
		mSeekBar = (SeekBar) v.findViewById(R.id.sb_ads);
		
		mLayoutContent = (ScrollView) v.findViewById(R.id.layout_sv_content);
		mLayoutProgress = (LinearLayout) v.findViewById(R.id.layout_progress);
	}

	/**
	 * 给组件add监听
	 */
	private void setListeners(View v) {
		v.findViewById(R.id.id_bp_probation).setOnClickListener(this);
	}
	
	 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_add_device_ll:
			isAddNewDevice = true;
	    	if (Tools4Bound.haveDeviceMeasuring()) {
	    		Tools4Bound.showStopMeasureDialog(mActivity,true, this);
	    		break;
	    	} 
	    	getDeviceListFromServer();
	    	 break;
		case R.id.id_bp_probation:
			isAddNewDevice = false;
			// If a blood pressure device is already stored, only a toast appears: the trial
			// address gets one message, any other non-empty address the other, and an empty
			// address shows nothing; in all three cases no trial is added.
			Device device = BloodPressureDatabaseManager.getBloodPressureDevices();
			if(device != null) {
				Observable.just(device)
				.map(d -> d.getDeviceAddr())
				.filter(address -> !TextUtils.isEmpty(address))
				.subscribe(address -> {
					if(address.equals("00:EE:00:EE:00:EE")) {
						Toast.makeText(mActivity, "已添加测量模块", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, "您已有血压计", Toast.LENGTH_SHORT).show();
					}
				});
				break;
			}
	    	// Same stop-measurement-first rule as the add-device path.
	    	if (Tools4Bound.haveDeviceMeasuring()) {
	    		Tools4Bound.showStopMeasureDialog(mActivity,true, this);
	    		break;
	    	} 
	    	addBloodpressureTrial();
			break;
			 
		}
	}
	
	@Override
	public void refreshMeasureState(int type) {
		
	}
	
	@Override 
	public void onStopped() {
		 if(!isAddNewDevice) {
			 addBloodpressureTrial();
		 } else {
			 getDeviceListFromServer();
		 }	 
	}
	
	
	private void addBloodpressureTrial() {
		// This fixed address is what the probation click compares against to recognise the trial
		// entry.
		Device device = new Device("00:EE:00:EE:00:EE", 2, "bp", System.currentTimeMillis() + "", "0", 2, "", "");
		BloodPressureDatabaseManager.insertBloodPressureDevice(device);
		Invoker invoker = new Invoker();
		// Takes the running home activity from ActivityManager and runs a refresh command so its
		// pages include the blood pressure view.
		ActivityHome_ ah = (ActivityHome_) ActivityManager.getInstance().getActivity(ActivityHome_.class);
		RefreshViewPageCommand cmd_rp = new RefreshViewPageCommand(ah, DeviceType.BLOODPRESSURE); // 绑定数据库/刷新视图
		invoker.addCommand(cmd_rp);
		invoker.action();
	}
	
	
	private void getDeviceListFromServer() {
		// Without network the server lookup is skipped and the user goes straight to choosing a
		// device type.
		if (!Tools.isNetworkConnected(mActivity)) { // 未联网
			BluetoothSelectDeviceTypeActivity_.intent(mActivity).start();
		} else {
			progressDialog.show();
			HashMap<String, String> maps = new HashMap<String, String>();
			// Sends the stored login token and a platform value as form parameters.
			maps.put("token", AppContext.getSharedPreferences().getString("token", ""));
			maps.put("platform", "mobile");
			OkHttpUtils
			.post()
			.url(Contants.BOUNDED_DEVICE_HISTORY)
			.params(maps)
			.build()
			.execute(new BoundedDeviceJsonCallback() {
				@Override
				public void onError(Request request, Exception e) {
					handlerEx();
				}

				@Override
				public void onResponse(BoundedDevice response) {
					handlerResult(response);
				}
			});
		}
		
		
	}
	
	/**
	 * A null reply, null data, a code other than 1, or a null or empty list all count as no bound
	 * devices and lead to type selection; otherwise the list goes to the history screen as the
	 * "data" extra.
	 */
	private void handlerResult(BoundedDevice db){
		dismissDialog();
		if (db == null ||db.getData() == null
				|| db.getCode() != 1 || db.getData().getDatas() == null
				|| db.getData().getDatas().size() == 0) { // 未绑定
			BluetoothSelectDeviceTypeActivity_.intent(this).start();
		}else{
			BluetoothBoundedHistoryActivity_.intent(this)
			.extra("data", db.getData().getDatas()).start();
		}
	}
	
	/**
	 * A failed request is handled like a reply with no bound devices.
	 */
	private void handlerEx(){
		dismissDialog();
		BluetoothSelectDeviceTypeActivity_.intent(this).start();
	}
	
	
	private void dismissDialog() {
		// Only a showing dialog is dismissed; any exception from dismiss is caught and dropped.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {

			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWvAds != null) {
			mWvAds.destroy();
		}
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; any lower value makes it visible again and sets it, so 40
			// shows the bar at 40.
			if (newProgress == 100) {
				OtherFragment.this.mSeekBar.setVisibility(View.GONE);
			} else {
				if (OtherFragment.this.mSeekBar.getVisibility() == View.GONE) {
					OtherFragment.this.mSeekBar.setVisibility(View.VISIBLE);
				}
				OtherFragment.this.mSeekBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	public class WebViewClient extends android.webkit.WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link followed inside the page is handed to an ACTION_VIEW intent, and
			// returning true stops the WebView from loading it itself.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mWvAds.loadUrl("file:///android_asset/index_health.html");
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The content appears 800 ms after any page finishes, replacing the progress layout;
			// this also happens after the asset fallback loads.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mLayoutContent.setVisibility(View.VISIBLE);
					mLayoutProgress.setVisibility(View.GONE);
				}
			}, 800); 
		}

	}
}
