/*
 * First-run guide for health management: once its views are built it records in shared preferences
 * that it was shown, and each of its three buttons writes its own flags, or none, before moving
 * on. Opening health management or the experience starts MainActivity and closes the guide, while
 * choosing a device leaves it open beneath the device type picker. It is registered with
 * ActivityManager while alive and also closes when the finish broadcast arrives.
 */
package com.telvovan.view.activity.health;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.view.activity.MainActivity;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.activity.bound.BluetoothSelectDeviceTypeActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;

@EActivity(R.layout.layout_health_guide)
public class HealthGuideActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
    }

    @AfterViews
    void initView() {
        // commit writes synchronously, so the flag is stored before the user can act on the guide.
        AppContext.getSharedPreferences().edit().putBoolean("health_guide_showed", true).commit();
    }

    /**
     * 打开健康管理
     */
    @Click(R.id.btn_device_untwied)
    void openHealthManager() {
        AppContext.getSharedPreferences().edit().putBoolean("default_open_health_manager", true).commit();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 选择设备
     */
    @Click(R.id.btn_choose_devices)
    void openChooseDevice() {
        // Both flags go out in one commit; the guide is not finished here, so it stays beneath the
        // picker until the finish broadcast or another exit closes it.
        SharedPreferences.Editor editor = AppContext.getSharedPreferences().edit();
        editor.putBoolean("device_bound_from_health_guide", true);
        editor.putBoolean("device_bound_from_health_guide_backup", true);
        editor.commit();
        BluetoothSelectDeviceTypeActivity_.intent(this).start();
    }


    /***************************
     * 广播接收
     ********************************************/

    // 关闭
    @Receiver(actions = "com.welrilia.action.FINISH_HEALTH_MANAGER_GUIDE", registerAt = Receiver.RegisterAt
            .OnCreateOnDestroy)
    protected void onActionFinish() {
        // The receiver is registered in onCreate and removed in onDestroy, so only a guide that is
        // still alive reacts to the broadcast.
        finish();
    }

    /**
     * 体验
     */
    @Click(R.id.btn_experience)
    void openExperience() {
        // Unlike the other two buttons, this one writes no preference and only passes the tag
        // extra with the value home to MainActivity.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("tag", "home");
        startActivity(intent);
        finish();
    }
}
