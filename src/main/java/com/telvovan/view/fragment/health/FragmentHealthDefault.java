/*
 * Lets the user open the blood-pressure health manager from a placeholder screen, either by
 * tapping or automatically through the preference flag "default_open_health_manager". init
 * registers this fragment with the notify presenter, then either uses that flag through
 * handlerOpen or, when the user came from the device-binding guide, sets it for a later visit.
 * Opening asks to stop a running device measurement first, rejects users under 20, then shows a
 * progress dialog and calls notifyServer. The presenter reports back through onSuccess or
 * onFailure.
 */
package com.telvovan.view.fragment.health;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.HealthNotifyResult;
import com.telvovan.device.support.Tools4Bound;
import com.telvovan.presenter.health.HealthNotifyPresenter;
import com.telvovan.presenter.health.HealthRecordPresenter;
import com.telvovan.presenter.health.IHealthMedicationNotifyListener;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.HealthActivity;
import com.telvovan.view.activity.bound.IStopMeasureListener;
import com.telvovan.view.widget.CustomProgressDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_health_default)
public class FragmentHealthDefault extends Fragment implements IHealthMedicationNotifyListener, IStopMeasureListener {

    @Bean
    HealthNotifyPresenter mNotifyPresenter;

    @Bean
    HealthRecordPresenter mRecordPresenter;

    private CustomProgressDialog mProgressDialog;

    @AfterViews
    void init() {
        mProgressDialog = new CustomProgressDialog(getActivity(), "正在开启");
        mNotifyPresenter.setHealthMedicationNotifyListener(this);
        // A missing key reads as false, so the usual path is handlerOpen.
        boolean from_bound = AppContext.getSharedPreferences().getBoolean("device_bound_from_health_guide_backup", false);
        if (!from_bound) handlerOpen();
        else
            AppContext.getSharedPreferences().edit().putBoolean("default_open_health_manager", true).commit();
    }


    /**
     * Clears the flag before opening, so one stored request leads to at most one open attempt.
     */
    private void handlerOpen() {
        boolean open_manager = AppContext.getSharedPreferences().getBoolean("default_open_health_manager", false);
        if (open_manager) {
            AppContext.getSharedPreferences().edit().putBoolean("default_open_health_manager", false).commit();
            openRecord();
        }
    }

    @Click(R.id.bt_open)
    void openRecord() {
        // Passing this as the IStopMeasureListener lets onStopped carry on into the open flow once
        // the measurement stops.
        if (Tools4Bound.haveDeviceMeasuring())
            Tools4Bound.showStopMeasure4HealthManagerDialog(getActivity(), this);
        else forwardBloodPressureManager();
    }

    private void forwardBloodPressureManager() {
        // An unset age reads as 0 and is rejected; age 19 shows the toast and sends nothing, age
        // 20 goes on to the server call.
        int age = AppContext.getSharedPreferences().getInt("age", 0);
        if (age < 20) {
            Tools.Toast("您的年龄需在20岁以上");
            return;
        }
        mProgressDialog.show();
        mNotifyPresenter.notifyServer();
    }

    @Override
    public void onSuccess(HealthNotifyResult bean) {
        dismissDialog();
        SharedPreferences.Editor editor = AppContext.getSharedPreferences().edit();
        // FragmentHealthRecord.initPage reads this key and builds its list only when it is
        // non-empty.
        editor.putString("health_manager_join_time", bean.data.joinTime);
        editor.commit();
        ((HealthActivity) getActivity()).refreshFragment();
        ((HealthActivity) getActivity()).handlerBloodPressureTrial();
    }

    @Override
    public void onFailure(int errorCode) {
        dismissDialog();
        Tools.handlerErrorCode(errorCode);
    }

    private void dismissDialog() {
        if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }

    @Override
    public void onStopped() {
        // Setting the flag just before handlerOpen makes its check pass, so it clears the flag and
        // calls openRecord again.
        AppContext.getSharedPreferences().edit().putBoolean("default_open_health_manager", true).commit();
        handlerOpen();
    }
}
