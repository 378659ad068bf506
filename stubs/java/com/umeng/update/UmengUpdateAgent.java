/*
 * Stand-in for Umeng's com.umeng.update.UmengUpdateAgent (the Umeng update SDK is not served by
 * Maven Central). Only what this app calls. There is no update service behind it: every check
 * answers "no update".
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    /** Status reported by update(): no newer version. */
    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sListener;

    /**
     * Whether checks run on Wi-Fi only. The stand-in makes no network call, so it has no effect.
     */
    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    /**
     * Whether the agent shows its own dialog when an update exists. None ever exists here.
     */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /**
     * Checks for an update and reports "no update" to the listener on the main thread.
     */
    public static void update(Context context) {
        final UmengUpdateListener listener = sListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onUpdateReturned(STATUS_NO_UPDATE, null));
        }
    }

    /**
     * Shows the dialog for an update found by update(). The stand-in never finds one, so there is
     * nothing to show.
     */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
