/*
 * Stand-in for the Alibaba OSS Android SDK v1's com.alibaba.sdk.android.oss.model.AccessControlList
 * (the v1 SDK is not served by Maven Central). Only the constant this app uses.
 */
package com.alibaba.sdk.android.oss.model;

/**
 * Access rights of a bucket or object. The local store of the stand-in has no access control.
 */
public enum AccessControlList {
    PUBLIC_READ_WRITE
}
