/*
 * Signs an account in, with one device row in the backup table, and then logs it out in three
 * ways: through the profile screen's logout button and its confirm dialog, through the dialog that
 * a request with a stale token brings up, and through the logout screen itself. Every route is
 * checked by assertLoggedOut, which reads the started intent, the shared preferences and the
 * backup table. The server rule is shared by the whole class, so each test registers its own phone
 * number.
 */
package com.telvovan.view.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.DeviceBackupDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.host.Backend;
import com.telvovan.host.Ui;
import com.telvovan.service.measure.bloodpressure.BloodPressureBleMeasureService_;
import com.telvovan.service.measure.headband.HeadbandMeasureService;
import com.telvovan.service.measure.bracelet.TemperatureBraceletMeasureService_;
import com.telvovan.view.activity.user.LoginActivity_;
import com.telvovan.view.activity.user.UserInfoActivity_;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging out stops the measuring services, clears the account and the tables and opens the login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /**
     * As a class rule, one server lives through all three tests, which is why each test signs in a
     * different phone number.
     */
    @ClassRule
    public static final Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    private void loggedIn(String phone) {
        // The returned token is what the app sends with its requests, and putting it into the
        // preferences makes the app start signed in.
        String token = backend.server.addUser(phone, "secret12", "Li", "19800315", 1, 172, 66.5f);
        AppContext.getSharedPreferences().edit().putBoolean("splash", true).putString("token", token)
                .putString("name", "Li").putString("birthday", "1980-03-15").commit();
        // This row gives logout something to delete, so the empty backup table that
        // assertLoggedOut checks proves that logout cleared it.
        Device meter = new Device(2, "AA:BB:CC:00:00:02", "BP-1", "1.2", 1);
        meter.setAction(-1);
        DeviceBackupDatabaseManager.insertOrUpdateBackupDevice(meter);
    }

    /**
     * The intent passed in must be the next one started after logout, and it has to target the
     * login screen.
     */
    private void assertLoggedOut(Intent next) {
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        SharedPreferences sp = AppContext.getSharedPreferences();
        // The default is null, so this passes only if logout writes an empty string under the key,
        // not if it removes the key.
        assertEquals("", sp.getString("token", null));
        assertEquals("", sp.getString("name", null));
        assertTrue(DeviceBackupDatabaseManager.getAllDevices().isEmpty());
    }

    @Test
    public void logoutFromTheProfileStopsTheServicesAndClearsTheAccount() {
        loggedIn("13500000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_home).performClick();
        main.findViewById(R.id.layout_me).performClick();
        // The tab screens are kept by MainActivity's private LocalActivityManager, which is read
        // by reflection to reach the me tab's edit button.
        LocalActivityManager tabs = ReflectionHelpers.getField(main, "mLocalActivityManager");
        tabs.getActivity(MainActivity.TAB_ME).findViewById(R.id.id_edit).performClick();
        Intent toProfile = Ui.nextStarted();
        assertEquals(UserInfoActivity_.class.getName(), toProfile.getComponent().getClassName());
        Activity profile = Robolectric.buildActivity(UserInfoActivity_.class, toProfile).setup().get();
        // The profile's content turns visible only once the screen has loaded, and the logout
        // button is pressed only after that.
        assertTrue(Ui.waitFor(() -> profile.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE));

        // The right button opens a confirm dialog, and its ok button is what actually logs out.
        profile.findViewById(R.id.btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        assertLoggedOut(Ui.nextStarted());
        List<String> stopped = new ArrayList<>();
        // This drains every stopped-service intent the application recorded until it gets null, so
        // the checks below use contains and don't depend on the order the services stopped in.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(i.getComponent().getClassName());
        }
        assertTrue(stopped.contains(HeadbandMeasureService.class.getName()));
        assertTrue(stopped.contains(BloodPressureBleMeasureService_.class.getName()));
        assertTrue(stopped.contains(TemperatureBraceletMeasureService_.class.getName()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void anAnswerWithCode3001OpensTheLogoutDialog() {
        loggedIn("13500000002");
        // Logging in elsewhere gives the account a new token; this one is stale.
        AppContext.getSharedPreferences().edit().putString("token", "stale").commit();
        Robolectric.buildActivity(UserInfoActivity_.class, new Intent().putExtra("change", true)).setup();

        // The lambda may only capture effectively final locals, so it stores the dialog it finds
        // in this one-element array.
        Dialog[] dialog = new Dialog[1];
        assertTrue(Ui.waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()));
        dialog[0].findViewById(R.id.btn_next).performClick();
        assertLoggedOut(Ui.nextStarted());
    }

    @Test
    public void theLogoutScreenLogsOut() {
        loggedIn("13500000003");
        // The logout screen is built on its own, without going through the main screen.
        Activity dialog = Robolectric.buildActivity(ActivityDialog.class).setup().get();
        dialog.findViewById(R.id.btn_next).performClick();
        assertLoggedOut(Ui.nextStarted());
        assertTrue(dialog.isFinishing());
    }
}
