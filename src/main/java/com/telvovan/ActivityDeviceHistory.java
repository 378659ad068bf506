/*
 * Lists the devices previously bound to the logged-in family, fetched from a server when the
 * screen opens. A POST with token and platform is sent only if a network is available, and a
 * progress dialog is shown meanwhile. A 200 response is parsed with Gson into BoundedDevice.
 * handlerResult turns it into row maps for AdapterBoundedDevice, sizes the ListView and reveals
 * the hidden sections. Failures go to handlerEx. All UI work from the callbacks is posted through
 * runOnUiThread.
 */
package com.telvovan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telvovan.data.model.BoundedDevice;
import com.telvovan.bound.ActivityPrepareBond;
import com.telvovan.http.AsyncHttpClient;
import com.telvovan.http.AsyncHttpResponseHandler;
import com.telvovan.http.RequestParams;
import com.telvovan.utils.CalculationUtils;
import com.telvovan.utils.Tools;
import com.telvovan.view.AdapterBoundedDevice;
import com.telvovan.view.widget.CustomProgressDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ActivityDeviceHistory extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mBindingDeviceList;
	private ListView mListView;
	private LinearLayout mTitle;
	private CustomProgressDialog progressDialog;
	private String TAG = "ActivityDeviceHistory";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_device_history);
		initView();
		progressDialog = new CustomProgressDialog(this,
				getString(R.string.string_requesting));
		progressDialog.setCanceledOnTouchOutside(false);
		RequestParams maps = new RequestParams();
		// The token is only added when a family is logged in; otherwise the request goes without
		// it.
		if(AppContext.loginFamily != null)
		maps.put("token", AppContext.loginFamily.getFamilyId());
		// With no network no request is sent and no dialog is shown, so the list sections stay
		// hidden.
		if (Tools.isNetworkConnected(this)) {
			maps.put("platform", "mobile");
			AsyncHttpClient client = new AsyncHttpClient();
			client.post("https://data.vitals.example/wearingbate/bluetooth", maps,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] bs) {
							Log.e("cim", (bs != null ? new String(bs) : null) + "");
							if (statusCode == 200) {
								// A 200 response with an empty body is handled like a failed
								// request.
								if (bs != null && bs.length != 0) {
									try {
										Gson gson = new Gson();
										BoundedDevice db = gson.fromJson(
												new String(bs),
												BoundedDevice.class);
										handlerResult(db);
									} catch (Exception e) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												dissmissDialog();
												Tools.Toast(getString(R.string.string_server_error));
											}
										});
									}
								} else {
									handlerEx();
								}
							} else {
								handlerEx();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							handlerEx();
						}
					});
			progressDialog.show();
		}
	}

	/**
	 * All three sections start GONE and become visible only after a successful, non-empty result.
	 */
	private void initView() {
		findViewById(R.id.id_add_device).setOnClickListener(this);
		mBindingDeviceList = (LinearLayout) findViewById(R.id.id_bound);
		mBindingDeviceList.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.id_listView);
		mListView.setVisibility(View.GONE);
		mTitle = (LinearLayout) findViewById(R.id.id_binding_device_list_layout);
		mTitle.setVisibility(View.GONE);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int _id = v.getId();
		switch (_id) {
		case R.id.id_add_device:
			MobclickAgent.onEvent(this, "ManBon");
			startActivity(new Intent(ActivityDeviceHistory.this,
					ActivityPrepareBond.class));
			// The bonding screen replaces this one rather than stacking on top of it.
			finish();
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	private void handlerResult(final BoundedDevice db) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (db.isSuccess()) {
					ArrayList<BoundedDevice.Data> _datas = db.getData()
							.getDatas();
					// An empty device list just dismisses the dialog, leaving the sections hidden.
					if (_datas.size() == 0) {
						dissmissDialog();
						return;
					}
					List<Map<String, Object>> _list = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < _datas.size(); i++) {
						Map<String, Object> _map = new HashMap<String, Object>();
						BoundedDevice.Data _data = _datas.get(i);
						// The shown label is the second space-separated word of the name: "Band
						// 1234" gives "1234". A name with no space makes [1] throw, so its first
						// six characters are used instead: "ABCDEFGH" gives "ABCDEF". A null name
						// uses the placeholder string.
						String _xlh = _data.getName();
						if(_xlh != null){
						try{
						_xlh = _xlh.split(" ")[1];
						}catch(Exception e){
							int _length = _xlh.length();
							if(_length > 6){
								_xlh = _xlh.substring(0, 6);
							}
						}
						}else{
							_xlh = getString(R.string.string_non);
						}
						_map.put(XLH, _xlh);
						// created_at is in seconds; appending "000" to its text turns it into
						// milliseconds, e.g. 1500000000 becomes 1500000000000.
						_map.put(
								LASTBOUNDTIME,
								CalculationUtils.getDate(Long
										.parseLong(_data.getCreated_at() + "000")));
						_map.put(BTADD, _data.getBluetooth());
						_list.add(_map);
					}
					mListView
							.setAdapter(new AdapterBoundedDevice(
									ActivityDeviceHistory.this, _list));
					// Fixes the ListView height to fit every row, so the list never scrolls on its
					// own.
					setListViewHeightBasedOnChildren(mListView);
					mTitle.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.VISIBLE);
					mBindingDeviceList.setVisibility(View.VISIBLE);
				} else {
					// On a non-success response, its code goes to the shared error handler
					// together with mesureHandler.
					Tools.handlerErrorCode(ActivityDeviceHistory.this,
							db.getCode(), mesureHandler);
				}
				dissmissDialog();
			}
		});
	}

	private void handlerEx() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dissmissDialog();
				Tools.Toast(getString(R.string.string_request_non));
			}
		});
	}

	/**
	 * Keys of each row map passed to AdapterBoundedDevice.
	 */
	public final static String XLH = "xlh";
	public final static String LASTBOUNDTIME = "lastboundtime";
	public final static String BTADD = "btadd";

	/**
	 * Posted to the UI thread because callers may run elsewhere. The isShowing check and the
	 * swallowed exception keep a dismiss after the window is gone from propagating.
	 */
	private void dissmissDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing())
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
			}
		});
	}

	/**
	 * Each row is measured with unspecified size, passed as 0,0, and the heights are summed with
	 * one divider between rows. Example: three rows of 100 px with a 2 px divider give 300 + 2×2 =
	 * 304.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	/**
	 * Finishing on stop means leaving this screen closes it, so coming back starts a fresh
	 * request.
	 */
	@Override
	protected void onStop() {
		Log.e(TAG, "onStop");
		finish();
		super.onStop();
	}

}
