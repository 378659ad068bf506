/*
 * Sends registration SMS requests and checks the code the user entered, each as a map posted
 * through the Kinton API instance. The network call runs on the Rx io scheduler and the result is
 * delivered on the Android main thread. Outcomes go to two separate listeners, one for code checks
 * and one for SMS sending. Server rejections pass the response code through, while thrown errors
 * report -1, so callers can tell them apart.
 */
package com.telvovan.presenter.user;

import android.app.Activity;

import com.telvovan.data.model.BaseResult;
import com.telvovan.data.remote.ApiUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *注册验证码检验
 */
@EBean
public class RegisterVerificationCodePresenter {

    /**
     * Filled in by AndroidAnnotations with the context that created this bean.
     */
    @RootContext
    Activity mActivity;

    /**
     * Read when the response arrives rather than when the request starts, so a listener set or
     * replaced mid-request still receives the outcome, and a null one drops it.
     */
    private IRegisterVerificationCodeResultListener mListener;
    private IRegisterSendSmsResultListener mListenerSms;

    public void setRegisterVerificationCodeResultListener(
            IRegisterVerificationCodeResultListener lis) {
        mListener = lis;
    }

    public void setRegisterSendSmsResultListener(
            IRegisterSendSmsResultListener lis) {
        mListenerSms = lis;
    }

    /**
     * Sends phone, code and action (as the type field). An ok response calls onCheckSuccess; any
     * other response calls onCheckFailure with the server's code.
     */
    public void checkCode(String phone, String code, String action) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("type", action);

        ApiUtils.getKintonInstance()
                .checkSmsCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response.isOk()) {
                                if (mListener != null)
                                    mListener.onCheckSuccess();
                            } else {
                                if (mListener != null)
                                    mListener.onCheckFailure(response.getCode());
                            }
                        },
                        error -> {
                            // Any thrown error, such as a failed connection, maps to -1 instead of
                            // a server code.
                            if (mListener != null)
                                mListener.onCheckFailure(-1);
                        }
                );
    }

    /**
     * Same pipeline as checkCode but without a code field, reporting to the SMS listener instead
     * of the check listener.
     */
    public void handlerSms(String phone, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", action);

        ApiUtils.getKintonInstance()
                .postSmsCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response.isOk()) {
                                if (mListenerSms != null)
                                    mListenerSms.onSmsSuccess();
                            } else {
                                if (mListenerSms != null)
                                    mListenerSms.onSmsFailure(response.getCode());
                            }
                        },
                        error -> {
                            if (mListenerSms != null)
                                mListenerSms.onSmsFailure(-1);
                        }
                );
    }

}
