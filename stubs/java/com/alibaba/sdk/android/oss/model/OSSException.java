/*
 * Stand-in for the Alibaba OSS Android SDK v1's com.alibaba.sdk.android.oss.model.OSSException
 * (the v1 SDK is not served by Maven Central).
 */
package com.alibaba.sdk.android.oss.model;

/**
 * An upload failed; the cause is the I/O error of the local store.
 */
public class OSSException extends Exception {

    public OSSException(Throwable cause) {
        super(cause);
    }
}
