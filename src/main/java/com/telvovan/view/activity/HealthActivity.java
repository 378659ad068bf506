/*
 * Chooses which health fragment to show from the stored "health_manager_join_time". With a join
 * time, it shows the record fragment and makes sure a trial blood pressure device exists. With
 * none, it shows the default fragment. If no blood pressure device is stored and another device is
 * measuring, a stop dialog is shown first. Its onStopped callback then inserts the trial device
 * and refreshes the home pager through an Invoker command.
 */
package com.telvovan.view.activity;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.DeviceType;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.device.senior.Invoker;
import com.telvovan.device.senior.RefreshViewPageCommand;
import com.telvovan.device.support.Tools4Bound;
import com.telvovan.view.activity.bound.IStopMeasureListener;
import com.telvovan.view.fragment.health.FragmentHealthDefault;
import com.telvovan.view.fragment.health.FragmentHealthRecord;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.layout_activity_health)
public class HealthActivity extends FragmentActivity implements IStopMeasureListener {

    @FragmentById(R.id.fragment_default)
    FragmentHealthDefault fragment_default;

    @FragmentById(R.id.fragment_record)
    FragmentHealthRecord fragment_record;

    @AfterViews
    void init() {
        openHealthManager();
    }

    private void openHealthManager() {
        String join_time = AppContext.getSharedPreferences().getString("health_manager_join_time", null);
        // TextUtils.isEmpty is true for both null and "". In either case the user has not joined,
        // and the default fragment is shown.
        if (!TextUtils.isEmpty(join_time)) {
            handlerBloodPressureTrial();
            // commitAllowingStateLoss lets the transaction commit even after the state has been
            // saved; the change can then be lost if the activity is restored.
            getSupportFragmentManager().beginTransaction().hide(fragment_default).show(fragment_record).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().hide(fragment_record).show(fragment_default).commitAllowingStateLoss();
        }
    }

    /**
     * Reruns the fragment choice and trial check, for example after the join time has been
     * written.
     */
    public void refreshFragment() {
        openHealthManager();
    }

    public void handlerBloodPressureTrial() {
        Device device = BloodPressureDatabaseManager.getBloodPressureDevices();
        // Nothing happens when a blood pressure device is already stored, so repeated calls do not
        // add duplicates.
        if (device == null) {
            if (Tools4Bound.haveDeviceMeasuring()) {
                // Passes this activity as the IStopMeasureListener. Once the measurement stops,
                // onStopped performs the insert.
                Tools4Bound.showStopMeasureDialog(this, true, this);
            } else {
                addTrialBloodPressure();
            }
        }
    }

    private void addTrialBloodPressure() {
        // A trial device record with a fixed address string, using the current time in
        // milliseconds, as text, as its timestamp.
        Device device = new Device("00:EE:00:EE:00:EE", 2, "bp",
            System.currentTimeMillis() + "", "0", 2, "", "");
        BloodPressureDatabaseManager.insertBloodPressureDevice(device);

        Invoker invoker = new Invoker();
        // Looks up the running ActivityHome_ instance so that the command can refresh its blood
        // pressure page.
        ActivityHome_ ah = (ActivityHome_) ActivityManager.getInstance().getActivity(ActivityHome_.class);
        RefreshViewPageCommand cmd_rp = new RefreshViewPageCommand(ah, DeviceType.BLOODPRESSURE);
        invoker.addCommand(cmd_rp);
        // Runs the single queued command immediately.
        invoker.action();
    }

    @Override
    public void onStopped() {
        addTrialBloodPressure();
    }
}
