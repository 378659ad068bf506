/*
 * Each start with a device in EventAdapter replaces any earlier link, makes an RFCOMM socket to
 * the serial port service record and connects it on a new thread, posting its state and the
 * connected socket on EventBus. mSocket, guarded by the service's monitor, marks the attempt or
 * link in hand, so stop() and a failed connect never both report the same socket. Bound clients
 * reach stop() through LocalBinder.
 */
package com.android.EventAdapter.service.gatt;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.EventAdapter.EventAdapter;
import com.android.EventAdapter.EventBus;
import com.android.EventAdapter.events.DiscoveryServiceEvent;
import com.android.EventAdapter.events.EventForReturnBluetoothObject;

import java.io.IOException;
import java.util.UUID;

/**
 * Opens the classic (serial port) link to the device EventAdapter holds. Each start connects on a
 * thread of its own; the connected socket goes out as EventForReturnBluetoothObject flag 100, and
 * the state as DiscoveryServiceEvent (2 connecting, 4 failed, 0 after stop()). Reading is left to
 * the receiver of the socket.
 */
public class GattServiceForBT extends Service {

    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final IBinder mBinder = new LocalBinder();
    /**
     * Socket of the newest attempt or link; null when there is none.
     */
    private BluetoothSocket mSocket;

    /**
     * Returns the service itself, so a client bound in the same process can call stop() directly.
     */
    public class LocalBinder extends Binder {
        public GattServiceForBT getService() {
            return GattServiceForBT.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BluetoothDevice device = EventAdapter.getInstance().getBluetoothDevice();
        if (device != null) {
            // Without a device, a start does nothing and posts nothing.
            connect(device);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
    }

    /**
     * Closes the socket of the last connection.
     */
    public void stop() {
        BluetoothSocket socket;
        // Swapped out under the lock, so only one caller closes and reports a given socket.
        // Closing it also makes a pending connect on the other thread fail.
        synchronized (this) {
            socket = mSocket;
            mSocket = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // Closed already.
            }
            // 0 is posted only when a socket was held, so stop() with no link stays silent.
            EventBus.getInstance().post(new DiscoveryServiceEvent(0));
        }
    }

    private void connect(final BluetoothDevice device) {
        // The previous link is closed and reported as 0 before the new attempt posts 2.
        stop();
        final BluetoothSocket socket;
        try {
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
        } catch (IOException e) {
            // Socket creation failed; nothing is stored, so a later stop() posts nothing.
            EventBus.getInstance().post(new DiscoveryServiceEvent(4));
            return;
        }
        synchronized (this) {
            // Stored before the thread starts, so a stop() during connect can close it.
            mSocket = socket;
        }
        EventBus.getInstance().post(new DiscoveryServiceEvent(2));
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    // A running discovery slows the connection, so it is cancelled first.
                    adapter.cancelDiscovery();
                }
                try {
                    socket.connect();
                } catch (IOException e) {
                    boolean current;
                    synchronized (GattServiceForBT.this) {
                        // current is false when stop() or a newer connect already took this
                        // socket. That caller reported, so this thread only closes the socket
                        // quietly.
                        current = mSocket == socket;
                        if (current) {
                            mSocket = null;
                        }
                    }
                    try {
                        socket.close();
                    } catch (IOException e1) {
                        // Closed already.
                    }
                    if (current) {
                        EventBus.getInstance().post(new DiscoveryServiceEvent(4));
                    }
                    return;
                }
                // The socket stays in mSocket, so a later stop() closes it and posts 0. The
                // receiver of this event does the reading.
                EventBus.getInstance().post(new EventForReturnBluetoothObject(100, socket));
            }
        }).start();
    }
}
