/*
 * Wraps the shared BLE controller for three device kinds chosen by an int type, and forwards scan,
 * connect and data events to one result listener. The type picks the UUID triple given to the
 * controller and the name fragment that found devices are filtered by. The public calls and the
 * adapter-state callback share mType and isScanStarted. Turning the adapter on starts a scan with
 * the current type, and turning it off clears the scan flag and asks for the adapter to reopen;
 * restartBluetooth relies on this cycle.
 */
package com.telvovan.presenter.device.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;
import android.util.Log;

import com.telvovan.AppContext;
import com.telvovan.bluetoothsdk.BluetoothLEController;
import com.telvovan.bluetoothsdk.base.BluetoothLEListener;
import com.telvovan.device.support.BleTools;
import com.telvovan.presenter.device.bound.IBluetoothOperationResultListener;

import java.util.UUID;

public class BleBluetoothPresenter {

    /**
     * Set to null by release, after which write and disconnect skip their calls.
     */
    private BluetoothLEController mBLEController;
    private IBluetoothOperationResultListener mListener;
    private boolean isScanStarted = false;
    /**
     * Last type passed in; getScheme, the device filter and the STATE_ON rescan all read it.
     */
    private int mType;

    /**
     * Field initializers run before this body, so the listener registered here is already
     * non-null.
     */
    public BleBluetoothPresenter() {
        if (mBLEController == null) {
            mBLEController = BluetoothLEController.getInstance()
                    .build(AppContext.getInstance().getApplicationContext());
            mBLEController.setBluetoothListener(mBluetoothLEListener);
        }
    }

    public void setBluetoothOperationResultListener(IBluetoothOperationResultListener lis) {
        mListener = lis;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * If the adapter is off, it is only asked to turn on, and the scan then starts from the
     * STATE_ON callback using the type stored here.
     */
    public void startScan(int type) {
        mType = type;
        if (mBLEController.isEnabled()) {
            if (!isScanStarted) {
                handlerUUIDs(type);
                // Stops a second call from starting a second scan. stopScan and STATE_OFF clear this flag.
                isScanStarted = true;
                mBLEController.startScan();
                Log.e("cim", getScheme() + " scan is started:" + isScanStarted);
            }
        } else {
            mBLEController.openBluetooth();
        }
    }

    public void stopScan() {
        if (mBLEController.isEnabled() && isScanStarted) {
            mBLEController.cancelScan();
            isScanStarted = false;
            Log.e("cim", getScheme() + " scan is stoped:" + isScanStarted);
        }
    }

    public boolean isScanning() {
        return isScanStarted;
    }

    /**
     * UUIDs for the given type are set before connecting, so the controller uses that device's
     * service, write and notify characteristics. Nothing happens while the adapter is off.
     */
    public void connect(String mac, int type) {
        if (mBLEController.isEnabled()) {
            mType = type;
            handlerUUIDs(mType);
            mBLEController.connect(mac);
        }
    }

    public void disconnect() {
        if (mBLEController != null) {
            mBLEController.disconnect();
        }
    }

    /**
     * Closing an enabled adapter leads to STATE_OFF, whose callback reopens it, and the following
     * STATE_ON starts a scan with this type. A disabled adapter goes straight to the reopen step.
     */
    public void restartBluetooth(int type) {
        mType = type;
        if (mBLEController.isEnabled()) {
            mBLEController.closeBluetooth();
        } else {
            mBLEController.openBluetooth();
        }
    }

    /**
     * Types 1, 2 and 3 each install a service, write and notify UUID triple from BleTools. Any
     * other value leaves the controller's UUIDs unchanged.
     */
    public void handlerUUIDs(int type) {
        switch (type) {
            case 1:
                //心率手环
                mBLEController.setUUIDs(new UUID[]{BleTools.HB_UUID_SERVICE,
                        BleTools.HB_UUID_WRITE, BleTools.HB_UUID_NOTIFY});
                break;
            case 2:
                //血压手表
                mBLEController.setUUIDs(new UUID[]{BleTools.BP_UUID_SERVICE,
                        BleTools.BP_UUID_WRITE, BleTools.BP_UUID_NOTIFY});
                break;
            case 3:
                //体温计
                mBLEController.setUUIDs(new UUID[]{BleTools.TB_UUID_SERVICE,
                        BleTools.TB_UUID_WRITE, BleTools.TB_UUID_NOTIFY});
                break;
            default:
                break;
        }
    }

    public void write(byte[] bytes) {
        if (mBLEController != null && mBLEController.isEnabled()) {
            mBLEController.write(bytes);
        }
    }

    /**
     * Does nothing while the adapter is off, so the controller is kept and is only nulled after a
     * release with the adapter on.
     */
    public void release() {
        if (mBLEController.isEnabled()) {
            mBLEController.release();
            mBLEController = null;
        }
    }

    public BluetoothLEController getBLEController() {
        return mBLEController;
    }

    private BluetoothLEListener mBluetoothLEListener = new BluetoothLEListener() {
        @Override
        public void onActionStateChanged(int preState, int state) {
            Log.e("cim", "Ble onActionStateChanged: " + preState + "-" + state);
            // A STATE_ON that arrives while a scan is flagged as started starts nothing new,
            // because startScan checks isScanStarted.
            if (state == BluetoothAdapter.STATE_ON) {
                startScan(mType);
            } else if (state == BluetoothAdapter.STATE_OFF) {
                isScanStarted = false;
                if (mBLEController != null) {
                    mBLEController.openBluetooth();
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
                // Unnamed devices pass for every type except 1. Named ones pass only when the name
                // contains getScheme(), so type 2 accepts "SZLSD-01". With an unknown type the
                // scheme is empty, and contains("") is true, so every named device passes.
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
        public void onReadData(BluetoothGattCharacteristic bluetoothGattCharacteristic) {

        }

        @Override
        public void onWriteData(BluetoothGattCharacteristic bluetoothGattCharacteristic) {

        }

        @Override
        public void onDataChanged(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            if (mListener != null) {
                mListener.onDataChanged(bluetoothGattCharacteristic);
            }
        }
    };


    /**
     * Returns the name fragment used by the device filter and the scan log lines; unknown types
     * give an empty string.
     */
    public String getScheme() {
        String name = "";
        switch (mType) {
            case 1:
                //心率手环
                name = "Device-III";
                break;
            case 2:
                //血压手表
                name = "SZLSD";
                break;
            case 3:
                //体温计
                name = "CIM thermometer";
                break;
            default:
                break;
        }
        return name;
    }
}
