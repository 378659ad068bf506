/*
 * Drives the screen that pairs a Bluetooth health device: it reads the device type, address, name
 * and version from the launching intent, plays an entry animation, and asks the presenter to start
 * bonding when that animation ends. The presenter reports progress through onPrepare, onFound,
 * onSuccess and onFailure, and each of these switches between the scan, bonding and result panels
 * on the UI thread. After success, the buttons and the back key either return to the home screens
 * or move on to measuring. They do this by building refresh commands for activities looked up in
 * the shared activity stack, then closing this screen. One Handler carries both the repeating ring
 * animation and the delayed entry animation, and its pending messages are dropped on teardown.
 */
package com.telvovan.view.activity.bound;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.DeviceType;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.device.senior.Invoker;
import com.telvovan.device.senior.RefreshHealthManagerBpMeasureCommand;
import com.telvovan.device.senior.RefreshTabBarCommand;
import com.telvovan.device.senior.RefreshViewPageCommand;
import com.telvovan.device.senior.StartMeasureCommand;
import com.telvovan.presenter.device.bound.AnimationSets;
import com.telvovan.presenter.device.bound.BluetoothBoundPresenter;
import com.telvovan.presenter.device.bound.IBluetoothBoundResultListener;
import com.telvovan.view.activity.ActivityHome_;
import com.telvovan.view.activity.MainActivity;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.activity.health.HealthBloodPressureMeasureActivity_;
import com.telvovan.view.activity.user.BabyInfoInputActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 硬件设备绑定activity
 */
@EActivity(R.layout.layout_activity_bound)
public class BluetoothBoundActivity extends BaseActivity implements
        IBluetoothBoundResultListener {
    // 设备绑定进入此界面,用于区分不同的设备类型
    public static final String DEVICE_TYPE = "type";
    // 设备绑定进入此界面,用于区分不同的设备mac地址
    public static final String DEVICE_ADDRESS = "mac";
    /**
     * Intent extra keys read in initDeviceTypeAndAddress. The name and version are only forwarded
     * to the presenter's startBound.
     */
    public static final String DEVICE_NAME = "name";
    public static final String BP_DEVICE_VERSION = "bp_version";
    /**
     * Message code that replays the three-ring scan animation. Its handler re-posts it every 3000
     * ms until the message is removed.
     */
    private static final int START_ROUND_SCALE_ANIMATION = 0;
    /**
     * Message code sent once, from the first onStart, to run the entry animation.
     */
    private static final int START_PAGE_LOADING_ANIMATION = 1;
    @ViewById(R.id.img_result)
    ImageView mImgBoundResult;
    /******************************************************
     * 箭头搜索动画
     *******************************************************/
    // 顶部右下角状态显示
    @ViewById(R.id.tv_open_bluetooh)
    TextView mTvOpen;
    @ViewById(R.id.tv_state)
    TextView mTvState;
    @ViewById(R.id.layout_state)
    LinearLayout mLayoutState;

    // 搜索界面
    @ViewById(R.id.layout_scan)
    FrameLayout mLayoutScan;
    @ViewById(R.id.iv_bound1)
    ImageView mImgScanRound1;
    @ViewById(R.id.iv_bound2)
    ImageView mImgScanRound2;
    @ViewById(R.id.iv_bound3)
    ImageView mImgScanRound3;
    /******************************************************
     * 底部历程动画 搜索到设备时开始
     ** ****************************************************/
    @ViewById(R.id.layout_bounding)
    FrameLayout mLayoutBounding;
    @ViewById(R.id.icon_bounding1)
    ImageView mImgBounding;
    @ViewById(R.id.icon_device_type)
    ImageView mImgDeviceType;

    /******************************************************
     * 绑定结果页
     ******************************************************/
    //绑定结果
    @ViewById(R.id.layout_bounded)
    FrameLayout mLayoutBounded;
    @ViewById(R.id.btn_try_again)
    Button mBtnTryAgain;
    @ViewById(R.id.btn_tb_use)
    Button mBtnStartUse;

    /******************************************************
     * 页面导入动画
     ** ****************************************************/
    @ViewById(R.id.layout_animation_set)
    FrameLayout mLayoutAnimationSet;

    /**
     * Set from the DEVICE_TYPE extra: 1, 2 and 3 select a device. It stays 0 when the intent has
     * no extras.
     */
    private int mDeviceType;
    private String mDeviceAddress;
    private String mDeviceName;
    private String mBpDeviceVersion;
    /**
     * Assigned only for types 1 to 3. For any other type it stays null and is still passed to the
     * refresh and measure commands.
     */
    private DeviceType mEnumDeviceType;
    //是否绑定成功
    private boolean isBoundSuccess = false;
    //页面是否第一次打开
    private boolean isStarted = false;
    //是否是从首次健康检测页面点过来的
    private boolean mFromHealthGuide;
    /**
     * Injected by the annotation framework. The device type and the result listener are set on it
     * in onStart, before its first startBound call.
     */
    @Bean
    BluetoothBoundPresenter mPresenter;
    /**
     * Built during construction on the main thread, so its messages run on the UI thread and can
     * touch the views directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // One cycle shows and scales ring 3 at once, ring 2 after 1000 ms and ring 1 after
                // 2000 ms, then re-posts itself after 3000 ms. The two delayed runnables go to
                // separate new Handlers, so removing messages from mHandler does not withdraw
                // them.
                case START_ROUND_SCALE_ANIMATION:
                    mImgScanRound3.setVisibility(View.VISIBLE);
                    mImgScanRound3.startAnimation(AnimationSets
                            .getScaleAnimation());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mImgScanRound2.setVisibility(View.VISIBLE);
                            mImgScanRound2.startAnimation(AnimationSets
                                    .getScaleAnimation());
                        }
                    }, 1000);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mImgScanRound1.setVisibility(View.VISIBLE);
                            mImgScanRound1.startAnimation(AnimationSets
                                    .getScaleAnimation());
                        }
                    }, 2000);
                    // The literal 0 equals START_ROUND_SCALE_ANIMATION, so this schedules the next
                    // cycle.
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                    break;
                case START_PAGE_LOADING_ANIMATION:
                    startPageLoadingAnimation();
                    break;
            }
        }
    };

    @AfterViews
    void init() {
        initDeviceTypeAndAddress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将activity推入栈中
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState,
                         PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //将activity推出栈中
        ActivityManager.getInstance().popActivity(this);
        // Passing null removes every pending message on mHandler, which ends the ring loop and any
        // entry animation not yet started.
        mHandler.removeCallbacksAndMessages(null);
        if (mPresenter != null) {
            mPresenter.cancel();
        }
    }

    /**
     * 设备类型可传输
     */
    private void initDeviceTypeAndAddress() {
        // With no extras, every device field keeps its default: type 0 and null strings.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            mDeviceType = data.getInt(DEVICE_TYPE);
            mDeviceAddress = data.getString(DEVICE_ADDRESS);
            mDeviceName = data.getString(DEVICE_NAME);
            mBpDeviceVersion = data.getString(BP_DEVICE_VERSION);
            // Each known type sets both the bonding icon and the result icon. An unknown type
            // keeps the layout's images and a null enum.
            switch (mDeviceType) {
                case 1://头环
                    mImgDeviceType.setImageResource(R.drawable.icon_hb_bounding1);
                    mImgBoundResult.setImageResource(R.drawable.icon_hb_bounded);
                    mEnumDeviceType = DeviceType.HEADBAND;
                    break;
                case 2://血压计
                    mImgDeviceType.setImageResource(R.drawable.icon_bp_bounding1);
                    mImgBoundResult.setImageResource(R.drawable.icon_bp_bounded);
                    mEnumDeviceType = DeviceType.BLOODPRESSURE;
                    break;
                case 3://体温贴
                    mImgDeviceType.setImageResource(R.drawable.icon_tb_bounding1);
                    mImgBoundResult.setImageResource(R.drawable.icon_tb_bounded);
                    mEnumDeviceType = DeviceType.TEMPERATUREBRACELET;
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible. The flag makes setup happen only
        // once, so returning from another screen does not restart the entry animation or bonding.
        if (!isStarted) {
            mHandler.sendEmptyMessageDelayed(START_PAGE_LOADING_ANIMATION, 1000);
            // These must be set before mPageLoadingListener calls startBound. That call comes only
            // after the 1000 ms delay plus the animation itself.
            mPresenter.setDeviceType(mDeviceType);
            mPresenter.setBluetoothBoundResultListener(this);
            isStarted = true;
        }
    }

    @Click(R.id.layout_back)
    void back() {
        // The preference marks a bonding flow entered from the health guide. It is cleared once
        // the user is routed home.
        boolean from_health_guide = AppContext.getSharedPreferences()
                .getBoolean("device_bound_from_health_guide", false);
        // Every branch ends in handlerBoundFinish, which finishes this screen. After a success it
        // either opens the home tab or refreshes the home tab. Without a success it cancels the
        // presenter's bonding.
        if (isBoundSuccess) {
            if (from_health_guide) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("tag", "home");
                startActivity(intent);
                // commit writes the cleared flag synchronously, so a later bond is not treated as
                // coming from the guide.
                AppContext.getSharedPreferences().edit().putBoolean(
                        "device_bound_from_health_guide", false).commit();
            } else {
                refreshHomeTabSelected();
            }
        } else {
            mPresenter.cancel();
        }
        handlerBoundFinish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and back() still applies the routing and cleanup
        // below.
        super.onBackPressed();
        back();
    }

    /**
     * 重试事件
     */
    @Click(R.id.btn_try_again)
    void retry() {
        // One button serves two roles. Before a success it retries bonding with the same address,
        // name and version. After a success onSuccess relabels it as finish, or for type 3 as info
        // input.
        if (!isBoundSuccess) {
            mPresenter.startBound(mDeviceAddress, mDeviceName, mBpDeviceVersion);
        } else {
            // Type 3 opens the baby info input screen and then performs the same home action as
            // the other types.
            if (mDeviceType == 3) {
                BabyInfoInputActivity_.intent(this).start();
                notifyHomeAction();
            } else {
                notifyHomeAction();
            }
        }
    }

    /**
     * This button is shown only after a successful bond of type 3.
     */
    @Click(R.id.btn_tb_use)
    void startMeasure() {
        notifyHomeAction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any launched activity that returns RESULT_CANCELED is shown as a bonding failure. Other
        // result codes are ignored.
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                onFailure();
                break;
        }
    }

    /**
     * 开启设备/Home界面
     */
    private void notifyHomeAction() {
        //是否是从首次健康检测页面点过来的
        mFromHealthGuide = AppContext.getSharedPreferences().getBoolean("device_bound_from_health_guide", false);
        // The guide path opens the main screen on its home tab and clears the flag. It runs the
        // command series 500 ms later, and that series also finishes this screen.
        if (mFromHealthGuide && isBoundSuccess) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("tag", "home");
            startActivity(intent);
            AppContext.getSharedPreferences().edit().putBoolean(
                    "device_bound_from_health_guide", false).commit();
            //跳转首页后，执行当前一系列命令,延时避免误操作;
            new Handler().postDelayed(() -> {
                handlerSeriesAction();
            }, 500);

        } else {
            Log.e("cim", "isHomeBloodPressureBound:" + AppContext
                    .isHomeBloodPressureBound);
            // Type 2 (blood pressure) goes to the measurement refresh only while the static
            // isHomeBloodPressureBound flag is false. Every other case runs the full series.
            if (mDeviceType == 2 && !AppContext.isHomeBloodPressureBound) {
                handlerHealthMeasure();
            } else {
                handlerSeriesAction();
            }
        }
    }

    /**
     * 设备配对完成后，执行的一系列命令
     */
    private void handlerHealthMeasure() {
        // Queues the home view-page refresh before the blood pressure measure refresh, then
        // finishes directly. Unlike handlerBoundFinish, it does not clear animations first.
        Invoker invoker = new Invoker();
        //homeTab切换LiveDevice
        ActivityHome_ ah = (ActivityHome_) ActivityManager.getInstance().getActivity(ActivityHome_.class);
        RefreshViewPageCommand cmd_rp = new RefreshViewPageCommand(ah, mEnumDeviceType);
        //健康管家，MainTab血压测量切换刷新
        HealthBloodPressureMeasureActivity_ bm = (HealthBloodPressureMeasureActivity_)
                ActivityManager.getInstance().getActivity(HealthBloodPressureMeasureActivity_.class);
        RefreshHealthManagerBpMeasureCommand cmd_hm = new RefreshHealthManagerBpMeasureCommand(bm);
        invoker.addCommand(cmd_rp);
        invoker.addCommand(cmd_hm);
        invoker.action();
        finish();
    }

    /**
     * 系列命令执行
     */
    private void handlerSeriesAction() {
        // Queues, in order, the tab bar refresh on the main screen, the view-page refresh and the
        // start-measure command on the home screen. It then closes the device manager screen if
        // one is on the stack, and finally this screen.
        Invoker invoker = new Invoker();
        //MyDevice刷新
        MainActivity ma = (MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class);
        RefreshTabBarCommand cmd_tb = new RefreshTabBarCommand(ma);
        invoker.addCommand(cmd_tb);
        //LiveDevice刷新
        ActivityHome_ ah = (ActivityHome_) ActivityManager.getInstance().getActivity(ActivityHome_.class);
        RefreshViewPageCommand cmd_rp = new RefreshViewPageCommand(ah, mEnumDeviceType);
        StartMeasureCommand cmd_start = new StartMeasureCommand(ah, mEnumDeviceType);
        invoker.addCommand(cmd_rp);
        invoker.addCommand(cmd_start);
        invoker.action();
        //finish设备栈
        DeviceManagerActivity_ dm = (DeviceManagerActivity_)
                ActivityManager.getInstance().getActivity(DeviceManagerActivity_.class);
        // The device manager screen may be absent from the stack, so it is closed only when found.
        if (dm != null) {
            dm.finish();
        }
        handlerBoundFinish();
    }

    /**
     * 改变Home bar选中状态
     */
    private void refreshHomeTabSelected() {
        // Only switches the home view page. Its caller, back(), finishes this screen afterwards.
        Invoker invoker = new Invoker();
        ActivityHome_ ah = (ActivityHome_) ActivityManager.getInstance().getActivity(ActivityHome_.class);
        RefreshViewPageCommand cmd_rp = new RefreshViewPageCommand(ah, mEnumDeviceType);
        invoker.addCommand(cmd_rp);
        invoker.action();
    }

    /**
     * 接口方法回调中，进行此方法判断
     * 收尾处理
     */
    private void handlerBoundFinish() {
        // Stops every animation and hides the animated views before finishing, so nothing keeps
        // drawing while the activity closes.
        mImgScanRound1.clearAnimation();
        mImgScanRound2.clearAnimation();
        mImgScanRound3.clearAnimation();
        mImgBounding.clearAnimation();
        //当前View的动画
        mLayoutBounding.clearAnimation();
        mLayoutAnimationSet.clearAnimation();
        mLayoutBounding.setVisibility(View.INVISIBLE);
        mImgScanRound1.setVisibility(View.INVISIBLE);
        mImgScanRound2.setVisibility(View.INVISIBLE);
        mImgScanRound3.setVisibility(View.INVISIBLE);
        //退出了，但是显示状态没有改
        mImgBounding.setVisibility(View.INVISIBLE);
        //收尾处理
        mHandler.removeMessages(START_ROUND_SCALE_ANIMATION);
        finish();
    }

    @Override
    public void onPrepare() {
        // Presenter callbacks may arrive off the UI thread. runOnUiThread runs the block at once
        // on the UI thread, or otherwise posts it there.
        runOnUiThread(() -> {
            // Resets to the initial state (opening text, no buttons, result and bonding panels
            // hidden) before a fresh scan. A retry passes through here too.
            mTvOpen.setTextColor(getResources().getColor(R.color.round_progress_text_num));
            mTvOpen.setText(R.string.string_opening_bt);
            mTvState.setText(R.string.string_bluetooth_bound_default_text);
            mBtnTryAgain.setVisibility(View.GONE);
            mBtnStartUse.setVisibility(View.GONE);
            mLayoutScan.setVisibility(View.GONE);
            mLayoutBounding.setVisibility(View.GONE);
            mLayoutBounded.setVisibility(View.GONE);
            mImgBoundResult.setVisibility(View.INVISIBLE);
            mLayoutBounded.setVisibility(View.GONE);
            startScanAnimation();
        });

    }

    @Override
    public void onFound() {
        // A device was found: the scan rings give way to the bonding panel and its rotating wheel.
        runOnUiThread(() -> {
            mTvOpen.setText(R.string.string_bond_succ);
            mTvState.setText(R.string.string_bluetooth_bound_default_text);
            mBtnStartUse.setVisibility(View.GONE);
            startBoundingAnimation();
        });

    }

    @Override
    public void onSuccess() {
        // Hides both animation panels and shows the result panel. isBoundSuccess becomes true only
        // when this runnable runs, so the button branches see the new state only after that.
        runOnUiThread(() -> {
            clearScanAnimation();
            clearBoundingAnimation();
            mImgBoundResult.setVisibility(View.VISIBLE);
            mLayoutBounded.setVisibility(View.VISIBLE);
            mTvState.setText(R.string.String_bluetooth_bound_text5);
            mTvOpen.setText(R.string.string_bluetooth_bound_succ);
            // Type 3 shows two buttons, info input and start use, and hides the state text. Other
            // types get a single finish button.
            if (mDeviceType == 3) {
                mBtnTryAgain.setText(R.string.string_tb_bounded_input_info);
                mBtnStartUse.setText(R.string.string_tb_bounded_use);
                mTvState.setVisibility(View.GONE);
                mBtnStartUse.setVisibility(View.VISIBLE);
            } else {
                mBtnTryAgain.setText(R.string.string_finish);
            }
            mBtnTryAgain.setVisibility(View.VISIBLE);
            isBoundSuccess = true;
            // Broadcasts an app-defined action so that whatever listens for it can close the
            // health guide flow.
            sendBroadcast(new Intent("com.welrilia.action.FINISH_HEALTH_MANAGER_GUIDE"));
        });

    }

    @Override
    public void onFailure() {
        // Shows the result panel with a retry button and the failure text in opaque red (ARGB
        // 0xffff0000). isBoundSuccess is left unchanged.
        runOnUiThread(() -> {
            clearScanAnimation();
            clearBoundingAnimation();
            mImgBoundResult.setVisibility(View.VISIBLE);
            mLayoutBounded.setVisibility(View.VISIBLE);
            mBtnTryAgain.setText(R.string.string_try_again);
            mBtnTryAgain.setVisibility(View.VISIBLE);
            mTvState.setText(R.string.string_bluetooth_bound_default_text);
            mTvOpen.setText(R.string.string_bluetooth_connect_fail);
            mTvOpen.setTextColor(0xffff0000);
        });
    }

    /**
     * 导入动画
     **/
    private void startPageLoadingAnimation() {
        // The slide distance is the screen height divided by 2.8 and truncated. For example, 1920
        // / 2.8 = 685.7, which gives 685.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int height_bottom = (int) (height / 2.8);
        mLayoutAnimationSet.startAnimation(AnimationSets.getPageLoadAnimation(height_bottom, mPageLoadingListener));
    }

    /**
     * 开始一系列动画
     **/
    private void startScanAnimation() {
        // Hides the rings and clears their animations first. Removing any queued ring message
        // before sending a new one keeps a single loop running.
        mImgScanRound1.setVisibility(View.GONE);
        mImgScanRound2.setVisibility(View.GONE);
        mImgScanRound3.setVisibility(View.GONE);
        mImgScanRound1.clearAnimation();
        mImgScanRound2.clearAnimation();
        mImgScanRound3.clearAnimation();
        mLayoutScan.setVisibility(View.VISIBLE);
        mLayoutBounding.setVisibility(View.GONE);
        mLayoutBounding.clearAnimation();
        mImgBounding.clearAnimation();
        mHandler.removeMessages(START_ROUND_SCALE_ANIMATION);
        mHandler.sendEmptyMessage(START_ROUND_SCALE_ANIMATION);
    }

    /**
     * 圆球消失
     **/
    private void clearScanAnimation() {
        // Stopping the message loop ends future cycles, and hiding the scan layout hides the rings
        // with it.
        mHandler.removeMessages(START_ROUND_SCALE_ANIMATION);
        mImgScanRound3.clearAnimation();
        mImgScanRound2.clearAnimation();
        mImgScanRound1.clearAnimation();
        mLayoutScan.setVisibility(View.GONE);
    }

    /**
     * 加载动画
     **/
    private void startBoundingAnimation() {
        // The scan loop is stopped before the bonding panel fades in, so the two panels never
        // animate together.
        clearScanAnimation();
        mLayoutBounding.setVisibility(View.VISIBLE);
        mImgBounding.setVisibility(View.VISIBLE);
        mImgDeviceType.setVisibility(View.VISIBLE);
        mLayoutBounding.startAnimation(AnimationSets
                .getShadeToVisibleAnimation(mStartBoundingListener));
    }

    /**
     * 清除加载动画
     **/
    private void clearBoundingAnimation() {
        // Clears only the wheel's rotation. The fade animation on mLayoutBounding is left in
        // place, and its layout is hidden.
        mImgBounding.clearAnimation();
        mLayoutBounding.setVisibility(View.GONE);
        mImgBounding.setVisibility(View.GONE);
        mImgDeviceType.setVisibility(View.GONE);
    }

    /**
     * 箭头动画开始后，实现轮子旋转
     */
    private AnimationListener mStartBoundingListener = new AnimationListener() {
        // Starts the wheel rotation as soon as the bonding panel's fade-in begins.
        @Override
        public void onAnimationStart(Animation animation) {
            mImgBounding.startAnimation(AnimationSets.getRotateAnimation());
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    };
    /**
     * 导入动画监听,播放完开始绑定
     */
    private AnimationListener mPageLoadingListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        // The end of the entry animation is the only place the first bonding attempt starts. Later
        // attempts come from the retry button.
        @Override
        public void onAnimationEnd(Animation animation) {
            mLayoutState.setVisibility(View.VISIBLE);
            mLayoutAnimationSet.clearAnimation();
            mPresenter.startBound(mDeviceAddress, mDeviceName, mBpDeviceVersion);
        }
    };
}
