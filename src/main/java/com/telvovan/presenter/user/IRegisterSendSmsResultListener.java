/*
 * Callbacks for the result of sending a registration SMS code, with an integer code on failure.
 */
package com.telvovan.presenter.user;

/**
 * 注册验证码发送结果监听器
 */
public interface IRegisterSendSmsResultListener {
    void onSmsSuccess();

    void onSmsFailure(int code);
}
