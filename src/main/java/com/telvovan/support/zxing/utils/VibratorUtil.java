package com.telvovan.support.zxing.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibration helper.
 */
public class VibratorUtil {

    /**
     * Vibrates for the given milliseconds.
     */
    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
