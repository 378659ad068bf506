/*
 * Shows the signed-in user's profile page with name, avatar and app version, plus entries for
 * device management, account following, update check, feedback and profile editing. onCreate
 * builds the image options, wires every clickable view to this activity and writes the version
 * label once. onResume reloads name and avatar from AppContext.loginFamily each time the page
 * comes back, so changes made in the edit screen appear on return. All clicks go through one
 * switch that usually logs an analytics event and opens the matching screen, some only when a
 * network is connected.
 */
package com.telvovan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telvovan.bean.Device;
import com.telvovan.db.DeviceDatabaseManager;
import com.telvovan.utils.Tools;
import com.telvovan.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

/**
 * 我的页
 *
 */
public class MineActivity extends Activity implements View.OnClickListener {
    /**
     * Filled once by setVersionText during onCreate and not refreshed afterwards.
     */
    private TextView mCurrentVersion;

    private CircleImageView image;

    private TextView mTvName;

    /**
     * Assigned inside setVersionText right before getVersion reads it, so getVersion must not be
     * called before that assignment or it would hit a null manager.
     */
    PackageManager manager;

    private ImageLoader imageLoader;

    /**
     * Built in initImageLoaderOption; caches in memory and on disc so a remote avatar is not
     * fetched again on each resume.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_person);
        // Must run before onResume calls setInfo, which passes imageLoader and options to
        // displayImage.
        initImageLoaderOption();
        initView();
        setVersionText();
    }

    /**
     * Registers this activity as the click handler for the five entries and the avatar, and keeps
     * the views that setInfo and setVersionText write into.
     */
    private void initView() {
        findViewById(R.id.layout_update).setOnClickListener(this);
        findViewById(R.id.layout_feedback).setOnClickListener(this);
        findViewById(R.id.layout_devices).setOnClickListener(this);
        findViewById(R.id.layout_follow).setOnClickListener(this);
        findViewById(R.id.id_edit).setOnClickListener(this);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mCurrentVersion = (TextView) findViewById(R.id.id_current_version);
        image = (CircleImageView) findViewById(R.id.settings_personal_info_image);
        image.setOnClickListener(this);
    }

    /**
     * 设置当前版本
     */
    private void setVersionText() {
        // If the package lookup fails, the label keeps whatever text the layout gave it.
        try {
            manager = getPackageManager();
            String _verions = getVersion();
            mCurrentVersion
                    .setText(getString(R.string.string_current_version)
                            + _verions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前版本号，通过应用包名
     */
    private String getVersion() throws PackageManager.NameNotFoundException {
        // Flag 0 asks for the basic package info only, which already includes versionName.
        PackageInfo _AppInfo = manager.getPackageInfo(getPackageName(), 0);
        String _versionString = _AppInfo.versionName;
        return _versionString;
    }

    /**
     * 图片缓存设置
     */
    private void initImageLoaderOption() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().build();
    }

    /**
     * 注册信息设置
     */
    private void setInfo() {
        // With no signed-in family the name and avatar are left as the layout set them.
        if (AppContext.loginFamily != null) {
            String name = AppContext.loginFamily.getName();
            mTvName.setText(name);
            // Avatar source order: a local file at getImageName if it exists, else the remote
            // getImageAddr URL, else the bundled default head icon.
            File file = new File(AppContext.loginFamily.getImageName());
            if (file.exists()) {
                image.setImageBitmap(BitmapFactory.decodeFile(AppContext.loginFamily.getImageName()));
            } else {
                String url = AppContext.loginFamily.getImageAddr();
                if (!TextUtils.isEmpty(url)) {
                    imageLoader.displayImage(url, image, options);
                } else {
                    image.setImageResource(R.drawable.icon_head_big);
                }
            }
        }
    }

    /**
     * Refreshing here rather than in onCreate picks up profile edits made in ResgiterInfoActivity
     * once this page resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setInfo();
    }

    public void handlerUpdate() {
        // Allows the check on any network type, and turns off the automatic popup so the listener
        // below decides what to show.
        UmengUpdateAgent.setUpdateOnlyWifi(false);

        UmengUpdateAgent.setUpdateAutoPopup(false);

        UmengUpdateListener updateListener = new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo) {
                switch (updateStatus) {
                    // Only status 0 opens the update dialog. The no-update status shows the "already
                    // latest" toast, and any other status asks the user to check the network.
                    case 0: // has update
                        UmengUpdateAgent
                                .showUpdateDialog(MineActivity.this, updateInfo);
                        break;
                    case 1: // no update
                        Tools.Toast("当前已经是最新版本");
                        break;
                    default:
                        Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
                        break;
                }
            }
        };

        // The listener must be registered before update() starts the check, or the result would
        // not reach the switch above.
        UmengUpdateAgent.setUpdateListener(updateListener);

        UmengUpdateAgent.update(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_devices:// 设备管理
                MobclickAgent.onEvent(this, "ManCli");
                // If a device is stored locally, its info screen opens; otherwise the device
                // history list opens.
                Device device = DeviceDatabaseManager.getDevices();
                if (device != null) {
                    startActivity(new Intent(this, DeviceInfoActivity.class));
                } else {
                    startActivity(new Intent(this,
                            ActivityDeviceHistory.class));
                }
                break;
            case R.id.layout_follow:// 跟踪账户
                MobclickAgent.onEvent(this, "CarCli");
                // Following accounts needs a network; without one only a toast is shown.
                if (Tools.isNetworkConnected(this)) {
                    startActivity(new Intent(this, FollowAccountActivity.class));
                } else {
                    Tools.Toast(getString(R.string.string_can_not_use));
                }
                break;
            case R.id.layout_update: // 检查更新
                MobclickAgent.onEvent(this, "SofUpd");
                handlerUpdate();
                break;
            case R.id.layout_feedback: // 反馈
                MobclickAgent.onEvent(this, "FeeCli");
                // Feedback is blocked offline; the early break skips the startActivity below.
                if (!Tools.isNetworkConnected(getApplicationContext())) {
                    Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
                    break;
                }
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            // Tapping the avatar opens the info screen in edit mode ("change" true) with no
            // network check, unlike the edit button below.
            case R.id.settings_personal_info_image:
                MobclickAgent.onEvent(this, "InfEdi");
                Intent _intent = new Intent(this, ResgiterInfoActivity.class);
                _intent.putExtra("change", true);
                startActivity(_intent);
                break;
            case R.id.id_edit:
                if (!Tools.isNetworkConnected(getApplicationContext())) {
                    Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
                    break;
                }
                Intent intent = new Intent(this, ResgiterInfoActivity.class);
                intent.putExtra("change",true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns false without calling super, so this activity handles no key itself and reports
     * every key as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

}
