/*
 * Stand-in for the Alibaba OSS Android SDK v1's com.alibaba.sdk.android.oss.OSSServiceProvider
 * (the v1 SDK is not served by Maven Central). Only what this app calls.
 */
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {

    private static OSSService sService;

    /**
     * The one service of the process.
     */
    public static synchronized OSSService getService() {
        if (sService == null) {
            sService = new OSSService();
        }
        return sService;
    }
}
