/*
 * Keeps a temperature bracelet connected over BLE while the service runs, and passes its data to a
 * measure presenter. A start broadcast, or the foreground poll, calls restartBleController. That
 * drops any old BleBluetoothPresenter and connects to the address stored in the database. This
 * class is that presenter's result listener: state 6 builds or refreshes the measure presenter and
 * starts measuring, and state 4 schedules a reconnect through mControlHandler. A worker thread
 * polls every three seconds for foreground/background changes, stopping uploads in the background
 * and reading flash or reconnecting in the foreground. onDestroy tears all of this down in a fixed
 * order.
 */
package com.telvovan.service.measure.bracelet;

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
import com.telvovan.data.local.TemperatureBraceletDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.message.TemperatureBraceletConnectionBrokenMessageBean;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.support.BleTools;
import com.telvovan.presenter.device.bluetooth.BleBluetoothPresenter;
import com.telvovan.presenter.device.bound.IBluetoothOperationResultListener;
import com.telvovan.presenter.device.measure.TemperatureBraceletMeasurePresenter;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.Tools;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.Receiver;

import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 体温手环测量服务
 */
@EService
public class TemperatureBraceletMeasureService extends Service implements IBluetoothOperationResultListener {
    /**
     * 体温手环测量
     * 启动蓝牙测量的动作
     */
    public static final String TB_START_MEASURE = "com.telvovan.tb.ble.start";

    /**
     * 体温手环结束测量的动作
     */
    public static final String TB_STOP_MEASURE = "com.telvovan.tb.ble.stopMeasure";



    /**
     * 重连手环
     */
    public static final int RECONNECT_BLUETOOTH = 101;

    /**
     * Period and first delay of the background poll, in milliseconds: 3 * 1000 = 3000 ms.
     */
    private static final int LISTEN_INTERVAL = 3 * 1000;

    /**
     * 蓝牙控制的Presenter
     */
    private BleBluetoothPresenter mBleBluetoothPresenter;

    /**
     * 体温手环测量业务的Presenter
     */
    private TemperatureBraceletMeasurePresenter mTemperatureBraceletPresenter;

    private String mMac;

    /**
     * Counts state-4 callbacks seen while the app is in the background since the last state 6;
     * once it passes 3, the broken-connection notice is sent.
     */
    private int mRetryCount = 0;

    private Scheduler.Worker mListenWorker;

    /**
     * Delay in milliseconds before each RECONNECT_BLUETOOTH message posted on state 4: 5 * 1000 =
     * 5000 ms.
     */
    private static final long RETRY_WAIT_OFTEN = 5 * 1000;

    /**
     * Background flag from the previous poll; it starts false, so a first poll that finds the app
     * in the foreground changes nothing.
     */
    private boolean mTempState = false;

    private int mAppStateAction = 0;

    /**
     * Set when the broken-connection notice goes out so it is sent only once per background stay;
     * cleared when the app returns to the foreground.
     */
    private boolean isNotifyError = false;

    /**
     * Each call stops the previous worker and builds a fresh one on its own new thread.
     * judgeBackground therefore runs off the main thread.
     */
    public void startListenThread() {
        stopListenThread();
        mListenWorker = Schedulers.newThread().createWorker();
        if (mListenWorker != null && !mListenWorker.isUnsubscribed()) {
            mListenWorker.schedulePeriodically(new Action0() {
                @Override
                public void call() {
                    judgeBackground();
                }
            }, LISTEN_INTERVAL, LISTEN_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Acts only when the state differs from the previous poll. In the foreground with a measure
     * presenter it re-reads flash data. In the foreground without one it posts
     * RECONNECT_BLUETOOTH, so restartBleController runs on the handler's thread rather than this
     * worker. In the background it stops uploads.
     */
    public void judgeBackground() {
        boolean isBackground = Tools.isBackground(getApplicationContext());
        // 前后台状态改变
        if (mTempState != isBackground) {
            // 1: 后台, 0: 前台
            mAppStateAction = isBackground ? 1 : 0;

            Log.e("tag", CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC) + " APP处于: =====>" + (isBackground ? "后台" : "前台"));

            if (mAppStateAction == 0) { // 前台
                Log.e("tag", "回到前台");
                isNotifyError = false;
                if (mTemperatureBraceletPresenter != null) {
                    mTemperatureBraceletPresenter.readFlashData();
                } else if (mControlHandler != null) {
                    mControlHandler.sendEmptyMessage(RECONNECT_BLUETOOTH);
                }
            } else if (mTemperatureBraceletPresenter != null) { // 后台
                Log.e("tag", "后台停止数据上传");
                mTemperatureBraceletPresenter.stopUploadThread();
            }
        }

        // Saved after the checks so the next poll compares against this result.
        mTempState = isBackground;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("cim", "TemperatureBraceletMeasureService onStartCommand");
        startListenThread();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 操作控制的Handler
     */
    private Handler mControlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler is created during field initialisation, so this runs on the
            // thread that created the service; RECONNECT_BLUETOOTH is the only message acted on.
            if (msg.what == RECONNECT_BLUETOOTH) {
                restartBleController();
            }
        }
    };


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Receiver(actions = TB_START_MEASURE, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    protected void onActionStart() {
        Log.e("cim", "TB_START_MEASURE onActionStart");
        // 如果收到开始测量命令, 先判断是否有测量设备
        IDevice device = AppContext.getInstance().getBraceletMeasureDevice();
        if (device != null) {
            // Drops any reconnect already queued so the restart below is not followed by a second
            // one.
            mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
            // mMac is overwritten in connectTemperatureBracelet by the database record's address,
            // and that address is the one actually connected to.
            mMac = device.address;
            restartBleController();
        }
    }

    @Receiver(actions = TB_STOP_MEASURE, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    protected void onActionStop() {
        // stopSelf leads to onDestroy, which does all the teardown.
        stopSelf();
    }

    /**
     * 重启蓝牙控制操作的重入口
     */
    private void restartBleController() {
        // Release comes first so only one BleBluetoothPresenter is alive, and connect then builds
        // a fresh one.
        releaseBluetooth();
        connectTemperatureBracelet();
    }

    /**
     * 连接体温手环
     */
    private void connectTemperatureBracelet() {
        Device dev_tb = TemperatureBraceletDatabaseManager.getTemperatureBraceletDevices();
        // With no stored device nothing connects and no state callback follows, so no retry is
        // scheduled.
        if (dev_tb != null) {
            mMac = dev_tb.getDeviceAddr();
            // 取到有效的MAC地址，开始建立连接以及测量
            if (mBleBluetoothPresenter == null) {
                mBleBluetoothPresenter = new BleBluetoothPresenter();
                // Registers this service for the state, data and discovery callbacks below.
                mBleBluetoothPresenter.setBluetoothOperationResultListener(this);
            }
            mBleBluetoothPresenter.connect(mMac, 3);
        }
    }

    private void releaseBluetooth(){
        if (mBleBluetoothPresenter != null) {
            mBleBluetoothPresenter.disconnect();
            try {
                // A failing release is printed and ignored so the reference below is still
                // cleared.
                mBleBluetoothPresenter.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mBleBluetoothPresenter = null;
        }

    }
    @Override
    public void onBluetoothServiceStateChanged(int state) {
        Log.e("tag", "蓝牙状态: =====> " + Tools.transConnStateAsString(state));
        if (state == 6) {
            // State 6 resets the retry count and cancels any queued reconnect before measuring
            // starts.
            mRetryCount = 0;
            if (mControlHandler != null) {
                mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
                handlerConnected();
            }
        } else if (state == 4) {
            if (mTemperatureBraceletPresenter != null) {
                mTemperatureBraceletPresenter.refreshDisconnected();
            }
            // Each state 4 queues a reconnect 5 s later, whether the app is in the foreground or
            // the background.
            mControlHandler.sendEmptyMessageDelayed(RECONNECT_BLUETOOTH, RETRY_WAIT_OFTEN);
            if (Tools.isBackground(getApplicationContext())) {
                Log.e("tag", "Retry Count:" + mRetryCount);
                // Checked before the increment: counts 0 to 3 pass, so the fifth state 4 in the
                // background since the last state 6 (count 4) stops measuring, cancels the
                // reconnect just queued and broadcasts the broken-connection notice with
                // connectionStatus 1.
                if (mRetryCount > 3 && !isNotifyError) {
                    isNotifyError = true;
                    mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
                    stopPresenterMeasure();
                    Log.e("tag", "手环断开消息" + mRetryCount);
                    TemperatureBraceletConnectionBrokenMessageBean temperatureBraceletConnectionBrokenMessageBean = new TemperatureBraceletConnectionBrokenMessageBean();
                    temperatureBraceletConnectionBrokenMessageBean.connectionStatus = 1;
                    AppContext.getInstance().getMessageCenterPresenter().sendNotificationBroad(temperatureBraceletConnectionBrokenMessageBean,
                            "com.telvovan.action.TEMPERATURE_BRCELET_CONNECTION_BROKEN");
                }
                mRetryCount++;
            }
        }
    }

    /**
     * 连接成功后的处理动作
     */
    private void handlerConnected() {
        // The measure presenter is made once and kept across reconnects, each of which hands it
        // the new Bluetooth presenter; startMeasure runs on every connect.
        if (mTemperatureBraceletPresenter == null) {
            mTemperatureBraceletPresenter = new TemperatureBraceletMeasurePresenter(this, mBleBluetoothPresenter);
        } else {
            mTemperatureBraceletPresenter.setBlePresenter(mBleBluetoothPresenter);
        }
        mTemperatureBraceletPresenter.startMeasure();
    }

    @Override
    public void onActionDeviceFound(BluetoothDevice bluetoothDevice, String name, short rssi) {
    }

    @Override
    public void onActionDiscoveryStateChanged(String discoveryState) {

    }

    @Override
    public void onDataChanged(BluetoothGattCharacteristic characteristic) {
        String head = BleTools.parseData(characteristic);
        // Only characteristics whose parsed head starts with "EB90" reach the measure presenter,
        // which gets the raw characteristic bytes.
        if (head.startsWith("EB90")) {
            // 处理数据
            if (mTemperatureBraceletPresenter != null) {
                mTemperatureBraceletPresenter.handlerDatas(characteristic.getValue());
            }
        }
    }

    @Override
    public void onReadData(BluetoothDevice device, byte[] data) {
    }

    @Override
    public void onDisallowedOpenBluetooth4Ble() {
    }

    @Override
    public void onDestroy() {
        Log.e("cim", "TemperatureBraceletMeasureService onDestroy");
        // Polling stops first so judgeBackground cannot post a reconnect during teardown; the
        // handler's queue is cleared and the field nulled last.
        stopListenThread();
        stopPresenterMeasure();
        releaseBluetooth();
        mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
        mControlHandler = null;
        super.onDestroy();
    }

    private void stopPresenterMeasure() {
        if (mTemperatureBraceletPresenter != null) {
            mTemperatureBraceletPresenter.stopMeasure();
            // Nulling it means the next state 6 builds a new measure presenter, and a return to
            // the foreground reconnects instead of reading flash.
            mTemperatureBraceletPresenter = null;
        }
    }

    private void stopListenThread() {
        if (mListenWorker != null && !mListenWorker.isUnsubscribed()) {
            mListenWorker.unsubscribe();
            // Nulled only when still subscribed; a worker that is already unsubscribed stays
            // referenced until startListenThread replaces it.
            mListenWorker = null;
        }
    }
}
