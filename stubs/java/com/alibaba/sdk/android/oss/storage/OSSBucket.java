/*
 * Stand-in for the Alibaba OSS Android SDK v1's com.alibaba.sdk.android.oss.storage.OSSBucket (the
 * v1 SDK is not served by Maven Central). Only what this app calls.
 */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.AccessControlList;

/**
 * A bucket of the local store: a folder named after the bucket.
 */
public class OSSBucket {

    private final String mBucketName;

    public OSSBucket(String bucketName) {
        mBucketName = bucketName;
    }

    public String getBucketName() {
        return mBucketName;
    }

    /**
     * Access rights of the bucket; the local store has no access control.
     */
    public void setBucketACL(AccessControlList acl) {
    }

    /**
     * CDN host that would serve the bucket; the local store's URLs are file URLs.
     */
    public void setCdnAccelerateHostId(String hostId) {
    }
}
