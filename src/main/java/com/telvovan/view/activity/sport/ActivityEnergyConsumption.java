/*
 * Shows one day's energy balance: a header with basal metabolism, food intake, a daily target and
 * a ring progress bar, above a swipe-to-delete list of that day's sport records. The selected day
 * is held as a yyyyMMdd number and string, set by handlerDateString first from today and then from
 * the calendar listener. updateIntake and refreshProgress read the intake, records and headband
 * kcal for that day. refreshProgress sums the kcal, adds basal metabolism and subtracts intake
 * unless a health plan is active, then sets the ring to kcal over the target from refreshPlanInfo.
 * Added records and picked intake come back through onActivityResult, which stores them and
 * refreshes.
 */
package com.telvovan.view.activity.sport;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.local.SportPlanDatabaseManager;
import com.telvovan.data.local.SportRecordDataBaseManager;
import com.telvovan.data.model.SportPlan;
import com.telvovan.data.model.SportRecord;
import com.telvovan.presenter.sport.EnergyConsumptionPresenter;
import com.telvovan.support.utils.SportKcalUtils;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.ChartRefreshUtils;
import com.telvovan.view.widget.HoloCircularProgressBar;
import com.telvovan.view.widget.sc.SpecialCalendarView;
import com.telvovan.view.widget.swipemenulistview.SwipeMenu;
import com.telvovan.view.widget.swipemenulistview.SwipeMenuCreator;
import com.telvovan.view.widget.swipemenulistview.SwipeMenuItem;
import com.telvovan.view.widget.swipemenulistview.SwipeMenuListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_activity_energy_consumption)
public class ActivityEnergyConsumption extends BaseActivity implements SpecialCalendarView.onDateResultListener, View.OnClickListener {

    @ViewById(R.id.flipper_ec_date)
    SpecialCalendarView mSpecialCalendarView;
    @ViewById(R.id.list_sport_record)
    SwipeMenuListView mLvRecord;

    @Bean
    EnergyConsumptionPresenter mPresenter;
    @ViewById(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Not injected: both are taken from the inflated header in initView.
     */
    HoloCircularProgressBar mProgressBar;
    LinearLayout mLayoutHead;

    private TextView mTvKcal;
    private TextView mTvDayKcal;
    private TextView mEnergyIntakeTv;
    private TextView mTvEnergyKcal;
    private String month_string;
    private String mDay_string;
    /**
     * Selected day as a yyyyMMdd number, e.g. 20240305. It keys record lookup, intake lookup and
     * newly inserted records.
     */
    private long mEndTime;
    /**
     * The adapter is built on this same list, so it is cleared and refilled in place and never
     * reassigned.
     */
    private ArrayList<SportRecord> mRecords = new ArrayList<SportRecord>();
    private EnergyConsumptionAdapter mAdapter;
    /**
     * Summed durations of the day's records, published to AppContext for the add screen's 24-hour
     * limit.
     */
    private long mDurationSum;
    /**
     * Sent as the request code when opening ActivityEnergyIntake, and matched as the result code
     * in onActivityResult to read the intake under SELECT_ENERGY_INTAKE_STRING.
     */
    public static final int SELECT_ENERGY_INTAKE = 900;
    public static final String SELECT_ENERGY_INTAKE_STRING = "SELECT_ENERGY_INTAKE_STRING";
    public static final int CHANGE_PLAN = 901;
    public static final int SELECT_ENERGY_HEALTH_PLAN = 1000;
    private double mBasalMetabolism;// 基础代谢
    private double mIntakeKcal;
    /**
     * Daily target and divisor of the progress ratio; for a health plan it is reduced by basal
     * metabolism and floored at 0.
     */
    private double mEcOfDay;
    private String mEndTimeString;

    @AfterViews
    void initView() {
        // Footer and header are added here, before refreshSportList sets the adapter.
        LinearLayout layout_foot = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_activity_energy_consumption_list_foot, null);
        mLvRecord.addFooterView(layout_foot);
        mLayoutHead = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_activity_energy_consumption_top, null);
        mLvRecord.addHeaderView(mLayoutHead);
        mEnergyIntakeTv = (TextView) mLayoutHead.findViewById(R.id.id_energy_intake_tv);
        mTvKcal = (TextView) mLayoutHead.findViewById(R.id.tv_ec_kcal);
        mTvEnergyKcal = (TextView) mLayoutHead.findViewById(R.id.id_energy_bm_tv);
        mTvDayKcal = (TextView) mLayoutHead.findViewById(R.id.tv_custom_heat_consumption_of_day);
        mProgressBar = (HoloCircularProgressBar) mLayoutHead.findViewById(R.id.rp_sport);
        // Placeholder value until refreshProgress at the end of initInfo sets the real ratio.
        mProgressBar.setProgress(0.9f);
        mProgressBar.setWheelSize(28);

        mSpecialCalendarView.setOnDateResultListener(this);

        layout_foot.findViewById(R.id.layout_add_info).setOnClickListener(this);
        mLayoutHead.findViewById(R.id.layout_energy_intake).setOnClickListener(this);
        mLayoutHead.findViewById(R.id.layout_change_plan).setOnClickListener(this);

        initInfo();
    }

    private void initInfo() {
        // Intake starts equal to basal metabolism, which is the fallback when no intake is stored
        // for the day.
        mIntakeKcal = mBasalMetabolism = mPresenter.getBasalMetabolism();// 基础代谢
        mTvEnergyKcal.setText(new DecimalFormat("##0").format(mBasalMetabolism) + "Kcal");

        // Order matters: refreshPlanInfo needs mBasalMetabolism for health plans, and
        // initDataSelect must set mEndTime before updateIntake and refreshProgress look anything
        // up.
        refreshPlanInfo();

        initDataSelect(); // 初始化日期,月，年

        // 摄入
        updateIntake(mBasalMetabolism);

        refreshProgress();

    }

    /**
     * 初始化当前时间
     */
    private void initDataSelect() {
        Date date = new Date();
        // Unpadded pattern, so "2024-3-5" splits into year 2024, month 3, day 5; handlerDateString
        // adds the padding.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        String currentDate = sdf.format(date); // 当期日期
        int month_c = Integer.parseInt(currentDate.split("-")[1]); // 得到当前的月份
        int day_c = Integer.parseInt(currentDate.split("-")[2]);// 得到当前的日期
        int year_c = Integer.parseInt(currentDate.split("-")[0]); // 得到当前的年份
        handlerDateString(month_c, day_c, year_c);
    }

    private void handlerDateString(int month_c, int day_c, int year_c) {
        if (month_c < 10) {
            month_string = "0" + month_c;
        } else {
            month_string = month_c + "";
        }
        if (day_c < 10) {
            mDay_string = "0" + day_c;
        } else {
            mDay_string = day_c + "";
        }
        // Month and day are padded, so 2024-3-5 gives 20240305, the same day as mEndTimeString.
        // Records and intake are looked up by this number, headband kcal by the string.
        mEndTime = Long.parseLong(year_c + month_string + mDay_string);
        mEndTimeString = year_c + month_string + mDay_string;
    }

    private boolean isHealthPlan = false;

    private void refreshPlanInfo() {
        SportPlan plan = SportPlanDatabaseManager.getPlans();
        if (plan != null) {
            mEcOfDay = plan.getCustom_heat_consumption_of_day();
            // Exactly 100 keeps the full custom target. Any other value is a health plan, whose
            // target is the custom figure minus basal metabolism: 2000 − 1500 = 500, or 0 if
            // negative.
            if (plan.getTarget_loss_weight_per() == 100) {
                mTvTitle.setText("减脂计划");
                isHealthPlan = false;
            } else {
                mTvTitle.setText("健康计划");
                isHealthPlan = true;
                mEcOfDay -= mBasalMetabolism;
                if (mEcOfDay < 0) {
                    mEcOfDay = 0;
                }
            }
            // With no stored plan, mEcOfDay and the label keep their previous values.
            mTvDayKcal.setText("目标：" + new DecimalFormat("##0").format(mEcOfDay));
        }
    }

    @Override
    public void onResult(int year, int month, String day) {
        // handlerDateString sets mEndTime again from the parsed day, so its padded form is the one
        // later lookups use.
        mEndTime = (Long.parseLong(year + "" + month + day));
        handlerDateString(month, Integer.parseInt(day), year);
        // Intake is reloaded for the new day and falls back to basal metabolism, not to an intake
        // picked for another day.
        updateIntake(mBasalMetabolism);
        refreshProgress();
    }

    @Override
    public void onScroll() {

    }

    /**
     * 运动列表
     */
    public void refreshProgress() {
        // Cleared in place because the adapter shares this list.
        mRecords.clear();
        mDurationSum = 0;
        mRecords.addAll(SportRecordDataBaseManager.getSportRecords(mEndTime));
        if (mRecords == null) {
            mProgressBar.setProgress(0f);
            mTvKcal.setText("0");
        } else {
            double kcal = 0;

            // Headband kcal for the day is derived from the user's sex, weight and age.
            kcal += HeadbandDeviceDatabaseManager.getAllKcalByDay(
                    Long.parseLong(mEndTimeString),
                    mPresenter.getSex(),
                    mPresenter.getWeight(),
                    mPresenter.getAge());

            for (SportRecord sportRecord : mRecords) {
                // Each record's kcal is rounded to a whole number before summing, e.g. 12.6 counts
                // as 13.
                kcal += Integer.parseInt(new DecimalFormat("##0").format(sportRecord.getKcal()));
                long time = sportRecord.getDuration();
                mDurationSum += time;
            }

            // Without a health plan: 300 burned + 1500 basal − 2000 intake = −200, which takes the
            // over-intake branch. With a health plan both terms drop out and only the burned kcal
            // remains.
            kcal = kcal + (isHealthPlan ? 0 : mBasalMetabolism)
                    - (isHealthPlan ? 0 : mIntakeKcal);

            RelativeLayout layout_kcal = (RelativeLayout) mLayoutHead.findViewById(R.id.layout_kcal);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout_kcal.getLayoutParams();

            // 负数，摄入过多不显示
            if (kcal < 0) {
                kcal = 0;
                mTvKcal.setText("摄入过量");
                mTvKcal.setTextColor(Color.parseColor("#fff000"));
                mTvKcal.setTextSize(30);

                // The text label uses no margins; the numeric branch below uses negative margins
                // of 6dp below and 10dp above.
                params.bottomMargin = 0;
                params.topMargin = 0;

                mLayoutHead.findViewById(R.id.tv_kcal_unit).setVisibility(View.INVISIBLE);
            } else {
                mTvKcal.setText("" + new DecimalFormat("##0").format(kcal));
                mTvKcal.setTextColor(Color.WHITE);
                mTvKcal.setTextSize(45);

                params.bottomMargin = (int) -ChartRefreshUtils.dip2px(this, 6);
                params.topMargin = (int) -ChartRefreshUtils.dip2px(this, 10);

                mLayoutHead.findViewById(R.id.tv_kcal_unit).setVisibility(View.VISIBLE);
            }
            layout_kcal.setLayoutParams(params);

            // Read by ActivityEnergyConsumptionAddRecord to limit a day's total to 24 hours.
            AppContext.getInstance().setDuration(mDurationSum);
            // kcal was floored at 0 above, so the ratio is never negative; e.g. 250 / 500 gives a
            // half ring.
            double per = kcal / mEcOfDay;
            mProgressBar.setProgress((float) per);

            refreshSportList();
        }
    }

    private void refreshSportList() {
        // The adapter and swipe menu are set up once; later refreshes only notify the adapter.
        if (mAdapter == null) {
            mAdapter = new EnergyConsumptionAdapter(this, mRecords);
            mLvRecord.setAdapter(mAdapter);
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // Each row gets a single red delete item, 90dp wide.
                    SwipeMenuItem openItem = new SwipeMenuItem(
                            getApplicationContext());
                    openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    openItem.setWidth((int) ChartRefreshUtils.dip2px(ActivityEnergyConsumption.this, 90));
                    openItem.setIcon(R.drawable.img_notify_item_delete);
                    menu.addMenuItem(openItem);
                }
            };
            mLvRecord.setMenuCreator(creator);
            mLvRecord
                    .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(int position,
                                                       SwipeMenu menu, int index) {
                            // The listener's position is used directly as an index into mRecords.
                            SportRecord record = mRecords.get(position);
                            if (record != null) {
                                // Removed from the list and the database; refreshProgress then
                                // reloads the list from the database anyway.
                                mRecords.remove(record);
                                SportRecordDataBaseManager.deleteSportRecord(record.getId());
                                refreshProgress();
                            }
                            // Notifies the adapter again 300 ms after the deletion.
                            refreshListViewDataChange();
                            return false;
                        }
                    });
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void refreshListViewDataChange() {
        // The Handler is created on the calling thread, and runOnUiThread makes sure the notify
        // runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, 300);
    }

    @Click(R.id.btn_back)
    void back() {
        finish();
    }

    @Click(R.id.btn_ec_add)
    void addRecord() {
        Intent intent = new Intent(this, ActivityEnergyConsumptionAddRecord.class);
        // Request code 0; onActivityResult branches on the result code, not the request code.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any screen returning RESULT_OK with "type" and
        // "time" adds a record.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                int type = data.getIntExtra("type", 0);
                int duration = data.getIntExtra("time", 0);
                // kcal comes from the sport index and minutes. The record is stored under the
                // selected day mEndTime, not under today.
                double kcal = SportKcalUtils.getKcal(type, 0, duration);
                SportRecordDataBaseManager.insertSportRecord(
                        new SportRecord(type, kcal, duration, 0, mEndTime));
                refreshProgress();
            } else if (resultCode == ActivityEnergyConsumption.SELECT_ENERGY_INTAKE) {
                // updateIntake still prefers a nonzero intake stored for the day; this picked
                // value is used only when none is stored.
                mIntakeKcal = data.getDoubleExtra(ActivityEnergyConsumption.SELECT_ENERGY_INTAKE_STRING, 0);
                updateIntake(mIntakeKcal);
                refreshProgress();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The plan and records are re-read every time the screen returns to the front, which also
        // covers returns from the plan screen.
        refreshPlanInfo();
        refreshProgress();
    }

    /**
     * 更新摄入量
     */
    private void updateIntake(double defaultIntake) {
        // 饮食摄入量，如果当天没有摄入，则摄入 = 默认值
        double intake = SportRecordDataBaseManager.getIntakeDate(mEndTime);
        // A stored value of 0 is treated as no intake recorded for the day.
        if (intake == 0) {
            intake = defaultIntake;
        }
        mIntakeKcal = intake;
        mEnergyIntakeTv.setText(new DecimalFormat("##0").format(intake) + "Kcal");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_add_info:
                intent = new Intent(this, ActivityEnergyConsumptionAddRecord.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.layout_energy_intake:
                intent = new Intent(this, ActivityEnergyIntake.class);
                // Passes basal metabolism and the selected yyyyMMdd day to the intake screen.
                intent.putExtra("bm", mBasalMetabolism);
                intent.putExtra("date", mEndTime);
                startActivityForResult(intent, ActivityEnergyConsumption.SELECT_ENERGY_INTAKE);
                break;
            case R.id.layout_change_plan:
                // Opens the plan screen through the generated intent builder with request code 10.
                ActivitySportPlan_.intent(this).startForResult(10);
                break;
        }
    }
}
