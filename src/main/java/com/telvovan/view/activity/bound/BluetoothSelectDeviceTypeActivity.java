/*
 * Offers three device kinds to bind, sends each to its setup screen and then closes. Every entry
 * first asks each measuring device held by AppContext to stop measuring. The temperature bracelet
 * and blood pressure entries open the Bluetooth scan screen with type 3 and 2. The blood pressure
 * entry also sets AppContext.isHomeBloodPressureBound. The head band entry opens its own
 * preparation screen instead.
 */
package com.telvovan.view.activity.bound;

import android.content.Intent;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.view.activity.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_select_bind_device_type)
public class BluetoothSelectDeviceTypeActivity extends BaseActivity {

    @ViewById(R.id.tv_title)
    TextView mTvTitle;

    @AfterViews
    void initView() {
        ActivityManager.getInstance().pushActivity(this);
        mTvTitle.setText("请选择需要绑定的设备");
    }

    @Click(R.id.btn_back)
    void back() {
        finish();
    }

    //体温手环入口
    @Click(R.id.layout_band)
    void boundTemperatureBracelet() {
        stopMeasure();
        BluetoothScanActivity_.intent(this).extra(BluetoothScanActivity.SCAN_DEVICE_TYPE, 3).start();
        finish();
    }

    //血压入口
    @Click(R.id.layout_bloodpressure)
    void boundBloodPressure() {
        stopMeasure();
        // Set before the scan even starts; DeviceInfoActivity clears it when a blood pressure
        // device is unbound.
        AppContext.isHomeBloodPressureBound = true;
        BluetoothScanActivity_.intent(this).extra(BluetoothScanActivity.SCAN_DEVICE_TYPE, 2).start();
        finish();
    }

    //头环入口
    @Click(R.id.layout_head_band)
    void boundHeadband() {
        stopMeasure();
        startActivity(new Intent(this, HeadBandPrepareBoundActivity.class));
        finish();
    }

    /**
     * Any of the three measuring devices may be null, so each is checked before its stop call.
     */
    private void stopMeasure() {
        if (AppContext.getInstance().getBloodpressureMeasureDevice() != null) {
            AppContext.getInstance().getBloodpressureMeasureDevice().prefromStopMeasure();
        }
        if (AppContext.getInstance().getHeadbandMeasureDevice() != null) {
            AppContext.getInstance().getHeadbandMeasureDevice().prefromStopMeasure();
        }
        if (AppContext.getInstance().getBraceletMeasureDevice() != null) {
            AppContext.getInstance().getBraceletMeasureDevice().prefromStopMeasure();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
    }
}
