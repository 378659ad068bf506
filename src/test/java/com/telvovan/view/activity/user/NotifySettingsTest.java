/*
 * Checks that the heart-rate high limit on the notification settings screen decides whether a
 * headband reading becomes a stored alert, a badge on the home tab and a row in the notification
 * list. Readings enter through HeadbandFragment.notifyObserver. The settings screen writes the
 * limit to shared preferences, and the alert check is throttled by a per-kind timestamp in those
 * preferences, which the test moves back.
 */
package com.telvovan.view.activity.user;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.local.NotificationDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.DeviceData;
import com.telvovan.host.Ui;
import com.telvovan.presenter.message.MessageCenterPresenter;
import com.telvovan.view.activity.ActivityHome_;
import com.telvovan.view.activity.MainActivity;
import com.telvovan.view.fragment.home.HeadbandFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alert thresholds set on the settings screen decide which headband readings raise an alert. */
@RunWith(RobolectricTestRunner.class)
public class NotifySettingsTest {


    /** The headband's reading reaches the home screen as the device hands it on. */
    private static void reading(int heartRate) {
        // Only the heart rate changes between calls; the other values are fixed.
        DeviceData data = new DeviceData();
        data.setHeart_rate(heartRate);
        data.setSpo2(97);
        data.setRespiration_rate(18);
        data.setBody_temperature(36.6f);
        data.setBattery(80);
        // Idling the main looper runs whatever the fragment posted, so the counts checked next
        // already reflect this reading.
        HeadbandFragment.getInstance().notifyObserver(9, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLowerHeartRateLimitRaisesAnAlertForTheSameReading() {
        AppContext.getSharedPreferences().edit().putBoolean("splash", true).putString("token", "t-anna")
                .putString("name", "Anna").putString("birthday", "1990-01-01").putInt("age", 30).commit();
        // A stored headband, with the home tab clicked, is what the wait for HeadbandFragment to
        // resume relies on.
        HeadbandDeviceDatabaseManager.insertHeadbandDevice(new Device(1, "00:11:22:33:44:55", "headband", "1.0", 1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_home).performClick();
        // MainActivity keeps its tabs in a private field, so reflection is the only way to reach
        // the home activity and its badge.
        LocalActivityManager tabs = ReflectionHelpers.getField(main, "mLocalActivityManager");
        assertTrue(Ui.waitFor(() -> HeadbandFragment.getInstance().isResumed()));
        ActivityHome_ home = (ActivityHome_) tabs.getActivity(MainActivity.TAB_HOME);

        // 150 is below the default limit for 30 years (190).
        reading(150);
        // A reading under the limit stores no alert.
        assertEquals(0, NotificationDatabaseManager.getNotifyListSize());

        NotifySettingsChangeActivity_ settings = Robolectric.buildActivity(NotifySettingsChangeActivity_.class).setup().get();
        EditText high = settings.findViewById(R.id.et_heart_high);
        // The field opens showing the default limit of 190.
        assertEquals("190", high.getText().toString());
        high.setText("40");
        settings.findViewById(R.id.btn_commit_notify_change).performClick();
        assertEquals(settings.getString(R.string.string_input_rule), ShadowToast.getTextOfLatestToast());
        // "40" is refused with the input-rule toast and no high-limit key is written.
        assertFalse(AppContext.getSharedPreferences().contains("default_high_warning_hr"));
        high.setText("140");
        settings.findViewById(R.id.btn_commit_notify_change).performClick();
        // "140" is accepted and confirmed with the save toast.
        assertEquals(settings.getString(R.string.string_save_ok), ShadowToast.getTextOfLatestToast());

        // Readings of one kind are checked at most once in five minutes (on the wall clock, which
        // the app stores per kind): five minutes pass.
        String sent = "time" + MessageCenterPresenter.ACTION_HEART_RATE;
        // Subtracting 300000 ms from the stored time makes it look five minutes old, so the next
        // reading is checked again.
        AppContext.getSharedPreferences().edit()
                .putLong(sent, AppContext.getSharedPreferences().getLong(sent, 0) - Duration.ofMinutes(5).toMillis()).commit();
        reading(150);
        // 150 is now above 140: one stored alert, and a badge reading "1".
        assertEquals(1, NotificationDatabaseManager.getNotifyListSize());
        TextView badge = ReflectionHelpers.getField(home, "mBadgeView");
        assertEquals("1", badge.getText().toString());

        // The bell starts the notification list; it is built from that intent and its first row is
        // read once it has children.
        home.findViewById(R.id.layout_bell).performClick();
        Intent notify = Ui.nextStarted();
        ActivityNotifyList centre = Robolectric.buildActivity(ActivityNotifyList.class, notify).setup().get();
        ListView list = centre.findViewById(R.id.lv_bound_history);
        assertTrue(Ui.waitFor(() -> list.getChildCount() > 0));
        View alert = list.getChildAt(0);
        // The title is the heart-rate-high string formatted with the reading, 150.
        assertEquals(String.format(centre.getString(R.string.string_heart_rate_hi), 150),
                ((TextView) alert.findViewById(R.id.tv_title)).getText().toString());
    }
}
