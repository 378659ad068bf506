/*
 * Sends either a password-reset request or a registration request, chosen by the action string.
 * The server response, or -1 on a request error, goes to an optional listener on the main thread.
 * Set the listener before calling handlerSavePassword. The root Activity supplies the telephony
 * service used to read a device identifier for registration.
 */
package com.telvovan.presenter.user;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.telvovan.data.model.BaseResult;
import com.telvovan.data.model.RegisterResult;
import com.telvovan.data.model.request.RegisterRequest;
import com.telvovan.data.remote.ApiUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 重置密码或完成注册 Presenter
 */
@EBean
public class RegisterSavePasswordPresenter {

    @RootContext
    Activity mActivity;

    private IRegisterSavePasswordResultListener mListener;

    /**
     * 发送请求，进行密码重置或注册的请求
     */
    public void handlerSavePassword(String action, String phone, String password, String code) {

        // Only the exact string "reset" triggers a reset; any other action, including a different
        // letter case, registers.
        if (action.equals("reset")) {

            // A reset sends a plain map with the platform fixed to mobile. The success callback
            // receives the response without its code being checked.
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("password", password);
            map.put("code", code);
            map.put("platform", "mobile");
            ApiUtils.getKintonInstance()
                    .resetPassword(map).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {

                        if (mListener != null) {
                            mListener.onResetPasswordSuccess(response);
                        }
                    }, throwable -> {

                        if (mListener != null) {
                            mListener.onFailure(-1);
                        }
                    });

        } else {

            // Reads the device ID through TelephonyManager, which on Android requires the
            // phone-state permission.
            String imei = ((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // The phone string is parsed to a long, so a non-numeric value throws
            // NumberFormatException before any request is sent. The platform is fixed to mobile
            // and the last field to 0.
            RegisterRequest registerRequest = new RegisterRequest(Long.parseLong(phone), password, code, "mobile", imei, 0);
            ApiUtils.getKintonInstance()
                    .register(registerRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {

                        // Any response that arrives goes to onRegisterSuccess whatever its code;
                        // only request errors map to -1.
                        if (mListener != null) {
                            mListener.onRegisterSuccess(response);
                        }
                    }, error -> {
                        if (mListener != null) {
                            mListener.onFailure(-1);
                        }
                    });
        }
    }

    /**
     * Replaces any earlier listener; a null listener silences callbacks because every call site
     * checks for null.
     */
    public void setRegisterSavePasswordResultListener(IRegisterSavePasswordResultListener lis) {
        this.mListener = lis;
    }
}
