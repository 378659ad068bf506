/*
 * Drives a blood pressure measurement over a BLE link. A start broadcast releases any old
 * controller, connects to the device stored in the database, and arms a five-second reconnect
 * watchdog. A state 6 report cancels the watchdog and starts a BloodPressureMeasurePresenter.
 * Characteristic updates are fed to that presenter, and its results come back as messages on
 * mControlHandler. If no connection arrives, the watchdog restarts the controller up to
 * MAX_RETRY_COUNT times; message codes 100 and 101 stop the service, and onDestroy releases the
 * link and notifies the measure device.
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
import com.telvovan.device.support.BleTools;
import com.telvovan.presenter.device.bluetooth.BleBluetoothPresenter;
import com.telvovan.presenter.device.bound.IBluetoothOperationResultListener;
import com.telvovan.presenter.device.measure.BloodPressureMeasurePresenter;
import com.telvovan.support.utils.Tools;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.Receiver;

/**
 * 血压测量蓝牙服务
 */

@EService
public class BloodPressureBleMeasureService extends Service implements IBluetoothOperationResultListener {

    public static final int RECONNECT_BLUETOOTH = 0x66;

    public static final String BP_BLE_START_MEASURE = "com.telvovan.bp.ble.start";

    public static final String BP_BLE_STOP_MEASURE = "com.telvovan.bp.ble.stopMeasure";

    private static final long RETRY_WAIT_OFTEN = 5000;

    private static final int MAX_RETRY_COUNT = 10;

    private BleBluetoothPresenter mBleBluetoothPresenter;

    private BloodPressureMeasurePresenter mBloodPressureBlePresenter;

    /**
     * Set from the start broadcast's device, then overwritten in connectBloodPressure by the
     * database address, which is the one actually connected.
     */
    private String mMac;

    /**
     * Counts watchdog restarts since the last start broadcast or state 6 connection.
     */
    private int mRetryCount = 0;

    /**
     * Set at the start of onDestroy so that state 4 reports arriving once teardown has begun are
     * ignored.
     */
    private boolean isDestory = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting the service does not connect; the link is only opened by the start broadcast
        // handled in onActionStart.
        Log.e("cim", "BloodPressureBleMeasureService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    private void connectBloodPressure() {
        // If no device is stored, nothing connects and no watchdog is posted, so the retry chain
        // ends here.
        Device dev_bp = BloodPressureDatabaseManager.getBloodPressureDevices();
        if (dev_bp != null) {
            mMac = dev_bp.getDeviceAddr();

            if (mBleBluetoothPresenter == null) {
                mBleBluetoothPresenter = new BleBluetoothPresenter();
                mBleBluetoothPresenter.setBluetoothOperationResultListener(this);
            }
            mBleBluetoothPresenter.connect(mMac, 2);
            // Watchdog: each connect attempt posts a reconnect after RETRY_WAIT_OFTEN, and only a
            // state 6 report or a start, stop or destroy removes it.
            mControlHandler.sendEmptyMessageDelayed(RECONNECT_BLUETOOTH, RETRY_WAIT_OFTEN);
        }
    }

    private void handlerConnected() {
        if (mBloodPressureBlePresenter == null) {
            // Built with the controller of the connection current at that moment, then reused
            // while non-null; it reports back through mControlHandler.
            mBloodPressureBlePresenter = new BloodPressureMeasurePresenter(mBleBluetoothPresenter.getBLEController(), mControlHandler);
        }
        mBloodPressureBlePresenter.startMeasure();
    }

    @Override
    public void onActionDeviceFound(BluetoothDevice bluetoothDevice, String serviceName, short rssi) {

    }

    @Override
    public void onBluetoothServiceStateChanged(int state) {
        Log.e("cim", "蓝牙状态: =====> " + Tools.transConnStateAsString(state));
        if (state == 6) {
            mRetryCount = 0;
            // onDestroy nulls the handler, so a late connection report after teardown does not
            // start a measurement.
            if (mControlHandler != null) {
                mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
                handlerConnected();
            }
        } else if (state == 4 && !isDestory) {
            //测量结束后，蓝牙断连了
            if (mBloodPressureBlePresenter != null) {
                mBloodPressureBlePresenter.stopMeasure();
            }
        }
    }

    @Override
    public void onDisallowedOpenBluetooth4Ble() {

    }

    @Override
    public void onDataChanged(BluetoothGattCharacteristic characteristic) {
        // Frames whose parsed text starts with EB90 are dropped; all others go to the presenter as
        // raw bytes.
        String readString = BleTools.parseData(characteristic);
        if (readString.startsWith("EB90")) {
            return;
        }
        if (mBloodPressureBlePresenter != null) {
            mBloodPressureBlePresenter.handlerDatas(characteristic.getValue());
        }
    }

    @Override
    public void onActionDiscoveryStateChanged(String discoveryState) {

    }

    @Override
    public void onReadData(BluetoothDevice bluetoothDevice, byte[] data) {

    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Receiver(actions = BP_BLE_START_MEASURE, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    protected void onActionStart() {
        IDevice device = AppContext.getInstance().getBloodpressureMeasureDevice();
        if (device != null) {
            // Cancelling the pending watchdog and resetting the count gives each start a full set
            // of retries.
            mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
            mRetryCount = 0;
            mMac = device.address;
            restartBleController();
        }
    }

    @Receiver(actions = BP_BLE_STOP_MEASURE, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    protected void onActionStop() {
        Log.e("cim", "bp ble onActionStop");
        mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
        if (mBloodPressureBlePresenter != null) {
            mBloodPressureBlePresenter.stopMeasure();
        } else {
            IDevice device = AppContext.getInstance().getBloodpressureMeasureDevice();
            if (device != null) {
                device.notifyAlls(11);
            }
        }
    }

    private void restartBleController() {
        // Release comes first so the old controller is disconnected and cleared, which makes
        // connectBloodPressure build a new one.
        releaseBleController();
        connectBloodPressure();
    }

    private void releaseBleController() {
        if (mBleBluetoothPresenter != null) {
            // Disconnects before release; an exception from release is logged and swallowed so the
            // reference is still cleared.
            mBleBluetoothPresenter.disconnect();
            try {
                mBleBluetoothPresenter.release();
            } catch (Exception e) {
                Log.e("cim", "BLEController release exception");
            }
            mBleBluetoothPresenter = null;
        }
    }

    @Override
    public void onDestroy() {
        Log.e("cim", "BloodPressureBleMeasureService onDestroy");
        // Set before releasing the controller so state callbacks that follow are treated as
        // teardown.
        isDestory = true;
        releaseBleController();
        mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
        // After this, the null checks on mControlHandler turn late callbacks into no-ops; the
        // subclass has already unregistered the receivers, so start and stop broadcasts no longer
        // arrive.
        mControlHandler = null;
        if (mBloodPressureBlePresenter != null) {
            mBloodPressureBlePresenter = null;
        }
        if (AppContext.getInstance().getBloodpressureMeasureDevice() != null) {
            AppContext.getInstance().getBloodpressureMeasureDevice().notifyAlls(11);
        }
        super.onDestroy();
    }

    private Handler mControlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RECONNECT_BLUETOOTH) {
                Log.e("cim", "retry connect: " + mRetryCount);
                // Counts 0 to 9 restart the controller, and each restart posts a new watchdog. For
                // example, with no connection the eleventh timeout, about 55 s after the start,
                // finds the count at 10 and stops the measurement instead.
                if (mRetryCount < MAX_RETRY_COUNT) {
                    restartBleController();
                    mRetryCount++;
                } else {
                    if (mBloodPressureBlePresenter != null) {
                        if (mBloodPressureBlePresenter != null) {
                            mBloodPressureBlePresenter.stopMeasure();
                        }
                    }
                }
            } else if (msg.what == 100) {
                if (mControlHandler != null)
                    mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
                stopSelf();
            } else if (msg.what == 101) {
                if (mControlHandler != null)
                    mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
                stopSelf();
            } else {
                // Every other message code is passed to the presenter's handlerResult and is
                // dropped while the presenter is null.
                if (mBloodPressureBlePresenter != null)
                    mBloodPressureBlePresenter.handlerResult(msg);
            }
        }
    };
}
