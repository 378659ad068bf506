/*
 * Runs a blood pressure measurement over a classic Bluetooth link, with reconnects driven by link
 * state rather than by a timer set at connect time. A start broadcast releases any old presenter
 * and connects to the address stored in the database. State 3 cancels pending reconnects and
 * starts a BloodPressureMeasurePresenter, state 1 schedules a reconnect after RETRY_WAIT_OFTEN,
 * and state 4 stops the measurement. Bytes from onReadData go to the presenter, and its messages
 * return through mControlHandler, where code 100 stops the service.
 */
package com.telvovan.service.measure.bloodpressure;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.telvovan.AppContext;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.device.model.IDevice;
import com.telvovan.presenter.device.bluetooth.ClassicBluetoothPresenter;
import com.telvovan.presenter.device.bound.IBluetoothOperationResultListener;
import com.telvovan.presenter.device.measure.BloodPressureMeasurePresenter;
import com.telvovan.support.utils.Tools;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.Receiver;

/**
 * 血压测量管理服务
 */

@EService
public class BloodPressureMeasureService extends Service implements IBluetoothOperationResultListener {

    public static final int RECONNECT_BLUETOOTH = 0x66;

    public static final String BP_CLASSIC_START_MEASURE = "com.telvovan.bp.classic.start";

    public static final String BP_CLASSIC_STOP_MEASURE = "com.telvovan.bp.classic.stopMeasure";

    /**
     * Delay in milliseconds before a reconnect that follows a state 1 report.
     */
    private static final long RETRY_WAIT_OFTEN = 3000;

    private static final int MAX_RETRY_COUNT = 10;

    private ClassicBluetoothPresenter mClassicBluetoothPresenter;

    private BloodPressureMeasurePresenter mBloodPressureBlePresenter;

    private String mMac;

    /**
     * Reset only by a state 3 connection; a new start broadcast keeps the current count.
     */
    private int mRetryCount = 0;

    private boolean isDestory = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("cim", "BloodPressureMeasureService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    private void connectBloodPressure() {
        Device dev_bp = BloodPressureDatabaseManager.getBloodPressureDevices();
        if (dev_bp != null) {
            // The database address replaces the one set in onActionStart and is the one connected.
            mMac = dev_bp.getDeviceAddr();

            if (mClassicBluetoothPresenter == null) {
                mClassicBluetoothPresenter = new ClassicBluetoothPresenter();
                mClassicBluetoothPresenter.setBluetoothOperationResultListener(this);
            }
            // No timer is posted here; a retry only happens if the link later reports state 1.
            mClassicBluetoothPresenter.connect(mMac);
        }
    }

    private void releaseBleController() {
        if (mClassicBluetoothPresenter != null) {
            mClassicBluetoothPresenter.disconnect();
            try {
                mClassicBluetoothPresenter.release();
            } catch (Exception e) {
                Log.e("cim", "BLEController release exception");
            }
            mClassicBluetoothPresenter = null;
        }
    }

    private void restartBleController() {
        releaseBleController();
        connectBloodPressure();
    }

    private void handlerConnected() {
        if (mBloodPressureBlePresenter == null) {
            // Receives the classic presenter itself; stopPresenterMeasure nulls this field, so
            // each connection after a stop gets a fresh presenter bound to the current link.
            mBloodPressureBlePresenter = new BloodPressureMeasurePresenter(mClassicBluetoothPresenter, mControlHandler);
        }
        mBloodPressureBlePresenter.startMeasure();
    }

    @Override
    public void onActionDeviceFound(BluetoothDevice bluetoothDevice, String serviceName, short rssi) {

    }

    @Override
    public void onBluetoothServiceStateChanged(int state) {
        Log.e("cim", "蓝牙状态: =====> " + Tools.transConnStateAsString(state));
        if (state == 3) {
            mRetryCount = 0;
            // onDestroy nulls the handler, so a connection report after teardown starts nothing.
            if (mControlHandler != null) {
                mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
                handlerConnected();
            }
        } else if (state == 4 && !isDestory) {
            //测量结束后，蓝牙断连了
            stopPresenterMeasure();
        } else if (state == 1) {
            // Each state 1 report queues its own reconnect, and several reports can queue several,
            // each of which uses up a retry.
            if (mControlHandler != null)
                mControlHandler.sendEmptyMessageDelayed(RECONNECT_BLUETOOTH, RETRY_WAIT_OFTEN);
        }
    }

    @Override
    public void onDisallowedOpenBluetooth4Ble() {

    }

    @Override
    public void onDataChanged(BluetoothGattCharacteristic characteristic) {

    }

    @Override
    public void onActionDiscoveryStateChanged(String discoveryState) {

    }

    @Override
    public void onReadData(BluetoothDevice bluetoothDevice, byte[] data) {
        // Bytes read from the link go straight to the presenter and are dropped while it is null.
        if (mBloodPressureBlePresenter != null) {
            mBloodPressureBlePresenter.handlerDatas(data);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Receiver(actions = BP_CLASSIC_START_MEASURE, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    protected void onActionStart() {
        IDevice device = AppContext.getInstance().getBloodpressureMeasureDevice();
        if (device != null) {
            // Cancels a queued reconnect so it cannot tear down the fresh connection started
            // below.
            mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
            mMac = device.address;
            restartBleController();
        }
    }

    @Receiver(actions = BP_CLASSIC_STOP_MEASURE, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    protected void onActionStop() {
        // The reconnect is cancelled first so a queued retry cannot reopen the link after the
        // stop.
        mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
        stopPresenterMeasure();
    }

    @Override
    public void onDestroy() {
        isDestory = true;
        // Runs after isDestory is set, so a state 4 report from here on does not call
        // stopPresenterMeasure.
        releaseBleController();
        mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
        mControlHandler = null;
        super.onDestroy();
        // Notified with code 11 after super.onDestroy, whether or not a measurement was running.
        if (AppContext.getInstance().getBloodpressureMeasureDevice() != null) {
            AppContext.getInstance().getBloodpressureMeasureDevice().notifyAlls(11);
        }
        Log.e("cim", "BloodPressureMeasureService onDestroy");
    }

    /**
     * Stops and drops the presenter, then always notifies the device with code 11, so listeners
     * hear of the stop even when no measurement was running.
     */
    private void stopPresenterMeasure() {
        if (mBloodPressureBlePresenter != null) {
            mBloodPressureBlePresenter.stopMeasure();
            mBloodPressureBlePresenter = null;
        }
        IDevice device = AppContext.getInstance().getBloodpressureMeasureDevice();
        if (device != null) {
            device.notifyAlls(11);
        }
    }

    private Handler mControlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RECONNECT_BLUETOOTH) {
                Log.e("cim", "retry connect: " + mRetryCount);
                // Counts 0 to 9 restart the link, and a later state 1 report queues the next try.
                // For example, if each of ten restarts ends in state 1, the count reaches 10, and
                // the next reconnect notifies the device and stops the service.
                if (mRetryCount < MAX_RETRY_COUNT) {
                    //结束旧的蓝牙服务
                    restartBleController();
                    mRetryCount++;
                } else {
                    IDevice device = AppContext.getInstance().getBloodpressureMeasureDevice();
                    if (device != null) {
                        device.notifyAlls(11);
                    }
                    BloodPressureMeasureService.this.stopSelf();
                }
            } else if (msg.what == 100) {
                if (mControlHandler != null)
                    mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
                // Code 100 cancels any queued reconnect and stops the service, which runs
                // onDestroy.
                stopSelf();
            } else {
                // Every other code goes to the presenter's handlerResult and is dropped once a
                // stop has cleared the presenter.
                if (mBloodPressureBlePresenter != null)
                    mBloodPressureBlePresenter.handlerResult(msg);
            }
        }
    };
}
