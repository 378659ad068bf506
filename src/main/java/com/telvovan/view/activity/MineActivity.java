/*
 * Shows the "me" tab: the user's stored name and avatar, the app version, and a menu of entries
 * that open other screens. onCreate builds the view and the version text once, while onResume
 * reloads name and avatar each time, which MainActivity also triggers by calling onResume on tab
 * switches. Most entries log an analytics event and check the network before opening their screen.
 */
package com.telvovan.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.DBHelper;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.activity.bound.DeviceManagerActivity_;
import com.telvovan.view.activity.feedback.FeedbackActivity_;
import com.telvovan.view.activity.follow.FollowAccountActivity;
import com.telvovan.view.activity.health.HealthInfoActivity_;
import com.telvovan.view.activity.user.UserInfoActivity_;
import com.telvovan.view.widget.CircleImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

public class MineActivity extends BaseActivity implements View.OnClickListener {

    private TextView mCurrentVersion, mTvName;
    private CircleImageView image;
    /**
     * Set by setVersionText before getVersion reads it.
     */
    PackageManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_person);
        initView();
        setVersionText();
    }

    private void initView() {
        findViewById(R.id.layout_update).setOnClickListener(this);
        findViewById(R.id.layout_feedback).setOnClickListener(this);
        findViewById(R.id.layout_devices).setOnClickListener(this);
        findViewById(R.id.layout_follow).setOnClickListener(this);
        findViewById(R.id.id_edit).setOnClickListener(this);
        findViewById(R.id.layout_health_information).setOnClickListener(this);

        mTvName = (TextView) findViewById(R.id.tv_name);
        mCurrentVersion = (TextView) findViewById(R.id.id_current_version);
        image = (CircleImageView) findViewById(R.id.settings_personal_info_image);
        image.setOnClickListener(this);
    }

    /**
     * 设置版本信息
     */
    private void setVersionText() {
        try {
            manager = this.getPackageManager();
            String versionText = getVersion();
            mCurrentVersion.setText(getString(R.string.string_current_version) + versionText);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     * @throws PackageManager.NameNotFoundException
     */
    private String getVersion() throws PackageManager.NameNotFoundException {
        // Looks up this app's own package; flags 0 asks for no extra package data, only the basic
        // info holding versionName.
        PackageInfo appInfo = manager.getPackageInfo(getPackageName(), 0);
        String versionString = appInfo.versionName;
        return versionString;
    }

    /**
     * 设置个人信息
     */
    private void setInfo() {
        // A missing name shows as empty text; a missing or empty avatar URL shows the default head
        // image, otherwise Picasso loads the URL after Tools.handlerImageUrl transforms it.
        final String name = AppContext.getSharedPreferences()
                .getString("name", "");
        mTvName.setText(name);
        final String imageUrl = AppContext.getSharedPreferences().getString("head_addr_url", "");
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(this).load(Tools.handlerImageUrl(imageUrl)).into(image);
        } else {
            image.setImageResource(R.drawable.icon_head_big);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so changes saved on the edit or info screens show when the user
        // comes back.
        setInfo();
    }

    public void handlerUpdate() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the health information entry open the same screen, but only the
            // avatar click logs an event and checks the network first.
            case R.id.settings_personal_info_image:
                MobclickAgent.onEvent(this, "InfEdi");
                if (!Tools.isNetworkConnected(getApplicationContext())) {
                    Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
                } else {
                    HealthInfoActivity_.intent(this).start();
                }
                break;
            // Device management opens without a network check.
            case R.id.layout_devices:
                MobclickAgent.onEvent(this, "ManCli");
                DeviceManagerActivity_.intent(this).start();
                break;
            case R.id.layout_follow:
                MobclickAgent.onEvent(this, "CarCli");
                if (Tools.isNetworkConnected(this)) {
                    startActivity(new Intent(this, FollowAccountActivity.class));
                } else {
                    Tools.Toast(getString(R.string.string_can_not_use));
                }
                break;
            case R.id.layout_update:
                MobclickAgent.onEvent(this, "SofUpd");
                if (!Tools.isNetworkConnected(getApplicationContext())) {
                    Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
                } else {
                    handlerUpdate();
                }
                break;
            case R.id.layout_feedback:
                MobclickAgent.onEvent(this, "FeeCli");
                if (!Tools.isNetworkConnected(getApplicationContext())) {
                    Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
                } else {
                    FeedbackActivity_.intent(this).start();
                }
                break;
            case R.id.id_edit:
                if (!Tools.isNetworkConnected(getApplicationContext())) {
                    Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
                } else {
                    // The "change" extra is passed as true to the user info screen.
                    UserInfoActivity_.intent(this).extra("change", true).start();
                }

                break;
            case R.id.layout_health_information:
                HealthInfoActivity_.intent(this).start();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press is reported as not handled, and super's default handling, such as
        // finishing on back, is skipped.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared database when this tab activity is destroyed, as the host also does in
        // its own onDestroy.
        DBHelper.closeDatabase();
    }
}
