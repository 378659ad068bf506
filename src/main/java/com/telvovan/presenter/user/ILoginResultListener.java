/*
 * Callback pair through which LoginPresenter reports a completed login, or a failure with a
 * numeric code.
 */
package com.telvovan.presenter.user;

/**
 * 登录结果接口
 */
public interface ILoginResultListener {
    void onSuccess();

    void onFailure(int code);
}
