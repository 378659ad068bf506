/*
 * Binds a blood pressure monitor over either classic Bluetooth or BLE, choosing the transport from
 * the device name or, failing that, its stored type. bound() opens a presenter and arms a 30 s
 * timeout, and found-device and connection-state callbacks then drive the flow. On a matching
 * address with the right connection state it saves the device to both databases and notifies
 * listeners. isFounded and isBounded are shared by the handler and callbacks to make each step
 * fire once. cancel() tears down scanning, the connection and both presenters; unbound() backs up,
 * then clears the stored device.
 */
package com.telvovan.device.control.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.local.DeviceBackupDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.device.model.BloodPressureDevice;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.support.Tools4Bound;
import com.telvovan.presenter.device.bluetooth.BleBluetoothPresenter;
import com.telvovan.presenter.device.bluetooth.ClassicBluetoothPresenter;
import com.telvovan.presenter.device.bound.IBluetoothOperationResultListener;
import com.telvovan.support.utils.Tools;

/**
 * @description: 血压计设备绑定管理器
 */

public class BloodpressureDeviceBoundManager extends DeviceBoundManager implements IBluetoothOperationResultListener {

    /**
     * Set only in handlerBoundSuccess. It blocks a second success and tells the timeout message
     * whether to report failure.
     */
    private boolean isBounded = false;
    /**
     * Latches the first address match so repeated found events for the same device do not
     * reconnect.
     */
    private boolean isFounded = false;

    private static final int BLUETOOTH_TIMEOUT = 30 * 1000;// 30s超时
    /**
     * Message code for the bind timeout; despite the name, handling it reports failure and cancels
     * rather than retrying.
     */
    private static final int BLUETOOTH_RETRY = 101;// 超时后仍未绑定则提示失败
    /**
     * Message code used in place of a real classic connection: connect() posts it and it replays
     * state 3 into onBluetoothServiceStateChanged.
     */
    private static final int CLASSIC_SIMULATION_CONNECTED = 100;// 经典蓝牙模拟连接

    /**
     * Exposed through isBounding(); true from bound() until cancel(), whether cancel follows
     * success, timeout or a caller.
     */
    private boolean isBounding = false;

    public BloodpressureDeviceBoundManager(Context context, IDevice dev) {
        super(context, dev);
    }

    @Override
    public void bound() {
        // Resets per-attempt flags so a manager reused after an earlier bind starts clean.
        isBounded = false;
        isFounded = false;
        isBounding = true;
        // Drops any timeout left from an earlier attempt; each open method posts a fresh one.
        mHandler.removeMessages(BLUETOOTH_RETRY);

        mDevice.notifyAlls(3);
        BloodPressureDevice device = (BloodPressureDevice) mDevice;

        String device_name = device.name;
        String device_type = device.mBpType;

        // A non-empty name decides the transport: names containing "SZLSD" use BLE and all others
        // use classic. The type field is consulted only when the name is empty.
        if (!TextUtils.isEmpty(device_name)) {
            if (!device_name.contains("SZLSD")) {
                openClassic();
            } else {
                openBle();
            }
        } else {
            // With both name and type empty, no presenter is opened and no timeout is posted, so
            // nothing further happens.
            if (!TextUtils.isEmpty(device_type)) {
                if (device_type.equals("4.0")) {
                    openBle();
                } else {
                    openClassic();
                }
            }
        }
    }

    //开启传统蓝牙
    private void openClassic() {
        if (mClassicPresenter == null) {
            mClassicPresenter = new ClassicBluetoothPresenter();
            mClassicPresenter.setBluetoothOperationResultListener(this);
        }
        // The presenter is reused if it survived; cancel() nulls it, so the next attempt builds a
        // new one.
        mClassicPresenter.restartBluetooth(2);
        mHandler.sendEmptyMessageDelayed(BLUETOOTH_RETRY, BLUETOOTH_TIMEOUT);
    }

    //开启ble蓝牙
    private void openBle() {
        if (mBlePresenter == null) {
            mBlePresenter = new BleBluetoothPresenter();
            mBlePresenter.setBluetoothOperationResultListener(this);
        }
        mBlePresenter.restartBluetooth(2);
        mHandler.sendEmptyMessageDelayed(BLUETOOTH_RETRY, BLUETOOTH_TIMEOUT);
    }

    /**
     * Created without an explicit looper, so messages run on the looper of the thread that
     * constructs this manager.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case CLASSIC_SIMULATION_CONNECTED:
                    onBluetoothServiceStateChanged(3);
                    break;

                case BLUETOOTH_RETRY:
                    // After success, isBounded is already true, so a timeout that is still pending
                    // does nothing.
                    if (!isBounded) {
                        mDevice.notifyAlls(6);
                        cancel();
                    }
                    break;
            }
        }
    };

    @Override
    public void onActionDeviceFound(BluetoothDevice bluetoothDevice, String name, short rssi) {
        // Only the target address is accepted. Scanning stops before connecting, and isFounded
        // keeps later duplicates out.
        if (bluetoothDevice.getAddress().equals(mDevice.address) && !isFounded) {
            Log.e("cim", "血压计蓝牙寻址结果: =====> " + bluetoothDevice.getAddress() + "-" + mDevice.address);
            mDevice.notifyAlls(1);
            isFounded = true;
            stopScan();
            connect(mDevice.address);
        }
    }

    @Override
    public void onBluetoothServiceStateChanged(int state) {
        Log.e("cim", "血压计蓝牙连接状态: =====> " + Tools.transConnStateAsString(state));
        // Success needs a prior address match and no earlier success. State 6 counts only with a
        // BLE presenter and state 3 only with a classic one, and the version string passed on
        // records which transport was used.
        if (state == 6 && mBlePresenter != null && !isBounded && isFounded) {
            handlerBoundSuccess("4.0");
        } else if (state == 3 && mClassicPresenter != null && !isBounded && isFounded) {
            handlerBoundSuccess("2.0");
        }
    }

    private void handlerBoundSuccess(String blue_version) {
        // Set before cancel() so the still-pending timeout and any repeated state callback are
        // ignored.
        isBounded = true;
        cancel();
        Log.e("cim", "version:" + blue_version);
        Device device_temp = new Device(mDevice.address, 2, 0,
                mDevice.name, System.currentTimeMillis() + "", blue_version, 2, "", "");
        // Classic binds store a fixed device name in place of the scanned one.
        if (blue_version.equals("2.0")) {
            device_temp.setDeviceName("HHW-UART-S10");
        }

        // The device record is written to the main and backup tables before listeners are
        // notified, so they can read it back.
        BloodPressureDatabaseManager.insertBloodPressureDevice(device_temp);
        DeviceBackupDatabaseManager.insertOrUpdateBackupDevice(device_temp);
        mDevice.notifyAlls(2, device_temp);
        Tools4Bound.uploadBindActionResult(mContext, 2);
    }

    /**
     * 连接设备
     */
    private void connect(String address) {
        if (!TextUtils.isEmpty(address)) {

            // BLE takes priority if both presenters exist. For classic, no real connect is made:
            // state 3 is simulated 5000 ms later.
            if (mBlePresenter != null) {
                mBlePresenter.connect(address, 2);

            } else if (mClassicPresenter != null) {
                mHandler.sendEmptyMessageDelayed(CLASSIC_SIMULATION_CONNECTED, 5000);
            }
        }
    }

    @Override
    public void onDataChanged(BluetoothGattCharacteristic characteristic) {

    }

    @Override
    public void onReadData(BluetoothDevice device, byte[] data) {

    }

    @Override
    public void onActionDiscoveryStateChanged(String action) {
        Log.e("cim", "BloodpressureDeviceBoundManager onActionDiscoveryStateChanged : " + action + "-" + isFounded + "-" + isBounded
                + "-" + (action.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED") && !isFounded && !isBounded));
        // Reports code 6, the same code used on timeout, only when discovery ended with no match
        // and no bind. Nothing is cancelled here, so the timeout still fires later.
        if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) && !isFounded && !isBounded) {
            mDevice.notifyAlls(6);
        }
    }

    @Override
    public void onDisallowedOpenBluetooth4Ble() {
        mDevice.notifyAlls(6);
    }

    @Override
    public void unbound() {
        cancel();
        // The stored record is marked with action 1 and written to the backup table before the
        // main table is cleared, so the backup keeps it.
        Device device = BloodPressureDatabaseManager.getBloodPressureDevices();
        device.setAction(1);

        DeviceBackupDatabaseManager.insertOrUpdateBackupDevice(device);
        BloodPressureDatabaseManager.clearBloodPressureDevice();
        mDevice.notifyAlls(5);
        Tools4Bound.uploadBindActionResult(mContext, 2);
    }

    @Override
    public void cancel() {
        // Order matters: stop scanning and disconnect while the presenters still exist, because
        // release() then nulls them.
        isBounding = false;
        stopScan();
        disconnect();
        release();
    }

    @Override
    public boolean isBounding() {
        return isBounding;
    }
}
