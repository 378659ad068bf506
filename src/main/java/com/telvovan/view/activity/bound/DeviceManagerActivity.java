/*
 * Device management screen. On every resume it asks the presenter for the locally bound devices
 * and shows one row per device kind with its address, or the "none" label when there are none. The
 * bind entry does one of three things: it asks to stop a running measurement first, opens device
 * type selection when offline, or fetches the remote bound list. The presenter answers through
 * onRemoteSuccess or onRemoteError, which choose between the bound-history screen and type
 * selection. Tapping a row opens DeviceInfoActivity with that row's type number.
 */
package com.telvovan.view.activity.bound;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.BoundedDevice;
import com.telvovan.data.model.Device;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.device.support.Tools4Bound;
import com.telvovan.presenter.device.bound.DeviceManagerPresenter;
import com.telvovan.presenter.device.bound.IDeviceManagerListener;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.CustomProgressDialog;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

/**
 * Des:设备管理
 */
@EActivity(R.layout.layout_activity_device_manager)
public class DeviceManagerActivity extends BaseActivity implements IDeviceManagerListener, IStopMeasureListener {
    /**
     * Built in initView. Local lookups and remote fetches go through it, and remote results come
     * back to this activity through IDeviceManagerListener.
     */
    private DeviceManagerPresenter mPresenter;
    @ViewById(R.id.tv_title)
    TextView mTvTitle;          //标题
    @ViewById(R.id.tv_none)
    TextView mTvNone;           //未绑定设备
    @ViewById(R.id.layout_bounded_list)
    LinearLayout mLayoutLocalBoundedDevices;    //已经绑定的设备列表

    @ViewsById({R.id.layout_bounded_hb, R.id.layout_bounded_bp, R.id.layout_bounded_tb})
    List<RelativeLayout> mLayoutBoundedItems;  //绑定项
    @ViewsById({R.id.tv_hb_device_mac, R.id.tv_bp_device_mac, R.id.tv_tb_device_mac})
    List<TextView> mTvDeviceMacs;  //绑定项设备mac

    /**
     * Shown only by boundNew before a remote fetch; dismissDialog hides it on either outcome.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushActivity(this);
    }

    @AfterViews
    void initView() {
        ActivityManager.getInstance().pushActivity(this);
        // Must exist before onResume calls handlerData, which reads local devices from the
        // presenter.
        mPresenter = new DeviceManagerPresenter(this);
        mTvTitle.setText("设备管理");
        progressDialog = new CustomProgressDialog(this, getString(R.string.string_requesting));
    }

    @Click(R.id.layout_bound)
    void boundNew() {
        // A running measurement has to stop first; the dialog reports back through onStopped,
        // which continues with the remote fetch.
        if (Tools4Bound.haveDeviceMeasuring()) {
            Tools4Bound.showStopMeasureDialog(this, true, this);
        } else {
            // Without a network the remote list cannot be fetched, so the user goes straight to
            // choosing a device type.
            if (!Tools.isNetworkConnected(this)) {
                BluetoothSelectDeviceTypeActivity_.intent(this).start();
            } else {
                progressDialog.show();
                mPresenter.getRemoteDevices();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handlerData();
    }

    /**
     * Rows map by type: 1 to index 0, 2 to index 1, and any other value to index 2. For example,
     * devices of types 1 and 3 show rows 0 and 2 and leave row 1 hidden. Two devices of the same
     * type share one row, and the later one's address is shown.
     */
    private void handlerData() {
        List<Device> devices = mPresenter.getLocalDevices();
        if (devices == null || devices.size() == 0) {
            mTvNone.setVisibility(View.VISIBLE);
            mLayoutLocalBoundedDevices.setVisibility(View.GONE);
        } else {
            mLayoutLocalBoundedDevices.setVisibility(View.VISIBLE);
            mTvNone.setVisibility(View.GONE);

            // All three rows are hidden before the loop, so a device unbound since the last resume
            // drops out of the list.
            mLayoutBoundedItems.get(0).setVisibility(View.GONE);
            mLayoutBoundedItems.get(1).setVisibility(View.GONE);
            mLayoutBoundedItems.get(2).setVisibility(View.GONE);

            for (Device device : devices) {
                if (device.getDeviceType() == 1) {
                    mLayoutBoundedItems.get(0).setVisibility(View.VISIBLE);
                    mTvDeviceMacs.get(0).setText(device.getDeviceAddr());
                } else if (device.getDeviceType() == 2) {
                    mLayoutBoundedItems.get(1).setVisibility(View.VISIBLE);
                    mTvDeviceMacs.get(1).setText(device.getDeviceAddr());
                } else {
                    mLayoutBoundedItems.get(2).setVisibility(View.VISIBLE);
                    mTvDeviceMacs.get(2).setText(device.getDeviceAddr());
                }
            }
        }
    }

    @Override
    public void onRemoteError() {
        dismissDialog();
        Tools.Toast(getString(R.string.string_request_non));
    }

    @Override
    public void onRemoteSuccess(BoundedDevice db) {
        dismissDialog();
        // Only a response with code 1 and a non-empty device list leads to the history screen. A
        // null body, another code or an empty list all fall back to type selection.
        if (db != null && db.getData() != null && db.getCode() == 1 && db.getData().getDatas() != null
                && db.getData().getDatas().size() != 0) {
            BluetoothBoundedHistoryActivity_.intent(this)
                    .extra("data", db.getData().getDatas())
                    .start();
        } else {
            BluetoothSelectDeviceTypeActivity_.intent(this).start();
        }
    }

    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Click(R.id.layout_bounded_hb)
    void openHbInfo() {
        // Each row passes its fixed type number (1, 2 or 3), matching the mapping used in
        // handlerData.
        DeviceInfoActivity_.intent(this).extra("type", 1).start();
    }

    @Click(R.id.layout_bounded_bp)
    void openBpInfo() {
        DeviceInfoActivity_.intent(this).extra("type", 2).start();
    }

    @Click(R.id.layout_bounded_tb)
    void openTbInfo() {
        DeviceInfoActivity_.intent(this).extra("type", 3).start();
    }

    @Click(R.id.btn_back)
    void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the push made at creation so ActivityManager no longer holds this finished
        // screen.
        ActivityManager.getInstance().popActivity(this);
    }

    @Override
    public void onStopped() {
        // Runs after the measurement has stopped; the outcome arrives in onRemoteSuccess or
        // onRemoteError.
        mPresenter.getRemoteDevices();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, whatever its request or result code, closes this screen as well.
        finish();
    }

}
