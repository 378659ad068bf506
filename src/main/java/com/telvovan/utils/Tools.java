package com.telvovan.utils;

import android.app.Activity;
import android.os.Handler;

import java.util.UUID;

/**
 * The helpers of the older screens: the main version's support.utils.Tools, plus the two forms
 * only they call.
 */
public class Tools extends com.telvovan.support.utils.Tools {

    /**
     * As handlerErrorCode(int). On 3001 (signed in elsewhere) the screen's handler first gets
     * message 1, which stops the data service (BaseActivity.mesureHandler).
     */
    public static void handlerErrorCode(Activity activity, int errorCode, Handler handler) {
        if (errorCode == 3001 && handler != null) {
            handler.sendEmptyMessage(1);
        }
        handlerErrorCode(errorCode);
    }

    /**
     * A fresh random name: the md5 of a random UUID, 32 hex digits.
     */
    public static String randomMD5() {
        return md5(UUID.randomUUID().toString());
    }
}
