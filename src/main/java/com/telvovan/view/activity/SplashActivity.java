/*
 * Picks the first screen to show at launch, using stored preferences and local record counts. If
 * the head-band flag is set, the main screen opens at once. Otherwise the "splash" flag, the
 * stored token and the stored name send the user to the guide, login or user-info screen. A user
 * with all three goes to the main screen, but only after home data is fetched from the server when
 * both local databases are empty.
 */
package com.telvovan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletDatabaseManager;
import com.telvovan.data.model.HomeData;
import com.telvovan.data.remote.ApiUtils;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.activity.user.LoginActivity_;
import com.telvovan.view.activity.user.UserInfoActivity_;

import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this flag is set, no layout is inflated and none of the preference checks run.
        if (AppContext.isHomeHeadBandMeasure) {
            startMainActivity();
            return;
        }

        setContentView(R.layout.layout_splash_page);

        boolean isSplashed = AppContext.getSharedPreferences().getBoolean(
                "splash", false);
        if (isSplashed) {

            if (TextUtils.isEmpty(AppContext.getSharedPreferences().getString(
                    "token", ""))) {
                LoginActivity_.intent(this).start();
                finish();
            } else {
                if (TextUtils.isEmpty(AppContext.getSharedPreferences()
                        .getString("name", ""))) {
                    UserInfoActivity_.intent(this).extra("change", false).start();
                    finish();
                } else {
                    // Home data is fetched only when both local stores hold zero records. With any
                    // local data present, the main screen starts at once.
                    if (BloodPressureDatabaseManager.getDataCount() == 0 && TemperatureBraceletDatabaseManager.getDataCount() == 0) {
                        handlerDeviceData();
                    } else {
                        startMainActivity();
                    }
                }
            }
        } else {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        }


    }

    public void handlerDeviceData() {
        // The request is sent with the stored token, or "" if none is stored. The request and both
        // callbacks run on an io thread.
        ApiUtils.getKintonInstance().getHome(AppContext.getSharedPreferences().getString("token", ""))
                .subscribeOn(Schedulers.io())
                .subscribe(this::onHomeDataLoaded, this::onHomeDataFailed);
    }

    final void onHomeDataLoaded(HomeData data) {
        // A code of 1 means success. Any other code goes to the error handler and starts no
        // screen, so the splash stays up.
        if (data.getCode() == 1) {
            Tools.handleSyncData(data);
            startMainActivity();
        } else {
            Tools.handlerErrorCode(data.getCode());
        }
    }

    /**
     * A failed request still opens the main screen, without any synced data.
     */
    final void onHomeDataFailed(Throwable error) {
        startMainActivity();
    }

    private void startMainActivity() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing keeps the splash screen off the back stack.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Tools.exit(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
