/*
 * Runs one temperature bracelet measurement session: startMeasure starts a looper thread that is
 * sent numbered action codes, and a two-minute upload task on an RX io worker. Raw Bluetooth bytes
 * passed to handlerDatas go into the shared PackageDataParse, which calls back one of the three
 * onResult overloads. Live readings raise warnings, refresh the UI and are stored, while an
 * all-zero flash record or a zero flash count sends actions 8 and 4 to the thread. Bracelet state
 * replies update the stored device version. startMeasure must run before readFlashData or any
 * flash callback, since mActionThread is null until then.
 */
package com.telvovan.presenter.device.measure;

import android.content.Context;
import android.util.Log;

import com.telvovan.AppContext;
import com.telvovan.bluetoothsdk.BluetoothLEController;
import com.telvovan.data.local.DeviceBackupDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletHistoryDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.message.TemperatureBraceletMessageBean;
import com.telvovan.device.model.TemperatureBraceletDevice;
import com.telvovan.device.support.Tools4Bound;
import com.telvovan.presenter.device.bluetooth.BleBluetoothPresenter;
import com.telvovan.service.measure.bracelet.TemperatureBraceletActionLooperThread;
import com.telvovan.service.measure.bracelet.TemperatureBraceletActionTools;
import com.telvovan.service.upload.DeviceDataUploadUtils;
import com.telvovan.support.utils.Tools;
import com.telvovan.tpt4a.bean.BraceletStateData;
import com.telvovan.tpt4a.bean.TemperatureData;
import com.telvovan.tpt4a.parse.IBraceletStateDataParseListener;
import com.telvovan.tpt4a.parse.IFlashCountDataParseListener;
import com.telvovan.tpt4a.parse.ITemperatureDataParseListener;
import com.telvovan.tpt4a.parse.PackageDataParse;
import com.telvovan.tpt4a.utils.BraceletParseTools;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 温度手环测量P层
 */
public class TemperatureBraceletMeasurePresenter implements ITemperatureDataParseListener, IBraceletStateDataParseListener,
        IFlashCountDataParseListener {
    private Context mContext;
    private BleBluetoothPresenter mBlePresenter;
    private TemperatureBraceletActionLooperThread mActionThread;
    private PackageDataParse mParse;
    private TemperatureBraceletDevice mDevice;
    /**
     * Created once in the constructor and never recreated, so after stopUploadThread unsubscribes
     * it, a later startMeasure on this instance schedules no uploads.
     */
    private Scheduler.Worker mUploadWorker;

    /** 体温超过低预警值的提醒是否已发送 */
    private boolean isNotificationWaring1 = false;
    /** 体温超过高预警值的提醒是否已发送 */
    private boolean isNotificationWaring2 = false;
    /** 体温处于正常范围内的次数，超过3次后可推送新的预警 */
    private int mNormalWaringCount = 0;
    /** 动作执行线程是否启动 */
    private boolean isActionThreadStarted = false;
    /** 上传设置为2分钟 */
    private final static int UPLOAD_INTERVAL = 120 * 1000;

    public TemperatureBraceletMeasurePresenter(Context context, BleBluetoothPresenter blePresenter) {
        mBlePresenter = blePresenter;
        mContext = context;
        // The parser reports to this presenter through all three listener interfaces, and the same
        // parser instance is handed to the looper thread when it is created.
        mParse = new PackageDataParse();
        mParse.setTemperatureDataListener(this);
        mParse.setBraceletStateDataListener(this);
        mParse.setFlashCountDataParseListener(this);
        // The app-wide measure device must be a TemperatureBraceletDevice, or this cast throws
        // ClassCastException.
        mDevice = (TemperatureBraceletDevice) AppContext.getInstance().getBraceletMeasureDevice();
        AppContext.getInstance().setBluetoothLEController(mBlePresenter.getBLEController());
        mUploadWorker = Schedulers.io().createWorker();// 创建RX线程
    }

    /**
     * Takes the Bluetooth presenter of a new connection, and publishes its controller app-wide as
     * the constructor does.
     */
    public void setBlePresenter(BleBluetoothPresenter blePresenter) {
        mBlePresenter = blePresenter;
        AppContext.getInstance().setBluetoothLEController(mBlePresenter.getBLEController());
    }

    /**
     * 启动动作执行线程
     */
    private void startActionLoopThread() {
        // The flag makes repeated startMeasure calls reuse the running thread; only
        // stopActionLoopThread clears it.
        if (!isActionThreadStarted) {
            mActionThread = new TemperatureBraceletActionLooperThread(mContext, mParse);
            // The thread is registered app-wide before it starts, and stopMeasure clears this
            // registration.
            AppContext.getInstance().setTemperatureBraceletActionLooperThread(mActionThread);//设置线程
            mActionThread.start();
            isActionThreadStarted = true;
        }
    }

    /** 停止测量 */
    public void stopMeasure() {
        // Cancels the periodic upload first, then clears the app-wide thread and controller
        // references, and only then stops the thread itself.
        stopUploadThread();
        AppContext.getInstance().setTemperatureBraceletActionLooperThread(null);
        AppContext.getInstance().setBluetoothLEController(null);
        stopActionLoopThread();
    }

    /**
     * 停止动作执行线程
     */
    private void stopActionLoopThread() {
        if (mActionThread != null){
            mActionThread.stop();
            mActionThread = null;
            isActionThreadStarted = false;
        }
    }

    /**
     * 开始体温测量
     */
    public void startMeasure() {
        // This must come before the sends below, because mActionThread stays null until the loop
        // thread is created.
        startActionLoopThread();
        startUploadThread();
        // 依次发送初始化动作指令
        mActionThread.sendMessage(0);
        mActionThread.sendMessage(1);
        mActionThread.sendMessage(5);
        mActionThread.sendMessage(7);
        mActionThread.sendMessage(8);
        // 读取Flash内的数据
        mActionThread.sendMessage(3);
    }

    /**
     * 处理从蓝牙获取到的字符流
     * 
     * @param b
     */
    public void handlerDatas(byte[] b) {
        Log.e("cim", "temp result: " + BraceletParseTools.bytesToHexString(b));
        // The parser turns these bytes into the onResult callbacks registered in the constructor.
        mParse.putDatas(b);
    }

    @Override
    public void onResult(BraceletStateData data) {
        updateVersion(data);
    }

    /**
     * 更新设备版本号
     *
     */
    private void updateVersion(BraceletStateData data) {
        TemperatureBraceletActionTools.printActionReply(7, true);
        //更新绑定版本
        Device device = TemperatureBraceletDatabaseManager.getTemperatureBraceletDevices();
        int hadUpload = device.getHadUpload();
        // The version, action 0 and bind result 3 are written only while the device is not marked
        // as uploaded; once hadUpload is 1, later state replies change nothing.
        if (hadUpload != 1) {
            device.setFormVersion(handlerVersion(data.version + ""));
            device.setAction(0);
            TemperatureBraceletDatabaseManager.insertTempBraceletDevice(device);
            DeviceBackupDatabaseManager.insertOrUpdateBackupDevice(device);
            Tools4Bound.uploadBindActionResult(mContext, 3);
        }
    }

    /**
     * Puts a dot between every character, for example "215" gives "2.1.5." and then "2.1.5" once
     * the last dot is cut off; the input must not be empty, or the final substring throws.
     */
    private String handlerVersion(String version) {
        String v = "";
        for (int i = 0; i < version.length(); i++) {
            int star = i;
            int end = i + 1;
            String sub = version.substring(star, end);
            v += sub;
            v += ".";
        }
        v = v.substring(0, v.length() - 1);
        return v;
    }

    /**
     * 读取Flash数据
     */
    public void readFlashData() {
        BluetoothLEController bleController = mBlePresenter.getBLEController();
        // Otherwise the request is dropped without notice.
        if (bleController != null && bleController.getBluetoothState() == 6){
            mActionThread.sendMessage(3);
        }
    }

    /**
     * 开始定时上传数据的线程
     */
    private void startUploadThread() {
        Log.e("cim", "startUploadThread:" + (mUploadWorker != null) + "-"
                + (!mUploadWorker.isUnsubscribed()));
        if (mUploadWorker != null && !mUploadWorker.isUnsubscribed()){
            // The initial delay of 0 makes the first upload run at once, and the task then repeats
            // every 120000 ms on an io thread until stopUploadThread.
            mUploadWorker.schedulePeriodically(() -> {
                DeviceDataUploadUtils.uploadOnlineBraceletSetData(mContext);
            }, 0, UPLOAD_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 结束定时上传数据的线程
     */
    public void stopUploadThread() {
        if (mUploadWorker != null && !mUploadWorker.isUnsubscribed()){
            mUploadWorker.unsubscribe();
        }
    }

    @Override
    public void onResult(TemperatureData data) {
        Log.e("cim", "is Flash: " + data.flash + "---" + data.toString());
        // A zero core temperature means there is no reading to use; such records are checked only
        // as a possible end marker for the flash data.
        if (data.coreTemperature != 0) {
            // 处理预警
            handlerWaring(data);
            // 传递给UI
            notifyUI(data);
            // 插入数据库
            insertDatabase(data);
        } else {
            // A flash record with all five values zero marks the end of the flash data and sends
            // actions 8 then 4. A zero live reading is simply dropped.
            if (judgeFlashEnding(data)) {
                mActionThread.sendMessage(8);
                mActionThread.sendMessage(4);
            }
        }
    }

    /**
     * An empty flash store has no records to send, so its reading ends as the end of the flash
     * records does (onResult(TemperatureData)); otherwise the records follow.
     */
    @Override
    public void onResult(int count) {
        // Any count above zero does nothing here.
        if (count == 0) {
            mActionThread.sendMessage(8);
            mActionThread.sendMessage(4);
        }
    }

    /**
     * 将体温数据插入到本地数据库
     *
     */
    private void insertDatabase(TemperatureData data) {
        TemperatureBraceletDatabaseManager.insertData(data);
        TemperatureBraceletHistoryDatabaseManager.insertData(data);
    }

    /**
     * 通知界面更新数据
     * 
     * @param data
     */
    private void notifyUI(TemperatureData data) {
        // The UI is notified only while the app is in the foreground, but the reading is still
        // stored either way. Flash records send code 15 with no payload, and live readings send
        // code 14 with the data.
        if (!Tools.isBackground(mContext)) {
            if (data.flash) {
                mDevice.notifyAlls(15);
            } else {
                mDevice.notifyAlls(14, data);
            }
        }
    }

    /**
     * 判断Flash数据获取完成
     *
     */
    public boolean judgeFlashEnding(TemperatureData data) {
        return data.flash && data.objectiveTemperature == 0 && data.ambientTemperature == 0 && data.coreTemperature == 0
                && data.infraredSensorHigh == 0 && data.infraredSensorLow == 0;
    }

    /**
     * 发送体温预警到消息中心
     * 
     * @param temp
     * @param type
     */
    private void sendToMessageCenter(float temp, int type) {
        TemperatureBraceletMessageBean bean = new TemperatureBraceletMessageBean();
        bean.temperatureBraceletValue = temp;
        bean.temperatureBraceletWaringType = type;
        AppContext.getInstance().getMessageCenterPresenter().sendNotificationBroad(bean,
                "com.telvovan.action.TEMPERATURE_BRCELET");
    }

    /**
     * 处理预警
     * 
     * @param data
     */
    private void handlerWaring(TemperatureData data) {
        // Flash (stored) readings never raise warnings, so only live readings are checked.
        if (!data.flash) {
            float oc_temp = data.coreTemperature;
            // The thresholds come from shared preferences, with defaults of 37.5 and 39 degrees.
            float waring_low = AppContext.getSharedPreferences().getFloat(
                    "baby_low_temperature_warning", 37.5f);
            float waring_high = AppContext.getSharedPreferences().getFloat(
                    "baby_high_temperature_warning", 39f);
            // Example with the defaults: 39.2 sends type 2 once; 38.0 sends type 1 once; 37.0
            // counts as normal. A reading above the high threshold does not set flag 1, so a later
            // 38.0 still sends type 1.
            if (oc_temp > waring_high) {
                if (!isNotificationWaring2) {
                    isNotificationWaring2 = true;
                    sendToMessageCenter(oc_temp, 2);
                }
            } else if (oc_temp > waring_low && !isNotificationWaring1) {
                isNotificationWaring1 = true;
                sendToMessageCenter(oc_temp, 1);
            } else if (!(oc_temp > waring_low)) {// 正常体温
                // 正常次数超过3次可以继续提醒
                mNormalWaringCount++;
                // The counter is never reset. Both flags clear from the fourth normal reading on,
                // and again on every normal reading after that.
                if (mNormalWaringCount > 3) {
                    isNotificationWaring1 = false;
                    isNotificationWaring2 = false;
                }
            }
        }
    }

    /**
     * Unlike stopMeasure, this leaves the action thread and the upload task running.
     */
    public void refreshDisconnected() {
        mDevice.notifyAlls(21);
    }
}
