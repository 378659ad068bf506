/*
 * Carries a control code, and optionally the connected socket, to bus subscribers. postToUI wraps
 * them in an event and posts it on the shared EventBus from the main thread through one static
 * handler, so subscribers of these events run there.
 */
package com.android.EventAdapter.events;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import com.android.EventAdapter.EventBus;

/**
 * A control code for the screen, with the connected socket where there is one. postToUI posts it
 * on the bus from the main thread.
 */
public class ControlEvent {

    /**
     * Bound to the main looper, so runnables posted from any thread run on the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final int mEvents;
    private final BluetoothSocket mBluetoothSocket;

    public ControlEvent(int events, BluetoothSocket bluetoothSocket) {
        mEvents = events;
        mBluetoothSocket = bluetoothSocket;
    }

    public static void postToUI(int events) {
        // No socket goes with the code, so getmBluetoothSocket returns null for such events.
        postToUI(events, null);
    }

    public static void postToUI(int events, BluetoothSocket bluetoothSocket) {
        // Built on the calling thread, but only posted later by the runnable, so the caller
        // returns before any subscriber runs.
        final ControlEvent event = new ControlEvent(events, bluetoothSocket);
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().post(event);
            }
        });
    }

    public int getmEvents() {
        return mEvents;
    }

    public BluetoothSocket getmBluetoothSocket() {
        return mBluetoothSocket;
    }

    @Override
    public String toString() {
        return "ControlEvent : " + mEvents;
    }
}
