/*
 * Logs a user in and, on success, stores the returned token, profile and child-band settings in
 * shared preferences, records the user's devices in local databases and sets a push alias. It then
 * fetches home data and syncs it locally. requestLogin starts the chain, and handlerResult calls
 * handlerUserInfo; only a true result leads on to handlerDeviceData, whose completion fires
 * onSuccess. Failures reach the listener as the server code, 1010 for missing data or an
 * incomplete profile, or -1 for a request error. Set the listener before calling requestLogin.
 */
package com.telvovan.presenter.user;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.telvovan.AppContext;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.local.DeviceBackupDatabaseManager;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.HomeData;
import com.telvovan.data.model.LoginResult;
import com.telvovan.data.model.UserInfo;
import com.telvovan.data.model.request.LoginRequest;
import com.telvovan.data.remote.ApiUtils;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.user.UserInfoActivity_;

import java.util.ArrayList;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录 Presenter
 */
@EBean
public class LoginPresenter {

    /**
     * Root activity used to open the profile screen, to finish when the profile is incomplete, and
     * as the context for the push alias call.
     */
    @RootContext
    Activity mActivity;

    /**
     * The listener may stay null; every callback site checks it before use.
     */
    private ILoginResultListener mListener;

    public void setLoginResultListener(ILoginResultListener lis) {
        this.mListener = lis;
    }

    /**
     * A failed request reports -1 to the listener.
     */
    public void requestLogin(LoginRequest request) {
        // Network work runs on the io scheduler and the result is observed on the main thread, so
        // handlerUserInfo's preference writes, database inserts and activity switch run there.
        ApiUtils.getKintonInstance()
                .login(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handlerResult(response), throwable -> {
                    if (mListener != null) {
                        mListener.onFailure(-1);
                    }
                });
    }

    /**
     * 对用户登录请求结果的处理
     */
    private void handlerResult(LoginResult db) {
        // Code 1 means success; any other code is passed to onFailure unchanged.
        if (db.getCode() == 1) {
            // A false return means the data was null or the profile was incomplete. Both cases
            // report 1010, and in the incomplete case the activity has already been finished.
            if (handlerUserInfo(db)) {
                handlerDeviceData();
            } else {
                if (mListener != null) {
                    mListener.onFailure(1010);
                }
            }
        } else {
            if (mListener != null) {
                mListener.onFailure(db.getCode());
            }
        }
    }

    /**
     * 保存用户信息到 sp中
     */
    private boolean handlerUserInfo(LoginResult db) {
        boolean result = true;
        if (db.getData() != null) {
            UserInfo user = db.getData().getUser();

            // The token and join time are queued first, so they are saved even on the
            // incomplete-profile path below.
            SharedPreferences.Editor editor = AppContext.getSharedPreferences().edit();
            editor.putString("token", db.getData().getToken());
            editor.putString("health_manager_join_time", db.getData().getSht());

            if (user != null) {
                String mNameString = user.getName();
                int mSex = user.getSex();
                String mBirthdayString = user.getBirthday();
                int height = user.getStature();
                float weight = user.getWeight();
                String mHeadString = user.getFace();

                // A missing name or birthday, or a height or weight of zero, sends the user to the
                // profile screen, and none of the profile keys are written.
                if (TextUtils.isEmpty(mNameString)
                        || TextUtils.isEmpty(mBirthdayString)
                        || height == 0
                        || weight == 0) {
                    // Commits the token and join time before the early return; without this commit
                    // those two values would be discarded.
                    editor.commit();
                    UserInfoActivity_.intent(mActivity).extra("change", false).start();
                    mActivity.finish();
                    return false;
                }
                // Age is derived from the birthday string through CalculationUtils.getAge and
                // stored next to the birthday.
                editor.putInt("age", CalculationUtils.getAge(mBirthdayString));
                editor.putString("name", mNameString);
                editor.putString("birthday", mBirthdayString);
                editor.putInt("sex", mSex);
                editor.putInt("height", height);
                editor.putFloat("weight", weight);
                editor.putString("head_addr_url", mHeadString);
                handlerJPushAlias(user);
                // Child-band values go into the same editor; they are persisted by that method's
                // apply and by the commit below.
                handlerChildBandInfo(db, editor);
            }
            editor.commit();

            // Devices are processed whenever data is present, even if user was null.
            ArrayList<LoginResult.Device> devices = db.getData().getDevices();

            if (devices != null) {

                for (int i = 0; i < devices.size(); i++) {

                    LoginResult.Device d = devices.get(i);
                    if (d != null) {
                        int type = d.getType();
                        Device device = new Device(d.getType(), d.getAddress(),
                                d.getName(), d.getVersion(), 1);

                        // Types 1, 2 and 3 go to the headband, blood-pressure and
                        // temperature-bracelet tables; any other type is only backed up.
                        if (type == 1) {
                            HeadbandDeviceDatabaseManager.insertHeadbandDevice(device);
                        }
                        if (type == 2) {
                            BloodPressureDatabaseManager.insertBloodPressureDevice(device);
                        }
                        if (type == 3) {
                            TemperatureBraceletDatabaseManager.insertTempBraceletDevice(device);
                        }

                        // The action is set only after the typed insert. Every non-null device, of
                        // any type, is then written to the backup table with action -1.
                        device.setAction(-1);
                        DeviceBackupDatabaseManager.insertOrUpdateBackupDevice(device);
                    }
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 设置极光推送的 alias
     */
    private void handlerJPushAlias(UserInfo user) {
        int uid = user.getId();
        String uidString;
        // An official line of "formal" gives the prefix d_, and anything else gives t_. The alias
        // is the MD5 of the prefix plus the user id, so user 42 on the formal line hashes "d_42".
        if (AppContext.getInstance().getOfficialLine().equals("formal")) {
            uidString = "d_" + uid;
        } else {
            uidString = "t_" + uid;
        }

        // The callback only logs whether the code was 0; a failed alias does not affect the login
        // result.
        JPushInterface.setAlias(mActivity, Tools.md5(uidString),
                (code, alias, tags) -> Log.e("cim", "jPush set alias is success: " + String.valueOf(code == 0) + "-" + Tools.md5(uidString)));
    }

    /**
     * 处理儿童体温手环的个人信息
     */
    private void handlerChildBandInfo(LoginResult db, SharedPreferences.Editor editor) {
        // 上传体温间隔的上一次时间
        editor.putLong("tb_last_upload_time", Long.parseLong(CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC)));

        // Child values are written only when the response includes a child-band profile; the
        // last-upload time above is written regardless.
        LoginResult.ChildBandProfile child = db.getData().getChildBandProfile();
        if (child != null) {
            String child_name = child.getName();

            String child_birthday = child.getBirthday();

            String format_birthday = "";
            // Only an 8-character birthday is reformatted, by joining characters 0-4, 4-6 and 6-8
            // with dashes. Any other value stores an empty string.
            if (!TextUtils.isEmpty(child_birthday) && child_birthday.length() == 8) {
                format_birthday = child_birthday.substring(0, 4) + "-" +
                        child_birthday.substring(4, 6) + "-" +
                        child_birthday.substring(6, 8);
            }

            int sex = child.getSex();

            editor.putString("baby_name", child_name);
            editor.putString("baby_date_of_birth", format_birthday);
            editor.putInt("baby_sex", sex);
            editor.putFloat("baby_low_temperature_warning", child.getWarningLowTemp());
            editor.putFloat("baby_high_temperature_warning", child.getWarningHighTemp());
            // apply persists asynchronously; the caller's commit afterwards writes the same editor
            // again.
            editor.apply();
        }
    }

    /**
     * 获取首页数据并同步到本地
     */
    public void handlerDeviceData() {
        // Reads the token that handlerUserInfo has already committed. There is no observeOn here,
        // so the sync and the listener callbacks run on the io scheduler, unlike in requestLogin.
        ApiUtils.getKintonInstance()
                .getHome(AppContext.getSharedPreferences().getString("token", ""))
                .subscribeOn(Schedulers.io())
                .subscribe(data -> {
                    // onSuccess fires only after the sync has run; request errors report -1.
                    Tools.handleSyncData(data);

                    if (mListener != null) {
                        mListener.onSuccess();
                    }
                }, error -> {
                    if (mListener != null) {
                        mListener.onFailure(-1);
                    }
                });
    }
}
