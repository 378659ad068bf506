/*
 * Keeps process-wide state for the app: a static instance, static flags and lists that screens
 * read and write, and cached device objects. onCreate must run before the static helpers, because
 * it replaces the field-initialiser object in instance with the running application. It then
 * starts CimLogger, creates the data directory, registers the logout receiver and turns on Stetho
 * unless the OFFICIAL_LINE meta-data says "formal". Each device getter loads its device from its
 * database manager on first use and caches it until a setter replaces it.
 */
package com.telvovan;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;

import com.telvovan.bean.Family;
import com.telvovan.bean.model.FactoryManager4NotifyCreater;
import com.telvovan.bluetoothsdk.BluetoothLEController;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletDatabaseManager;
import com.telvovan.data.model.Contants;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.DeviceData;
import com.telvovan.device.model.BloodPressureDevice;
import com.telvovan.device.model.HeadbandDevice;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.model.TemperatureBraceletDevice;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.presenter.message.MessageCenterPresenter;
import com.telvovan.service.measure.bracelet.TemperatureBraceletActionLooperThread;
import com.telvovan.support.utils.CimLogger;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.ActivityDialog;
import com.facebook.stetho.Stetho;

import java.io.File;
import java.util.ArrayList;

public class AppContext extends Application {

    protected String TAG = "AppContext";
    private long duration = 0;
    public static final String VERSION_DEV = "dev";
    public static final String VERSION_QA = "qa";
    public static final String VERSION_STABLE = "formal";

    public static int offUpBloodpresureCode = 0;

    public static final String PHONE_BRAND = "android";
    public static final String LOGOUT_RECEIVED_ACTION = "com.telvovan.logout";

    public static final boolean IS_TEST = false;

    public static boolean hasFollowData = false;
    public static boolean showBloodpresure = false;
    public static boolean isNeedRefreshFollowData = true;

    /**
     * Holds an object built by the field initialiser until onCreate assigns the real application,
     * so getInstance and the preference helpers need onCreate to have run.
     */
    private static AppContext instance = new AppContext();

    private BluetoothLEController mBluetoothLEController;
    private TemperatureBraceletActionLooperThread mTemperatureBraceletActionLooperThread;
    private MessageCenterPresenter mAppMessageCenterPresenter;

    public static boolean isHomeHeadBandMeasure = false;
    public static boolean isHomeBloodPressureBound = false;

    public static boolean isGotoHomeActivity = false;

    public static boolean isSportMeasure = false;
    public static ArrayList<DeviceData> mDatas = new ArrayList<>();
    /**
     * 血压计
     */
    private IDevice bloodpressureMeasureDevice;
    /**
     * 温度贴
     */
    private IDevice braceletMeasureDevice;

    /**
     * 脑波测量设备
     */
    private IDevice headbandMeasureDevice;


    public static AppContext getInstance() {
        return instance;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that any code reached from the later steps through getInstance sees this
        // attached application.
        instance = this;

        CimLogger.init();

        // 判断目录是否存在，不存在的话就创建
        File path = new File(Contants.HEAD_FILE_PATH);
        // mkdirs also creates missing parent directories; its boolean result is ignored, so a
        // failed create is not reported here.
        if (path != null && !path.exists()) {
            path.mkdirs();
        }

        registerMessageReceiver();

        // Any line other than "formal" turns Stetho on, so "dev", "qa" and the "dev" default all
        // enable it.
        if (!getOfficialLine().equals(VERSION_STABLE)) {
            Stetho.initializeWithDefaults(this);
        }
    }

    private void initBugly(){
    }

    public String getOfficialLine() {
        // XXX 默认的类型是dev
        String version = VERSION_DEV;
        try {
            ApplicationInfo ai = getApplicationContext().getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            version = ai.metaData.getString("OFFICIAL_LINE");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public boolean isOpenMonkeyConfig() {
        Boolean isOpen = false;
        try {
            ApplicationInfo ai = getApplicationContext().getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getBoolean gives false when the MONKEY key is absent, so a missing entry and
            // a failed lookup both return false.
            isOpen = new Boolean(ai.metaData.getBoolean("MONKEY"));
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isOpen;
    }


    /**
     * 获得公用的preferences
     */
    public static SharedPreferences getSharedPreferences() {
        // Every caller shares the one private file named "preferences"; the framework returns the
        // same cached object for the same name.
        SharedPreferences sharedpreferences = instance.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        return sharedpreferences;
    }

    /**
     * 获得 健康 preferences
     */
    public static SharedPreferences getHealthSharedPreferences() {
        // A separate "health_preferences" file, so keys stored here cannot clash with those in the
        // common file.
        SharedPreferences sharedpreferences = instance.getSharedPreferences("health_preferences", Context.MODE_PRIVATE);
        return sharedpreferences;
    }

    // 退出登录的广播接收者
    private MessageReceiver mMessageReceiver;

    /**
     * 广播接收者
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if (LOGOUT_RECEIVED_ACTION.equals(intent.getAction())) {
                try {
                    Intent logoutIntent = new Intent(getApplicationContext(), ActivityDialog.class);
                    // Needed because startActivity is called on the application, not on an
                    // activity, and that requires a new task.
                    logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(logoutIntent);
                } catch (Exception e) {
                    // If the dialog cannot be started, the app exits through Tools.exit instead of
                    // leaving the user logged in with no prompt.
                    Tools.exit(getApplicationContext());
                }
            }
        }
    }

    // 注册一个广播接收者
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority only orders delivery of ordered broadcasts among receivers of this action.
        filter.setPriority(1000);
        filter.addAction(LOGOUT_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 设置脑波测量设备
     *
     * @param mHeadbandDeviceBean
     */
    public void setHeadbandMeasureDevice(IDevice mHeadbandDeviceBean) {
        this.headbandMeasureDevice = mHeadbandDeviceBean;
    }

    /**
     * 获取脑波测量设备
     */
    public IDevice getHeadbandMeasureDevice() {
        // Example: first call with a stored headband returns a new HeadbandDevice built from its
        // address and name; later calls return that same object; with nothing stored the result
        // stays null and the database is asked again next time.
        if (headbandMeasureDevice == null) {
            Device device = HeadbandDeviceDatabaseManager.getHeadbandDevices();
            if (device != null) {
                headbandMeasureDevice = new HeadbandDevice(getApplicationContext(), device.getDeviceAddr(), device.getDeviceName());
            }
        }
        return headbandMeasureDevice;
    }

    /**
     * 获取血压测量设备
     */
    public IDevice getBloodpressureMeasureDevice() {
        if (bloodpressureMeasureDevice == null) {
            Device device = BloodPressureDatabaseManager.getBloodPressureDevices();
            if (device != null) {
                // Unlike the other two device types, the blood-pressure device also takes the
                // stored form version.
                bloodpressureMeasureDevice = new BloodPressureDevice(getApplicationContext(), device.getDeviceAddr(), device.getDeviceName(), device.getFormVersion());
            }
        }
        return bloodpressureMeasureDevice;
    }

    /**
     * 设置血压测量设备
     *
     * @param bloodpressureMeasureDevice
     */
    public void setBloodpressureMeasureDevice(IDevice bloodpressureMeasureDevice) {
        this.bloodpressureMeasureDevice = bloodpressureMeasureDevice;
    }

    /**
     * 温度贴
     */
    public IDevice getBraceletMeasureDevice() {
        // Same lazy load as the headband getter, reading from the temperature-bracelet table.
        if (braceletMeasureDevice == null) {
            Device device = TemperatureBraceletDatabaseManager.getTemperatureBraceletDevices();
            if (device != null) {
                braceletMeasureDevice = new TemperatureBraceletDevice(getApplicationContext(), device.getDeviceAddr(), device.getDeviceName());
            }
        }
        return braceletMeasureDevice;
    }

    /**
     * 温度贴
     *
     * @param braceletMeasureDevice
     */
    public void setBraceletMeasureDevice(IDevice braceletMeasureDevice) {
        // Passing null clears the cache, so the next getter call reloads from the database.
        this.braceletMeasureDevice = braceletMeasureDevice;
    }

    public BluetoothLEController getBluetoothLEController() {
        return mBluetoothLEController;
    }

    public void setBluetoothLEController(BluetoothLEController mBluetoothLEController) {
        this.mBluetoothLEController = mBluetoothLEController;
    }

    public TemperatureBraceletActionLooperThread getTemperatureBraceletActionLooperThread() {
        return mTemperatureBraceletActionLooperThread;
    }

    public void setTemperatureBraceletActionLooperThread(TemperatureBraceletActionLooperThread mTemperatureBraceletActionLooperThread) {
        this.mTemperatureBraceletActionLooperThread = mTemperatureBraceletActionLooperThread;
    }

    public MessageCenterPresenter getMessageCenterPresenter() {
        // Created on first request and reused after that, so all callers share one presenter.
        if (mAppMessageCenterPresenter == null) {
            mAppMessageCenterPresenter = new MessageCenterPresenter();
        }
        return mAppMessageCenterPresenter;
    }

    // Members of the older screens (root package, bound, bean.model, service.DeviceDataService).

    /**
     * 登录的家庭成员
     */
    public static Family loginFamily;
    /**
     * 绑定的设备
     */
    public static Device bindingdevice;
    public static boolean isHomeMeasure = false;
    public static boolean isClearDevice = false;
    public static boolean isLogout = false;
    /**
     * Screen density, from the system resources.
     */
    public static float mDensity = Resources.getSystem().getDisplayMetrics().density;

    private Handler mStartMesureHandler;
    private Handler mStopMesureHandler;
    private Handler mPushMessageHandler;
    private Handler mHandler;
    private Handler mStartHomeActivityHandler;

    public ActivityManager getActivityManager() {
        return ActivityManager.getInstance();
    }

    /**
     * Hands the reading to the notification creator of pClass (a bean.model.NotifyCreate4* class),
     * which files the notification and tells pHandler.
     */
    public void produceAEvent(int pValue, float pFloat, String pContent, Class pClass, Handler pHandler) {
        // Looks up the factory registered for pClass and passes the value, float, text and handler
        // to its notification creator.
        FactoryManager4NotifyCreater.getFactory(pClass).getEventCreater().createrOneNotify(pValue, pFloat, pContent, pHandler);
    }

    public Handler getStartMesureHandler() {
        return mStartMesureHandler;
    }

    public void setStartMesureHandler(Handler handler) {
        this.mStartMesureHandler = handler;
    }

    public Handler getStopMesureHandler() {
        return mStopMesureHandler;
    }

    public void setStopMesureHandler(Handler handler) {
        this.mStopMesureHandler = handler;
    }

    public void setPushMessageHandler(Handler handler) {
        this.mPushMessageHandler = handler;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Handler getStartHomeActivityHandler() {
        return mStartHomeActivityHandler;
    }
}
