/*
 * Runs one blood pressure measurement on the meter that AppContext holds, with this activity
 * attached as the meter's observer. A tap on the measure area either starts the meter after the
 * Bluetooth checks or stops it. isStarted records whether this page started a run, and
 * mStartWaterAnimation keeps the timer-driven ring pulses going. A start posts a timeout message
 * to mHandler, and meter notifications, a stop or that timeout end the run; a result or code 21
 * closes the page. Dialog confirmations come back through onDialogSureTouchAfter, which tells them
 * apart by their exact text.
 */
package com.telvovan.view.activity.health;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.BpData;
import com.telvovan.data.model.DeviceType;
import com.telvovan.device.control.observer.DeviceBehaviorObserver;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.senior.ActionReceiver;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.device.senior.Invoker;
import com.telvovan.device.senior.RefreshViewPageCommand;
import com.telvovan.presenter.health.HealthRecordPresenter;
import com.telvovan.support.utils.DialogUtil;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.ActivityHome_;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.activity.bound.BluetoothScanActivity_;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 血压测量
 */
@EActivity(R.layout.layout_ac_blood_pressure_measurement)
class HealthBloodPressureMeasureActivity extends BaseActivity implements DeviceBehaviorObserver, ActionReceiver,
        DialogUtil.IDialogSureTouchAfterListener {

    /**
     * Request code sent with the system Bluetooth enable request in connect.
     */
    public static final int REQUEST_ENABLE_BT = 3;

    /**
     * Message code for the measurement timeout. It is posted 180 000 ms (3 minutes) after a start,
     * and cancelled by a stop, by any device notification or by onDestroy.
     */
    private static final int DEVICE_TIMEOUT = 4;

    @ViewById(R.id.ib_back)
    ImageButton mIbBack;

    @ViewById(R.id.iv_bound1)
    ImageView mImgScanRound1;
    @ViewById(R.id.iv_bound2)
    ImageView mImgScanRound2;
    @ViewById(R.id.iv_bound3)
    ImageView mImgScanRound3;

    @ViewById(R.id.iv_bp_measure_picture)
    ImageView mIvBpMeasurePicture;

    @ViewById(R.id.tv_bp_measure)
    TextView mTvMeasure;

    @ViewById(R.id.tv_hand_input_blood_pressure_value)
    TextView mTvHandInputBloodPressure;

    @ViewById(R.id.ll_measure)
    LinearLayout mLinearMeasure;

    /**
     * Set true only in connect when the meter is started, and cleared by stopBpMeasure or
     * handlerFailure; handlerMeasureAction reads it to decide whether a tap starts or stops.
     */
    private boolean isStarted = false;

    BluetoothAdapter mDefaultAdapter;

    /**
     * Read on every MyTask tick: while true the rings keep pulsing, and once false the next tick
     * cancels all tasks in myTaskList.
     */
    boolean mStartWaterAnimation;

    /**
     * Set together with mBackActivityDialog when a stop or back dialog is confirmed; while either
     * is true, handlerFailure shows no wearing-error toast for a run the user ended.
     */
    boolean mStopMeasureDialog;

    boolean mBackActivityDialog;

    private IDevice mDevice;

    /**
     * Every ring task created by startWaterAnimation, kept so that any one tick or onDestroy can
     * cancel them all.
     */
    ArrayList<MyTask> myTaskList;

    @Bean
    HealthRecordPresenter mRecordPresenter;

    public HealthBloodPressureMeasureActivity() {
        // The default adapter is null on hardware without Bluetooth, and connect turns that into a
        // toast.
        mDefaultAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @AfterViews
    void myCreate() {
        initView();
    }

    private void initView() {
        // Paired with popActivity in onDestroy; the meter is attached here, if one is bound, so
        // its notifications reach notifyObserver before the first tap.
        ActivityManager.getInstance().pushActivity(this);
        mDevice = AppContext.getInstance().getBloodpressureMeasureDevice();
        if (mDevice != null)
            mDevice.attach(this);
    }

    // 手动输入血压计数值
    @Click(R.id.tv_hand_input_blood_pressure_value)
    public void inputBloodPressureValue() {
        // Without a running measurement the page switches straight to manual entry; during one,
        // the stop dialog is shown, and its confirmation stops the meter before opening the same
        // page.
        if (mDevice != null) {
            if (!mDevice.isMeasuring()) {
                HealthHandInputBloodPressureActivity_.intent(this).start();
                finish();
            } else {
                DialogUtil.showDialog("确定停止设备测量？", this, this);
            }
        } else {
            HealthHandInputBloodPressureActivity_.intent(this).start();
            finish();
        }
    }

    // 返回
    @Click(R.id.ib_back)
    public void backActivity() {
        // Leaving in the middle of a measurement needs confirmation, which onDialogSureTouchAfter
        // handles under the matching text.
        if (mDevice != null) {
            if (!mDevice.isMeasuring()) {
                finish();
            } else {
                DialogUtil.showDialog("当前正在测量血压,您确定终止并返回血压管理界面吗？", this, this);
            }
        } else {
            finish();
        }
    }

    // 测量
    @Click(R.id.ll_measure)
    public void measure() {
        // The meter is fetched again on every tap, so one bound after this page opened is picked
        // up; with none, the bind dialog leads to bound.
        mDevice = AppContext.getInstance().getBloodpressureMeasureDevice();
        if (mDevice != null) {
            mDevice.attach(this);
            handlerMeasureAction();
        } else {
            DialogUtil.showDialog("当前尚未绑定血压计，是否前去绑定？", this, this);
        }
    }

    /**
     * Toggles the run: a tap while isStarted is false starts it, a tap while true stops it, and
     * the animation flag is set to match first.
     */
    public void handlerMeasureAction() {
        if (mDevice != null) {
            if (!isStarted) {
                mStartWaterAnimation = true;
                startMeasureAction();
            } else {
                mStartWaterAnimation = false;
                stopMeasureAction();
            }
        }
    }

    private void stopMeasureAction() {
        if (isStarted) {
            stopBpMeasure();
        }
    }

    private void stopBpMeasure() {
        // The flag is cleared and the pending timeout removed before the UI turns to the stopped
        // state and the meter is told to stop.
        if (isStarted) {
            isStarted = false;
            mHandler.removeMessages(DEVICE_TIMEOUT);
            changeBPUI(isStarted);
            AppContext.getInstance().getBloodpressureMeasureDevice().prefromStopMeasure();
        }
    }

    private void startMeasureAction() {
        if (!isStarted) {
            connect();
        }
    }

    private void bound() {
        stopMeasure();
        // No meter is bound when this runs, so the flag that a scan begun from home left set is
        // cleared, and the bind comes back to this page.
        AppContext.isHomeBloodPressureBound = false;
        BluetoothScanActivity_.intent(this).extra("device_type", 2).start();
    }

    private void stopMeasure() {
        if (AppContext.getInstance().getBloodpressureMeasureDevice() != null) {
            AppContext.getInstance().getBloodpressureMeasureDevice().prefromStopMeasure();
        }
    }

    private void connect() {
        // Checks run in order: no adapter gives a toast; the fixed address below is handled like
        // having no meter and shows the bind dialog; Bluetooth off asks the system to enable it;
        // only with Bluetooth on does a run start.
        if (mDefaultAdapter == null) {
            Tools.Toast(getString(R.string.string_bt_not_supported));
        } else {
            Log.e("tag", "mDevice.address: " + mDevice.address);
            if (mDevice != null && !TextUtils.isEmpty(mDevice.address) && mDevice.address.equals
                    ("00:EE:00:EE:00:EE")) {
                if (AppContext.getInstance().getBloodpressureMeasureDevice() != null) {
                    AppContext.getInstance().getBloodpressureMeasureDevice().prefromStopMeasure();
                }
                DialogUtil.showDialog("当前尚未绑定血压计，是否前去绑定？", this, this);
            } else {
                boolean isOpen = mDefaultAdapter.isEnabled();
                if (!isOpen) {
                    // 若没打开蓝牙，此处会跳出对话框，提示是否打开蓝牙
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // This branch starts nothing, so isStarted stays false.
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                } else {
                    // The flag, the UI, the meter start and the 3-minute timeout are set together,
                    // and the isStarted check keeps a repeated call from posting a second timeout.
                    if (!isStarted) {
                        isStarted = true;
                        changeBPUI(isStarted);
                        if (mDevice != null)
                            mDevice.prefromStartMeasure();
                        mHandler.sendEmptyMessageDelayed(DEVICE_TIMEOUT, 180 * 1000L);
                    }
                }
            }
        }
    }

    /**
     * Wrapped in runOnUiThread so any caller can use it. Both branches show a transitional label
     * and disable the button at once; handlerMeasureButtonAnim enables it again 3000 ms later, so
     * taps during those 3 s are ignored.
     */
    private void changeBPUI(final boolean isStart) {
        runOnUiThread(() -> {
            if (!isStart) {
                mTvMeasure.setText("停止中");
                mTvMeasure.setTextColor(Color.parseColor("#88ffffff"));
                mIvBpMeasurePicture.setImageResource(R.drawable.ic_select_measure);
                mLinearMeasure.setBackgroundResource(R.drawable.bg_select_measure);
                handlerMeasureButtonAnim(isStart);
            } else {
                mTvMeasure.setText("测量中");
                startWaterAnimation();
                mTvMeasure.setTextColor(Color.parseColor("#88ffffff"));
                mIvBpMeasurePicture.setImageResource(R.drawable.ic_select_measure);
                mLinearMeasure.setBackgroundResource(R.drawable.bg_select_measure);
                handlerMeasureButtonAnim(isStart);
            }
            mLinearMeasure.setEnabled(false);
        });
    }

    private void handlerMeasureButtonAnim(final boolean isStart) {
        // After 3000 ms the label becomes the stop text when a run was started and the measure
        // text when it was stopped, and the normal icon and background return.
        new Handler().postDelayed(() -> {
            Animation anim_tx_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                    .home_conning_text_in);
            if (isStart) {
                mTvMeasure.setText("停止");
            } else {
                mTvMeasure.setText("测量");
            }
            mTvMeasure.setTextColor(Color.parseColor("#ffffff"));
            mTvMeasure.startAnimation(anim_tx_in);
            mIvBpMeasurePicture.setImageResource(R.drawable.ic_measure);
            mLinearMeasure.setBackgroundResource(R.drawable.btn_measure);
            mLinearMeasure.setEnabled(true);
        }, 3000);
    }

    private void startWaterAnimation() {
        if (myTaskList == null) {
            myTaskList = new ArrayList<>();
        }
        mTvMeasure.clearAnimation();
        // Each call creates a new Timer whose task runs at once and then every 1000 ms.
        Timer timer = new Timer();
        MyTask myTask = new MyTask();
        timer.schedule(myTask, 0, 1000);
        myTaskList.add(myTask);
    }

    /**
     * Timer task for the pulsing rings; each task keeps its own count and posts its view work to
     * the UI thread.
     */
    class MyTask extends TimerTask {

        int count = 0;

        @Override
        public void run() {
            HealthBloodPressureMeasureActivity.this.runOnUiThread(() -> {
                if (mStartWaterAnimation) {
                    // Trace: a count of 0, 1, 2, 3 becomes 1, 2, 3, 4, so rings 3, 2 and 1 start
                    // one second apart, the fourth tick is a pause, and the cycle repeats every 4
                    // s.
                    count = count % 4;
                    count++;
                    if (count == 1) {
                        mImgScanRound3.setVisibility(View.VISIBLE);
                        mImgScanRound3.startAnimation(getScaleAnimation(0.41f));
                    }
                    if (count == 2) {
                        mImgScanRound2.setVisibility(View.VISIBLE);
                        mImgScanRound2.startAnimation(getScaleAnimation(0.41f));
                    }
                    if (count == 3) {
                        mImgScanRound1.setVisibility(View.VISIBLE);
                        mImgScanRound1.startAnimation(getScaleAnimation(0.41f));
                    }
                } else {
                    // Every task in the list is cancelled, not only this one, so the rings of all
                    // starts stop; a ring already animating still plays to the end of its 3 s.
                    for (MyTask myTask : myTaskList) {
                        myTask.cancel();
                    }
                }
            });
        }
    }

    @Override
    public void doSomething(int ac, DeviceType type) {
        // Any action delivered through ActionReceiver acts like a tap on the measure area; ac and
        // type are not read.
        measure();
    }

    @Override
    public void onDialogSureTouchAfter(AlertDialog dialog, String content) {
        // The cases must equal the exact texts passed to DialogUtil.showDialog; a text changed in
        // only one place falls to default, which only dismisses.
        switch (content) {
            case "当前尚未绑定血压计，是否前去绑定？":
                bound();
                break;
            case "确定停止设备测量？":
                if (mDevice != null) {
                    mDevice.prefromStopMeasure();
                    // Setting both dialog flags here means a failure notification caused by this
                    // stop shows no wearing-error toast.
                    mStartWaterAnimation = false;
                    mStopMeasureDialog = true;
                    mBackActivityDialog = true;
                }
                HealthHandInputBloodPressureActivity_.intent(this).start();
                finish();
                break;
            case "当前正在测量血压,您确定终止并返回血压管理界面吗？":
                if (mDevice != null) {
                    mDevice.prefromStopMeasure();
                    mStartWaterAnimation = false;
                    mBackActivityDialog = true;
                    mStopMeasureDialog = true;
                }
                finish();
                break;
            default:
                break;
        }
        // Reached in every case, including default.
        dialog.dismiss();
    }

    public static Animation getScaleAnimation(float zoom) {
        // Builds one ring pulse that grows from zoom to 1.5 about the view's centre while fading
        // from opaque to clear, with the fade 200 ms behind the start. With zoom 0.41 the ring
        // grows about 3.7 times over the 3000 ms set on the whole set, and fillAfter holds the
        // final, invisible frame.
        AnimationSet animationset = new AnimationSet(true);
        Animation maxAnimation = new ScaleAnimation(zoom, 1.5f, zoom, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setStartOffset(200);
        animationset.addAnimation(maxAnimation);
        animationset.addAnimation(alphaAnimation);
        animationset.setDuration(3 * 1000);
        animationset.setFillAfter(true);
        return animationset;
    }

    @Override
    public void notifyObserver(final int ac, final Object... obj) {
        mHandler.removeMessages(DEVICE_TIMEOUT);
        // On the UI thread: 11 runs handlerFailure, 12 passes obj[0] as BpData to handlerResult,
        // 21 reports error -1 through Tools and closes the page, and 20 changes nothing beyond the
        // timeout removal above.
        runOnUiThread(() -> {
            if (ac == 11) {
                AppContext.showBloodpresure = false;
                handlerFailure();
            } else if (ac == 12) {
                AppContext.showBloodpresure = true;
                handlerResult((BpData) obj[0]);
            } else if (ac == 20) {
            } else if (ac == 21) {
                Tools.handlerErrorCode(-1);
                finish();
            }
        });
    }

    private void refreshHomeTabSelected() {
        // Sends a RefreshViewPageCommand with the blood pressure type to the home activity found
        // in ActivityManager, run through an Invoker; onDestroy calls this on every exit.
        Invoker invoker = new Invoker();
        ActivityHome_ ah = (ActivityHome_) ActivityManager.getInstance().getActivity(ActivityHome_.class);
        RefreshViewPageCommand cmd_rp = new RefreshViewPageCommand(ah, DeviceType.BLOODPRESSURE);
        invoker.addCommand(cmd_rp);
        invoker.action();
    }

    private void handlerResult(BpData data) {
        // A null result changes nothing. Otherwise the meter is stopped and this observer removed
        // before the page closes; a toast warns when there is no network, and the page finishes
        // either way.
        if (data != null) {
            mStartWaterAnimation = false;
            IDevice device = AppContext.getInstance().getBloodpressureMeasureDevice();
            if (device != null) {
                device.prefromStopMeasure();
                device.remove(this);
            }
            mTvMeasure.setText("停止中");
            handlerMeasureButtonAnim(false);
            if (!Tools.isNetworkConnected(this)) {
                Tools.Toast("网络异常，请检查你的网络设置");
            }
            finish();
        }
    }

    private void handlerFailure() {
        // Acts only for a run this page started: the toast is skipped when a confirmed dialog
        // ended the run, isStarted is cleared, the button returns to measure after 3 s, and the
        // meter's measuring flag is reset.
        if (isStarted) {
            mStartWaterAnimation = false;
            if (!mBackActivityDialog && !mStopMeasureDialog) {
                Toast.makeText(this, "佩戴异常，请重新测量", Toast.LENGTH_LONG).show();
            }
            isStarted = false;
            changeBPUI(isStarted);
            if (mDevice != null)
                mDevice.setMeasuring(false);
        }
    }

    /**
     * Built by the no-argument Handler constructor while the activity is constructed, so messages
     * run on that thread's looper; only the timeout code is handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DEVICE_TIMEOUT:
                    if (mDevice != null) {
                        // The timeout acts only if the meter still reports measuring; it then
                        // shows the wearing-error toast and stops the run the way a tap would.
                        if (mDevice.isMeasuring()) {
                            mStartWaterAnimation = false;
                            Toast.makeText(HealthBloodPressureMeasureActivity.this, "佩戴异常，请重新测量", Toast.LENGTH_LONG).show();
                            stopMeasureAction();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every exit, so the home page is refreshed whether the page closed after a
        // result, a failure or the back button.
        refreshHomeTabSelected();
        ActivityManager.getInstance().popActivity(this);
        // Detaching, removing the timeout and cancelling the ring tasks stop further meter,
        // timeout and ring work for this page.
        if (mDevice != null)
            mDevice.remove(this);
        mHandler.removeMessages(DEVICE_TIMEOUT);
        mStartWaterAnimation = false;
        if (myTaskList != null) {
            for (MyTask myTask : myTaskList) {
                myTask.cancel();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no device, the back key is left to the default handling. While measuring, the key
        // is consumed after the dialog is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK && mDevice != null) {
            if (!mDevice.isMeasuring()) {
                finish();
            } else {
                DialogUtil.showDialog("当前正在测量血压,您确定终止并返回血压管理界面吗？", this, this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
