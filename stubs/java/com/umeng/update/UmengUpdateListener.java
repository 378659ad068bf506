/*
 * Stand-in for Umeng's com.umeng.update.UmengUpdateListener (the Umeng update SDK is not served by
 * Maven Central). Only what this app calls.
 */
package com.umeng.update;

/**
 * Result of UmengUpdateAgent.update: status 0 means an update exists, anything else means none.
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
