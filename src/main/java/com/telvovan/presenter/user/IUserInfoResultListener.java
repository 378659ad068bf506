/*
 * Separate success and failure callbacks for uploading user info and for fetching it, with
 * failures carrying an integer code.
 */
package com.telvovan.presenter.user;

/**
 * 用户信息回调监听器
 */
public interface IUserInfoResultListener {
    void onUploadInfoSuccess();

    void onUploadInfoFailure(int code);

    void onGetInfoSuccess();

    void onGetInfoFailure(int code);
}
