// Stand-in for what the app's three Bluetooth health devices share (the blood-pressure meter, the
// headband and the temperature bracelet, which a test host can't have): a name and an address that
// discoveries report, and a link over Robolectric's Bluetooth shadows. A BLE device offers one GATT
// service with a write characteristic and a notify characteristic (with its 0x2902 descriptor); a
// classic device answers on the RFCOMM socket. What the app writes goes to answer(), and the frames
// it returns reach the app as notifications (in 20-byte pieces, as over the air) or as socket
// bytes.
package com.telvovan.stub.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class StandInDevice {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The serial port profile, under which a classic device offers its RFCOMM channel. */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** Payload of one BLE notification (ATT MTU 23). */
    private static final int NOTIFICATION_SIZE = 20;
    /** Time from the app's connect to the device's answer. */
    private static final long CONNECT_MILLIS = 300;
    /** Time after which the phone's Bluetooth stack gives up a connection, and its status then. */
    private static final long CONNECT_TIMEOUT_MILLIS = 30000;
    private static final int GATT_ERROR = 133;

    private final String mName;
    private final String mAddress;
    private final UUID[] mGatt;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private volatile Link mLink;
    private volatile ShadowBluetoothSocket mSocket;

    /**
     * A BLE device when gatt holds the service, write and notify UUIDs; a classic one when gatt
     * is null.
     */
    protected StandInDevice(String name, String address, UUID[] gatt) {
        mName = name;
        mAddress = address;
        mGatt = gatt;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    short getRssi() {
        return -60;
    }

    BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mAddress);
    }

    /** Switched on near the phone: discoveries find it, and it takes connections. */
    public void switchOn() {
        ShadowBluetoothDevice device = Shadow.extract(device());
        device.setName(mName);
        if (mGatt != null) {
            device.setGattConnectionInterceptor(this::connected);
        } else {
            serveSocket();
        }
        Radio.add(this);
    }

    /**
     * Switched off: discoveries no longer find it and the open link ends; a connection to it
     * fails when the phone's Bluetooth stack gives up (status 133 after 30 seconds).
     */
    public void switchOff() {
        ShadowBluetoothDevice device = Shadow.extract(device());
        device.setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = Shadow.extract(gatt);
            BluetoothGattCallback app = shadow.getGattCallback();
            mMain.postDelayed(() -> {
                if (!shadow.isClosed()) {
                    app.onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
                }
            }, CONNECT_TIMEOUT_MILLIS);
        });
        Radio.remove(this);
        leave();
    }

    /** Out of range: the open link ends. */
    void leave() {
        Link link = mLink;
        mLink = null;
        if (link != null) {
            link.shadow.notifyDisconnection(mAddress);
        }
        ShadowBluetoothSocket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            try {
                socket.getInputStreamFeeder().close();
                socket.getOutputStreamSink().close();
            } catch (IOException e) {
                // Closed already.
            }
        }
    }

    /**
     * The frames the device sends back for bytes the app wrote to it; none by default.
     */
    protected List<byte[]> answer(byte[] written) {
        return Collections.emptyList();
    }

    /** True while the app holds a BLE link to the device that it has not closed. */
    protected boolean isLinked() {
        Link link = mLink;
        return link != null && !link.shadow.isClosed();
    }

    /** Sends a frame of the device's own accord, over the open link. */
    public void send(byte[] frame) {
        Link link = mLink;
        if (link != null) {
            link.notifyApp(frame);
        }
        ShadowBluetoothSocket socket = mSocket;
        if (socket != null) {
            try {
                socket.getInputStreamFeeder().write(frame);
                socket.getInputStreamFeeder().flush();
            } catch (IOException e) {
                // The app closed the link.
            }
        }
    }

    private void connected(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(mGatt[0], BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(mGatt[1],
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(mGatt[2],
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        shadow.addDiscoverableService(service);
        Link link = new Link(gatt, shadow, shadow.getGattCallback(), notify);
        shadow.setGattCallback(link);
        mLink = link;
        mMain.postDelayed(() -> {
            if (mLink == link && !shadow.isClosed()) {
                shadow.notifyConnection(mAddress);
            }
        }, CONNECT_MILLIS);
    }

    /**
     * Stands between the app's GATT callback and the shadow GATT: hands every callback on, and
     * answers what the app writes to the write characteristic.
     */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic notify;

        Link(BluetoothGatt gatt, ShadowBluetoothGatt shadow, BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
            this.gatt = gatt;
            this.shadow = shadow;
            this.app = app;
            this.notify = notify;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] written = characteristic.getValue().clone();
            app.onCharacteristicWrite(g, characteristic, status);
            if (characteristic.getUuid().equals(mGatt[1])) {
                for (byte[] frame : answer(written)) {
                    notifyApp(frame);
                }
            }
        }

        void notifyApp(byte[] frame) {
            for (int from = 0; from < frame.length; from += NOTIFICATION_SIZE) {
                byte[] piece = Arrays.copyOfRange(frame, from, Math.min(frame.length, from + NOTIFICATION_SIZE));
                mMain.post(() -> {
                    if (mLink == this && !shadow.isClosed()) {
                        notify.setValue(piece);
                        app.onCharacteristicChanged(gatt, notify);
                    }
                });
            }
        }
    }

    /**
     * The classic link: the socket the app will open (Robolectric gives every RFCOMM connection
     * the same one), read on a thread of the device's own.
     */
    private void serveSocket() {
        BluetoothSocket socket;
        try {
            socket = device().createRfcommSocketToServiceRecord(SERIAL_PORT);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        mSocket = shadow;
        Thread serial = new Thread(() -> {
            InputStream in = shadow.getOutputStreamSink();
            OutputStream out = shadow.getInputStreamFeeder();
            byte[] buffer = new byte[1024];
            while (mSocket == shadow) {
                int count;
                try {
                    count = in.read(buffer);
                } catch (IOException e) {
                    // The writing thread has ended; a new one may write again.
                    pause();
                    continue;
                }
                if (count < 0) {
                    return;
                }
                try {
                    for (byte[] frame : answer(Arrays.copyOf(buffer, count))) {
                        out.write(frame);
                    }
                    out.flush();
                } catch (IOException e) {
                    return;
                }
            }
        }, mName + " serial");
        serial.setDaemon(true);
        serial.start();
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
