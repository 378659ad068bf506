/*
 * Checks where the splash screen routes at launch for each combination of the guide flag, token
 * and name in the shared preferences. It also checks that the main screen builds its four tab
 * activities through a LocalActivityManager and destroys them along with itself. Routing is read
 * from the next activity start recorded for the application, so each test looks at the first
 * screen the launcher opens. A logout broadcast sent to the application is checked to open the
 * dialog screen.
 */
package com.telvovan.view.activity;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.host.Ui;
import com.telvovan.service.upload.offline.OfflineDataHandlerService_;
import com.telvovan.view.activity.user.LoginActivity_;
import com.telvovan.view.activity.user.UserInfoActivity_;
import com.telvovan.view.fragment.health.FragmentHealthDefault;
import com.telvovan.view.fragment.home.OtherFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher routes by the saved preferences, and the main screen holds its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The Robolectric application, whose shadow records the activities, services and broadcasts
     * that were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes the three routing keys and a fixed birthday; commit makes them visible to the splash
     * screen built next.
     */
    private void prefs(boolean splash, String token, String name) {
        AppContext.getSharedPreferences().edit().putBoolean("splash", splash)
                .putString("token", token).putString("name", name).putString("birthday", "1980-01-01").commit();
    }

    /**
     * Builds and runs the splash screen, then returns the class name of the screen it started.
     */
    private String launchSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Ui.nextStarted().getComponent().getClassName();
    }

    @Test
    public void freshInstallShowsTheGuideThenTheMainScreen() {
        // A fresh install has no splash flag, so the guide opens, and its start button sets the
        // flag.
        assertEquals(GuideActivity.class.getName(), launchSplash());

        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_start).performClick();

        assertTrue(AppContext.getSharedPreferences().getBoolean("splash", false));
        assertEquals(MainActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void withoutTokenTheLoginOpens() {
        prefs(true, "", "");
        assertEquals(LoginActivity_.class.getName(), launchSplash());
    }

    @Test
    public void withTokenButNoNameTheProfileOpens() {
        prefs(true, "t1", "");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = Ui.nextStarted();
        assertEquals(UserInfoActivity_.class.getName(), intent.getComponent().getClassName());
        // The profile opens for first entry: the change extra is present and set to false, since
        // the default of true would fail this check.
        assertFalse(intent.getBooleanExtra("change", true));
    }

    @Test
    public void withTokenAndNameTheMainScreenOpensEvenWhenTheHomeRequestFails() {
        prefs(true, "t1", "Li");
        assertEquals(MainActivity.class.getName(), launchSplash());
    }

    @Test
    public void duringAHomeHeadbandMeasureOnlyTheMainScreenOpens() {
        prefs(true, "", "");
        // The flag is static, so it is reset in finally to keep a failed assertion from leaving it
        // set for other tests.
        AppContext.isHomeHeadBandMeasure = true;
        try {
            assertEquals(MainActivity.class.getName(), launchSplash());
            // There is only one start: no login screen follows the main screen, even though there
            // is no token.
            assertEquals(null, shadowOf(app).getNextStartedActivity());
        } finally {
            AppContext.isHomeHeadBandMeasure = false;
        }
    }

    @Test
    public void mainScreenHoldsFourTabsAndStartsTheOfflineUpload() {
        prefs(true, "t1", "Li");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The tab host is a private field, read by reflection.
        LocalActivityManager tabs = ReflectionHelpers.getField(main, "mLocalActivityManager");

        assertEquals(OfflineDataHandlerService_.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The health tab opens first, with its two fragments.
        FragmentActivity health = (FragmentActivity) tabs.getActivity(MainActivity.TAB_HEALTH);
        assertTrue(health instanceof HealthActivity_);
        assertTrue(health.getSupportFragmentManager().findFragmentById(R.id.fragment_default) instanceof FragmentHealthDefault);

        main.findViewById(R.id.layout_home).performClick();
        // A second of looper time lets the home tab build its pager fragments.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityHome_ home = (ActivityHome_) tabs.getActivity(MainActivity.TAB_HOME);
        // With no device bound, the home pager holds the tools page alone.
        assertEquals(Collections.singletonList(OtherFragment.getInstance()), home.getSupportFragmentManager().getFragments());
        assertTrue(OtherFragment.getInstance().isAdded());

        main.findViewById(R.id.layout_record).performClick();
        assertTrue(tabs.getActivity(MainActivity.TAB_RECORD) instanceof RecordActivity);
        assertNotNull(tabs.getActivity(MainActivity.TAB_RECORD).findViewById(R.id.layout_sport_measure));

        main.findViewById(R.id.layout_me).performClick();
        assertTrue(tabs.getActivity(MainActivity.TAB_ME) instanceof MineActivity);
        assertNotNull(tabs.getActivity(MainActivity.TAB_ME).findViewById(R.id.layout_devices));

        // The tabs end with the main screen.
        screen.pause().stop().destroy();
        assertTrue(home.isDestroyed());
        assertTrue(health.isDestroyed());
    }

    @Test
    public void logoutBroadcastOpensTheLogoutDialog() {
        // Sent from the application context with no screen built first.
        app.sendBroadcast(new Intent(AppContext.LOGOUT_RECEIVED_ACTION));
        assertEquals(ActivityDialog.class.getName(), Ui.nextStarted().getComponent().getClassName());
    }
}
