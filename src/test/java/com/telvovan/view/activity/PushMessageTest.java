/*
 * Feeds push messages into the app through the push library's delivery calls and checks what the
 * app does with them. A logout carrying another token brings up no dialog. Logging in elsewhere
 * fills the server's push outbox; delivering those messages to the alias brings up a dialog whose
 * button opens login and clears the stored token. An update message posts a notification only for
 * the higher code, and that notification opens an update screen whose OK starts a view intent for
 * the message's URL and finishes.
 */
package com.telvovan.view.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.host.Backend;
import com.telvovan.host.TestUsers;
import com.telvovan.host.Ui;
import com.telvovan.stub.server.PushMessage;
import com.telvovan.view.activity.user.LoginActivity_;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages that reach the app through JPush: logout from elsewhere and a new version. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @ClassRule
    public static final Backend backend = new Backend();


    /**
     * Context through which every push message is delivered and system services are fetched.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loggingInElsewhereLogsThisPhoneOut() throws Exception {
        TestUsers a = TestUsers.register(backend.server, "13700000001", "Anna");
        a.actInApp();
        Robolectric.buildActivity(MainActivity.class).setup();

        // A logout meant for another session of this account leaves this one in.
        JPushInterface.deliverMessage(app, "logout", "{\"token\":\"another\"}");
        // Runs the main looper so any handling the message posts has happened before the check for
        // a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        a.loginElsewhere();
        // Each message the server queued for this account is delivered to its alias, and every
        // delivery must be accepted.
        for (PushMessage m : backend.server.getPushOutbox(a.phone)) {
            assertTrue(JPushInterface.deliverMessageToAlias(app, m.alias, m.message, m.extras));
        }
        assertTrue(Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.string_logout_hit),
                ((TextView) dialog.findViewById(R.id.et_verification_info)).getText().toString());
        dialog.findViewById(R.id.btn_next).performClick();

        assertEquals(LoginActivity_.class.getName(), Ui.nextStarted().getComponent().getClassName());
        // The token is overwritten with an empty string; a removed key would return the null
        // default instead.
        assertEquals("", AppContext.getSharedPreferences().getString("token", null));
    }

    /**
     * Delivers an update message with the given code and returns the notification with id 0, or
     * null if none was posted.
     */
    private Notification updateNotification(int code) {
        JPushInterface.deliverMessage(app, "{\"type\":\"update\",\"extras\":{\"code\":" + code
                + ",\"version\":\"2.5.0\",\"url\":\"http://app.dev.careapp.example/download/app.apk\"}}", "");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void aNewerVersionOpensTheUpdateScreenAndAnOlderOneNothing() {
        // The lower code posts no notification.
        assertNull(updateNotification(20300));

        Notification notification = updateNotification(20500);
        // The intent the notification would fire, read back without sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UpdateActivity_.class.getName(), open.getComponent().getClassName());
        UpdateActivity_ update = Robolectric.buildActivity(UpdateActivity_.class, open).setup().get();
        assertTrue(((TextView) update.findViewById(R.id.tv_info)).getText().toString().contains("2.5.0"));

        update.findViewById(R.id.tv_ok).performClick();
        Intent download = Ui.nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://app.dev.careapp.example/download/app.apk", download.getDataString());
        // Pressing OK also finishes the update screen.
        assertTrue(update.isFinishing());
    }
}
