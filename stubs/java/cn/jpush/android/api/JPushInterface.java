/*
 * Stand-in for the JPush Android client's cn.jpush.android.api.JPushInterface (the JPush SDK is
 * not served by Maven Central). Only the members this app calls, plus a static way for a test to
 * push a custom message to the app. There is no push server: the alias the app sets is kept in
 * memory, and a pushed message reaches the app as JPush's MESSAGE_RECEIVED broadcast.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class JPushInterface {
    /** Action of the broadcast that carries a custom message. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Extra holding the message text. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** Extra holding the message's extras, a JSON string. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static String sAlias;
    private static String sRegistrationId;

    /**
     * Sets this app's alias and reports code 0 to the callback.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            sAlias = alias;
        }
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    /**
     * The alias last set, or null.
     */
    public static synchronized String getAlias() {
        return sAlias;
    }

    /**
     * This installation's registration id, made on first use and kept for the process.
     */
    public static synchronized String getRegistrationID(Context context) {
        if (sRegistrationId == null) {
            sRegistrationId = UUID.randomUUID().toString().replace("-", "");
        }
        return sRegistrationId;
    }

    /**
     * Activity resumed. The client only reports this for its statistics, which the stand-in does
     * not keep.
     */
    public static void onResume(Context context) {
    }

    /**
     * Activity paused; see onResume.
     */
    public static void onPause(Context context) {
    }

    /**
     * Pushes a custom message to the app: sends ACTION_MESSAGE_RECEIVED to the app's own package,
     * with the package name as category (as the manifest's receiver declares), the message under
     * EXTRA_MESSAGE and the extras under EXTRA_EXTRA.
     */
    public static void deliverMessage(Context context, String message, String extras) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extras);
        app.sendBroadcast(intent);
    }

    /**
     * Pushes a custom message to an alias, the way the backend addresses one user: it reaches the
     * app only when the app has set that alias. Returns whether it was delivered.
     */
    public static boolean deliverMessageToAlias(Context context, String alias, String message, String extras) {
        if (alias == null || !alias.equals(getAlias())) {
            return false;
        }
        deliverMessage(context, message, extras);
        return true;
    }
}
