/*
 * Drives the home-screen headband card: one shared fragment binds to the activity's views,
 * attaches itself as observer of the headband measuring device, and toggles measuring from a
 * button. Start and stop requests go through mHandler, which calls the device and then switches
 * the UI between measuring and idle through changeMeasureUI. Device callbacks arrive in
 * notifyObserver, move to the UI thread and go to alert, error, result or stop handling. Each
 * result fills the four vital fields, broadcasts each value through the message center, reports a
 * battery level and rearms a 30-second timeout. While that timeout is pending and the device still
 * measures, its firing ends the measurement as an error.
 */
package com.telvovan.view.fragment.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.DeviceData;
import com.telvovan.data.model.message.BodyTemperatureMessageBean;
import com.telvovan.data.model.message.DataErrorMessageBean;
import com.telvovan.data.model.message.HeartRateMessageBean;
import com.telvovan.data.model.message.RespirationRateMessageBean;
import com.telvovan.data.model.message.Spo2MessageBean;
import com.telvovan.device.control.observer.DeviceBehaviorObserver;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.ActivityHome_;
import com.telvovan.view.activity.detail.HeadbandOrTemperatureBraceletDetailActivity_;
import com.telvovan.view.widget.ChartRefreshUtils;
import com.telvovan.view.widget.WaterWaveView;

import java.text.DecimalFormat;

/**
 * As click listener and device observer, this instance receives taps on its five clickable areas
 * and all callbacks from the headband device it attaches to.
 */
public class HeadbandFragment extends BaseFragmentSubject implements View.OnClickListener, DeviceBehaviorObserver {

    /**
     * Message codes for mHandler; START_MEASURE also serves as the action value that
     * refreshMeasureState compares against, and any other action there means stop.
     */
    private static final int START_MEASURE = 0;
    private static final int STOP_MEASURE = 1;
    /**
     * Posted with a 30-second delay after each result; if it fires while the device still reports
     * measuring, the measurement ends as an error.
     */
    private static final int DEVICE_TIMEOUT = 4;

    /**
     * Created lazily by getInstance and then reused, so fields such as isStarted and mDevice
     * persist across calls to onStart and initView.
     */
    private static HeadbandFragment INSTANCE = null;

    /**
     * True once the start UI has been applied and false after a stop; it decides whether the
     * button starts or stops and which label refreshButtonText shows.
     */
    private boolean isStarted = false;

    private ActivityHome_ mActivity;
    private WaterWaveView mWaterWaveView;
    private LinearLayout mLayoutStart;
    private TextView mTvControl;
    private TextView mTvHeartRate;//心率
    private TextView mTvOxygen;//血氧
    private TextView mTvTemp;//体温
    private TextView mTvRespiratory;//呼吸
    private TextView mTvHeartRateState;//心率状态
    private TextView mTvOxygenState;//血氧状态
    private TextView mTvTempState;//体温状态
    private TextView mTvRespiratoryState;//呼吸状态
    private ImageView mIvLoading;
    /**
     * Assigned only in initView, so it is null before initView first runs.
     */
    private IDevice mDevice;

    public static HeadbandFragment getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HeadbandFragment();
        }
        return INSTANCE;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_headband, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The activity is fetched again on every start, since initView looks all views up through
        // it.
        mActivity = (ActivityHome_) ActivityManager.getInstance().getActivity(ActivityHome_.class);
        initView();

        // Chart setup is deferred by 100 ms on a new Handler rather than run inline.
        new Handler().postDelayed(() -> ChartRefreshUtils.initChart(mActivity), 100);
        // initView has just rebound mTvControl, so its label is restored from isStarted.
        refreshButtonText();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlerAbnormalStop();
    }


    private void handlerAbnormalStop() {
        // A missing key reads as false, which counts as not stopped.
        boolean measure_stopped = AppContext.getSharedPreferences().getBoolean("headband_measure_stopped", false);
        // mDevice is only set in initView, so this branch needs a device assigned by an earlier
        // initView on the same instance.
        if (!measure_stopped && mDevice != null) {
            mDevice.setMeasuring(true);
            mDevice.prefromStopMeasure();
        }
    }

    private void initView() {
        // Every lookup goes through the activity, so these ids must exist in its current view
        // tree; a missing id gives null and the following setOnClickListener throws.
        mLayoutStart = (LinearLayout) mActivity.findViewById(R.id.layout_hb_start_measure);
        mLayoutStart.setOnClickListener(this);
        mActivity.findViewById(R.id.rl_heartrate_pressure).setOnClickListener(this);
        mActivity.findViewById(R.id.rl_temp_pressure).setOnClickListener(this);
        mActivity.findViewById(R.id.rl_sp2_pressure).setOnClickListener(this);
        mActivity.findViewById(R.id.rl_respiratory_pressure).setOnClickListener(this);

        this.mWaterWaveView = (WaterWaveView) mActivity.findViewById(R.id.hb_waterRippleView);
        this.mTvControl = (TextView) mActivity.findViewById(R.id.tv_hb_control);
        this.mTvHeartRate = (TextView) mActivity.findViewById(R.id.tv_heartrate_value);
        this.mTvOxygen = (TextView) mActivity.findViewById(R.id.tv_sp2_value);
        this.mTvTemp = (TextView) mActivity.findViewById(R.id.tv_temp_value);
        this.mTvRespiratory = (TextView) mActivity.findViewById(R.id.tv_respiratory_value);
        this.mTvHeartRateState = (TextView) mActivity.findViewById(R.id.tv_heartrate_state);
        this.mTvOxygenState = (TextView) mActivity.findViewById(R.id.tv_sp2_state);
        this.mTvTempState = (TextView) mActivity.findViewById(R.id.tv_temp_state);
        this.mTvRespiratoryState = (TextView) mActivity.findViewById(R.id.tv_respiratory_state);
        this.mIvLoading = (ImageView) mActivity.findViewById(R.id.iv_hb_loading);

        // Each call to initView, from onStart and from refreshMeasureState, attaches this observer
        // again; onDestroy removes it.
        mDevice = AppContext.getInstance().getHeadbandMeasureDevice();
        mDevice.attach(this);
    }

    private void changeMeasureUI(boolean measure) {
        // The work runs on the UI thread whatever thread calls this, so isStarted and the shared
        // flag change only when the posted block runs, not when this method returns.
        mActivity.runOnUiThread(() -> {
            if (!measure) {
                isStarted = false;
                AppContext.isHomeHeadBandMeasure = false;
                mWaterWaveView.stopWave();
                mTvControl.setText("\u505c\u6b62\u4e2d");
                // Idle reports state code 1, the same code handlerStop reports; starting reports
                // 9.
                notifyDeviceState(1, 1);
                handlerMeasureButtonAnim(false);
            } else {
                isStarted = true;
                AppContext.isHomeHeadBandMeasure = true;
                mWaterWaveView.startWave();
                mTvControl.setText("\u8fde\u63a5\u4e2d");
                notifyDeviceState(1, 9);
                handlerMeasureButtonAnim(true);
            }
            // Runs in both directions, so starting also blanks the previous readings and hides the
            // four state labels until the first result shows them again.
            clearMeasureHistoryUI();
        });
    }


    /**
     * Every state label gets one fixed text in white and is hidden, and all four value fields get
     * the placeholder string.
     */
    private void clearMeasureHistoryUI() {
        this.mTvHeartRateState.setText("\u6b63\u5e38");
        this.mTvTempState.setText("\u6b63\u5e38");
        this.mTvOxygenState.setText("\u6b63\u5e38");
        this.mTvRespiratoryState.setText("\u6b63\u5e38");
        this.mTvHeartRateState.setTextColor(mActivity.getResources().getColor(R.color.caldroid_white));
        this.mTvTempState.setTextColor(mActivity.getResources().getColor(R.color.caldroid_white));
        this.mTvOxygenState.setTextColor(mActivity.getResources().getColor(R.color.caldroid_white));
        this.mTvRespiratoryState.setTextColor(mActivity.getResources().getColor(R.color.caldroid_white));
        this.mTvHeartRateState.setVisibility(View.GONE);
        this.mTvTempState.setVisibility(View.GONE);
        this.mTvOxygenState.setVisibility(View.GONE);
        this.mTvRespiratoryState.setVisibility(View.GONE);
        this.mTvHeartRate.setText(R.string.string_non);
        this.mTvOxygen.setText(R.string.string_non);
        this.mTvRespiratory.setText(R.string.string_non);
        this.mTvTemp.setText(R.string.string_non);
    }

    /**
     * Tells the end handler of anim_hide which pass is ending: true on the first pass, set to
     * false once load_anime starts.
     */
    private boolean isStartAnime = true;

    /**
     * Chains the animations: anim_hide on the icon; its first end swaps in the rotating image and
     * runs load_anime; load_anime start disables the button and its end runs the text-out
     * animation; that end sets the final label, fades the text in and replays anim_hide, whose
     * second end restores the static image and re-enables the button.
     */
    private void handlerMeasureButtonAnim(boolean start) {
        isStartAnime = true;
        // Cancelling running animations first stops a chain from an earlier call from overlapping
        // this one.
        mIvLoading.clearAnimation();
        mTvControl.clearAnimation();
        //开始准备动画
        final Animation load_anime = AnimationUtils.loadAnimation(mActivity, R.anim.home_conning_start);
        //隐藏动画
        final Animation anim_hide = AnimationUtils.loadAnimation(mActivity, R.anim.home_conning_hide);

        mIvLoading.startAnimation(anim_hide);

        anim_hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isStartAnime) {
                    mIvLoading.setImageResource(R.drawable.bg_btn_middle_rota);
                    mIvLoading.startAnimation(load_anime);
                } else {
                    mIvLoading.setImageResource(R.drawable.bg_btn_middle);
                    mLayoutStart.setEnabled(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //按钮文字显示动画
        final Animation anim_tx_out = AnimationUtils.loadAnimation(mActivity, R.anim.home_conning_text_out);
        final Animation anim_tx_in = AnimationUtils.loadAnimation(mActivity, R.anim.home_conning_text_in);
        anim_tx_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // start is this method's argument, captured by the listener, so the final label is
                // the one refreshButtonText shows for the same isStarted value.
                if (start) {
                    mTvControl.setText("\u505c\u6b62");
                } else {
                    mTvControl.setText("\u8fde\u63a5");
                }
                mTvControl.startAnimation(anim_tx_in);
                mIvLoading.startAnimation(anim_hide);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        load_anime.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Taps are blocked from here until the second end of anim_hide enables the button
                // again.
                mLayoutStart.setEnabled(false);
                isStartAnime = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTvControl.startAnimation(anim_tx_out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The four detail areas open the same detail activity with tag 1 for heart rate, 2 for
        // SpO2, 3 for respiration and 4 for temperature.
        switch (view.getId()) {
            case R.id.layout_hb_start_measure:
                handlerMeasureAction();
                break;
            case R.id.rl_heartrate_pressure:
                // Each detail area needs a network connection; without one only a toast appears.
                if (!Tools.isNetworkConnected(mActivity)) {
                    Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
                } else {
                    HeadbandOrTemperatureBraceletDetailActivity_.intent(mActivity).extra("tag", 1).start();
                }
                break;
            case R.id.rl_respiratory_pressure:
                if (!Tools.isNetworkConnected(mActivity)) {
                    Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
                } else {
                    HeadbandOrTemperatureBraceletDetailActivity_.intent(mActivity).extra("tag", 3).start();
                }
                break;
            case R.id.rl_sp2_pressure:
                if (!Tools.isNetworkConnected(mActivity)) {
                    Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
                } else {
                    HeadbandOrTemperatureBraceletDetailActivity_.intent(mActivity).extra("tag", 2).start();
                }
                break;
            case R.id.rl_temp_pressure:
                if (!Tools.isNetworkConnected(mActivity)) {
                    Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
                } else {
                    HeadbandOrTemperatureBraceletDetailActivity_.intent(mActivity).extra("tag", 4).start();
                }
                break;
        }
    }

    private void refreshButtonText() {
        if (isStarted) {
            mTvControl.setText("\u505c\u6b62");
        } else {
            mTvControl.setText("\u8fde\u63a5");
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs the fragment; every device start and stop from this class goes through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_MEASURE:
                    // The device is called first, then the UI change is posted to the UI thread.
                    mDevice.prefromStartMeasure();
                    changeMeasureUI(true);
                    break;
                case STOP_MEASURE:
                    mDevice.prefromStopMeasure();
                    changeMeasureUI(false);
                    break;
                case DEVICE_TIMEOUT:
                    // A timeout that fires after the device has left measuring does nothing.
                    if (mDevice.isMeasuring()) {
                        handlerError();
                    }
                    break;
            }
        }
    };

    private void handlerMeasureAction() {
        // The message is chosen from isStarted, which changes only when the block posted by
        // changeMeasureUI runs.
        if (!isStarted) {
            mHandler.sendEmptyMessage(START_MEASURE);
        } else {
            mHandler.sendEmptyMessage(STOP_MEASURE);
        }
    }

    private void startMeasureAction() {
        // Only starts, so a start request while already started does nothing.
        if (!isStarted) {
            mHandler.sendEmptyMessage(START_MEASURE);
        }
    }

    private void stopMeasureAction() {
        if (isStarted) {
            mHandler.sendEmptyMessage(STOP_MEASURE);
        }
    }

    public void handlerError() {
        // Only ever stops, so this posts STOP_MEASURE only while isStarted is true.
        stopMeasureAction();
        notifyDeviceState(1, 7);
        // The same bean is reused for every error, with its value reset to 0 each time.
        mDataErrorMessageBean.dataErrorValue = 0;
        AppContext.getInstance().getMessageCenterPresenter().
                sendNotificationBroad(mDataErrorMessageBean, "com.telvovan.action.DATA_ERROR");
    }

    // Maps a device alert type to the headband state shown on the home screen
    public void handlerAlert(int type) {
        // Any other alert type leaves the reported state unchanged.
        switch (type) {
            case 2:
                notifyDeviceState(1, 8);
                break;
            case 3:
                notifyDeviceState(1, 7);
                break;
            case 12:
                notifyDeviceState(1, 10);
                break;
        }
    }

    DataErrorMessageBean mDataErrorMessageBean = new DataErrorMessageBean();
    public void handlerResult(DeviceData dd) {
        // Cancels the pending timeout; it is posted again at the end with 300 * 100 = 30000 ms, so
        // the 30-second window restarts with every result.
        mHandler.removeMessages(DEVICE_TIMEOUT);
        mTvHeartRateState.setVisibility(View.VISIBLE);
        mTvOxygenState.setVisibility(View.VISIBLE);
        mTvTempState.setVisibility(View.VISIBLE);
        mTvRespiratoryState.setVisibility(View.VISIBLE);
        // Only the temperature state text is cleared; the other three labels keep the text set by
        // clearMeasureHistoryUI.
        this.mTvTempState.setText("");

        //血氧
        final Spo2MessageBean mSpo2Bean = new Spo2MessageBean();
        // Each vital goes into a new bean and is broadcast under its own action string before the
        // fields are updated from the same beans.
        mSpo2Bean.spo2Value = dd.getSpo2();
        AppContext.getInstance().getMessageCenterPresenter().
                sendNotificationBroad(mSpo2Bean, "com.telvovan.action.SPO2");

        //呼吸
        final RespirationRateMessageBean mRespirationRateBean = new RespirationRateMessageBean();
        mRespirationRateBean.respirationRateValue = dd.getRespiration_rate();

        AppContext.getInstance().getMessageCenterPresenter().
                sendNotificationBroad(mRespirationRateBean, "com.telvovan.action.RESPIRATION_RATE");
        //心率
        final HeartRateMessageBean mHeartRateMessageBean = new HeartRateMessageBean();
        mHeartRateMessageBean.heartRateValue = dd.getHeart_rate();
        AppContext.getInstance().getMessageCenterPresenter()
                .sendNotificationBroad(mHeartRateMessageBean, "com.telvovan.msg.HEART_RATE");
        //体温
        float temp = dd.getBody_temperature();

        final BodyTemperatureMessageBean mBodyTemperatureMessageBean = new BodyTemperatureMessageBean();
        mBodyTemperatureMessageBean.bodyTemperatureValue = temp;
        AppContext.getInstance().getMessageCenterPresenter()
                .sendNotificationBroad(mBodyTemperatureMessageBean, "com.telvovan.action.BODY_TEMPERATURE");

        // Readings of 30 or below leave the field unchanged, e.g. the placeholder after a start;
        // under the #.0 pattern 36.8 shows as 36.8 and 37 as 37.0.
        if (temp > 30f) {
            final String _temp = new DecimalFormat("#.0").format(temp);
            this.mTvTemp.setText(_temp);
        }

        //最新测量结果
        this.mTvHeartRate.setText(String.valueOf(mHeartRateMessageBean.heartRateValue));
        this.mTvRespiratory.setText(String.valueOf(mRespirationRateBean.respirationRateValue));
        this.mTvOxygen.setText(String.valueOf(mSpo2Bean.spo2Value));

        // Battery percentage maps to state codes 2 to 6: exactly 100 gives 2, 80 gives 3, 60 gives
        // 4, 30 gives 5 and 10 gives 6; a value below 0 or above 100 reports nothing.
        int power = dd.getBattery();

        if (power == 100) {
            notifyDeviceState(1, 2);
        } else if (power >= 75 && power < 100) {
            notifyDeviceState(1, 3);
        } else if (power >= 50 && power < 75) {
            notifyDeviceState(1, 4);
        } else if (power >= 25 && power < 50) {
            notifyDeviceState(1, 5);
        } else if (power >= 0 && power < 25) {
            notifyDeviceState(1, 6);
        }

        //刷新图表;
        ChartRefreshUtils.refreshChart(mActivity);

        //延长30s
        mHandler.sendEmptyMessageDelayed(DEVICE_TIMEOUT, (long) (300 * 100));
    }

    @Override
    public void refreshMeasureState(int action) {
        // Rebinds the activity and views and reattaches to the device before acting; action 0
        // starts and any other value stops, each only if not already in that state.
        this.mActivity = (ActivityHome_) ActivityManager.getInstance().getActivity(ActivityHome_.class);
        initView();
        if (action == START_MEASURE) {
            startMeasureAction();
        } else {
            stopMeasureAction();
        }
    }

    @Override
    public void notifyObserver(final int action, final Object... args) {
        // All handling is posted to the UI thread, since the handlers below touch views directly;
        // action codes other than 7 to 10 are ignored.
        mActivity.runOnUiThread(() -> {
            if (action == 7) {
                // args[0] goes through String.valueOf, so an Integer or a numeric String both
                // work; a non-numeric value throws NumberFormatException inside the posted block.
                handlerAlert(Integer.parseInt(String.valueOf(args[0])));
            } else if (action == 8) {
                handlerError();
            } else if (action == 9) {
                handlerResult((DeviceData) args[0]);
            } else if (action == 10) {
                handlerStop();
            }
        });
    }

    private void handlerStop() {
        // changeMeasureUI only posts its work, so isStarted is also cleared here at once, before
        // that block runs.
        changeMeasureUI(false);
        isStarted = false;
        mDevice.setMeasuring(false);
        notifyDeviceState(1, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches from the device and drops a pending timeout so it cannot call handlerError
        // after destruction.
        mDevice.remove(this);
        mHandler.removeMessages(DEVICE_TIMEOUT);
    }
}
