/*
 * Shows the record tab: entries for sport measuring, health management and energy use, with arrows
 * whose visibility tracks whether a headband measuring device is present. onCreate runs initView
 * before changeTitle and the click setup because both use the view fields, and onResume repeats
 * changeTitle.
 */
package com.telvovan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.SportPlanDatabaseManager;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.activity.health.HealthManagementActivity;
import com.telvovan.view.activity.sport.ActivityEnergyConsumption_;
import com.telvovan.view.activity.sport.ActivitySportPlan_;
import com.telvovan.view.activity.sport.SportMeasureActivity;
import com.umeng.analytics.MobclickAgent;

public class RecordActivity extends BaseActivity {

    private ImageView mArrows, mHmArrows, mEnergyArrows;
    private RelativeLayout mSportMeasureLayout, mEnergyMeasureLayout;

    @Override
    protected void onResume() {
        super.onResume();
        changeTitle();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * 箭头箭头变化
     */
    private void changeTitle() {
        // The arrows are shown only while a headband measuring device is present. This runs from
        // onCreate and onResume, so it shows the state each time the tab is shown.
        if (AppContext.getInstance().getHeadbandMeasureDevice() == null) {
            mArrows.setVisibility(View.INVISIBLE);
            mEnergyArrows.setVisibility(View.INVISIBLE);
            mHmArrows.setVisibility(View.INVISIBLE);
        } else {
            mArrows.setVisibility(View.VISIBLE);
            mEnergyArrows.setVisibility(View.VISIBLE);
            mHmArrows.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the fields used by changeTitle and setOnClickListener are null until
        // initView runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_record);
        initView();
        changeTitle();
        setOnClickListener();
    }

    private void setOnClickListener() {
        // Measuring needs a headband device from AppContext; without one only a toast is shown, so
        // the check is made at click time rather than when the tab is built.
        mSportMeasureLayout.setOnClickListener(v -> {
            MobclickAgent.onEvent(this, "MonCli");
            if (AppContext.getInstance().getHeadbandMeasureDevice() == null) {
                Tools.Toast(getString(R.string.string_bound_at_home_page_please));
            } else {
                startActivity(new Intent(this, SportMeasureActivity.class));
            }
        });

        // Health management opens only with a network connection; otherwise a toast is shown.
        findViewById(R.id.layout_health_manager).setOnClickListener(v -> {
            if (!Tools.isNetworkConnected(getApplicationContext())) {
                Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
            } else {
                startActivity(new Intent(this, HealthManagementActivity.class));
            }
        });

        mEnergyMeasureLayout.setOnClickListener(v -> {
            // A non-null result from getPlans opens the energy consumption screen; null opens the
            // sport plan screen instead.
            if (SportPlanDatabaseManager.getPlans() != null) {
                ActivityEnergyConsumption_.intent(this).start();
            } else {
                ActivitySportPlan_.intent(this).start();
            }
        });

    }


    /**
     * Looks up the three arrow images and the two entry layouts that changeTitle and the click
     * handlers rely on.
     */
    private void initView() {
        mArrows = (ImageView) findViewById(R.id.id_arrows);
        mEnergyArrows = (ImageView) findViewById(R.id.id_energy_arrows);
        mHmArrows = (ImageView) findViewById(R.id.id_hm_arrows);
        mSportMeasureLayout = (RelativeLayout) findViewById(R.id.layout_sport_measure);
        mEnergyMeasureLayout = (RelativeLayout) findViewById(R.id.layout_energy_measure);
    }
}
