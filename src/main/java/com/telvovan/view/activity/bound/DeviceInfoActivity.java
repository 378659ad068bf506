/*
 * Shows the bound device of the type passed in the intent and handles unbinding;
 * saveCancelingOperation maps type 1 to head band, 2 to blood pressure and 3 to temperature
 * bracelet. onCreate sets up the view model and binding. initDeviceInfo then picks the icon and
 * settings entries for the type, loads the device through the view model, and fills in its form
 * version and last sync time. When no device is found, it hides the info block. Unbinding starts
 * from a confirmation dialog whose listener is onStopped, which asks the view model to unbind. A
 * later notifyObserver call with action 5 runs stop-measure and page-refresh commands for the type
 * and returns RESULT_OK.
 */
package com.telvovan.view.activity.bound;

import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telvovan.AppContext;
import com.telvovan.DeviceInfoDetailsBinding;
import com.telvovan.R;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.DeviceType;
import com.telvovan.device.control.observer.DeviceBehaviorObserver;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.device.senior.Invoker;
import com.telvovan.device.senior.RefreshViewPageCommand;
import com.telvovan.device.senior.StopMeasureCommand;
import com.telvovan.device.support.Tools4Bound;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.view.activity.ActivityHome_;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.activity.user.NotifySettingsChangeActivity_;
import com.telvovan.viewmodel.bound.DeviceInfoViewModel;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity
public class DeviceInfoActivity extends BaseActivity<DeviceInfoViewModel, DeviceInfoDetailsBinding> implements DeviceBehaviorObserver, IStopMeasureListener {

    /**
     * Warning thresholds kept as strings and refreshed from shared preferences by setTemperature.
     */
    private String mWarningTemp1;
    private String mWarningTemp2;

    /* 设备类型 */
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushActivity(this);
        // The view model is set before the binding so getViewModel() is not null when handed to
        // the binding.
        setViewModel(new DeviceInfoViewModel());
        setBinding(DataBindingUtil.setContentView(this, R.layout.layout_device));
        getBinding().setViewModel(getViewModel());

        // Runs only after the binding exists, because it writes into the binding's views.
        initDeviceInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
    }

    private void initDeviceInfo() {
        Bundle data = getIntent().getExtras();
        if (null != data) {
            // Missing extras or key leave mType at 0, which hits the default branch: no icon or
            // option change, and the view model is still asked to load type 0.
            mType = data.getInt("type", 0);
        }
        switch (mType) {
            case 1:
                getBinding().deviceTypeImage.setImageDrawable(getDrawableFromId(R.drawable.img_activity_device_info_device_type));
                getBinding().idHeadBandAlarmSetting.setVisibility(View.VISIBLE);
                break;
            case 2:
                getBinding().deviceTypeImage.setImageDrawable(getDrawableFromId(R.drawable.img_bp_icon_no_backimg));
                getBinding().deviceFormVersionLayout.setVisibility(View.GONE);
                break;
            case 3:
                getBinding().deviceTypeImage.setImageDrawable(getDrawableFromId(R.drawable.img_hand_icon_no_backimg));
                getBinding().deviceFormVersionLayout.setVisibility(View.GONE);
                getBinding().idDeviceSetWarrning.setVisibility(View.VISIBLE);
                setTemperature();
                break;
            default:
        }
        getViewModel().loadDeviceInfoDetailsCommand(this, mType);
        // deviceObs is read right after the load command, so the info block is filled only if a
        // device is already there at this point.
        Device device = getViewModel().deviceObs.get();
        if (null != device) {
            //最近同步时间，查不到时取当前时间
            long lastUpdateString = HeadbandDeviceDatabaseManager.getLastUpdateTime(System.currentTimeMillis());
            // A returned 0 is replaced by the current time before it is formatted.
            if (lastUpdateString == 0) {
                lastUpdateString = System.currentTimeMillis();
            }
            String formVersionString = device.getFormVersion();
            // An empty or null form version is shown as the fixed "暂无" text.
            formVersionString = TextUtils.isEmpty(formVersionString) ? "暂无" : formVersionString;
            device.setFormVersion(formVersionString);
            device.setLastUpdateTime(CalculationUtils.getStringDateBySecond(lastUpdateString, CalculationUtils.MINUS_YEAR_MONTH_DAY_HOUR_MIN));
        } else {
            //设备信息为空,不显示设备信息，只显示解绑
            getBinding().layoutDeviceInfo.setVisibility(View.GONE);
        }
    }

    private void setTemperature() {
        // Defaults are 37.5 and 39.0 when nothing is stored; string concatenation turns 37.5F into
        // "37.5".
        mWarningTemp1 = "" + AppContext.getSharedPreferences().getFloat("baby_low_temperature_warning", 37.5F);
        mWarningTemp2 = "" + AppContext.getSharedPreferences().getFloat("baby_high_temperature_warning", 39.0F);

        // With the defaults the label reads ">37.5℃ >39.0℃".
        getBinding().idWarrningScope.setText(">" + mWarningTemp1 + "℃ >" + mWarningTemp2 + "℃");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume, for any type, so values changed on the warning settings screen
        // appear on return.
        setTemperature();
    }

    @Click(R.id.btn_back)
    public void backClick() {
        finish();
    }

    @Click(R.id.btn_Unbinding)
    public void cancelClick() {
        // Passes this as the IStopMeasureListener whose onStopped starts the unbind.
        Tools4Bound.showStopMeasureDialog(this, false, this);
    }

    @Click(value = R.id.id_device_set_warrning)
    public void set_warring() {
        TempWarningSettingsActivity_.intent(this).start();
    }

    @Click(value = R.id.id_head_band_alarm_setting)
    public void headBandWarningSetting() {
        NotifySettingsChangeActivity_.intent(this).start();
    }

    private void saveCancelingOperation() {
        Invoker invoker = new Invoker();
        // The home activity is looked up in ActivityManager's stack, and both commands are built
        // with whatever it returns.
        ActivityHome_ ah = (ActivityHome_) ActivityManager.getInstance().getActivity(ActivityHome_.class);
        StopMeasureCommand cmd_stop = null;
        RefreshViewPageCommand cmd_rp = null;
        switch (mType) {
            case 1:
                cmd_stop = new StopMeasureCommand(ah, DeviceType.HEADBAND);
                cmd_rp = new RefreshViewPageCommand(ah, DeviceType.HEADBAND);
                break;
            case 2:
                cmd_stop = new StopMeasureCommand(ah, DeviceType.BLOODPRESSURE);
                cmd_rp = new RefreshViewPageCommand(ah, DeviceType.BLOODPRESSURE);
                // Only for blood pressure: the home bound flag set by the select-type screen is
                // cleared, and a trial device may be inserted.
                AppContext.isHomeBloodPressureBound = false; //未绑定状态
                addBloodPressureTrial();
                break;
            case 3:
                cmd_stop = new StopMeasureCommand(ah, DeviceType.TEMPERATUREBRACELET);
                cmd_rp = new RefreshViewPageCommand(ah, DeviceType.TEMPERATUREBRACELET);
                break;
            default:
        }
        // Commands are added in order, stop measuring first and then page refresh, before
        // invoker.action() runs them.
        invoker.addCommand(cmd_stop);
        invoker.addCommand(cmd_rp);
        invoker.action();
        // RESULT_OK tells the caller that the unbind completed.
        setResult(RESULT_OK);
        finish();
    }

    private Drawable getDrawableFromId(int id) {
        Resources res = getResources();
        return res.getDrawable(id);
    }

    @Override
    public void notifyObserver(int ac, Object... obj) {
        // 解绑成功
        if (ac == 5) {
            saveCancelingOperation();
        }
    }

    /**
     * 已加入健康管理的用户添加一个临时血压设备
     */
    private void addBloodPressureTrial() {
        // Only users with a stored health_manager_join_time get the extra device; a missing or
        // empty value skips the insert.
        String join_time = AppContext.getSharedPreferences().getString("health_manager_join_time", "");
        if (!TextUtils.isEmpty(join_time)) {
            // Built with a fixed MAC string, type 2, and the current time in milliseconds passed
            // as a string.
            Device device = new Device("00:EE:00:EE:00:EE",
                    2, "bp", "" + System.currentTimeMillis(),
                    "0", 2, "", "");
            BloodPressureDatabaseManager.insertBloodPressureDevice(device);
        }
    }

    @Override
    public void onStopped() {
        getViewModel().unBound();
    }
}
