/*
 * Stand-in for the Alibaba OSS Android SDK v1's com.alibaba.sdk.android.oss.OSSService (the v1 SDK
 * is not served by Maven Central). Only what this app calls. Instead of a remote bucket it keeps
 * the uploaded files on this machine, under the app's files folder: oss/<bucket>/<object key>.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.io.File;

public class OSSService {

    private Context mContext;

    OSSService() {
    }

    /**
     * The app whose files folder holds the store.
     */
    public void setApplicationContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Default access rights for new buckets; the local store has no access control.
     */
    public void setGlobalDefaultACL(AccessControlList acl) {
    }

    /**
     * Default endpoint host; the local store has no endpoint.
     */
    public void setGlobalDefaultHostId(String hostId) {
    }

    /**
     * Time used to sign requests; the local store signs nothing.
     */
    public void setCustomStandardTimeWithEpochSec(long epochSec) {
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName);
    }

    /**
     * The object objectKey (folders separated by "/") in the bucket.
     */
    public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
        File bucketDir = new File(new File(mContext.getFilesDir(), "oss"), bucket.getBucketName());
        return new OSSFile(new File(bucketDir, objectKey), objectKey);
    }
}
