/*
 * Stand-in for the Alibaba OSS Android SDK v1's com.alibaba.sdk.android.oss.callback.SaveCallback
 * (the v1 SDK is not served by Maven Central). Only what this app calls.
 */
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

/**
 * Progress and result of an upload, called on the upload's background thread.
 */
public interface SaveCallback {
    void onSuccess(String objectKey);

    void onProgress(String objectKey, int byteCount, int totalSize);

    void onFailure(String objectKey, OSSException ossException);
}
