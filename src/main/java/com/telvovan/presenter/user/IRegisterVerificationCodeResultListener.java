/*
 * Callbacks for a verification-code check: success, or failure with an integer code.
 */
package com.telvovan.presenter.user;

/**
 * 检查验证码结果监听器
 */
public interface IRegisterVerificationCodeResultListener {
    void onCheckSuccess();

    void onCheckFailure(int code);
}
