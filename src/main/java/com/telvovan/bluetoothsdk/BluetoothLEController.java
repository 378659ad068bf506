package com.telvovan.bluetoothsdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.telvovan.bluetoothsdk.base.BluetoothLEListener;

import java.util.UUID;

/**
 * BLE link to one device at a time: a GATT connection to the service set by setUUIDs, writes to
 * its write characteristic and notifications from its notify characteristic. One instance per
 * process. The state goes 2 (connecting), 3 (GATT connected, services being discovered), 6
 * (characteristics found and notification on), and 4 when the link ends.
 */
public class BluetoothLEController extends BaseController<BluetoothLEListener> {

    /** Client characteristic configuration descriptor, which switches notification on. */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BluetoothLEController sInstance;

    /** Service, write characteristic and notify characteristic. */
    private UUID[] mUUIDs;
    private volatile BluetoothGatt mGatt;
    /** The callback of the current connection; callbacks of an older one are ignored. */
    private volatile GattCallback mGattCallback;
    private volatile BluetoothGattCharacteristic mWriteCharacteristic;

    private BluetoothLEController() {
    }

    public static synchronized BluetoothLEController getInstance() {
        if (sInstance == null) {
            sInstance = new BluetoothLEController();
        }
        return sInstance;
    }

    public BluetoothLEController build(Context context) {
        init(context);
        return this;
    }

    /**
     * uuids[0] is the service, uuids[1] the write characteristic, uuids[2] the notify
     * characteristic. Used by the next connection.
     */
    public void setUUIDs(UUID[] uuids) {
        mUUIDs = uuids;
    }

    /**
     * Connects to the device at this address. A link still open is closed first, without a state
     * report.
     */
    public void connect(String mac) {
        BluetoothDevice device = mAdapter.getRemoteDevice(mac);
        closeGatt();
        setConnectionState(STATE_CONNECTING);
        GattCallback callback = new GattCallback();
        mGattCallback = callback;
        BluetoothGatt gatt = device.connectGatt(mContext, false, callback);
        // The callback may already have run, and even ended this connection.
        if (mGattCallback == callback) {
            mGatt = gatt;
        }
    }

    /**
     * Closes the link, if there is one (connected or still connecting), and reports state 4.
     */
    public void disconnect() {
        if (closeGatt()) {
            setConnectionState(STATE_DISCONNECTED);
        }
    }

    /**
     * Writes the bytes to the write characteristic. Does nothing before the characteristics are
     * found.
     */
    public void write(byte[] data) {
        BluetoothGatt gatt = mGatt;
        BluetoothGattCharacteristic characteristic = mWriteCharacteristic;
        if (gatt == null || characteristic == null) {
            return;
        }
        characteristic.setValue(data);
        gatt.writeCharacteristic(characteristic);
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    /**
     * The same connection state as getConnectionState().
     */
    public int getBluetoothState() {
        return mConnectionState;
    }

    /**
     * Drops the current connection without reporting; true if there was one.
     */
    private synchronized boolean closeGatt() {
        if (mGattCallback == null) {
            return false;
        }
        BluetoothGatt gatt = mGatt;
        mGattCallback = null;
        mGatt = null;
        mWriteCharacteristic = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        return true;
    }

    private class GattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (mGattCallback != this) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mGatt = gatt;
                setConnectionState(STATE_CONNECTED);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (BluetoothLEController.this) {
                    if (mGattCallback != this) {
                        return;
                    }
                    mGattCallback = null;
                    mGatt = null;
                    mWriteCharacteristic = null;
                }
                gatt.close();
                setConnectionState(STATE_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (mGattCallback != this || status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            BluetoothGattService service = gatt.getService(mUUIDs[0]);
            if (service == null) {
                return;
            }
            BluetoothGattCharacteristic write = service.getCharacteristic(mUUIDs[1]);
            BluetoothGattCharacteristic notify = service.getCharacteristic(mUUIDs[2]);
            if (write == null || notify == null) {
                return;
            }
            mWriteCharacteristic = write;
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor == null) {
                setConnectionState(STATE_GOT_CHARACTERISTICS);
                return;
            }
            // State 6 follows once the device has taken the descriptor write.
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (mGattCallback == this && status == BluetoothGatt.GATT_SUCCESS
                    && CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                setConnectionState(STATE_GOT_CHARACTERISTICS);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BluetoothLEListener listener = mListener;
            if (mGattCallback == this && status == BluetoothGatt.GATT_SUCCESS && listener != null) {
                listener.onReadData(characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BluetoothLEListener listener = mListener;
            if (mGattCallback == this && listener != null) {
                listener.onWriteData(characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BluetoothLEListener listener = mListener;
            if (mGattCallback == this && listener != null) {
                listener.onDataChanged(characteristic);
            }
        }
    }
}
