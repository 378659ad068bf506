package com.telvovan.support.utils;

import android.util.Log;

/**
 * 应用的错误日志，写到 android.util.Log，标签与全应用一致为 "cim"
 */
public class CimLogger {
    private static final String TAG = "cim";

    /**
     * 在 Application.onCreate 中调用。日志直接交给 android.util.Log，无需另外准备
     */
    public static void init() {
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
