/*
 * Drives a live exercise session against the app's headband device and shows heart rate, blood
 * oxygen, respiration, temperature, battery, elapsed time and calories. The start button goes
 * through handlerMeasureAction, which posts message 0 to the handler to start the device and
 * register this activity as its observer. Device callbacks arrive in notifyObserver, are moved to
 * the UI thread and dispatched to the result, error and alert handlers. A self-rescheduling
 * message 3 ticks the clock once per second, and message 4 is a 30-second no-data watchdog.
 * Stopping always posts message 1, which resets the screen, stops the device and either opens the
 * detail report (when samples arrived) or closes the activity.
 */
package com.telvovan.view.activity.sport;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.DBHelper;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.model.DeviceData;
import com.telvovan.data.model.Time;
import com.telvovan.device.control.observer.DeviceBehaviorObserver;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.DialogUtil;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.RoundProgressBar;
import com.telvovan.view.widget.ShowPercentView;

import java.text.DecimalFormat;

/**
 * Acts both as the click handler for its own views and as the device observer; the global
 * AppContext.isSportMeasure flag is shared with the rest of the app to mark a running session.
 */
public class SportMeasureActivity extends BaseActivity implements View.OnClickListener, DeviceBehaviorObserver {
    /**
     * Becomes true only once a second non-null sample has been shown; it decides whether stopping
     * asks for confirmation and whether message 1 opens the report instead of just finishing.
     */
    private boolean hasData = false;
    private ShowPercentView mSpOut;
    private RoundProgressBar mRpbInside;
    private TextView mTvHour;
    private TextView mTvMin;
    private TextView mTvSec;
    private TextView mTvTemp;
    private TextView mTvOxygen;
    private TextView mTvRespiratory;
    private TextView mTvKaluli;
    private TextView mTvHeartrate;
    private TextView mTvState;
    private Button mBtnStartMeasure;
    private ImageView mIVHelp;

    /**
     * Heart-rate band limits derived from age in initUserinfo; readings below mLowHr or above
     * mHighHr change the ring colour and the state text.
     */
    private int mHighHr;
    private int mLowHr;
    private int mAge;
    private int mSex;
    private float mWeight;
    private Button mBackButton;

    /**
     * Set by handlerError and cleared by handlerResult; while true the device-state area opens the
     * headband info screen and onResume keeps the help icon visible.
     */
    private boolean isError = false;
    private boolean isStarted = false;
    /**
     * False until the first non-null sample; that sample only starts the clock, and values are
     * shown from the next sample on.
     */
    private boolean isFirstTime = false;
    /**
     * While true the hardware back key is swallowed in onKeyDown, so a running session must be
     * ended through the on-screen controls.
     */
    private boolean isBtnClicked = false;
    private boolean isStopMeasure = false;
    /**
     * Wall-clock start of the session in milliseconds, used for elapsed time, the calorie query
     * and the report extras.
     */
    private long mStartTime;
    private double mCaluli;
    private ImageView mIvDeviceLoading;
    private ImageView mIvDeviceFail;
    private ImageView mIvDevicePower;
    private TextView mTvTempState;
    private TextView mTvSpo2State;
    private TextView mTvRaState;
    private NotificationManager mNotificationManager;

    /**
     * Handler created on the main thread, so every message body runs on the UI thread; onDestroy
     * clears its queue and sets the field to null, which is why later code checks it for null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // Marks a running session for the whole app; stopMeasure and onDestroy only
                    // talk to the device while this flag is set.
                    AppContext.isSportMeasure = true;
                    mIvDeviceLoading.setVisibility(View.VISIBLE);
                    mTvState.setText(R.string.string_sport_measure_loading);

                    startLoadingAnime();
                    mBtnStartMeasure.setText("停止运动");
                    IDevice device = AppContext.getInstance().getHeadbandMeasureDevice();
                    if (device != null) {
                        device.prefromStartMeasure();
                        // Registering as observer is what makes notifyObserver receive samples;
                        // stopMeasure and onDestroy undo it with remove(this).
                        device.attach(SportMeasureActivity.this);
                    }
                    break;

                case 1:
                    // The elapsed time and calorie text are read here, before the views below are
                    // reset to the placeholder, because they become the report extras.
                    String time = "" + mTvHour.getText() + "：" + mTvMin.getText() + "：" + mTvSec.getText();
                    String kcal = mTvKaluli.getText().toString();
                    mIvDeviceLoading.clearAnimation();
                    mIvDeviceFail.setVisibility(View.VISIBLE);
                    mIvDeviceLoading.setVisibility(View.GONE);
                    mTvHeartrate.setText(R.string.string_non);
                    mTvOxygen.setText(R.string.string_non);
                    mTvRespiratory.setText(R.string.string_non);
                    mTvTemp.setText(R.string.string_non);
                    mBtnStartMeasure.setText("开始运动");
                    mTvHour.setText(R.string.string_non);
                    mTvMin.setText(R.string.string_non);
                    mTvSec.setText(R.string.string_non);
                    mTvKaluli.setText(R.string.string_non);
                    mRpbInside.setProgress(0);
                    // stopMeasure stops and detaches the device and, when no data arrived,
                    // finishes the activity before the report branch is reached.
                    stopMeasure();
                    AppContext.isSportMeasure = false;
                    // With data, the report gets the displayed time and kcal strings plus the
                    // start and current timestamps, and this screen is then finished.
                    if (hasData) {
                        Intent intent = new Intent(SportMeasureActivity.this, SportMeasureDetailActivity.class);
                        intent.putExtra("time", time);
                        intent.putExtra("start_time", mStartTime);
                        intent.putExtra("end_time", System.currentTimeMillis());
                        intent.putExtra("kcal", kcal);
                        startActivity(intent);
                        hasData = false;
                        SportMeasureActivity.this.finish();
                    }

                    break;

                case 2:
                    handlerMeasureAction();
                    break;

                case 3:
                    handlerMeasureTime();
                    break;

                case 4:
                    mIvDeviceFail.setVisibility(View.VISIBLE);
                    handlerError();
                    break;
            }
        }

        private void startLoadingAnime() {
            // A full turn about the view's centre every 1000 ms, repeated forever with a linear
            // rate; it is cleared in message 1 and when the first sample's device state is shown.
            RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setDuration(1000);
            LinearInterpolator lir = new LinearInterpolator();
            animation.setInterpolator(lir);
            mIvDeviceLoading.startAnimation(animation);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushActivity(this);
        setContentView(R.layout.layout_sport_mesure);

        mRpbInside = (RoundProgressBar) findViewById(R.id.rp_heartrate_inside);

        mRpbInside.setMax(360);//设置一个最大值,等比代表最大进度
        mRpbInside.setPbRotation(-135f);//将起始点设置在左下方-135度
        mRpbInside.setProgress(0);// 设置当前进度

        mSpOut = (ShowPercentView) findViewById(R.id.rp_heartrate_out);

        mTvHour = (TextView) findViewById(R.id.tv_time_hour);
        mTvMin = (TextView) findViewById(R.id.tv_time_min);
        mTvSec = (TextView) findViewById(R.id.tv_time_sec);

        mTvOxygen = (TextView) findViewById(R.id.id_ox_value);
        mTvTemp = (TextView) findViewById(R.id.id_body_temp_value);
        mTvRespiratory = (TextView) findViewById(R.id.id_respiratory_value);
        mTvKaluli = (TextView) findViewById(R.id.id_kaluli_value);
        mTvHeartrate = (TextView) findViewById(R.id.id_heard_rate_value);
        mIVHelp = (ImageView) findViewById(R.id.img_info);

        mIvDeviceLoading = (ImageView) findViewById(R.id.iv_device_loading);
        mIvDeviceFail = (ImageView) findViewById(R.id.iv_device_fail);
        mIvDevicePower = (ImageView) findViewById(R.id.iv_device_power);

        mTvTempState = (TextView) findViewById(R.id.tv_temp_state);
        mTvTempState.setVisibility(View.INVISIBLE);
        mTvSpo2State = (TextView) findViewById(R.id.tv_spo2_state);
        mTvSpo2State.setVisibility(View.INVISIBLE);
        mTvRaState = (TextView) findViewById(R.id.tv_ra_state);
        mTvRaState.setVisibility(View.INVISIBLE);
        findViewById(R.id.layout_device_state).setOnClickListener(this);

        mTvState = (TextView) findViewById(R.id.tv_sport_state);
        mBtnStartMeasure = (Button) findViewById(R.id.btn_start_measure);
        mBtnStartMeasure.setOnClickListener(this);

        mBackButton = (Button) findViewById(R.id.btn_back);
        mBackButton.setOnClickListener(this);

        findViewById(R.id.layout_info).setOnClickListener(this);

        initUserinfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The help icon stays only while an error is being shown, for example after returning from
        // the headband info screen.
        if (!isError) {
            mIVHelp.setVisibility(View.GONE);
        }
    }

    private void initUserinfo() {
        SharedPreferences sp = AppContext.getSharedPreferences();
        mAge = sp.getInt("age", 18);
        mSex = sp.getInt("sex", 0);
        mWeight = sp.getFloat("weight", 60);

        // Example with the default age 18: maximum 202, high int(202 × 0.85) = 171, low int(202 ×
        // 0.65) = 131. At age 50: maximum 170, high int(170 × 0.75) = 127, low int(170 × 0.65) =
        // 110.
        int heartrate_max = 220 - mAge;
        if (mAge >= 45) {
            mHighHr = (int) (heartrate_max * 0.75);
            mLowHr = (int) (heartrate_max * 0.65);
        } else {
            mHighHr = (int) (heartrate_max * 0.85);
            mLowHr = (int) (heartrate_max * 0.65);
        }
        // The outer view is given the same band limits that handlerHrStateAndValue uses to colour
        // the inner ring.
        mSpOut.setPercent(mHighHr, mLowHr);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_info:
                startActivity(new Intent(this, SportMeasureInfoActivity.class));
                break;
            case R.id.btn_back:
                // After data has been collected, leaving needs confirmation so the report can be
                // produced; without data the state is reset and message 1 ends the screen.
                if (hasData) {
                    showStopDialog();
                } else {
                    isStarted = false;
                    isBtnClicked = false;
                    isFirstTime = false;
                    hasData = false;
                    mCount = 0;
                    mHandler.sendEmptyMessage(1);
                }

                break;

            case R.id.btn_start_measure:
                mIvDeviceFail.setVisibility(View.GONE);
                handlerMeasureAction();
                break;

            case R.id.layout_device_state:
                // The headband info screen is only reachable here while an error state is showing.
                if (isError) {
                    startActivity(new Intent(this, HeadbandInfoActivity.class));
                }
                break;
        }
    }


    /**
     * Counts clock ticks; every 59th tick triggers a calorie recomputation and the counter
     * restarts, so calories refresh about once a minute.
     */
    private int mCount = 0;

    private void handlerMeasureTime() {
        if (isStarted) {
            // Elapsed whole seconds from the wall clock rather than from counting ticks, so
            // delayed messages do not make the clock drift; for example 125000 ms gives 125
            // seconds.
            int min = (int) ((System.currentTimeMillis() - mStartTime) / 1000);

            Time time = CalculationUtils.getTimeBySecond(min);
            mCount++;

            // The calorie total is recomputed from stored data since mStartTime using the user's
            // sex, weight and age.
            if (mCount == 59) {
                mCaluli = HeadbandDeviceDatabaseManager.getAllKcal(mStartTime, mSex, mWeight, mAge);
                // A zero result leaves the previous text in place; otherwise it is shown rounded
                // to a whole number, e.g. 12.6 shows as 13.
                if (mCaluli != 0) {
                    mTvKaluli.setText(new DecimalFormat("#0").format(mCaluli));
                }

                mCount = 0;
            }
            mTvHour.setText(time.getHour() + "");
            mTvMin.setText(time.getMin() + "");
            mTvSec.setText(time.getSecond() + "");
            if (mHandler != null) {
                // Reschedules itself once per second; the loop stops when isStarted is false at
                // the next tick or when onDestroy has set the handler to null.
                mHandler.sendEmptyMessageDelayed(3, 1000);
            }
        }
    }

    private void handlerMeasureAction() {
        if (!isStarted) {
            // When the home-screen headband measurement flag is set, the user must confirm first;
            // confirming stops the device's current measurement before the sport session starts.
            if (AppContext.isHomeHeadBandMeasure) {
                LinearLayout layout_dialog = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_sport_measure_stop_dialog, null);
                final AlertDialog dialog = DialogUtil.dialogCustom(this, "", layout_dialog, "", "", "", null);
                TextView content = ((TextView) layout_dialog.findViewById(R.id.et_verification_info));
                content.setText(R.string.string_begin_sport_measure_hit);
                // 点击事件
                TextView submitButton = (TextView) layout_dialog.findViewById(R.id.tv_submit);
                submitButton.setText(android.R.string.ok);
                submitButton.setOnClickListener(view -> {
                    dialog.dismiss();
                    IDevice device = AppContext.getInstance().getHeadbandMeasureDevice();
                    if (device != null) {
                        // This stop comes before message 0 calls prefromStartMeasure, and the 500
                        // ms delay below separates the two device commands.
                        device.prefromStopMeasure();
                    }

                    isStarted = true;
                    isBtnClicked = true;
                    mCount = 0;
                    // mCount is reset here so the first calorie refresh comes 59 ticks after this
                    // session starts.
                    mHandler.sendEmptyMessageDelayed(0, 500);

                });
                layout_dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                    dialog.dismiss();
                });
                dialog.setView(layout_dialog, 0, 0, 0, 0);
                dialog.show();
            } else {
                isStarted = true;
                isBtnClicked = true;
                // Without a competing measurement the session starts at once with no confirmation
                // and no delay.
                mHandler.sendEmptyMessage(0);
            }
        } else {
            // A second press while started acts as stop: confirm if data exists, otherwise end
            // immediately through message 1.
            if (hasData) {
                showStopDialog();
            } else {
                isStarted = false;
                isBtnClicked = false;
                isFirstTime = false;
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    private void showStopDialog() {
        LinearLayout layout_dialog = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_sport_measure_stop_dialog, null);
        TextView content = (TextView) layout_dialog.findViewById(R.id.et_verification_info);
        content.setText(R.string.string_are_you_sure_stop_sport_measure);
        TextView sureButton = (TextView) layout_dialog.findViewById(R.id.tv_submit);
        sureButton.setText(R.string.string_stop_and_look_my_sport_report);
        final AlertDialog dialog = DialogUtil.dialogCustom(this, "", layout_dialog, "", "", "", null);
        sureButton.setOnClickListener(view -> {
            isStarted = false;
            isBtnClicked = false;
            isFirstTime = false;
            mCount = 0;
            // Confirming resets every session flag before posting message 1, which then produces
            // the report because hasData is still true.
            mBackButton.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessage(1);
            dialog.dismiss();
        });
        layout_dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.setView(layout_dialog, 0, 0, 0, 0);
        dialog.show();
    }

    private void stopMeasure() {
        // Every caller clears isStarted before message 1, so the session is told by the flag
        // message 0 set.
        if (AppContext.isSportMeasure) {
            isStarted = false;

            IDevice device = AppContext.getInstance().getHeadbandMeasureDevice();
            if (device != null) {
                device.prefromStopMeasure();
                device.remove(this);
            }
        }
        // Only a session without data closes here; with data, message 1 closes the screen after
        // starting the report.
        if (!hasData) {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Only the first back-key event is checked; repeats from a held key go to the default
            // handling.
            if (isBtnClicked) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
        isStopMeasure = true;
        // Covers leaving the screen with a session still running, so the device is stopped and
        // detached and the global flag is cleared.
        if (AppContext.isSportMeasure) {
            IDevice device = AppContext.getInstance().getHeadbandMeasureDevice();
            if (device != null) {
                device.prefromStopMeasure();
                device.remove(this);
            }
            AppContext.isSportMeasure = false;
        }
        // Pending messages, including the per-second clock and the watchdog, are dropped before
        // the handler is set to null so none runs against a destroyed screen.
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
        mHandler.removeMessages(4);
        mHandler = null;
        DBHelper.closeDatabase();
    }

    private void handlerError() {
        // Shows placeholders for the vital values and zeroes the ring but leaves the clock and
        // calories as they are.
        isError = true;

        mIVHelp.setVisibility(View.VISIBLE);
        mTvHeartrate.setText(R.string.string_non);
        mTvOxygen.setText(R.string.string_non);
        mIvDeviceFail.setVisibility(View.VISIBLE);
        mTvRespiratory.setText(R.string.string_non);
        mTvTemp.setText(R.string.string_non);
        mRpbInside.setProgress(0);
        mTvState.setText(R.string.string_sport_measure_error);
    }

    @Override
    public void notifyObserver(int action, Object... args) {
        // Device notifications are moved to the UI thread because every branch updates views;
        // action 7 goes to the alert mapping, 8 to the error display and 9 passes a DeviceData
        // sample.
        runOnUiThread(() -> {
            if (action == 7) {
                handlerAlert(args[0]);
            } else if (action == 8) {
                mIvDeviceFail.setVisibility(View.VISIBLE);
                handlerError();
            } else if (action == 9) {
                handlerResult(args[0]);
            }
        });
    }

    private void handlerResult(Object value) {
        DeviceData pData = (DeviceData) value;
        isError = false;

        mBtnStartMeasure.setText("停止运动");
        mIVHelp.setVisibility(View.GONE);
        if (pData != null) {
            // Starting one second in the past makes the immediate first tick show 1 second instead
            // of 0; this call also starts the once-per-second loop.
            if (!isFirstTime) {
                mStartTime = System.currentTimeMillis() - 1000;
                isFirstTime = true;
                handlerMeasureTime();
            } else {
                if (mHandler != null) {

                    // Each sample removes the pending watchdog and posts a new one below, so the
                    // error display appears only after 30 seconds pass without another sample.
                    mHandler.removeMessages(4);
                    hasData = true;
                    int spo2 = pData.getSpo2();
                    int ra = pData.getRespiration_rate();
                    float temp = pData.getBody_temperature();
                    int hr = pData.getHeart_rate();
                    int power = pData.getBattery();

                    handlerTempStateAndValue(temp);
                    handlerRaTempAndValue(ra);
                    handlerSpo2TempAndValue(spo2);
                    handlerHrStateAndValue(hr);
                    handlerDeviceState(power);

                    mHandler.sendEmptyMessageDelayed(4, 30000);
                }
            }
        }
    }

    private void handlerDeviceState(int power) {

        mIvDeviceLoading.clearAnimation();
        mIvDeviceFail.setVisibility(View.GONE);
        mIvDeviceLoading.setVisibility(View.GONE);
        // Battery levels map to five icons: 100, 75–99, 50–74, 25–49 and 0–24; for example 60
        // shows the 50 icon. A value outside 0–100 keeps the previous icon but still makes it
        // visible.
        if (power == 100) {
            mIvDevicePower.setImageResource(R.drawable.icon_battery_100);
        } else if (power >= 75 && power < 100) {
            mIvDevicePower.setImageResource(R.drawable.icon_battery_75);
        } else if (power >= 50 && power < 75) {
            mIvDevicePower.setImageResource(R.drawable.icon_battery_50);
        } else if (power >= 25 && power < 50) {
            mIvDevicePower.setImageResource(R.drawable.icon_battery_25);
        } else if (power >= 0 && power < 25) {
            mIvDevicePower.setImageResource(R.drawable.icon_battery_0);
        }
        mIvDevicePower.setVisibility(View.VISIBLE);
    }

    private void handlerHrStateAndValue(int heartRate) {
        mTvHeartrate.setText(heartRate + "");
        // The ring's maximum is 360, so the raw heart rate is the progress value; for example 144
        // bpm fills 144/360 of the ring.
        mRpbInside.setProgress(heartRate);
        if (heartRate < mLowHr) {
            mRpbInside.setCricleProgressColor(getResources().getColor(R.color.sport_color_yellow));
            mTvState.setText(R.string.string_sport_measure_low);
        } else if (heartRate > mHighHr) {
            mRpbInside.setCricleProgressColor(getResources().getColor(R.color.sport_color_red));
            mTvState.setText(R.string.string_sport_measure_high);
        } else {
            mRpbInside.setCricleProgressColor(getResources().getColor(R.color.sport_color_green));
            mTvState.setText(R.string.string_sport_measure_middle);
        }
    }

    private void handlerSpo2TempAndValue(int spo2) {
        // At 93 the warning label is shown in red; at 94 or above it is hidden, and the number is
        // shown either way.
        if (spo2 < 94) {
            mTvSpo2State.setTextColor(getResources().getColor(R.color.red2_text));
            mTvSpo2State.setText("血氧偏低");
            mTvSpo2State.setVisibility(View.VISIBLE);
        } else if (spo2 >= 94) {
            mTvSpo2State.setTextColor(getResources().getColor(R.color.black_text));
            mTvSpo2State.setText("血氧正常");
            mTvSpo2State.setVisibility(View.INVISIBLE);
        }
        mTvOxygen.setText(spo2 + "");
    }

    private void handlerRaTempAndValue(int ra) {
        // Respiration of 12 to 29 hides the label; below 12 or at 30 and above shows a red
        // warning.
        if (ra < 12) {
            mTvRaState.setTextColor(getResources().getColor(R.color.red2_text));
            mTvRaState.setText("呼吸过缓");
            mTvRaState.setVisibility(View.VISIBLE);
        } else if (ra >= 12 && ra < 30) {
            mTvRaState.setTextColor(getResources().getColor(R.color.black_text));
            mTvRaState.setText("呼吸正常");
            mTvRaState.setVisibility(View.INVISIBLE);
        } else if (ra >= 30) {
            mTvRaState.setTextColor(getResources().getColor(R.color.red2_text));
            mTvRaState.setText("呼吸过快");
            mTvRaState.setVisibility(View.VISIBLE);
        }
        mTvRespiratory.setText(ra + "");
    }

    private void handlerTempStateAndValue(float temp) {
        // Readings of 30 or below match no branch, so the label keeps its previous state while the
        // number is still updated below.
        if (temp < 35 && temp > 30) {
            mTvTempState.setTextColor(getResources().getColor(R.color.red2_text));
            mTvTempState.setText("体温过低");
            mTvTempState.setVisibility(View.VISIBLE);
        } else if (temp >= 35 && temp < 39) {
            mTvTempState.setTextColor(getResources().getColor(R.color.black_text));
            mTvTempState.setText("体温正常");
            mTvTempState.setVisibility(View.INVISIBLE);
        } else if (temp >= 39) {
            mTvTempState.setTextColor(getResources().getColor(R.color.red2_text));
            mTvTempState.setText("体温过高");
            mTvTempState.setVisibility(View.VISIBLE);
        }
        // Always one decimal place, for example 36.5 or 38.0.
        mTvTemp.setText(new DecimalFormat("##0.0").format(temp));
    }

    private void handlerAlert(Object value) {
        // The alert value is parsed from its string form, so a non-numeric value throws
        // NumberFormatException; types 2, 3 and 12 all show the error state and other types are
        // ignored.
        int type = Integer.parseInt(String.valueOf(value));
        switch (type) {
            case 2:
                mIvDeviceFail.setVisibility(View.VISIBLE);
                handlerError();
                break;
            case 3:
                mIvDeviceFail.setVisibility(View.VISIBLE);
                handlerError();
                break;
            case 12:
                mIvDeviceFail.setVisibility(View.VISIBLE);
                handlerError();
                break;
        }
    }
}
