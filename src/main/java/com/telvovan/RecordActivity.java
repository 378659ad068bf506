/*
 * Shows the records page with three entries: sport measurement, sleep detail and energy
 * consumption. The arrows and two of the entries depend on juedeBounded(); sport needs only that
 * check, sleep needs only a network connection, and energy needs both, checked in that order.
 * Arrow visibility is set once in onCreate, after initView has found the views that the other
 * steps use.
 */
package com.telvovan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvovan.utils.Tools;
import com.umeng.analytics.MobclickAgent;

/**
 * 记录页
 *
 */
@SuppressLint("ResourceAsColor")
public class RecordActivity extends BaseActivity {
    /**
     * 箭头
     */
    private ImageView mArrows;
    /**
     * One arrow per entry; changeTitle shows or hides all three together.
     */
    private ImageView mEnergyArrows;
    private ImageView mSleepArrows;
    private RelativeLayout mSportMeasureLayout;
    private RelativeLayout mSleepMessureLayout;
    private RelativeLayout mEnergyMeasureLayout;
    private ImageView mNewIcon; // 动感new
    /**
     * Tag for the lifecycle logs below, which are written at error level.
     */
    private String TAG = "RecordActivity";

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "++onresume++");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "++onstart++");
    }

    /**
     * 设置是否显示箭头
     */
    private void changeTitle() {
        // When juedeBounded() is false all three arrows become INVISIBLE, keeping their space in
        // the layout.
        if (!juedeBounded()) {
            mArrows.setVisibility(View.INVISIBLE);
            mEnergyArrows.setVisibility(View.INVISIBLE);
            mSleepArrows.setVisibility(View.INVISIBLE);
        } else {
            mArrows.setVisibility(View.VISIBLE);
            mEnergyArrows.setVisibility(View.VISIBLE);
            mSleepArrows.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_record);
        initView();
        // Runs only here, not in onResume, so a change in bound state after creation is not
        // reflected until the activity is created again.
        changeTitle();
        showNewIcom();
        // Must follow initView, since the listeners are attached to the layouts found there.
        setOnClickListener();
    }

    /**
     * 设置监听事件
     *
     */
    private void setOnClickListener() {
        mSportMeasureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(RecordActivity.this, "MonCli");
                // Sport measurement checks only the bound state; no network check is made.
                if (!juedeBounded()) {
                    Tools.Toast(getString(R.string.string_bound_at_home_page_please));
                } else {
                    startActivity(new Intent(RecordActivity.this,
                            SportMeasureActivity.class));
                }
            }
        });
        mSleepMessureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sleep detail skips the bound check and only requires a network, returning early
                // when offline.
                if (!Tools.isNetworkConnected(getApplicationContext())) {
                    Tools.Toast(getString(R.string.string_link_net_error_can_not_use));
                    return;
                }
                startActivity(new Intent(RecordActivity.this, ActivitySleepDetail.class));
            }
        });

        mEnergyMeasureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(RecordActivity.this, "EneCli");
                // Energy checks the bound state first, so an unbound user offline sees the bind
                // message rather than the network one.
                if (!juedeBounded()) {
                    Tools.Toast(getString(R.string.string_bound_at_home_page_please));
                } else {
                    if (!Tools.isNetworkConnected(getApplicationContext())) {
                        Tools.Toast(getString(R.string.string_link_net_error_can_not_use));
                    } else {
                        startActivity(new Intent(RecordActivity.this,
                                EnergyconsumptionDetailActivity.class));
                    }
                }
            }
        });
    }

    /**
     * Both branches hide the icon; when the flag is true it is also cleared, so later reads of
     * ismShowNewIcon return false.
     */
    private void showNewIcom() {
        boolean _isSpash = AppContext.getInstance().ismShowNewIcon();
        if (_isSpash) {
            mNewIcon.setVisibility(View.INVISIBLE);
            AppContext.getInstance().setmShowNewIcon(false);
        } else {
            mNewIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run first in onCreate, because changeTitle, showNewIcom and setOnClickListener all use
     * the fields assigned here.
     */
    private void initView() {
        mArrows = (ImageView) findViewById(R.id.id_arrows);
        mEnergyArrows = (ImageView) findViewById(R.id.id_energy_arrows);
        mSleepArrows = (ImageView) findViewById(R.id.id_sleep_arrows);
        mSportMeasureLayout = (RelativeLayout) findViewById(R.id.layout_sport_measure);
        mSleepMessureLayout = (RelativeLayout) findViewById(R.id.layout_sleep_measure);
        mEnergyMeasureLayout = (RelativeLayout) findViewById(R.id.layout_energy_measure);
        mNewIcon = (ImageView) findViewById(R.id.id_new);
    }
}
