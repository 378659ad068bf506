/*
 * Drives the classic Bluetooth controller for a device type, keeping a scan flag and filtering
 * found devices by a name fragment. It forwards discovery, service-state, found-device and
 * read-data events to one result listener. A fixed application UUID is set at construction and
 * does not change with the type. Adapter-state callbacks restart scanning on STATE_ON and reopen
 * the adapter on STATE_OFF, and restartBluetooth relies on this.
 */
package com.telvovan.presenter.device.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import com.telvovan.AppContext;
import com.telvovan.bluetoothsdk.BluetoothController;
import com.telvovan.bluetoothsdk.base.BluetoothListener;
import com.telvovan.presenter.device.bound.IBluetoothOperationResultListener;

import java.util.UUID;

public class ClassicBluetoothPresenter {

    /**
     * Nulled by release; write, release and disconnect check for that.
     */
    private BluetoothController mBluetoothController;
    private IBluetoothOperationResultListener mListener;
    private boolean isScanStarted = false;
    private int mType;

    /**
     * The listener field is initialized before this body runs, so a non-null listener is
     * registered. The app UUID is set first and stays the same for every type.
     */
    public ClassicBluetoothPresenter() {
        mBluetoothController = BluetoothController.getInstance()
                .build(AppContext.getInstance().getApplicationContext());
        mBluetoothController.setAppUuid(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        mBluetoothController.setBluetoothListener(mBluetoothListener);
    }

    public void setBluetoothOperationResultListener(IBluetoothOperationResultListener lis) {
        mListener = lis;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * No UUID setup happens here; the type only affects the name filter and the log text. With the
     * adapter off, the scan starts later from the STATE_ON callback.
     */
    public void startScan(int type) {
        mType = type;
        if (mBluetoothController.isEnabled()) {
            // stopScan and the STATE_OFF callback clear this flag.
            if (!isScanStarted) {
                isScanStarted = true;
                mBluetoothController.startScan();
                Log.e("cim", getScheme() + " scan is started:" + isScanStarted);
            }
        } else {
            mBluetoothController.openBluetooth();
        }
    }

    public void stopScan() {
        if (mBluetoothController.isEnabled() && isScanStarted) {
            mBluetoothController.cancelScan();
            isScanStarted = false;
            Log.e("cim", getScheme() + " scan is stoped:" + isScanStarted);
        }
    }

    public boolean isScanning() {
        return isScanStarted;
    }

    /**
     * Drops any current connection before connecting to mac, and does nothing while the adapter is
     * off.
     */
    public void connect(String mac) {
        if (mBluetoothController.isEnabled()) {
            mBluetoothController.disconnect();
            mBluetoothController.connect(mac);
        }
    }

    public void write(byte[] bytes) {
        if (mBluetoothController != null && mBluetoothController.isEnabled()) {
            mBluetoothController.write(bytes);
        }
    }

    /**
     * Turning an enabled adapter off leads to STATE_OFF, whose callback reopens it, and the next
     * STATE_ON then scans with this type.
     */
    public void restartBluetooth(int type) {
        mType = type;
        if (mBluetoothController.isEnabled()) {
            mBluetoothController.closeBluetooth();
        } else {
            mBluetoothController.openBluetooth();
        }
    }

    /**
     * Unlike startScan or connect, this runs whatever the adapter state. Afterwards, write,
     * disconnect and a second release skip their calls.
     */
    public void release() {
        if (mBluetoothController != null) {
            mBluetoothController.release();
            mBluetoothController = null;
        }
    }

    public void disconnect() {
        if (mBluetoothController != null) {
            mBluetoothController.disconnect();
        }
    }

    public BluetoothController getBluetoothController() {
        return mBluetoothController;
    }

    private BluetoothListener mBluetoothListener = new BluetoothListener() {
        @Override
        public void onActionStateChanged(int preState, int state) {
            Log.e("cim", "Classic onActionStateChanged: "+ state);
            if (state == BluetoothAdapter.STATE_ON) {
                startScan(mType);
            } else if (state == BluetoothAdapter.STATE_OFF) {
                isScanStarted = false;
                if (mBluetoothController != null) {
                    mBluetoothController.openBluetooth();
                }
            }
        }

        @Override
        public void onActionDiscoveryStateChanged(String discoveryState) {
            if (mListener != null) {
                mListener.onActionDiscoveryStateChanged(discoveryState);
            }
        }

        @Override
        public void onActionScanModeChanged(int preScanMode, int scanMode) {

        }

        @Override
        public void onBluetoothServiceStateChanged(int state) {
            if (mListener != null) {
                mListener.onBluetoothServiceStateChanged(state);
            }
        }

        @Override
        public void onActionDeviceFound(BluetoothDevice bluetoothDevice, String dname, short rssi) {
            if (mListener != null && bluetoothDevice != null) {
                String name = bluetoothDevice.getName();
                Log.e("cim", "scan ble name: " + dname + "-" + name + "......" + bluetoothDevice.getAddress() + "......" + rssi);
                // Unnamed devices pass unless the type is 1. Named ones pass only if the name
                // contains getScheme(), so type 2 accepts "HHW-UART-S10". Type 3 or any unknown
                // type gives an empty scheme, which every named device contains.
                if (TextUtils.isEmpty(name)) {
                    if (mType != 1) {
                        mListener.onActionDeviceFound(bluetoothDevice, dname, rssi);
                    }
                } else {
                    if (name.contains(getScheme())) {
                        mListener.onActionDeviceFound(bluetoothDevice, dname, rssi);
                    }

                }
            }
        }

        @Override
        public void onReadData(BluetoothDevice bluetoothDevice, byte[] bytes) {
            if (mListener != null) {
                mListener.onReadData(bluetoothDevice, bytes);
            }
        }

    };


    /**
     * Only types 1 and 2 have a name fragment here; every other type returns an empty string.
     */
    public String getScheme() {
        String name = "";
        switch (mType) {
            case 1:
                name = "Device-III";
                break;
            case 2:
                name = "HHW-UART-S10";
                break;
            default:
                break;
        }
        return name;
    }
}
