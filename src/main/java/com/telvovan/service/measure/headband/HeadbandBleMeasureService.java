/*
 * Runs a background Android service that keeps a BLE link to the headband device held in
 * AppContext, passes each changed characteristic value to HeadbandOrderTools for parsing, and
 * turns the parsed alerts and health readings into device notifications and database rows. A
 * connection starts only on the HB_START_MEASURE broadcast; handlerBluetoothConnect connects and
 * schedules a RECONNECT_BLUETOOTH message on mControlHandler, which state 6 cancels and which
 * otherwise retries. mRetryCount is shared by the state callback and the handler and limits
 * retries before the service stops itself. After the no-argument Process callback, an RxJava io
 * worker uploads data every 9 seconds until onDestroy unsubscribes it.
 */
package com.telvovan.service.measure.headband;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.telvovan.AppContext;
import com.telvovan.data.local.DBHelper;
import com.telvovan.data.local.DataBaseManager4Notify;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.local.HeadbandDeviceHistoryDatabaseManager;
import com.telvovan.data.model.DeviceData;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.support.BleTools;
import com.telvovan.dpt4a.hd.HeadbandOrderTools;
import com.telvovan.device.health.impl.Alert;
import com.telvovan.device.health.impl.HealthData;
import com.telvovan.device.health.impl.IAlert;
import com.telvovan.device.health.impl.IHealthData;
import com.telvovan.device.health.impl.IStartDevice;
import com.telvovan.presenter.device.bluetooth.BleBluetoothPresenter;
import com.telvovan.presenter.device.bound.IBluetoothOperationResultListener;
import com.telvovan.service.upload.DeviceDataUploadUtils;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.DataNetworkUtils;
import com.telvovan.support.utils.NotificationUtils;
import com.telvovan.support.utils.PollingUtils;
import com.telvovan.support.utils.Tools;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.Receiver;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

@EService
public class HeadbandBleMeasureService extends Service implements IAlert, IHealthData, IStartDevice, IBluetoothOperationResultListener {

    /**
     * Broadcast actions caught by the subclass's receivers: start cancels any pending retry and
     * reconnects, stop ends the service.
     */
    public static final String HB_START_MEASURE = "com.telvovan.hb.ble.start";
    public static final String HB_STOP_MEASURE = "com.telvovan.hb.ble.stopMeasure";

    /**
     * Message code on mControlHandler; each delivery runs one reconnect attempt or stops the
     * service.
     */
    public static final int RECONNECT_BLUETOOTH = 102;
    /**
     * Delay after each connect call before a retry fires, unless state 6 removes it first.
     */
    private static final long RETRY_WAIT_OFTEN = 5 * 1000;

    /**
     * Counts handler-driven reconnects; it is reset to 0 by state 6, and once it reaches 50 the
     * next retry stops the service.
     */
    private int mRetryCount = 0;
    /**
     * Keeps the periodic upload from being scheduled twice on the same worker.
     */
    private boolean isStartUploaded = false;
    private BleBluetoothPresenter mBleBluetoothPresenter;
    private IDevice mDevice;
    private HeadbandOrderTools mJarDeviceTools;
    private String mMac;
    private PollingUtils mPolling;
    private Scheduler.Worker mUploadWorker;
    /**
     * Used as both the first delay and the period of the upload, in milliseconds.
     */
    private static final int UPLOAD_INTERVAL = 9 * 1000;

    /**
     * Called from the subclass's onCreate before the receivers are registered; it does not
     * connect, so no BLE traffic happens until HB_START_MEASURE arrives.
     */
    @AfterInject
    void init() {
        setInfo();

        //开启轮询
        if (mPolling == null)
            mPolling = new PollingUtils(getApplicationContext());
        if (mPolling != null)
            mPolling.startPollingService();
        DataNetworkUtils.setWifiNeverSleep(getApplicationContext());

        NotificationUtils.getInstance().notificationHb(this);

        // Worker shared by Process(), which schedules the upload on it, and unSubscribe, which
        // cancels it.
        mUploadWorker = Schedulers.io().createWorker();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("cim", "HeadbandBleMeasureService onStartCommand");
        // The return value comes from Service's default implementation, which for current target
        // SDKs is START_STICKY, so the system recreates the service after killing it.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Registers this service as all three HeadbandOrderTools listeners, so parsed data comes back
     * through the Process overloads.
     */
    private void setInfo() {
        mDevice = AppContext.getInstance().getHeadbandMeasureDevice();
        mJarDeviceTools = HeadbandOrderTools.getInstance();
        mJarDeviceTools.SetAlertListener(this);
        mJarDeviceTools.SetHealthDataListener(this);
        mJarDeviceTools.SetStartDeviceListener(this);
        SharedPreferences sp = AppContext.getSharedPreferences();
        // Height is stored in centimetres and passed in metres, e.g. the default 175 becomes 1.75;
        // the other defaults are age 18, sex 0 and weight 60.
        mJarDeviceTools.setUserInfo(sp.getInt("age", 18), sp.getInt("sex", 0), (float) sp.getInt("height", 175) / 100, sp.getFloat("weight", 60));
        mJarDeviceTools.setDebug(true);

    }

    /**
     * With no device nothing happens and no retry is queued; the presenter is created only when
     * the field is null, which is why restartBleController releases it first.
     */
    private void handlerBluetoothConnect() {
        if (mDevice != null) {
            mMac = mDevice.address;
            if (mBleBluetoothPresenter == null) {
                mBleBluetoothPresenter = new BleBluetoothPresenter();
                mBleBluetoothPresenter.setBluetoothOperationResultListener(this);
            }
            mBleBluetoothPresenter.connect(mMac, 1);
            mControlHandler.sendEmptyMessageDelayed(RECONNECT_BLUETOOTH, RETRY_WAIT_OFTEN);
        }
    }

    @Receiver(actions = HB_START_MEASURE, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    protected void onActionStart() {
        Log.e("cim", "HB_START_MEASURE onActionStart");
        // Removing the queued retry first stops it from firing a second restart on top of this
        // one.
        if (mDevice != null) {
            mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
            mMac = mDevice.address;
            restartBleController();
        }
    }

    @Receiver(actions = HB_STOP_MEASURE, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    protected void onActionStop() {
        Log.e("cim", "HB_STOP_MEASURE onActionStop");
        // stopSelf leads to onDestroy, where the worker, BLE link, handler and polling are torn
        // down.
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 报警处理
     */
    @Override
    public void Process(Alert alert) {
        // Forwards the alert type to the device's observers with code 7.
        int alert_type = alert.getAlertType();
        if (mDevice != null)
            mDevice.notifyAlls(7, alert_type);
    }

    /**
     * 处理项目检测数据
     */
    @Override
    public void Process(HealthData healthData) {
        // Each of the four checks adds to alarm and any nonzero sum is stored as 1, e.g. a
        // heart-rate alarm alone gives flag 1.
        DeviceData dd = null;
        // The stored token is used as the family id, or an empty string when none is saved.
        String family_id = AppContext.getSharedPreferences().getString("token", "");
        long now_time = System.currentTimeMillis();
        int alarm = 0;
        alarm += DataBaseManager4Notify.HeartRateisAlarm(healthData.getHeartRate());
        alarm += DataBaseManager4Notify.spoisAlarm(healthData.getSpO2());
        alarm += DataBaseManager4Notify.RespiratoryisAlarm(healthData.getRespirationRate());
        alarm += DataBaseManager4Notify.tempisAlarm(healthData.getBodyTemperature());
        if (alarm != 0)
            alarm = 1;
        if (mDevice != null) {

            dd = new DeviceData(family_id, 1, mDevice.address, healthData.getHeartRate(), healthData.getSpO2(),
                    healthData.getBodyTemperature(), healthData.getEnvironmentTemperature(), healthData.getRed_AC(),
                    healthData.getIR_AC(), healthData.getBodyPosture(), healthData.getStepCounter(),
                    healthData.getRawEnvironmentTemperature(), healthData.getDynamicDegree(), healthData.getBattery(),
                    healthData.getRawSurfaceTemperature(), healthData.getRespirationRate(), healthData.getActivityType(),
                    healthData.getActivityDegree(), healthData.getFallDetectionIndex(), healthData.getRed_DC(),
                    healthData.getIR_DC(), healthData.getSignalState(), healthData.getOverallHealthState(),
                    healthData.getBreathPauseType(), healthData.getBreathPauseDegree(), healthData.getSleepQuality(),
                    healthData.getCaloriesEstimation(), healthData.getBodyTemperatureFromUnit(), healthData.getBodyTemperatureParm1(),
                    healthData.getBodyTemperatureParm2(), healthData.getTest1(), healthData.getTest2(), healthData.getTest3(),
                    healthData.getTest4(), healthData.getTest5(), alarm, now_time, CalculationUtils.getLongDateBySecond(now_time, CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN));
            mDevice.notifyAlls(9, dd);
        }

        //添加在APP内存阶段，用作Homepage显示数据
        if (AppContext.mDatas.size() == 0)
            AppContext.mDatas = HeadbandDeviceDatabaseManager.getDeviceDatasForHomePage();
        else {
            AppContext.mDatas.add(dd);
            // Removing the oldest entry when the size reaches 60 keeps the list at 59 after each
            // add, e.g. 59 plus one becomes 60 and drops back to 59.
            if (AppContext.mDatas.size() >= 60)
                AppContext.mDatas.remove(0);
        }

        // Each reading is written both to the current device-data store and to the history store.
        HeadbandDeviceDatabaseManager.insertDeviceData(dd);
        HeadbandDeviceHistoryDatabaseManager.insertDeviceData(dd);

    }

    /**
     * Device-start callback; the flag is set before scheduling so repeated starts do not stack
     * uploads, and after unSubscribe nulls the worker nothing is scheduled.
     */
    @Override
    public void Process() {
        Log.e("cim", "HeadBand upload started");
        //设备开始工作
        if (mUploadWorker != null && !mUploadWorker.isUnsubscribed() && !isStartUploaded) {
            isStartUploaded = true;
            mUploadWorker.schedulePeriodically(() -> {
                isStartUploaded = true;
                DeviceDataUploadUtils.uploadOnlineHeadsetData(getApplicationContext());
            }, UPLOAD_INTERVAL, UPLOAD_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Release comes first so the old presenter is disconnected and nulled, letting
     * handlerBluetoothConnect build a fresh one.
     */
    private void restartBleController() {
        releaseBleController();
        handlerBluetoothConnect();
    }

    /**
     * Release errors are logged and swallowed so the field is still cleared and a later restart
     * can create a new presenter.
     */
    private void releaseBleController() {
        if (mBleBluetoothPresenter != null) {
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
        // Cleanup stops the upload, drops the BLE link and closes the database, then notifies
        // observers with code 10 and clears the headband_measure_started preference.
        super.onDestroy();
        unSubscribe();
        releaseBleController();
        DBHelper.closeDatabase();
        mJarDeviceTools = null;
        mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
        // The handler is nulled after removing pending retries, so the null checks in
        // onBluetoothServiceStateChanged ignore state changes that arrive afterwards.
        mControlHandler = null;
        if (mDevice != null)
            mDevice.notifyAlls(10);
        //关闭轮询
        if (mPolling != null)
            mPolling.stopPollingService();
        DataNetworkUtils.reductionWifiSleepPolicy(getApplicationContext());
        stopForeground(true);
        AppContext.getSharedPreferences().edit().putBoolean("headband_measure_started", false).commit();
        Log.e("cim", "HeadbandBleMeasureService onDestroy");
    }

    /**
     * State 6 resets the retry count, cancels the queued retry and sends the start command; state
     * 4 queues a retry after 3 seconds; every other state is only logged.
     */
    @Override
    public void onBluetoothServiceStateChanged(int state) {
        Log.e("cim", "头带蓝牙连接状态: =====> " + Tools.transConnStateAsString(state));
        if (state == 6) {
            mRetryCount = 0;
            if (mControlHandler != null) {
                mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
                handlerBleAction(mJarDeviceTools.getStartCommand());
            }
        } else if (state == 4) {
            if (mControlHandler != null)
                mControlHandler.sendEmptyMessageDelayed(RECONNECT_BLUETOOTH, 3 * 1000);
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the service; each
     * reconnect schedules the next retry after 5 seconds, so attempts chain until state 6 or until
     * 50 restarts end the service.
     */
    private Handler mControlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECONNECT_BLUETOOTH:
                    if (mRetryCount < 50) {
                        restartBleController();
                        mRetryCount++;
                    } else {
                        stopSelf();
                    }
                    break;
            }
        }
    };

    /**
     * Nulling the worker after unsubscribing keeps Process() from scheduling on a cancelled
     * worker.
     */
    private void unSubscribe() {
        if (mUploadWorker != null && !mUploadWorker.isUnsubscribed()) {
            mUploadWorker.unsubscribe();
            mUploadWorker = null;
        }
    }

    @Override
    public void onReadData(BluetoothDevice bluetoothDevice, byte[] bytes) {

    }

    /**
     * BluetoothGattCharacteristic exists from API 18, hence the version check; the value is
     * converted to ints and parsed, and results return through the Process overloads.
     */
    @Override
    public void onDataChanged(BluetoothGattCharacteristic characteristic) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mJarDeviceTools.parseData(BleTools.bytes2Ints(characteristic.getValue()));
        }
    }

    @Override
    public void onActionDiscoveryStateChanged(String discoveryState) {

    }

    @Override
    public void onDisallowedOpenBluetooth4Ble() {

    }

    @Override
    public void onActionDeviceFound(BluetoothDevice bluetoothDevice, String name, short rssi) {

    }

    /**
     * Splits the start command into two 20-byte chunks and one chunk for the rest, so it must be
     * at least 40 bytes long; e.g. 52 bytes gives 20, 20 and 12. Each chunk fits the default BLE
     * write payload.
     */
    private void handlerBleAction(byte[] bytes) {
        byte[] bytes1 = new byte[20];
        byte[] bytes2 = new byte[20];
        byte[] bytes3 = new byte[bytes.length - 40];
        for (int i = 0; i < bytes1.length; i++) {
            bytes1[i] = bytes[i];
        }
        for (int i = 0; i < bytes2.length; i++) {
            bytes2[i] = bytes[i + 20];
        }
        for (int i = 0; i < bytes3.length; i++) {
            bytes3[i] = bytes[i + 40];
        }
        writeBytes(1, bytes1);
        writeBytes(2, bytes2);
        writeBytes(3, bytes3);
    }

    /**
     * The delay grows with loop, so chunks 1, 2 and 3 leave on an io thread at 300, 600 and 900
     * ms, in order.
     */
    private void writeBytes(int loop, byte[] bytes) {
        Observable.just(bytes)
                .subscribeOn(Schedulers.io())
                .delay(loop * 300, TimeUnit.MILLISECONDS)
                .subscribe(bytes1 -> {
                    // The field is read at send time, so a chunk is dropped if the presenter was
                    // released during the delay.
                    BleBluetoothPresenter presenter = mBleBluetoothPresenter;
                    if (presenter != null)
                        presenter.write(bytes1);
                });
    }

}
