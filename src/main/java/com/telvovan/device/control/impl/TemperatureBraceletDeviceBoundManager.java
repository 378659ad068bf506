/*
 * Binds a temperature bracelet over BLE only; below API 18, bound() reports code 6 at once.
 * bound() resets the flags, restarts BLE with type 3 and arms a 30-second timeout on mHandler. A
 * scan result matching mDevice.address stops the scan and connects. Connection state 6 after that
 * counts as a successful bind with no data exchange: a Device record is stored in the bracelet and
 * backup tables and sent to listeners. cancel() removes the timeout message, and handleMessage
 * also checks isBounded.
 */
package com.telvovan.device.control.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telvovan.data.local.DeviceBackupDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.support.Tools4Bound;
import com.telvovan.presenter.device.bluetooth.BleBluetoothPresenter;
import com.telvovan.presenter.device.bound.IBluetoothOperationResultListener;
import com.telvovan.support.utils.Tools;

public class TemperatureBraceletDeviceBoundManager extends DeviceBoundManager implements IBluetoothOperationResultListener{
    private static final int TIMEOUT = 30*1000;
    private boolean isBounded = false;
    private boolean isFounded = false;
    private boolean isBounding = false;

    public TemperatureBraceletDeviceBoundManager(Context context, IDevice device) {
        super(context, device);
    }

    @Override
    public void bound() {
        isBounded = false;
        isFounded = false;
        isBounding = true;
        mDevice.notifyAlls(3);
        //api>=18
        if (Build.VERSION.SDK_INT >= 18) {
            if (mBlePresenter == null) {
                mBlePresenter = new BleBluetoothPresenter();
                mBlePresenter.setBluetoothOperationResultListener(this);
            }
            mBlePresenter.restartBluetooth(3);
            // Removing before sending keeps exactly one timeout pending when bound() is called
            // again.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0,TIMEOUT);
        }
        //api<18
        else {
            mDevice.notifyAlls(6);
        }
    }

    private void connect(String macAddr) {
        if (!TextUtils.isEmpty(macAddr)) {
            // Relies on mBlePresenter existing. This method is reached only from
            // onActionDeviceFound, which bound() sets up on the API 18 path.
            mBlePresenter.connect(macAddr, 3);
        } else {
            mDevice.notifyAlls(6);
        }
    }

    @Override
    public void onActionDeviceFound(BluetoothDevice bluetoothDevice, String action, short rssi) {
        if (bluetoothDevice.getAddress().equals(mDevice.address) && !isFounded) {
            Log.e("cim", "手环蓝牙寻址结果: =====> " + bluetoothDevice.getAddress() + "-" + mDevice.address);
            mDevice.notifyAlls(1);
            isFounded = true;
            stopScan();
            connect(mDevice.address);
        }
    }

    @Override
    public void onBluetoothServiceStateChanged(int state) {
        Log.e("cim", "手环蓝牙连接状态: =====> " + Tools.transConnStateAsString(state));
        // Requires the device to be found and not yet bound, so state 6 events before discovery or
        // after success are ignored.
        if (state == 6 &&
                mBlePresenter != null && !isBounded && isFounded) {
            handlerBoundSuccess();
        }
    }

    private void handlerBoundSuccess() {
        // isBounded is set before cancel() so a timeout that races this call does nothing.
        isBounded = true;
        cancel();
        // The version is fixed at "1.0.0" and both hardware fields are empty, because no version
        // reply is read from this device.
        Device dt = new Device(mDevice.address,3,0,mDevice.name,
                System.currentTimeMillis()+"","1.0.0", 2,"", "");
        TemperatureBraceletDatabaseManager.insertTempBraceletDevice(dt);
        DeviceBackupDatabaseManager.insertOrUpdateBackupDevice(dt);
        // Unlike unbound(), this passes the stored record to listeners along with code 2.
        mDevice.notifyAlls(2,dt);
    }

    @Override
    public void unbound() {
        cancel();
        // The current record is copied to the backup with action 1 before the bracelet table is
        // cleared. The server is then told with type 3.
        Device dt = TemperatureBraceletDatabaseManager.getTemperatureBraceletDevices();
        dt.setAction(1);
        DeviceBackupDatabaseManager.insertOrUpdateBackupDevice(dt);
        TemperatureBraceletDatabaseManager.clearBraceletPressureDevice();
        mDevice.notifyAlls(5);
        Tools4Bound.uploadBindActionResult(mContext,3);
    }

    @Override
    public void cancel() {
        isBounding = false;
        // Removing the timeout here means a cancelled attempt never later reports code 6 on its
        // own.
        mHandler.removeMessages(0);
        stopScan();
        disconnect();
        release();
    }

    @Override
    public boolean isBounding() {
        return isBounding;
    }

    // timeout check: fires TIMEOUT ms after bound() if not yet bound
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reports code 6 and tears down only if no bind has succeeded within TIMEOUT.
            if (!isBounded) {
                mDevice.notifyAlls(6);
                cancel();
            }
        }
    };

    @Override
    public void onDataChanged(BluetoothGattCharacteristic characteristic) {

    }

    @Override
    public void onReadData(BluetoothDevice device, byte[] bytes) {

    }

    @Override
    public void onActionDiscoveryStateChanged(String action) {
        Log.e("cim", "TemperatureBraceletDeviceBoundManager onActionDiscoveryStateChanged : " + action +
                "-" + isFounded + "-" + isBounded +
                "-" + (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) && !isFounded && !isBounded));
        // Reports code 6 when discovery ends without a match, but leaves the timeout running, so
        // cancel() still happens when it fires.
        if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) && !isFounded && !isBounded) {
            mDevice.notifyAlls(6);
        }
    }

    @Override
    public void onDisallowedOpenBluetooth4Ble() {
        mDevice.notifyAlls(6);

    }
}
