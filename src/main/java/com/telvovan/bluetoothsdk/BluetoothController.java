package com.telvovan.bluetoothsdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.telvovan.bluetoothsdk.base.BluetoothListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Classic Bluetooth link to one device at a time: an RFCOMM socket to the service record of the
 * app UUID, with a thread that connects and then hands every read to onReadData. One instance per
 * process. The state goes 2 (connecting), then 3 (connected) or 1 (the attempt failed), and 4
 * when an open link ends.
 */
public class BluetoothController extends BaseController<BluetoothListener> {

    private static BluetoothController sInstance;

    private UUID mAppUuid;
    /** The socket of the current link; null when there is none. */
    private volatile BluetoothSocket mSocket;

    private BluetoothController() {
    }

    public static synchronized BluetoothController getInstance() {
        if (sInstance == null) {
            sInstance = new BluetoothController();
        }
        return sInstance;
    }

    public BluetoothController build(Context context) {
        init(context);
        return this;
    }

    /**
     * The UUID of the RFCOMM service record to connect to.
     */
    public void setAppUuid(UUID uuid) {
        mAppUuid = uuid;
    }

    /**
     * Connects to the device at this address on a thread of its own, which then keeps reading.
     */
    public void connect(String mac) {
        BluetoothDevice device = mAdapter.getRemoteDevice(mac);
        setConnectionState(STATE_CONNECTING);
        BluetoothSocket socket;
        try {
            socket = device.createRfcommSocketToServiceRecord(mAppUuid);
        } catch (IOException e) {
            setConnectionState(STATE_LISTEN);
            return;
        }
        BluetoothSocket old;
        synchronized (this) {
            old = mSocket;
            mSocket = socket;
        }
        if (old != null) {
            close(old);
        }
        new ConnectedThread(device, socket).start();
    }

    /**
     * Closes the link, if there is one (connected or still connecting), and reports state 4.
     */
    public void disconnect() {
        BluetoothSocket socket;
        synchronized (this) {
            socket = mSocket;
            mSocket = null;
        }
        if (socket != null) {
            close(socket);
            setConnectionState(STATE_DISCONNECTED);
        }
    }

    /**
     * Writes the bytes to the connected device. Does nothing without a link; a failed write is
     * left to the reading thread, which sees the link end.
     */
    public void write(byte[] data) {
        BluetoothSocket socket = mSocket;
        if (socket == null) {
            return;
        }
        try {
            socket.getOutputStream().write(data);
        } catch (IOException e) {
            // The reading thread reports the end of the link.
        }
    }

    /**
     * Forgets the socket if it is still the current one; true if it was.
     */
    private synchronized boolean clearSocket(BluetoothSocket socket) {
        if (mSocket != socket) {
            return false;
        }
        mSocket = null;
        return true;
    }

    private static void close(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // Closed already.
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothDevice mDevice;
        private final BluetoothSocket mThreadSocket;

        ConnectedThread(BluetoothDevice device, BluetoothSocket socket) {
            mDevice = device;
            mThreadSocket = socket;
        }

        @Override
        public void run() {
            // A running discovery slows the connection down.
            mAdapter.cancelDiscovery();
            try {
                mThreadSocket.connect();
            } catch (IOException e) {
                if (clearSocket(mThreadSocket)) {
                    close(mThreadSocket);
                    setConnectionState(STATE_LISTEN);
                }
                return;
            }
            if (mSocket != mThreadSocket) {
                // disconnect() came first; it closed the socket and reported.
                return;
            }
            setConnectionState(STATE_CONNECTED);
            byte[] buffer = new byte[1024];
            try {
                InputStream in = mThreadSocket.getInputStream();
                int count;
                while ((count = in.read(buffer)) != -1) {
                    BluetoothListener listener = mListener;
                    if (listener != null && count > 0) {
                        listener.onReadData(mDevice, Arrays.copyOf(buffer, count));
                    }
                }
            } catch (IOException e) {
                // The link ended.
            }
            if (clearSocket(mThreadSocket)) {
                close(mThreadSocket);
                setConnectionState(STATE_DISCONNECTED);
            }
        }
    }
}
