/*
 * Checks the "me" tab: the name saved in preferences and the version text appear once it is set
 * up, and each entry starts its own screen or none. Each entry is driven through click, which pops
 * the started intent from the application's queue, so every check sees only the intent its own
 * click produced.
 */
package com.telvovan.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.view.activity.bound.DeviceManagerActivity_;
import com.telvovan.view.activity.health.HealthInfoActivity_;
import com.telvovan.view.activity.user.UserInfoActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab shows the user and opens its screens; its update entry does nothing yet. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {


    /**
     * Clicks the view, runs the main looper's queued work so anything the click posts also
     * happens, and returns the next started intent, or null if nothing was started.
     */
    private static Intent click(MineActivity mine, int id) {
        mine.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirScreens() {
        // Written before the activity is built so the name is in place when the screen first shows
        // it.
        AppContext.getSharedPreferences().edit().putString("token", "t1").putString("name", "Anna").commit();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals("Anna", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) mine.findViewById(R.id.id_current_version)).getText().toString().endsWith("2.0.4"));

        assertEquals(HealthInfoActivity_.class.getName(), click(mine, R.id.layout_health_information).getComponent().getClassName());
        assertEquals(HealthInfoActivity_.class.getName(), click(mine, R.id.settings_personal_info_image).getComponent().getClassName());
        assertEquals(DeviceManagerActivity_.class.getName(), click(mine, R.id.layout_devices).getComponent().getClassName());
        Intent profile = click(mine, R.id.id_edit);
        assertEquals(UserInfoActivity_.class.getName(), profile.getComponent().getClassName());
        // The profile entry marks its intent with "change" set to true.
        assertTrue(profile.getBooleanExtra("change", false));
        // A null intent shows that the update entry started no activity.
        assertNull(click(mine, R.id.layout_update));
    }
}
