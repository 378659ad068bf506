/*
 * Hosts the app's four bottom tabs (home, health, record, me) as activities embedded in a TabHost
 * through a LocalActivityManager, after first checking stored login data. onCreate either sends
 * the user to login and finishes, or builds the tabs, picks the first tab from the "tag" intent
 * extra and starts the offline data service. Each bottom button calls an open method that switches
 * the tab, records its index in mSelectTab and restyles all four icons and labels. Resume and
 * pause are forwarded to embedded tabs that already exist, and doSomething lets a device action
 * jump back to the home tab.
 */
package com.telvovan.view.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.DBHelper;
import com.telvovan.data.model.DeviceType;
import com.telvovan.device.senior.ActionReceiver;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.service.upload.offline.OfflineDataHandlerService_;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.activity.user.LoginActivity_;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements View.OnClickListener, ActionReceiver {
    public static final String TAB_HOME = "home";
    public static final String TAB_HEALTH = "health";
    public static final String TAB_RECORD = "record";
    public static final String TAB_ME = "me";

    /**
     * Index of the shown tab: 0 home, 1 health, 2 record, 3 me, as set by the open methods;
     * doSomething reads it to skip switching to home when home is already shown.
     */
    private int mSelectTab;

    private LinearLayout mLayoutHome, mLayoutRecord, mLayoutMe, mLayoutHealth;

    private LocalActivityManager mLocalActivityManager;

    private TabHost mTabHost;
    private TextView mTvHome, mTvMe, mTvRecord, mTvHealth;
    private ImageView mIvHome, mIvMe, mIvRecord, mIvHealth;
    private TextView mTvTitle;


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed on every create and popped in onDestroy, so the shared stack stays balanced even
        // when the login check finishes this activity at once.
        ActivityManager.getInstance().pushActivity(this);

        // When handlerPage returns false the login screen has been started and this activity
        // finished, so no layout is set and every view field stays null.
        if (handlerPage()) {
            setContentView(R.layout.layout_main);

            mLayoutHome = (LinearLayout) findViewById(R.id.layout_home);
            mLayoutRecord = (LinearLayout) findViewById(R.id.layout_record);
            mLayoutMe = (LinearLayout) findViewById(R.id.layout_me);
            mLayoutHealth = (LinearLayout) findViewById(R.id.layout_health);
            mTabHost = (TabHost) findViewById(R.id.choose_tab);
            mTvTitle = (TextView) findViewById(R.id.tv_title);

            // False lets several embedded activities stay alive at once; the manager gets
            // dispatchCreate with the saved state before TabHost.setup, which needs it to start
            // tab content from intents.
            mLocalActivityManager = new LocalActivityManager(this, false);
            mLocalActivityManager.dispatchCreate(savedInstanceState);
            mTabHost.setup(mLocalActivityManager);

            // Each tag is both the indicator text and the id that getActivity later uses to find
            // the embedded activity; a tab's activity is started when that tab is first shown.
            mTabHost.addTab(mTabHost.newTabSpec(TAB_HOME).setIndicator(TAB_HOME)
                    .setContent(ActivityHome_.intent(this).get()));

            mTabHost.addTab(mTabHost.newTabSpec(TAB_HEALTH).setIndicator(TAB_HEALTH)
                    .setContent(HealthActivity_.intent(this).get()));

            mTabHost.addTab(mTabHost.newTabSpec(TAB_RECORD).setIndicator(TAB_RECORD)
                    .setContent(new Intent(this, RecordActivity.class)));

            mTabHost.addTab(mTabHost.newTabSpec(TAB_ME).setIndicator(TAB_ME)
                    .setContent(new Intent(this, MineActivity.class)));

            mLayoutRecord.setOnClickListener(this);
            mLayoutMe.setOnClickListener(this);
            mLayoutHome.setOnClickListener(this);
            mLayoutHealth.setOnClickListener(this);
            mIvRecord = (ImageView) findViewById(R.id.iv_record);
            mIvHome = (ImageView) findViewById(R.id.iv_home);
            mIvMe = (ImageView) findViewById(R.id.iv_me);
            mIvHealth = (ImageView) findViewById(R.id.iv_health);
            mTvMe = (TextView) findViewById(R.id.tv_me);
            mTvHome = (TextView) findViewById(R.id.tv_home);
            mTvRecord = (TextView) findViewById(R.id.tv_record);
            mTvHealth = (TextView) findViewById(R.id.tv_health);

            // Only the "tag" extra value "home" opens the home tab; any other value, a missing
            // tag, or no extras at all opens health, e.g. a null tag fails the equals check and
            // goes to openHealth.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String tag = bundle.getString("tag");
                Log.e("cim", "tag:" + tag);
                if ("home".equals(tag)) {
                    openHome();
                } else {
                    openHealth();
                }
            } else {
                openHealth();
            }

            // Started only on the logged-in path, after the tabs exist.
            OfflineDataHandlerService_.intent(this).start();
        }
    }

    /**
     * 判断跳转到登录页还是首页
     */
    private boolean handlerPage() {
        final String TOKEN = AppContext.getSharedPreferences()
                .getString("token", null);
        final String NAME = AppContext.getSharedPreferences()
                .getString("name", null);
        final String BIRTHDAY = AppContext.getSharedPreferences()
                .getString("birthday", null);
        if (!TextUtils.isEmpty(TOKEN) && !TextUtils.isEmpty(NAME)
                && !TextUtils.isEmpty(BIRTHDAY)) {
            return true;
        } else {
            LoginActivity_.intent(this).start();
            this.finish();
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // getActivity returns null for a tab whose activity has not been started yet, hence the
        // checks; forwarding onResume lets these tabs refresh when the host returns, e.g. the me
        // tab reloads name and avatar.
        ActivityHome acHome = (ActivityHome) mLocalActivityManager.getActivity(TAB_HOME);
        if (acHome != null) {
            acHome.onResume();
        }
        MineActivity acMe = (MineActivity) mLocalActivityManager.getActivity(TAB_ME);
        if (acMe != null) {
            acMe.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Only the home tab is forwarded the pause.
        ActivityHome_ acHome = (ActivityHome_) mLocalActivityManager.getActivity(TAB_HOME);
        if (acHome != null) {
            acHome.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The embedded tab activities end with the host; the manager is absent when the login
        // check sent the user away.
        if (mLocalActivityManager != null) {
            mLocalActivityManager.dispatchDestroy(isFinishing());
        }
        // Closes the shared database and removes this activity from the stack it joined in
        // onCreate.
        DBHelper.closeDatabase();
        ActivityManager.getInstance().popActivity(this);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here fall through with no action.
        switch (view.getId()) {
            case R.id.layout_home:
                openHome();
                break;
            case R.id.layout_health:
                openHealth();
                break;
            case R.id.layout_record:
                openRecord();
                break;
            case R.id.layout_me:
                openMe();
                break;
        }
    }

    /**
     * Styles home as selected and the other three as unselected, hides the title, then forwards
     * onResume so an already started home tab refreshes on every switch.
     */
    private void openHome() {
        mSelectTab = 0;
        mTvTitle.setVisibility(View.GONE);
        mTabHost.setCurrentTabByTag(TAB_HOME);
        mIvHome.setImageResource(R.drawable.icon_home_press);
        mIvMe.setImageResource(R.drawable.icon_me_norml);
        mIvRecord.setImageResource(R.drawable.icon_found_norml);
        mIvHealth.setImageResource(R.drawable.icon_health_normal);
        mTvHealth.setTextColor(getResources().getColor(R.color.menu_text_unselected));
        mTvRecord.setTextColor(getResources().getColor(R.color.menu_text_unselected));
        mTvMe.setTextColor(getResources().getColor(R.color.menu_text_unselected));
        mTvHome.setTextColor(getResources().getColor(R.color.menu_text_selected));
        ActivityHome_ ac = (ActivityHome_) mLocalActivityManager.getActivity(TAB_HOME);
        if (ac != null) {
            ac.onResume();
        }
    }

    /**
     * Default tab from onCreate; styles health as selected, the other three as unselected, and
     * hides the title.
     */
    private void openHealth() {
        mSelectTab = 1;
        mTvTitle.setVisibility(View.GONE);
        //设置当前显示哪一个标签
        mTabHost.setCurrentTabByTag(TAB_HEALTH);
        mIvHome.setImageResource(R.drawable.icon_home_norml);
        mIvMe.setImageResource(R.drawable.icon_me_norml);
        mIvRecord.setImageResource(R.drawable.icon_found_norml);
        mIvHealth.setImageResource(R.drawable.icon_health_press);
        mTvHome.setTextColor(getResources().getColor(R.color.menu_text_unselected));
        mTvMe.setTextColor(getResources().getColor(R.color.menu_text_unselected));
        mTvRecord.setTextColor(getResources().getColor(R.color.menu_text_unselected));
        mTvHealth.setTextColor(getResources().getColor(R.color.menu_text_selected));
    }

    /**
     * The only tab that shows the title bar; it sets the title text and logs an analytics event
     * before switching.
     */
    private void openRecord() {
        mSelectTab = 2;
        MobclickAgent.onEvent(this, "DisCli");
        mTvTitle.setText("发现");
        mTvTitle.setVisibility(View.VISIBLE);
        //设置当前显示哪一个标签
        mTabHost.setCurrentTabByTag(TAB_RECORD);
        mIvHome.setImageResource(R.drawable.icon_home_norml);
        mIvMe.setImageResource(R.drawable.icon_me_norml);
        mIvRecord.setImageResource(R.drawable.icon_found_press);
        mTvRecord.setTextColor(getResources().getColor(R.color.menu_text_selected));
        mTvMe.setTextColor(getResources().getColor(R.color.menu_text_unselected));
        mTvHome.setTextColor(getResources().getColor(R.color.menu_text_unselected));
        mIvHealth.setImageResource(R.drawable.icon_health_normal);
        mTvHealth.setTextColor(getResources().getColor(R.color.menu_text_unselected));
    }

    /**
     * Sets the title text but keeps it hidden, logs an analytics event, then forwards onResume so
     * the me tab reloads the stored name and avatar on each switch.
     */
    private void openMe() {
        mSelectTab = 3;
        MobclickAgent.onEvent(this, "MeeCli");
        mTvTitle.setText("我");
        mTvTitle.setVisibility(View.GONE);
        //设置当前显示哪一个标签
        mTabHost.setCurrentTabByTag(TAB_ME);
        mIvHome.setImageResource(R.drawable.icon_home_norml);
        mIvMe.setImageResource(R.drawable.icon_me_press);
        mIvRecord.setImageResource(R.drawable.icon_found_norml);
        mTvRecord.setTextColor(getResources().getColor(R.color.menu_text_unselected));
        mTvMe.setTextColor(getResources().getColor(R.color.menu_text_selected));
        mTvHome.setTextColor(getResources().getColor(R.color.menu_text_unselected));
        mIvHealth.setImageResource(R.drawable.icon_health_normal);
        mTvHealth.setTextColor(getResources().getColor(R.color.menu_text_unselected));
        MineActivity ac = (MineActivity) mLocalActivityManager.getActivity(TAB_ME);
        if (ac != null) {
            ac.onResume();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A first back press (no repeat) launches the launcher home screen as a new task and is
        // not passed to super, so the app moves to the background while this host and its tabs
        // stay alive; other keys and repeats go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.HOME");
            startActivity(intent);
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void doSomething(int action, DeviceType deviceTpye) {
        if (action == 2) {
            if (mSelectTab != 0) {
                openHome();
            }
        }
    }
}
