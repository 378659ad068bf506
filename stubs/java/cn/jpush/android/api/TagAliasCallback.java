/*
 * Stand-in for the JPush Android client's cn.jpush.android.api.TagAliasCallback (the JPush SDK is
 * not served by Maven Central). Only what this app calls.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Result of JPushInterface.setAlias: responseCode 0 means the alias was set.
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
