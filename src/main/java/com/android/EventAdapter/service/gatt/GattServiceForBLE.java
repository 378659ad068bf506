/*
 * Connects a GATT client to the device EventAdapter holds whenever the service is started, and
 * republishes connection changes on EventBus. After a successful service discovery, it switches on
 * notification for each notifying characteristic. Descriptor writes go one at a time through a
 * queue: each onDescriptorWrite starts the next. Notified values are posted on the callback's
 * thread.
 */
package com.android.EventAdapter.service.gatt;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.IBinder;

import com.android.EventAdapter.EventAdapter;
import com.android.EventAdapter.EventBus;
import com.android.EventAdapter.events.CharacteristicChangedEvent;
import com.android.EventAdapter.events.DiscoveryServiceEvent;

import java.util.ArrayDeque;
import java.util.UUID;

/**
 * Opens the GATT connection to the LE device EventAdapter holds. The state goes out as
 * DiscoveryServiceEvent (2 connecting, 3 connected, 4 disconnected or failed), and each
 * notified value as CharacteristicChangedEvent. Stopping the service closes the connection.
 */
public class GattServiceForBLE extends Service {

    /**
     * Descriptor written to switch notification on at the device. A characteristic without it gets
     * the local enable only.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Connection of the last start; null before the first start and after closeGatt.
     */
    private BluetoothGatt mGatt;

    /**
     * Descriptors still to write. Android GATT accepts one write at a time, so they wait here and
     * writeNextDescriptor drains them.
     */
    private final ArrayDeque<BluetoothGattDescriptor> mPendingDescriptors = new ArrayDeque<>();

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Connected posts 3 and starts discovery, whose result arrives in
            // onServicesDiscovered. Other states, such as connecting, post nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                EventBus.getInstance().post(new DiscoveryServiceEvent(3));
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                EventBus.getInstance().post(new DiscoveryServiceEvent(4));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery leaves notification off and the queue untouched.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            // Drops descriptors left from an earlier discovery, so each one is written once per
            // pass.
            mPendingDescriptors.clear();
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    // Only characteristics with the notify property go on. For example, a
                    // read-and-notify one passes and a write-only one is skipped.
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
                        continue;
                    }
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    // setCharacteristicNotification runs even when the descriptor is missing. The
                    // descriptor is queued only when that local enable succeeded.
                    if (gatt.setCharacteristicNotification(characteristic, true) && descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        mPendingDescriptors.add(descriptor);
                    }
                }
            }
            // Starts the chain. With an empty queue, nothing is written.
            writeNextDescriptor(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Runs whatever the write's status, so one failed descriptor does not stop the rest.
            writeNextDescriptor(gatt);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            EventBus.getInstance().post(new CharacteristicChangedEvent(gatt, characteristic));
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BluetoothDevice device = EventAdapter.getInstance().getBluetoothDevice();
        if (device != null) {
            // A repeated start drops the old connection first, so one GATT client stays open.
            closeGatt();
            EventBus.getInstance().post(new DiscoveryServiceEvent(2));
            // autoConnect false makes one direct attempt. Its outcome arrives in mGattCallback.
            mGatt = device.connectGatt(this, false, mGattCallback);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeGatt();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void writeNextDescriptor(BluetoothGatt gatt) {
        BluetoothGattDescriptor descriptor;
        // Polls until the stack accepts one write; refused descriptors are dropped. The next
        // onDescriptorWrite resumes the queue.
        while ((descriptor = mPendingDescriptors.poll()) != null) {
            if (gatt.writeDescriptor(descriptor)) {
                return;
            }
        }
    }

    /**
     * Disconnect then close releases the client. Setting mGatt to null makes a second call do
     * nothing.
     */
    private void closeGatt() {
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
    }
}
