/*
 * Runs a headband measurement as a service. On creation it starts polling, keeps Wi-Fi awake,
 * posts a notification, sets itself as listener on the HeadbandOrderTools singleton and creates an
 * io worker for uploads. A start broadcast releases any Bluetooth presenter and connects to the
 * stored device's address. On connection state 3 the tool's start command is written, and every
 * chunk read is handed to the tool's parser, whose alert, health-data and start callbacks relay to
 * the device, store readings and start periodic uploads. State 4 schedules a reconnect through
 * mControlHandler, capped at 50 attempts until the next state 3 resets the count.
 */
package com.telvovan.service.measure.headband;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.telvovan.presenter.device.bluetooth.ClassicBluetoothPresenter;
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

import rx.Scheduler;
import rx.schedulers.Schedulers;

@EService
public class HeadbandMeasureService extends Service implements IAlert, IHealthData,
        IStartDevice, IBluetoothOperationResultListener {


    /**
     * Both the delay before the first upload and the period between uploads, in milliseconds (9
     * seconds).
     */
    private static final int UPLOAD_INTERVAL = 9000;

    /* 头带广播 */
    public static final String HB_START_MEASURE = "com.telvovan.hb.ble.start";
    /**
     * HeadbandMeasureService_ registers its receivers with these same literal strings, so a change
     * here needs the same change there.
     */
    public static final String HB_STOP_MEASURE = "com.telvovan.hb.ble.stopMeasure";
    /* Polling Utils */
    private PollingUtils mPolling;
    /* 设备信息 */
    private IDevice mDevice;
    /**
     * Address last connected to; refreshed from mDevice before each connect.
     */
    private String mMac;
    /* 传输用SDK工具类帮助对象 */
    private HeadbandOrderTools mJarDeviceTools;

    /**
     * Created lazily on connect and nulled on release, so each restart builds a fresh presenter.
     */
    private ClassicBluetoothPresenter mClassicBluetoothPresenter;

    /**
     * Runs the periodic upload; unsubscribing it in onDestroy also cancels that scheduled task.
     */
    private Scheduler.Worker mUploadWorker;
    /**
     * Reconnects since the last state 3 report; the handler stops restarting once this reaches 50.
     */
    private int mRetryCount = 0;

    /**
     * Runs from HeadbandMeasureService_.onCreate before the receivers are registered, so mDevice
     * and the tool listeners are set before any start broadcast arrives.
     */
    @AfterInject
    void init() {
        setInfo();
        // 开始轮询服务
        if (mPolling == null) {
            mPolling = new PollingUtils(getApplicationContext());
        }
        if (mPolling != null) {
            mPolling.startPollingService();
        }

        // 将WIFI休眠策略就地修改成连接中永不休眠模式，连接完毕即复原
        DataNetworkUtils.setWifiNeverSleep(getApplicationContext());
        // 开始发送状态栏通知
        NotificationUtils.getInstance().notificationHb(this);

        // Process() schedules uploads on this worker only while it is non-null and still
        // subscribed.
        mUploadWorker = Schedulers.io().createWorker();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("cim", "HeadbandMeasureService onStartCommand");
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start/stop and its two
        // broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /* 停止上传 Worker 服务 */
        unSubscribe();
        /* 销毁控制器对象 */
        releaseBleController();
        DBHelper.closeDatabase();

        mJarDeviceTools = null;

        // The pending reconnect is removed before the handler is nulled, and the state callback
        // checks for null, so late connection events after this point queue nothing.
        mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
        mControlHandler = null;
        if (mDevice != null) {
            // Uses the same notifyAlls channel as alerts (code 7) and readings (code 9), here with
            // code 10.
            mDevice.notifyAlls(10);
        }
        // 停止轮询服务
        if (mPolling != null) {
            mPolling.stopPollingService();
        }
        // Restores the Wi-Fi sleep policy changed in init().
        DataNetworkUtils.reductionWifiSleepPolicy(getApplicationContext());
        stopForeground(true);
        Log.e("cim", "HeadbandMeasureService onDestroy");
    }

    private void setInfo() {
        // The device comes from AppContext, so it must be chosen there before the service starts;
        // with a null device, start broadcasts connect nothing.
        mDevice = AppContext.getInstance().getHeadbandMeasureDevice();
        mJarDeviceTools = HeadbandOrderTools.getInstance();
        mJarDeviceTools.SetAlertListener(this);
        mJarDeviceTools.SetHealthDataListener(this);
        mJarDeviceTools.SetStartDeviceListener(this);
        SharedPreferences mSP = AppContext.getSharedPreferences();
        // Height is stored as whole centimetres and passed in metres, so the default 175 becomes
        // 1.75f; the other defaults are age 18, sex 0 and weight 60.
        mJarDeviceTools.setUserInfo(mSP.getInt("age", 18), mSP.getInt("sex", 0),
                ((float) mSP.getInt("height", 175)) / 100, mSP.getFloat("weight", 60));
        mJarDeviceTools.setDebug(true);
    }

    /**
     * 连接头带
     */
    private void handlerBluetoothConnect() {
        if (mDevice != null) {
            mMac = mDevice.address;
            if (mClassicBluetoothPresenter == null) {
                mClassicBluetoothPresenter = new ClassicBluetoothPresenter();
                // Registering this service routes connection states and read bytes back to
                // onBluetoothServiceStateChanged and onReadData.
                mClassicBluetoothPresenter.setBluetoothOperationResultListener(this);
            }
            mClassicBluetoothPresenter.connect(mMac);
        }
    }

    /**
     * 开始测量广播接收器
     */
    @Receiver(actions = HB_START_MEASURE, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    protected void onActionStart() {
        Log.e("cim", "HB_START_MEASURE onActionStart");
        if (mDevice != null) {
            // Drops any queued reconnect so this manual start does not race a delayed restart; the
            // retry count is left unchanged.
            mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
            mMac = mDevice.address;
            restartBleController();
        }
    }

    /**
     * 停止测量广播接收器
     */
    @Receiver(actions = HB_STOP_MEASURE, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    protected void onActionStop() {
        Log.e("cim", "HB_STOP_MEASURE onActionStop");
        // stopSelf leads to onDestroy, which does the full teardown.
        stopSelf();
    }

    /**
     * 重新加载控制器并重新连接
     */
    private void restartBleController() {
        // Releasing first matters because handlerBluetoothConnect only builds a new presenter when
        // the field is null.
        releaseBleController();

        handlerBluetoothConnect();
    }

    /**
     * 关闭控制器
     */
    private void releaseBleController() {
        if (mClassicBluetoothPresenter != null) {
            mClassicBluetoothPresenter.disconnect();
            // A failing release is logged and ignored so the field is still cleared below.
            try {
                mClassicBluetoothPresenter.release();
            } catch (Exception e) {
                Log.e("cim", "BLEController release exception");
            }
            mClassicBluetoothPresenter = null;
        }
    }

    /**
     * 取消 Worker 订阅
     */
    private void unSubscribe() {
        // Repeated calls are harmless, and nulling the field makes Process() skip scheduling
        // afterwards.
        if (mUploadWorker != null && !mUploadWorker.isUnsubscribed()) {
            mUploadWorker.unsubscribe();
            mUploadWorker = null;
        }
    }

    @Override
    public void Process(Alert result) {
        int alertType = result.getAlertType();
        if (mDevice != null) {
            // Only the alert type is forwarded to the device's observers.
            mDevice.notifyAlls(7, alertType);
        }
    }

    @Override
    public void Process(HealthData result) {
        SharedPreferences mSP = AppContext.getSharedPreferences();
        // The stored token serves as the family id, falling back to an empty string when absent.
        String familyId = mSP.getString("token", "");
        DeviceData dd = null;
        // 当前时间
        long nowTime = System.currentTimeMillis();
        // 是否报警
        int alarm = 0;
        // Each check adds to a sum and any non-zero total is stored as 1; e.g. two checks
        // returning 1 give a sum of 2, saved as alarm 1.
        alarm += DataBaseManager4Notify.HeartRateisAlarm(result.getHeartRate());
        alarm += DataBaseManager4Notify.spoisAlarm(result.getSpO2());
        alarm += DataBaseManager4Notify.RespiratoryisAlarm(result.getRespirationRate());
        alarm += DataBaseManager4Notify.tempisAlarm(result.getBodyTemperature());
        if (alarm != 0) {
            alarm = 1;
        }
        if (mDevice != null) {
            // Copies every reading together with the alarm flag, the capture time and that time
            // formatted with the YEAR_MONTH_DAY_HOUR_MIN pattern.
            dd = new DeviceData(familyId, 1, mDevice.address, result.getHeartRate(),
                    result.getSpO2(), result.getBodyTemperature(),
                    result.getEnvironmentTemperature(), result.getRed_AC(),
                    result.getIR_AC(), result.getBodyPosture(), result.getStepCounter(),
                    result.getRawEnvironmentTemperature(), result.getDynamicDegree(),
                    result.getBattery(), result.getRawSurfaceTemperature(),
                    result.getRespirationRate(), result.getActivityType(),
                    result.getActivityDegree(), result.getFallDetectionIndex(),
                    result.getRed_DC(), result.getIR_DC(), result.getSignalState(),
                    result.getOverallHealthState(), result.getBreathPauseType(),
                    result.getBreathPauseDegree(), result.getSleepQuality(),
                    result.getCaloriesEstimation(), result.getBodyTemperatureFromUnit(),
                    result.getBodyTemperatureParm1(), result.getBodyTemperatureParm2(),
                    result.getTest1(), result.getTest2(), result.getTest3(), result.getTest4(),
                    result.getTest5(), alarm, nowTime,
                    CalculationUtils.getLongDateBySecond(nowTime,
                            CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN));

            mDevice.notifyAlls(9, dd);
        }

        // AppContext.mDatas is a rolling in-memory list: when empty it is reloaded from the
        // database instead of taking this reading; otherwise the reading is appended and the
        // oldest dropped once the size reaches 60, so a list below 60 never exceeds 59 here.
        if (AppContext.mDatas.size() == 0) {
            AppContext.mDatas = HeadbandDeviceDatabaseManager.getDeviceDatasForHomePage();
        } else {
            AppContext.mDatas.add(dd);
            if (AppContext.mDatas.size() >= 60) {
                AppContext.mDatas.remove(0);
            }
        }
        // Each reading is written to both the device store and its history store.
        HeadbandDeviceDatabaseManager.insertDeviceData(dd);
        HeadbandDeviceHistoryDatabaseManager.insertDeviceData(dd);
    }

    /**
     * Set once and never cleared, so only the first start signal of this service instance
     * schedules uploads.
     */
    private boolean isStartUploaded = false;

    @Override
    public void Process() {
        if (mUploadWorker != null && !mUploadWorker.isUnsubscribed() && !isStartUploaded) {
            /* 标记为已开启过, 避免重复开启定时上传 */
            isStartUploaded = true;
            // The first upload runs UPLOAD_INTERVAL after scheduling, then every UPLOAD_INTERVAL
            // on an io thread until the worker is unsubscribed.
            mUploadWorker.schedulePeriodically(() -> {
                        DeviceDataUploadUtils.uploadOnlineHeadsetData(getApplicationContext());
                    },
                    UPLOAD_INTERVAL, UPLOAD_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onBluetoothServiceStateChanged(int state) {
        Log.e("cim", "头带蓝牙连接状态: =====> " + Tools.transConnStateAsString(state));
        // State 3 resets the retry budget, cancels pending reconnects and writes the tool's start
        // command.
        if (state == 3) {
            mRetryCount = 0;
            if (mControlHandler != null) {
                mControlHandler.removeMessages(RECONNECT_BLUETOOTH);
                mClassicBluetoothPresenter.write(mJarDeviceTools.getStartCommand());
            }
        } else if (state == 4) {
            // Each state 4 report queues one restart 3 seconds later.
            if (mControlHandler != null)
                mControlHandler.sendEmptyMessageDelayed(RECONNECT_BLUETOOTH, 3000);
        }
    }

    @Override
    public void onDataChanged(BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onReadData(BluetoothDevice device, byte[] data) {
        // Raw bytes are converted to ints before parsing; the parser reports through the Process
        // callbacks registered in setInfo.
        mJarDeviceTools.parseData((BleTools.bytes2Ints(data)));
    }

    @Override
    public void onDisallowedOpenBluetooth4Ble() {

    }

    @Override
    public void onActionDeviceFound(BluetoothDevice bluetoothDevice, String deviceName, short rssi) {

    }

    @Override
    public void onActionDiscoveryStateChanged(String state) {

    }

    public static final int RECONNECT_BLUETOOTH = 102;
    /**
     * Created with no looper argument while the service is constructed, so it runs on that
     * thread's looper and reconnects execute there.
     */
    private Handler mControlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RECONNECT_BLUETOOTH) {
                // After 50 restarts, about 150 seconds at 3 seconds each, only a start broadcast
                // reconnects, and only a state 3 report resets the count.
                if (mRetryCount < 50) {
                    restartBleController();
                    mRetryCount++;
                }
            }
        }
    };
}
