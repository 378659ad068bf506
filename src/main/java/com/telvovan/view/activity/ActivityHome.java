/*
 * Builds the home screen as a pager with one page per bound device found in the local device
 * tables, in the fixed order headband, blood pressure, temperature bracelet, followed by a tools
 * page, and registers a measurement device object in AppContext for each device found. Fragments
 * report device states back through updateState with a type id (1, 2 or 3) and a state code. The
 * activity caches the latest code per type and draws the title-bar icon only while that type's
 * page is selected, replaying the cache when the page changes. doSomething lets callers refresh
 * measure state or rebuild all tabs, and broadcast receivers bump the bell badge, vibrate and post
 * system notifications.
 */
package com.telvovan.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.local.DataBaseManager4Notify;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletDatabaseManager;
import com.telvovan.data.model.BeanNotifyListAdapterItem;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.DeviceType;
import com.telvovan.data.model.message.MessageBean;
import com.telvovan.device.model.BloodPressureDevice;
import com.telvovan.device.model.HeadbandDevice;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.model.TemperatureBraceletDevice;
import com.telvovan.device.senior.ActionReceiver;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.device.support.Tools4Bound;
import com.telvovan.support.utils.NotificationUtils;
import com.telvovan.support.utils.Tools;
import com.telvovan.support.zxing.utils.VibratorUtil;
import com.telvovan.view.activity.base.BaseActionBarActivity;
import com.telvovan.view.activity.bound.BluetoothScanActivity_;
import com.telvovan.view.activity.bound.DeviceInfoActivity_;
import com.telvovan.view.activity.bound.IStopMeasureListener;
import com.telvovan.view.activity.health.HealthInfoActivity_;
import com.telvovan.view.activity.user.ActivityNotifyList;
import com.telvovan.view.fragment.home.BaseFragmentSubject;
import com.telvovan.view.fragment.home.BloodPressureFragment;
import com.telvovan.view.fragment.home.DeviceStateObserver;
import com.telvovan.view.fragment.home.HeadbandFragment;
import com.telvovan.view.fragment.home.OtherFragment;
import com.telvovan.view.fragment.home.TemperatureBraceletFragment;
import com.telvovan.view.widget.CircleImageView;
import com.telvovan.view.widget.CirclePageIndicator;
import com.telvovan.view.widget.viewpage.adapter.DynamicTabFragmentPagerAdapter;
import com.telvovan.view.widget.viewpage.view.LockableViewPager;
import com.jauker.widget.BadgeView;
import com.squareup.picasso.Picasso;

import java.util.LinkedHashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;

/**
 * Home-screen : holds one fragment per bound device and one tool-fragment,
 * managed by a ViewPager. At the top of this activity the user's head-image
 * is shown.
 * 
 * There are four types : headband, bloodpressure, temperature bracelet and
 * other tools. Each type appears at most once on the home-screen.
 */
@EActivity(R.layout.layout_activity_home_screen)
public class ActivityHome extends BaseActionBarActivity implements ViewPager.OnPageChangeListener, DeviceStateObserver,
        OnClickListener, ActionReceiver,IStopMeasureListener {

    public String TAG = ActivityHome.class.getSimpleName();
    private LockableViewPager mViewPager;
    private TextView mTvDeviceType;
    private ImageView mIvState;
    private RelativeLayout mHomeTitle;
    private ImageView mImageArrow;
    private View mHomeTitleBar;
    private ImageView mImageAddBp;

    private DynamicTabFragmentPagerAdapter mDynamicTabFragmentPagerAdapter;
    private CircleImageView mIvHead;
    private BaseFragmentSubject mHeadbandFragment, mBloodPressureFragment, mTemperatureBraceletFragment;
    private BaseFragmentSubject mOtherFragment;
    /**
     * Next free page index while handlerTab builds pages; clearFragments resets it to 0, and after
     * a build it equals the page count, which is at least 1 because the tools page is always
     * added.
     */
    private int mPageCount = 0;
    /**
     * Keys are page indexes 0..n-1 assigned in insertion order by handlerTab through mPageCount;
     * get(mSelectPage) and the adapter loop depend on the keys staying consecutive from 0.
     */
    private LinkedHashMap<Integer, Fragment> mFragments = new LinkedHashMap<>();
    /**
     * Unread-message count shown on the bell badge; initNotify increments it and tapping the bell
     * resets it to 0.
     */
    protected int mBadgeCount = 0;
    private boolean isBpBleServiceRunning, isTbBleServiceRunning;
    private BadgeView mBadgeView;
    /**
     * Last state code reported for each device type, kept even while another page is selected so
     * onPageSelected can redraw the icon; the starting values 1, 11 and 18 are the codes the
     * handlers draw as headband default, blood-pressure default and bracelet connecting.
     */
    private int mTempHeadBandState = 1;
    private int mTempBloodPressureState = 11;
    private int mTempTemperatureBraceletState = 18;
    private RelativeLayout mLayoutContent;
    private LinearLayout mLayoutProgress;
    /**
     * Index of the currently selected page; the state handlers draw the icon only when the
     * fragment at this index is of their own type.
     */
    private int mSelectPage = 0;

    /**
     * Runs once the layout is bound; it registers the activity with ActivityManager, matched by
     * popActivity in onDestroy, and then wires the views.
     */
    @AfterViews
    void myCreate() {
        ActivityManager.getInstance().pushActivity(this);
        initView();
    }

    private void initView() {
        mViewPager = (LockableViewPager) findViewById(R.id.pager);
        // The adapter is given the pager and the action bar, and the action bar is then hidden so
        // only the custom title bar shows.
        mDynamicTabFragmentPagerAdapter = new DynamicTabFragmentPagerAdapter(this, getSupportFragmentManager(),
                mViewPager, getSupportActionBar());
        getSupportActionBar().hide();

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
        // Page changes are observed through the indicator, so onPageSelected runs on swipes;
        // programmatic jumps in refreshViewPageAndTitleBar call onPageSelected themselves.
        indicator.setOnPageChangeListener(this);
        findViewById(R.id.layout_main_logo).setOnClickListener(this);

        mTvDeviceType = (TextView) findViewById(R.id.tv_type);
        mIvHead = (CircleImageView) findViewById(R.id.main_logo);
        // mIvState：设备状态图标
        mIvState = (ImageView) findViewById(R.id.img_state);
        // layout_bell：铃铛区域
        LinearLayout layout_bell = (LinearLayout) findViewById(R.id.layout_bell);
        layout_bell.setOnClickListener(this);
        LinearLayout layout_bell_parent = (LinearLayout) findViewById(R.id.layout_bell_parent);
        // The badge is attached to the bell's parent layout at its top-right corner and starts at
        // mBadgeCount, which is 0 on creation.
        mBadgeView = new BadgeView(this);
        mBadgeView.setBackgroundResource(R.drawable.img_messge_bg);
        mBadgeView.setTargetView(layout_bell_parent);
        mBadgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        mBadgeView.setBadgeCount(mBadgeCount);

        // title bar
        mHomeTitleBar = findViewById(R.id.layout_home_title_bar);
        mHomeTitle = (RelativeLayout) mHomeTitleBar.findViewById(R.id.layout_top);
        mImageArrow = (ImageView) mHomeTitleBar.findViewById(R.id.img_arrow);
        mImageAddBp = (ImageView) findViewById(R.id.id_img_add_bp);

        mLayoutContent = (RelativeLayout) findViewById(R.id.layout_content);
        mLayoutProgress = (LinearLayout) findViewById(R.id.layout_progress);

        // Tabs are built one second after the views, on a Handler created on the thread running
        // myCreate; until handlerTab finishes, the content is not yet made visible and the
        // progress layout not yet hidden.
        new Handler().postDelayed(() -> {
            // 获取绑定设备的列表，并作为界面上的三个item
            handlerTab();
        }, 1000);
    }

    /**
     * Rebuilds all pages from scratch. For each device type with a stored record, it attaches that
     * fragment under its type id, takes the next page index and puts a matching device object in
     * AppContext; a missing record clears that AppContext device. Example: with only
     * blood-pressure and bracelet records the pages are 0 blood pressure, 1 bracelet, 2 tools. It
     * ends by selecting page 0 so the title bar matches the first page.
     */
    private void handlerTab() {
        clearFragments();
        Device headband_device = HeadbandDeviceDatabaseManager.getHeadbandDevices();
        // 头带item
        if (headband_device != null) {
            mHeadbandFragment = HeadbandFragment.getInstance();
            // The type id passed to attach (1 headband, 2 blood pressure, 3 bracelet) is the same
            // id used with remove and with updateState.
            mHeadbandFragment.attach(1, this);
            mFragments.put(mPageCount, mHeadbandFragment);
            mPageCount++;
            HeadbandDevice headbandDevice = new HeadbandDevice(getApplicationContext(), headband_device.getDeviceAddr(),
                    headband_device.getDeviceName());
            AppContext.getInstance().setHeadbandMeasureDevice(headbandDevice);
        } else {
            // When the record is gone, the earlier fragment is detached under id 1 and the cached
            // state returns to 1, so a later bind starts from the default icon.
            if (mHeadbandFragment != null) {
                mHeadbandFragment.remove(1);
            }
            mHeadbandFragment = null;
            mTempHeadBandState = 1;
            AppContext.getInstance().setHeadbandMeasureDevice(null);
        }
        // 血压item
        Device bp_device = BloodPressureDatabaseManager.getBloodPressureDevices();
        if (bp_device != null) {
            // The cached state is reset to 11 on every rebuild, so the blood-pressure icon starts
            // at its default after a refresh.
            mTempBloodPressureState = 11;

            mBloodPressureFragment = BloodPressureFragment.getInstance();
            mBloodPressureFragment.attach(2, this);
            mFragments.put(mPageCount, mBloodPressureFragment);
            mPageCount++;
            // Unlike the other two device objects, this one also receives the stored record's
            // getFormVersion value.
            BloodPressureDevice bpDevice = new BloodPressureDevice(
                    getApplicationContext(), bp_device.getDeviceAddr(),
                    bp_device.getDeviceName(), bp_device.getFormVersion());
            AppContext.getInstance().setBloodpressureMeasureDevice(bpDevice);
        } else {
            if (mBloodPressureFragment != null) {
                mBloodPressureFragment.remove(2);
            }
            mBloodPressureFragment = null;
            mTempBloodPressureState = 11;
            AppContext.getInstance().setBloodpressureMeasureDevice(null);
        }
        // 体温手环的item
        Device tb_device = TemperatureBraceletDatabaseManager.getTemperatureBraceletDevices();
        if (tb_device != null) {
            mTemperatureBraceletFragment = TemperatureBraceletFragment.getInstance();
            mTemperatureBraceletFragment.attach(3, this);
            mFragments.put(mPageCount, mTemperatureBraceletFragment);
            mPageCount++;
            TemperatureBraceletDevice tbDevice = new TemperatureBraceletDevice(getApplicationContext(),
                    tb_device.getDeviceAddr(), tb_device.getDeviceName());
            AppContext.getInstance().setBraceletMeasureDevice(tbDevice);
        } else {
            mTempTemperatureBraceletState = 18;
            AppContext.getInstance().setBraceletMeasureDevice(null);
        }

        // The tools fragment is created once, reused across rebuilds and always placed as the last
        // page.
        if (mOtherFragment == null) {
            mOtherFragment = OtherFragment.getInstance();
        }
        mFragments.put(mPageCount, mOtherFragment);
        mPageCount++;

        // Pages are registered in key order 0..n-1, each titled by its index; the offscreen limit
        // equals the page count, so every page stays alive while the user swipes.
        for (int i = 0; i < mFragments.size(); i++) {
            mDynamicTabFragmentPagerAdapter.addPage(String.valueOf(i), mFragments.get(i).getClass(), i);
        }
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mHomeTitleBar.setVisibility(View.VISIBLE);
        if (mPageCount == 0) {
            handlerTitleBar(false);
        } else {
            handlerTitleBar(true);
            onPageSelected(0);
        }

        mLayoutContent.setVisibility(View.VISIBLE);
        mLayoutProgress.setVisibility(View.GONE);
    }

    /**
     * Empties the map, the adapter and the pager's child views and resets the counter, so
     * handlerTab can renumber pages from 0.
     */
    private void clearFragments() {
        mFragments.clear();
        mDynamicTabFragmentPagerAdapter.clear();
        mPageCount = 0;
        mViewPager.removeAllViewsInLayout();
    }

    /**
     * Updates the title bar and state icon for the selected page's fragment
     * type (headband, bloodpressure, temperature bracelet or others).
     */
    @Override
    public void onPageSelected(int position) {
        // The index is stored first because the state handlers called below read
        // mFragments.get(mSelectPage) to decide whether to draw.
        mSelectPage = position;
        if (mFragments.get(position) instanceof HeadbandFragment) {
            handlerSelectedHeadband();
        } else if (mFragments.get(position) instanceof BloodPressureFragment) {
            handlerSelectedBloodPressure();
        } else if (mFragments.get(position) instanceof TemperatureBraceletFragment) {
            handlerSelectedTemperatureBracelet();
        } else if (mFragments.get(position) instanceof OtherFragment) {
            handlerSelectedOther();
        }
    }

    /**
     * The tools page has no device state, so the spin is stopped and the title area hidden.
     */
    private void handlerSelectedOther() {
        mIvState.clearAnimation();
        handlerTitleBar(false);
    }

    private void handlerSelectedTemperatureBracelet() {
        mIvState.clearAnimation();
        // Replays the last cached bracelet state; a cached 18 redraws the connecting icon and
        // restarts the spin.
        updateState(3, mTempTemperatureBraceletState);
        mTvDeviceType.setText("希盟手环");
        mImageArrow.setVisibility(View.VISIBLE);
        mImageAddBp.setVisibility(View.GONE);
        handlerTitleBar(true);

        // Tapping the title opens the device info screen with type 3; the title listener is
        // replaced each time a page is selected.
        mHomeTitle.setOnClickListener(view -> DeviceInfoActivity_.intent(ActivityHome.this).extra("type", 3).start());
    }

    private void handlerSelectedBloodPressure() {
        mIvState.clearAnimation();
        updateState(2, mTempBloodPressureState);

        AppContext.getInstance().getBloodpressureMeasureDevice();
        // A stored address equal to this fixed literal switches the title to an add prompt with
        // the plus icon; tapping it either asks to stop a running measurement or goes straight to
        // the Bluetooth scanner for device type 2.
        String addr = BloodPressureDatabaseManager.getBloodPressureDevices().getDeviceAddr();
        if (addr.equals("00:EE:00:EE:00:EE")) {
            mImageArrow.setVisibility(View.GONE);
            mImageAddBp.setVisibility(View.VISIBLE);
            mTvDeviceType.setText("添加希盟血压计");

            mHomeTitle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When a device is measuring, this activity is passed as the
                    // IStopMeasureListener of the stop dialog, and its onStopped opens the same
                    // scanner screen.
                    boolean bRunning = Tools4Bound.haveDeviceMeasuring();
                    if (bRunning) {
                        Tools4Bound.showStopMeasureDialog(ActivityHome.this,true, ActivityHome.this);
                    } else {
                        //去扫描页面
                        BluetoothScanActivity_.intent(ActivityHome.this).extra("device_type", (int)2).start();
                    }
                }
            });
        } else {
            mTvDeviceType.setText("希盟血压计");
            mImageArrow.setVisibility(View.VISIBLE);
            mImageAddBp.setVisibility(View.GONE);
            mHomeTitle.setOnClickListener(view -> {
                DeviceInfoActivity_.intent(ActivityHome.this).extra("type", 2).start();
            });

        }
        handlerTitleBar(true);
    }

    private void handlerSelectedHeadband() {
        // The cached headband state is drawn only while the device reports measuring; otherwise
        // state 1 is drawn, which also overwrites the cache with 1. With no device object the icon
        // is left as it is and the cache is kept.
        IDevice device = AppContext.getInstance().getHeadbandMeasureDevice();
        if (device != null) {
            if (device.isMeasuring()) {
                updateState(1, mTempHeadBandState);
            } else {
                updateState(1, 1);
            }
        }

        // A cached state of 9 starts the connecting spin; when the device object is null,
        // updateState was skipped, so this is the only place the spin starts.
        if (mTempHeadBandState == 9) {
            startConnectingAnimation();
        }
        mTvDeviceType.setText("希盟头带");

        mImageArrow.setVisibility(View.VISIBLE);
        mImageAddBp.setVisibility(View.GONE);
        handlerTitleBar(true);

        mHomeTitle.setOnClickListener(view -> DeviceInfoActivity_.intent(ActivityHome.this).extra("type", 1).start());
    }

    /**
     * Shows or hides the top title area found by the layout_top id in the activity's view tree.
     */
    private void handlerTitleBar(boolean show) {
        if (show) {
            findViewById(R.id.layout_top).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_top).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Shared click handler for the logo area and the bell area, told apart by view id; any other
     * id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_main_logo:
                // 无网络时提示，否则跳转健康信息页面
                if (!Tools.isNetworkConnected(getApplicationContext())) {
                    Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
                } else {
                    HealthInfoActivity_.intent(this).start();
                }
                break;
            case R.id.layout_bell:
                // Opening the notification list clears the unread badge before the screen starts.
                mBadgeCount = 0;
                mBadgeView.setBadgeCount(0);
                Intent intent2 = new Intent(this, ActivityNotifyList.class);
                startActivity(intent2);
                break;

            default:
                break;
        }
    }

    /**
     * 跳转指定的Fragment页面;并切换标题与状态栏
     * 
     * @param page
     */
    private void refreshViewPageAndTitleBar(int page) {
        // onPageSelected is called directly after the jump so the title bar and state icon follow
        // the new page.
        mViewPager.setCurrentItem(page);
        onPageSelected(page);
    }

    @Override
    public void doSomething(int ac, DeviceType type) {
        // Handles command codes: 0 and 1 go to the fragment of the given type as its measure flag,
        // 3 rebuilds all tabs behind the progress layout and then jumps to that type's page, and 4
        // re-syncs the headband fragment with its device's measuring flag; any other code does
        // nothing.
        switch (ac) {
        case 0:
            handlerMeasureCommand(type, 0);
            break;
        case 1:
            handlerMeasureCommand(type, 1);
            break;
        case 3:
            // Content is hidden and progress shown before the rebuild; handlerTab swaps them back
            // when it finishes.
            mLayoutContent.setVisibility(View.GONE);
            mLayoutProgress.setVisibility(View.VISIBLE);
            handlerTab();
            handlerRefreshCommand(type);
            break;
        case 4:
            handlerRefreshHeadbandCommand();
            break;
        }
    }

    private void handlerRefreshHeadbandCommand() {
        IDevice _device = AppContext.getInstance().getHeadbandMeasureDevice();
        if(mHeadbandFragment != null && _device != null){
            // Maps the device's measuring flag to 1 or 0, the same values handlerMeasureCommand
            // passes on.
            mHeadbandFragment.refreshMeasureState(_device.isMeasuring() ? 1 : 0);
        }
    }

    // 测量的命令操作
    private void handlerMeasureCommand(DeviceType type, int startFragmentMeasure) {
        // The blood-pressure update is posted to the UI thread, while the other two run on the
        // caller's thread; a bracelet command also resets its cached state to 18.
        switch (type) {
            case HEADBAND:
                if (mHeadbandFragment != null) {
                    mHeadbandFragment.refreshMeasureState(startFragmentMeasure);
                }
                break;
            case BLOODPRESSURE:
                runOnUiThread(() -> {
                    if (mBloodPressureFragment != null) {
                        mBloodPressureFragment.refreshMeasureState(startFragmentMeasure);
                    }
                });
                break;
            case TEMPERATUREBRACELET:
                mTempTemperatureBraceletState = 18;
                if (mTemperatureBraceletFragment != null) {
                    mTemperatureBraceletFragment.refreshMeasureState(startFragmentMeasure);
                }
                break;
        }
    }

    // 刷新命令操作
    private void handlerRefreshCommand(DeviceType type) {

        // Derives the page index of the given type from which earlier fragments exist, following
        // handlerTab's order. Example: a bracelet with a headband but no blood pressure sits at
        // index 1, and with both it sits at 2; HEADBAND always maps to page 0.
        switch (type) {
            case HEADBAND:
                refreshViewPageAndTitleBar(0);
                break;
            case BLOODPRESSURE:
                runOnUiThread(() -> {
                    if (mHeadbandFragment == null) {
                            refreshViewPageAndTitleBar(0);

                    } else {
                            refreshViewPageAndTitleBar(1);
                    }
                });
                break;
            case TEMPERATUREBRACELET:
                if (mHeadbandFragment == null) {
                    if (mBloodPressureFragment == null) {
                        refreshViewPageAndTitleBar(0);
                    } else {
                        refreshViewPageAndTitleBar(1);
                    }
                } else {
                    if (mBloodPressureFragment != null) {
                        refreshViewPageAndTitleBar(2);
                    } else {
                        refreshViewPageAndTitleBar(1);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Static flag set while this activity is in the foreground and cleared again in onPause.
        AppContext.isGotoHomeActivity = true;
        // The head image is reloaded on every resume, so a changed picture URL is picked up.
        handlerUserHeadImage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppContext.isGotoHomeActivity = false;
    }

    private void handlerUserHeadImage() {
        // An empty or missing preference falls back to the bundled small head icon; otherwise
        // Picasso loads the URL after it passes through Tools.handlerImageUrl.
        String url = AppContext.getSharedPreferences().getString("head_addr_url", "");

        if (!TextUtils.isEmpty(url)) {
            Picasso.with(this).load(Tools.handlerImageUrl(url)).into(mIvHead);
        } else {
            mIvHead.setImageResource(R.drawable.icon_head_small);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from ActivityManager and detaches each device fragment under the same type
        // id it was attached with.
        ActivityManager.getInstance().popActivity(this);
        if (mOtherFragment != null) {
            mOtherFragment = null;
        }
        if (mHeadbandFragment != null) {
            mHeadbandFragment.remove(1);
            mHeadbandFragment = null;
        }
        if (mBloodPressureFragment != null) {
            mBloodPressureFragment.remove(2);
            mBloodPressureFragment = null;
        }
        if (mTemperatureBraceletFragment != null) {
            mTemperatureBraceletFragment.remove(3);
            mTemperatureBraceletFragment = null;
        }


        if (mFragments != null && mFragments.size() != 0) {
            mFragments.clear();
            mFragments = null;
        }


    }

        /*
         * update device state ; type : item-type (headband , blood-pressure or
         * temperature bracelet) state : device-state(connecting , measuring ,
         * battery ...) and some return-signal .
         */
        // override fragment Callback
    @Override
    public void updateState(int type, int state) {
        // Type 1, 2 or 3 selects the handler and other types are ignored; each handler stores the
        // state first and draws only while its type's page is selected.
        switch (type) {
            case 1:
                handlerHeadbandState(state);
                break;
            case 2:
                handlerBloodPressureState(state);
                break;
            case 3:
                handlerTemperatureBraceletState(state);
                break;
        }
    }

    private void handlerTemperatureBraceletState(int state) {
        mTempTemperatureBraceletState = state;
        // Codes 13 to 17 step the battery icon from full to empty, 8 shows the exception icon and
        // 18 the connecting icon with its spin; any other code keeps the previous icon, with the
        // spin already cleared.
        if (mFragments.get(mSelectPage) instanceof TemperatureBraceletFragment) {
            mIvState.clearAnimation();
            switch (state) {
                case 8:
                    mIvState.setImageResource(R.drawable.icon_headband_ex);
                    break;
                case 13:
                    mIvState.setImageResource(R.drawable.icon_battery_100);
                    break;
                case 14:
                    mIvState.setImageResource(R.drawable.icon_battery_75);
                    break;
                case 15:
                    mIvState.setImageResource(R.drawable.icon_battery_50);
                    break;
                case 16:
                    mIvState.setImageResource(R.drawable.icon_battery_25);
                    break;
                case 17:
                    mIvState.setImageResource(R.drawable.icon_battery_0);
                    break;
                case 18:
                    mIvState.setImageResource(R.drawable.icon_headband_connecting);
                    startConnectingAnimation();
                    break;
            }
        }
    }

    private void handlerBloodPressureState(int state) {
        mTempBloodPressureState = state;
        // Only codes 11 and 12 change the blood-pressure icon; other codes just stop the spin.
        if (mFragments.get(mSelectPage) instanceof BloodPressureFragment) {
            mIvState.clearAnimation();
            switch (state) {
                case 11:
                    mIvState.setImageResource(R.drawable.icon_bloodpressure_default);
                    break;
                case 12:
                    mIvState.setImageResource(R.drawable.icon_bloodpressure_measureing);
                    break;
            }
        }
    }

    private void handlerHeadbandState(int state) {
        mTempHeadBandState = state;
        if (mFragments.get(mSelectPage) instanceof HeadbandFragment) {
            mIvState.clearAnimation();
            // Codes 2 to 6 are battery levels from full to empty, 7 and 8 share the exception
            // icon, 9 spins the connecting icon and 10 shows the weak-signal icon.
            switch (state) {
                case 1:
                    mIvState.setImageResource(R.drawable.icon_headband_default);
                    break;
                case 2:
                    mIvState.setImageResource(R.drawable.icon_battery_100);
                    break;
                case 3:
                    mIvState.setImageResource(R.drawable.icon_battery_75);
                    break;
                case 4:
                    mIvState.setImageResource(R.drawable.icon_battery_50);
                    break;
                case 5:
                    mIvState.setImageResource(R.drawable.icon_battery_25);
                    break;
                case 6:
                    mIvState.setImageResource(R.drawable.icon_battery_0);
                    break;
                case 7:
                case 8:
                    mIvState.setImageResource(R.drawable.icon_headband_ex);
                    break;
                case 9:
                    mIvState.setImageResource(R.drawable.icon_headband_connecting);
                    startConnectingAnimation();
                    break;
                case 10:
                    mIvState.setImageResource(R.drawable.icon_headband_sign_weak);
                    break;

            }
        }
    }

    /**
     * One full turn around the icon's centre every 3000 ms, repeating without end at constant
     * speed; it runs until a state handler or page selection calls clearAnimation.
     */
    private void startConnectingAnimation() {
        RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(3000);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        mIvState.startAnimation(animation);
    }
    // Implements ActionReceiver
    @Override
    public void notifyExMsg(int device_type, int msg_type, MessageBean data) {
    }

    /**
     * Bumps the unread badge by one and vibrates for 100 ms; each broadcast receiver below calls
     * it first.
     */
    void initNotify() {
        mBadgeCount += 1;
        mBadgeView.setBadgeCount(mBadgeCount);

        VibratorUtil.Vibrate(this, 100);
    }

    void showUI(Intent intent) {
        initNotify();// 消息盒子
    }

    /**
     * Title of the last message posted as a system notification, overwritten by each receiver that
     * posts one.
     */
    String msg_content = "";
    
    /**
     * Each receiver turns the broadcast intent into a MessageBean through the message center
     * presenter, builds the list item for its kind of message and posts that item's title as a
     * system notification.
     */
    @Receiver(actions = "com.telvovan.action.HEART_RATE_TO_UI")
    protected void onAction1_heartrate(Intent intent) {
        initNotify();
        MessageBean tbl = AppContext.getInstance().getMessageCenterPresenter().getBeanNotification(intent);
        msg_content = DataBaseManager4Notify.createrHeartRateAdpater(tbl).getmTitle();
        NotificationUtils.getInstance().notification(msg_content);
    }

    @Receiver(actions = "com.telvovan.action.DATA_ERROR_TO_UI")
    protected void onAction1_dataactionerror(Intent intent) {
        initNotify();
        MessageBean tbl = AppContext.getInstance().getMessageCenterPresenter().getBeanNotification(intent);
        msg_content = DataBaseManager4Notify.createrDataErrorAdpater(tbl).getmTitle();
        NotificationUtils.getInstance().notification(msg_content);
    }

    @Receiver(actions = "com.telvovan.action.FRIEND_REQUEST_TO_UI")
    protected void onAction1_friendrequest(Intent intent) {
        initNotify();
        MessageBean tbl = AppContext.getInstance().getMessageCenterPresenter().getBeanNotification(intent);
        msg_content = DataBaseManager4Notify.createrRequestAdpater(tbl).getmTitle();
        NotificationUtils.getInstance().notification(msg_content);
    }

    @Receiver(actions = "com.telvovan.action.RESPIRATION_RATE_TO_UI")
    protected void onAction1_respiratory(Intent intent) {
        initNotify();
        MessageBean tbl = AppContext.getInstance().getMessageCenterPresenter().getBeanNotification(intent);
        msg_content = DataBaseManager4Notify.createrRespriatoryRateAdpater(tbl).getmTitle();
        NotificationUtils.getInstance().notification(msg_content);
    }

    @Receiver(actions = "com.telvovan.action.SPO2_TO_UI")
    protected void onAction1_spo2(Intent intent) {
        initNotify();
        MessageBean tbl = AppContext.getInstance().getMessageCenterPresenter().getBeanNotification(intent);
        msg_content = DataBaseManager4Notify.createrSpo2Adpater(tbl).getmTitle();
        NotificationUtils.getInstance().notification(msg_content);
    }

    @Receiver(actions = "com.telvovan.action.BODY_TEMPERATURE_TO_UI")
    protected void onAction1_temp(Intent intent) {
        initNotify();
        MessageBean tbl = AppContext.getInstance().getMessageCenterPresenter().getBeanNotification(intent);
        msg_content = DataBaseManager4Notify.createrTempAdpater(tbl).getmTitle();
        NotificationUtils.getInstance().notification(msg_content);
    }

    @Receiver(actions = "com.telvovan.action.TEMPERATURE_BRCELET_TO_UI")
    protected void onAction1_temperaturebracelet(Intent intent) {
        initNotify();
        MessageBean tbl = AppContext.getInstance().getMessageCenterPresenter().getBeanNotification(intent);
        BeanNotifyListAdapterItem itemModel = DataBaseManager4Notify.createTemperatureBraceletAdapter(tbl);
        // The bracelet reading is posted through the separate notificationTb call, and only when
        // an item was built and Tools.isBackground reports true; the badge is bumped either way.
        if (itemModel != null && Tools.isBackground(ActivityHome.this)) {
            msg_content = itemModel.getmTitle();
            NotificationUtils.getInstance().notificationTb(msg_content);
        }
    }

    @Receiver(actions = "com.telvovan.action.TEMPERATURE_BRCELET_CONNECTION_BROKEN_TO_UI")
    protected void onAction1_temperaturebracelet_connection_broken(Intent intent) {
        initNotify();
        MessageBean tbl = AppContext.getInstance().getMessageCenterPresenter().getBeanNotification(intent);
        BeanNotifyListAdapterItem itemModel = DataBaseManager4Notify
                .createrTemperatureBraceletConnectionBrokenAdpater(tbl);
        // Notifies only for a built item with a non-empty title; the badge and vibration have
        // already happened regardless.
        if (itemModel != null) {
            msg_content = itemModel.getmTitle();

            if (!TextUtils.isEmpty(msg_content)) {
                NotificationUtils.getInstance().notification(msg_content);
            }
        }
    }

    /**
     * Listener callback from the stop-measure dialog opened by the blood-pressure add prompt; it
     * opens the scanner for device type 2 just as the direct path does.
     */
    @Override
    public void onStopped() {
        //去扫描页面
        BluetoothScanActivity_.intent(this).extra("device_type", (int)2).start();

    }
}
