/*
 * Receives RegisterSavePasswordPresenter outcomes: the registration or reset response on success,
 * or onFailure with -1 when either request errors.
 */
package com.telvovan.presenter.user;

import com.telvovan.data.model.BaseResult;
import com.telvovan.data.model.RegisterResult;

/**
 * 注册或重置密码结果监听器
 */
public interface IRegisterSavePasswordResultListener {
    void onRegisterSuccess(RegisterResult registerResult);

    void onResetPasswordSuccess(BaseResult baseResult);

    void onFailure(int code);
}
