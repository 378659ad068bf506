/*
 * Checks the child-profile screen shown for a bound temperature bracelet. Without a date of birth
 * the save is refused and no profile reaches the server. With one, the screen stores name,
 * birthday and sex on the server and in shared preferences, then finishes. The form is filled
 * through UserInfoTest helpers that open a popup, turn its wheels and return it so the caller can
 * press its confirm button.
 */
package com.telvovan.view.activity.user;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.TemperatureBraceletDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.host.Backend;
import com.telvovan.host.Ui;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The child's profile, entered for the bound temperature bracelet, is saved to the server and kept. */
@RunWith(RobolectricTestRunner.class)
public class BabyInfoInputTest {

    @ClassRule
    public static final Backend backend = new Backend();

    @Test
    public void childProfileIsSavedToTheServer() {
        String phone = "13600000001";
        // The account exists on the server, but only its token is put into the preferences.
        String token = backend.server.addUser(phone, "secret12", "Li", "19800315", 1, 172, 66.5f);
        AppContext.getSharedPreferences().edit().putString("token", token).commit();
        // The bracelet is stored locally as bound device 3, the device this profile belongs to.
        TemperatureBraceletDatabaseManager.insertTempBraceletDevice(new Device(3, "AA:BB:CC:00:00:03", "TB-1", "1.0", 1));

        Activity baby = Robolectric.buildActivity(BabyInfoInputActivity_.class).setup().get();
        UserInfoTest.enterName(baby, "Xiao");
        UserInfoTest.popup(baby, R.id.layout_sex, new int[] {R.id.id_popup}, new int[] {1})
                .findViewById(R.id.id_tv_determine).performClick();
        // With no date of birth, the profile is refused.
        baby.findViewById(R.id.tv_save).performClick();
        // The toast and the still-open screen show the save was refused before any request was
        // made.
        assertEquals(baby.getString(R.string.string_date_of_birth_can_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(baby.isFinishing());
        // The server still holds no child profile for the phone.
        assertNull(backend.server.getChildBandProfile(phone));
        // The year wheel counts back from the current year, so the index is the current year minus
        // the wanted year; month index 2 and day index 3 are the third month and fourth day, since
        // the wheels count from zero.
        int years = Calendar.getInstance().get(Calendar.YEAR) - 2015;
        UserInfoTest.popup(baby, R.id.layout_day, new int[] {R.id.id_popup_year, R.id.id_popup_month, R.id.id_popup_day},
                new int[] {years, 2, 3}).findViewById(R.id.id_tv_popup_determine).performClick();
        assertEquals("2015-03-04", UserInfoTest.text(baby, R.id.et_date));

        baby.findViewById(R.id.tv_save).performClick();
        // A complete save sends the profile and then finishes the screen.
        assertTrue(Ui.waitFor(baby::isFinishing));

        JsonObject profile = JsonParser.parseString(backend.server.getChildBandProfile(phone)).getAsJsonObject();
        assertEquals("Xiao", profile.get("name").getAsString());
        // The server keeps the birthday as eight digits without dashes, while the preferences keep
        // the dashed form shown on screen.
        assertEquals("20150304", profile.get("birthday").getAsString());
        assertEquals(1, profile.get("sex").getAsInt());
        SharedPreferences sp = AppContext.getSharedPreferences();
        assertEquals("Xiao", sp.getString("baby_name", ""));
        assertEquals("2015-03-04", sp.getString("baby_date_of_birth", ""));
        assertEquals(1, sp.getInt("baby_sex", -1));
    }
}
