/*
 * Lists nearby Bluetooth devices reported by the presenter's scan, lets the user pick one, and
 * passes its MAC and name to the binding screen. The device type comes from the intent extras and
 * is given to the presenter along with this activity as the listener. Scanning starts only after
 * the location permission is granted. Each result arrives through notifyListView, which appends
 * new addresses and updates the RSSI of known ones; the first repeated report starts a handler
 * loop that redraws the list every three seconds. When showBloodPressureDialog is called, a dialog
 * asks for BLE or dual-mode Bluetooth, saves the choice under bp_scan_ble and then runs
 * startBpScan.
 */
package com.telvovan.view.activity.bound;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.ScanDeviceItemBinding;
import com.telvovan.data.model.bound.ScanDevice;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.presenter.device.bound.BluetoothScanPresenter;
import com.telvovan.presenter.device.bound.IBluetoothScanUIRefreshListener;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 蓝牙搜索页面
 */
@EActivity(R.layout.layout_around_devices)
public class BluetoothScanActivity extends BaseActivity implements IBluetoothScanUIRefreshListener {

    /**
     * Intent extra key for the device type. initView reads it with a default of 1, and the
     * select-type screen passes 3 or 2.
     */
    public static final String SCAN_DEVICE_TYPE = "device_type";

    @Bean
    BluetoothScanPresenter mPresenter;

    @ViewById(R.id.tv_title)
    TextView mTvTitle;

    @ViewById(R.id.btn_next)
    Button mBtnNext;

    @ViewById(R.id.list_device)
    ListView mLvScanResults;


    /**
     * Scan results in discovery order; list positions, the adapter and mSelectDevicePosition all
     * index into this list.
     */
    private ArrayList<ScanDevice> mBlueToothArrayList = new ArrayList<>();

    private DeviceAdapter mDeviceAdapter;

    /**
     * MAC addresses already added to mBlueToothArrayList, checked in notifyListView so each device
     * appears once; a second report from the same address only updates that entry's RSSI.
     */
    private ArrayList<String> mRemoveDuplicateList = new ArrayList<>();

    /**
     * Index of the chosen row in mBlueToothArrayList, or -1 until a row is tapped; next does
     * nothing while it is -1.
     */
    private int mSelectDevicePosition = -1;

    /**
     * 扫描到的设备的类型
     */
    private int mDeviceType;

    /**
     * 血压选择类型弹框
     */
    private AlertDialog mBloodpressureBluetoothTypeDialog;

    /**
     * Set when the first repeated report arms the three-second refresh, so the handler loop is
     * started only once.
     */
    private boolean isRefreshStarted = false;

    @AfterViews
    void initView() {
        ActivityManager.getInstance().pushActivity(this);
        mTvTitle.setText("搜索设备");

        mDeviceAdapter = new DeviceAdapter();
        // The footer row comes after the device rows, so its position equals
        // mBlueToothArrayList.size(), which chooseDevice ignores.
        View foot_view = getLayoutInflater().inflate(R.layout.layout_scan_bt_list_footer, null, false);
        foot_view.setEnabled(false);
        mLvScanResults.addFooterView(foot_view);
        mLvScanResults.setAdapter(mDeviceAdapter);
        Bundle data = getIntent().getExtras();
        // Without extras no listener is registered and no scan starts; a missing type key falls
        // back to 1.
        if (null != data) {
            mDeviceType = data.getInt(SCAN_DEVICE_TYPE, 1);
            // The listener is registered here, ahead of the permission request whose granted path
            // calls startScan.
            mPresenter.setBluetoothScanUINotifyListener(mDeviceType, this);
            /* 申请定位权限 */
            requestPermission(1, "android.permission.ACCESS_COARSE_LOCATION",
                    () -> mPresenter.startScan(), //扫描逻辑
                    () -> Tools.handlerErrorCode(-2));
        }
    }

    //弹出血压计蓝牙类型选择框 4.0蓝牙还是两用蓝牙
    //对话框上按钮的监听
    private View.OnClickListener mBpVersionDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Classic leaves isScanBle false; the BLE button sets it true but returns early below
            // API 18, leaving the dialog open with no scan started and nothing saved.
            boolean isScanBle = false;
            if (v.getId() == R.id.btn_ble) {//如果选择了4.0蓝牙
                isScanBle = true;
                //判断版本，API 18才开始支持蓝牙4.0
                if (Build.VERSION.SDK_INT < 18) {
                    Tools.Toast("当前系统版本不支持蓝牙4.0");
                    return;
                }
            }
            //保存记录用户选择的是4.0蓝牙还是两用蓝牙
            AppContext.getSharedPreferences().edit().putBoolean("bp_scan_ble", isScanBle).commit();

            //开始蓝牙扫描
            mPresenter.startBpScan();

            //取消对话框
            mBloodpressureBluetoothTypeDialog.dismiss();
        }
    };

    //展示血压版选择弹框
    private void showBloodpressureBluetoothTypeDialog() {

        LinearLayout layout_dialog = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_bloodpressure_type_choose_dialog, null);
        // Kept in a field so the button listener can dismiss it after starting the scan.
        mBloodpressureBluetoothTypeDialog = new AlertDialog.Builder(this)
                .create();
        // Outside touches don't close it; the back key cancels it, and the cancel listener then
        // stops the scan and finishes through back().
        mBloodpressureBluetoothTypeDialog.setCanceledOnTouchOutside(false);
        mBloodpressureBluetoothTypeDialog.setView(layout_dialog, 0, 0, 0, 0);
        layout_dialog.findViewById(R.id.btn_ble).setOnClickListener(mBpVersionDialogClickListener);
        layout_dialog.findViewById(R.id.btn_classic).setOnClickListener(mBpVersionDialogClickListener);

        mBloodpressureBluetoothTypeDialog.setOnCancelListener(dialog -> back());
        mBloodpressureBluetoothTypeDialog.show();
    }

    @Click(R.id.btn_back)
    void back() {
        // Stops the presenter's scan before closing so no more results are delivered.
        mPresenter.stopScan();
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
        super.onBackPressed();
    }

    @Click(R.id.btn_next)
    void next() {
        // Nothing happens until a row has been chosen.
        if (mSelectDevicePosition != -1) {
            if (mDeviceType == 2) {
                // Blood pressure type 2 also gets bp_version: "4.0" on API 18 and above, otherwise
                // "2.0". This follows the system level, not the choice saved by the dialog.
                String bpVersion = Build.VERSION.SDK_INT >= 18 ? "4.0" : "2.0";
                BluetoothBoundActivity_.intent(this)
                        .extra("type", mDeviceType)
                        .extra("mac", mBlueToothArrayList.get(mSelectDevicePosition).getMac())
                        .extra("name", mBlueToothArrayList.get(mSelectDevicePosition).getName())
                        .extra("bp_version", bpVersion)
                        .start();
            } else {
                BluetoothBoundActivity_.intent(this)
                        .extra("type", mDeviceType)
                        .extra("mac", mBlueToothArrayList.get(mSelectDevicePosition).getMac())
                        .extra("name", mBlueToothArrayList.get(mSelectDevicePosition).getName())
                        .start();
            }
            // Once the binding screen has been launched, the scan is stopped and this screen
            // closed.
            mPresenter.stopScan();
            finish();
        }
    }

    @ItemClick(R.id.list_device)
    void chooseDevice(int position) {
        // Positions at or past the list size, such as the footer row, are ignored.
        if (position >= mBlueToothArrayList.size()) {
            return;
        }
        mSelectDevicePosition = position;
        if (mBlueToothArrayList.size() != 0) {
            mBtnNext.setEnabled(true);
            // Every item is cleared first, so at most one is chosen; the toggle below then always
            // sets the tapped item to true.
            for (ScanDevice sd : mBlueToothArrayList) {
                sd.setChoose(false);
            }
            ScanDevice device = mBlueToothArrayList.get(position);
            device.setChoose(!device.isChoose());
            mDeviceAdapter.notifyDataSetChanged();
        }
    }

    //通知列表 更新
    @Override
    public void notifyListView(final BluetoothDevice bluetoothDevice, final String name, final short rssi) {
        // The list and adapter are changed here, so the update runs on the UI thread.
        runOnUiThread(() -> {
            if (!mRemoveDuplicateList.contains(bluetoothDevice.getAddress())) {
                // The device's own name is used first; the name passed in is used only when that
                // is null or empty.
                String deviceName = bluetoothDevice.getName();
                if (TextUtils.isEmpty(deviceName)) {
                    deviceName = name;
                }
                mBlueToothArrayList.add(new ScanDevice(bluetoothDevice.getAddress(), deviceName, false, mDeviceType, rssi));
                mDeviceAdapter.notifyDataSetChanged();
                mRemoveDuplicateList.add(bluetoothDevice.getAddress());
            } else {
                if (mBlueToothArrayList.size() != 0) {
                    // For a repeated address, every entry with that MAC gets the new RSSI, but the
                    // adapter isn't notified here; the handler redraws it later.
                    for (int i = 0; i < mBlueToothArrayList.size(); i++) {
                        ScanDevice scanDevice = mBlueToothArrayList.get(i);
                        if (scanDevice.getMac().equals(bluetoothDevice.getAddress())) {
                            //修改rssi
                            scanDevice.setRssi(rssi);
                        }
                    }
                    // The first repeat schedules message 0 after 3000 ms; handleMessage then
                    // reschedules itself, so RSSI changes appear about every three seconds.
                    if (!isRefreshStarted && mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(0, 3000);
                        isRefreshStarted = true;
                    }
                }
            }
        });


    }

    @Override
    public void showBloodPressureDialog() {
        showBloodpressureBluetoothTypeDialog();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().popActivity(this);
        // Pending refresh messages are removed and the field nulled, which handleMessage checks
        // before rescheduling.
        mHandler.removeMessages(0);
        mHandler = null;
        super.onDestroy();
    }

    /**
     * Adapter over mBlueToothArrayList; item ids are simply positions.
     */
    private class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBlueToothArrayList.size();
        }

        @Override
        public ScanDevice getItem(int position) {
            return mBlueToothArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ScanDeviceItemBinding itemBinding;
            // Rows are recycled with their binding stored in the view tag; the choose image is set
            // invisible only when a row is first inflated.
            if (null == convertView) {
                itemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_around_devices_list_item_new, parent, false);
                itemBinding.imgChoose.setVisibility(View.INVISIBLE);
                convertView = itemBinding.getRoot();
                convertView.setTag(itemBinding);
            } else {
                itemBinding = (ScanDeviceItemBinding) convertView.getTag();
            }
            ScanDevice device = getItem(position);
            // An empty name is replaced in the model itself by the MAC, so later redraws keep it.
            if (TextUtils.isEmpty(device.getName())) {
                device.setName(device.getMac());
            }
            itemBinding.setDevice(getItem(position));
            return convertView;
        }
    }

    // 每3秒刷新一次列表以显示最新的rssi
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops the loop once onDestroy has nulled mHandler.
            if (mHandler != null && mDeviceAdapter != null) {
                mDeviceAdapter.notifyDataSetChanged();
                mHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    };
}
