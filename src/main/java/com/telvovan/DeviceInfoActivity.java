/*
 * Shows the stored bound device and lets the user unbind it. onCreate runs getDatas before init
 * because init fills the views from the fields getDatas sets. With no stored device the info
 * layout is hidden and the fields keep their defaults. Unbinding clears the device data, stops the
 * data service through the inherited handler, resets the binding state in AppContext, signals the
 * application handler and closes the screen.
 */
package com.telvovan;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.bean.Device;
import com.telvovan.db.DeviceDatabaseManager;
import com.telvovan.db.FamilyDatabaseManager;
import com.telvovan.utils.CalculationUtils;
import com.telvovan.utils.Tools;
import com.umeng.analytics.MobclickAgent;

/**
 * 设备信息界面
 * 
 */
public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView deviceAddr;
	private TextView deviceName;
	private TextView deviceUpdateTime;
	private TextView deviceFormVersion;
	private ImageView deviceTypeImage;
	private Button backButton;
	private Button cancleBinding;

	/**
	 * Stays 0 when no device exists; only type 1 changes the image in init.
	 */
	private int deviceType = 0;
	private String addrsString;
	private long lastUpdateString;
	private String nameString;
	private String formVersionString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_device);
		// Must run after setContentView, since it toggles a view, and before init, which reads the
		// fields.
		getDatas();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/** 初始化界面 */
	private void init() {
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		cancleBinding = (Button) findViewById(R.id.cancel_button);
		cancleBinding.setOnClickListener(this);
		deviceTypeImage = (ImageView) findViewById(R.id.device_type_image);
		deviceAddr = (TextView) findViewById(R.id.device_addr_tv);
		deviceUpdateTime = (TextView) findViewById(R.id.device_last_update_tv);
		deviceFormVersion = (TextView) findViewById(R.id.device_form_version_tv);
		deviceName = (TextView) findViewById(R.id.device_name_tv);
		switch (deviceType) {
		case 1:
			deviceTypeImage.setImageDrawable(getDrawableFromId(R.drawable.img_activity_device_info_device_type));
			break;
		default:
			break;
		}
		deviceAddr.setText(addrsString);
		deviceName.setText(nameString);
		deviceUpdateTime.setText(CalculationUtils
				.getDateBySecond(lastUpdateString));
		// Treats null, the literal "null" and the empty string alike as missing, showing the
		// placeholder text instead.
		if (formVersionString != null && !"null".equals(formVersionString)
				&& !"".equals((formVersionString))) {
			deviceFormVersion.setText(formVersionString);
		} else {
			deviceFormVersion.setText("暂无");
		}
	}

	private void getDatas() {
		Device device = DeviceDatabaseManager.getDevices();
		if (device != null) {
			deviceType = device.getDeviceType();
			addrsString = device.getDeviceAddr();
			lastUpdateString = DeviceDatabaseManager.getLastUpdateTime(System
					.currentTimeMillis());
			// A stored last-update time of 0 is replaced by the current time, so the screen always
			// shows a date.
			if (lastUpdateString == 0) {
				lastUpdateString = System.currentTimeMillis();
			}
			formVersionString = device.getFormVersion();
			nameString = device.getDeviceName();
			findViewById(R.id.layout_device_info).setVisibility(View.VISIBLE);
		} else {
			// The fields stay at their defaults here, and init still writes them into the hidden
			// views.
			findViewById(R.id.layout_device_info).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.cancel_button:
			saveCancelingOperation();
			break;
		default:
			break;
		}
	}

	/** 取消绑定设备 */
	private void saveCancelingOperation() {
		// Logs the unbinding event to the analytics service before clearing state.
		MobclickAgent.onEvent(this, "CanBon");
		FamilyDatabaseManager.clearDevice();
		// Message 1 reaches BaseActivity.unBindService, which stops DeviceDataService.
		mesureHandler.sendEmptyMessage(1); // 停止数据服务
		Tools.Toast("取消成功");
		AppContext.isClearDevice = true;
		// Clearing bindingdevice makes later bindService calls do nothing until a device is bound
		// again.
		AppContext.bindingdevice = null;
		AppContext ac = (AppContext) getApplication();
		// The application's own handler also receives 1, in addition to this activity's handler.
		ac.getStopMesureHandler().sendEmptyMessage(1);
		finish();
	}

	/** 根据资源id获取drawable */
	private Drawable getDrawableFromId(int id) {
		Resources res = getResources();
		return res.getDrawable(id);
	}

}
