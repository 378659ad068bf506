package com.telvovan.bluetoothsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telvovan.bluetoothsdk.base.BaseListener;

/**
 * What both controllers share: the default adapter, switching it on and off, discovery, the
 * receiver that turns the adapter broadcasts into listener calls, and the connection state.
 */
abstract class BaseController<L extends BaseListener> {

    /** Connection states, as the callers number them. */
    static final int STATE_NONE = 0;
    static final int STATE_LISTEN = 1;
    static final int STATE_CONNECTING = 2;
    static final int STATE_CONNECTED = 3;
    static final int STATE_DISCONNECTED = 4;
    static final int STATE_GOT_CHARACTERISTICS = 6;

    Context mContext;
    BluetoothAdapter mAdapter;
    volatile L mListener;
    volatile int mConnectionState = STATE_NONE;
    private BroadcastReceiver mReceiver;

    /**
     * Takes the application context and the default adapter, and registers the receiver unless it
     * is registered already.
     */
    void init(Context context) {
        mContext = context.getApplicationContext();
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mReceiver == null) {
            mReceiver = new BluetoothReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    public void setBluetoothListener(L listener) {
        mListener = listener;
    }

    public boolean isEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    /**
     * Asks the adapter to switch on; ACTION_STATE_CHANGED reports STATE_ON when it is on.
     */
    public void openBluetooth() {
        mAdapter.enable();
    }

    /**
     * Asks the adapter to switch off; ACTION_STATE_CHANGED reports STATE_OFF when it is off.
     */
    public void closeBluetooth() {
        mAdapter.disable();
    }

    /**
     * Starts a discovery. Its start, every device found and its end come through the listener.
     */
    public void startScan() {
        mAdapter.startDiscovery();
    }

    public void cancelScan() {
        mAdapter.cancelDiscovery();
    }

    /**
     * Unregisters the receiver and forgets the listener. build() registers the receiver again.
     */
    public void release() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mListener = null;
    }

    void setConnectionState(int state) {
        mConnectionState = state;
        L listener = mListener;
        if (listener != null) {
            listener.onBluetoothServiceStateChanged(state);
        }
    }

    private class BluetoothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            L listener = mListener;
            String action = intent.getAction();
            if (listener == null || action == null) {
                return;
            }
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    listener.onActionStateChanged(
                            intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.ERROR),
                            intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                    break;
                case BluetoothAdapter.ACTION_SCAN_MODE_CHANGED:
                    listener.onActionScanModeChanged(
                            intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_SCAN_MODE, BluetoothAdapter.ERROR),
                            intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.ERROR));
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    listener.onActionDiscoveryStateChanged(action);
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    listener.onActionDeviceFound(device,
                            intent.getStringExtra(BluetoothDevice.EXTRA_NAME),
                            intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE));
                    break;
                default:
                    break;
            }
        }
    }
}
