/*
 * Drives the health-information screens in Robolectric against the server held by the Backend
 * class rule. Each test fills in parts, checks what the screens show, and, in the first test,
 * reopens the info screen to see the saved values come back. Each edit screen is started by a
 * click, built with Screens.open and closed with Screens.back, which hands its result to the
 * screen that opened it. So the order is always: open, edit, submit, then back. Accounts are put
 * in the shared preferences before the first screen is built.
 */
package com.telvovan.view.activity.health;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.host.Backend;
import com.telvovan.host.Ui;
import com.telvovan.view.widget.wheelview.WheelView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The health information: each part is filled in, saved on the server and read back. */
@RunWith(RobolectricTestRunner.class)
public class HealthInfoTest {

    /**
     * Shared by every test in the class; each HealthUser.login call registers a new phone number,
     * so the tests do not share an account.
     */
    @ClassRule
    public static final Backend backend = new Backend();

    /**
     * The info screen loads from the server, so its texts are read only after the condition handed
     * to Ui.waitFor holds: the progress layout is no longer visible.
     */
    private static Activity openInfo() {
        Activity info = Robolectric.buildActivity(HealthInfoActivity_.class).setup().get();
        assertTrue(Ui.waitFor(() -> info.findViewById(R.id.layout_progress).getVisibility() != View.VISIBLE));
        return info;
    }

    /**
     * Screens.text joins every visible text view under the view with spaces, which is why tag
     * views compare against space-separated words.
     */
    private static String text(Activity activity, int id) {
        return Screens.text(activity.findViewById(id));
    }

    @Test
    public void eachPartIsSavedAndReadsBackTheSame() throws Exception {
        HealthUser.login(backend, "1980-01-01", 36);
        Activity info = openInfo();

        info.findViewById(R.id.tv_health_base_info_edit).performClick();
        Activity base = Screens.open(info);
        base.findViewById(R.id.layout_health_base_info_height).performClick();
        // Index 75 of the height wheel reads 175cm, so that wheel starts at 100.
        Screens.pick(R.id.id_tv_determine, R.id.id_popup, 75);
        base.findViewById(R.id.layout_health_base_info_weight).performClick();
        // The weight picker is a Dialog, not a PopupWindow, so Screens.pick cannot reach it and
        // its wheels are turned here: whole-number index 71 gives 72 and decimal index 5 gives .5,
        // hence 72.5kg.
        Dialog weight = ShadowDialog.getLatestDialog();
        ((WheelView) weight.findViewById(R.id.id_popup_year)).setCurrentItem(71);
        ((WheelView) weight.findViewById(R.id.id_popup_month)).setCurrentItem(5);
        weight.findViewById(R.id.id_tv_popup_determine).performClick();
        // btn_right submits; Screens.back then requires the base screen to be finishing before it
        // passes the result to the info screen.
        base.findViewById(R.id.btn_right).performClick();
        Screens.back(base);
        assertEquals("175cm", text(info, R.id.tv_health_base_info_height));
        assertEquals("72.5kg", text(info, R.id.tv_health_base_info_weight));

        info.findViewById(R.id.tv_health_person_edit).performClick();
        Activity person = Screens.open(info);
        person.findViewById(R.id.layout_pulse).performClick();
        // Decade index 7 and unit index 2 give 72bpm.
        Screens.pick(R.id.id_tv_popup_determine, R.id.wv_decade, 7, R.id.wv_unit, 2);
        person.findViewById(R.id.layout_FPG).performClick();
        // Unit index 5 and decimal index 6 give 5.6mmol/L.
        Screens.pick(R.id.id_tv_popup_determine, R.id.wv_unit, 5, R.id.wv_decimal, 6);
        assertEquals("72bpm", text(person, R.id.tv_select_pulse));
        assertEquals("5.6mmol/L", text(person, R.id.tv_select_FPG));

        // Prevalence and habit screens return their results to the person screen, which shows
        // summaries before it is saved itself.
        person.findViewById(R.id.layout_prevalence).performClick();
        Activity prevalence = Screens.open(person);
        prevalence.findViewById(R.id.layout_high_blood_pressure).performClick();
        prevalence.findViewById(R.id.layout_transient_ischemic_attack).performClick();
        prevalence.findViewById(R.id.btn_right).performClick();
        Screens.back(prevalence);
        assertEquals("已选2种", text(person, R.id.tv_ill_kinds));

        person.findViewById(R.id.layout_habit).performClick();
        Activity habit = Screens.open(person);
        habit.findViewById(R.id.layout_smoke).performClick();
        habit.findViewById(R.id.layout_drink).performClick();
        // Only drinking opens a popup; unit index 2 is two cups.
        Screens.pick(R.id.id_tv_popup_determine, R.id.wv_unit, 2);
        habit.findViewById(R.id.btn_right).performClick();
        Screens.back(habit);
        assertEquals("吸烟,饮酒2杯", text(person, R.id.tv_habit_content));

        // The info screen shows pulse, FPG, history and habits only after the person screen is
        // saved, and its habit tags list drinking before smoking regardless of the order picked.
        person.findViewById(R.id.btn_right).performClick();
        Screens.back(person);
        assertEquals("72bpm", text(info, R.id.tv_pluse_content));
        assertEquals("5.6mmol/L", text(info, R.id.tv_fpg_content));
        assertEquals("高血压 TIA", text(info, R.id.tag_person_medical_history));
        assertEquals("饮酒 2杯/天 吸烟", text(info, R.id.tag_habit));

        info.findViewById(R.id.tv_health_family_medical_history_edit).performClick();
        Activity family = Screens.open(info);
        family.findViewById(R.id.layout_diabetes_mellitus).performClick();
        family.findViewById(R.id.layout_brain_death).performClick();
        family.findViewById(R.id.btn_right).performClick();
        Screens.back(family);
        assertEquals("糖尿病 卒中", text(info, R.id.tag_family_medical_history));

        // A freshly built info screen loads again from the server, so these checks show the values
        // were stored there.
        Activity again = openInfo();
        assertEquals("175cm", text(again, R.id.tv_health_base_info_height));
        assertEquals("72bpm", text(again, R.id.tv_pluse_content));
        assertEquals("5.6mmol/L", text(again, R.id.tv_fpg_content));
        assertEquals(View.GONE, again.findViewById(R.id.layout_health_person_tc).getVisibility());
        assertEquals("高血压 TIA", text(again, R.id.tag_person_medical_history));
        assertEquals("饮酒 2杯/天 吸烟", text(again, R.id.tag_habit));
        assertEquals("糖尿病 卒中", text(again, R.id.tag_family_medical_history));
    }

    @Test
    public void aPartLeftEmptyIsRefused() throws Exception {
        HealthUser.login(backend, "1980-01-01", 36);
        AppContext.getSharedPreferences().edit().putString("name", "L").commit();
        Activity info = openInfo();

        info.findViewById(R.id.tv_health_base_info_edit).performClick();
        Activity base = Screens.open(info);
        // An untouched base form is refused with a toast and the screen stays open.
        base.findViewById(R.id.btn_right).performClick();
        assertEquals(base.getString(R.string.string_can_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(base.isFinishing());

        info.findViewById(R.id.tv_health_person_edit).performClick();
        Activity person = Screens.open(info);
        person.findViewById(R.id.btn_right).performClick();
        assertEquals("请填写数据后提交", ShadowToast.getTextOfLatestToast());
        // The condition is false and the result ignored; the isFinishing check comes after this
        // call, not straight after the click, so a finish the screen schedules later would still
        // be caught.
        Ui.waitFor(() -> false, 1);
        assertFalse(person.isFinishing());
    }

    @Test
    public void savingTheBaseInfoKeepsTheLoadedSex() throws Exception {
        // The server profile has sex 1 and height 160; the preferences below carry the same sex.
        String token = backend.server.addUser("13700000009", "secret12", "Mei", "19800315", 1, 160, 50f);
        AppContext.getSharedPreferences().edit().putBoolean("splash", true).putString("token", token)
                .putString("name", "Mei").putString("birthday", "1980-03-15").putInt("age", 46).putInt("sex", 1).commit();
        Activity info = openInfo();
        info.findViewById(R.id.tv_health_base_info_edit).performClick();
        Activity base = Screens.open(info);
        // The sex field must show the woman string before editing, so the save below starts from
        // the loaded profile.
        assertTrue(Ui.waitFor(() -> text(base, R.id.tv_health_base_info_sex).equals(base.getString(R.string.string_woman))));

        base.findViewById(R.id.layout_health_base_info_height).performClick();
        Screens.pick(R.id.id_tv_determine, R.id.id_popup, 75);
        base.findViewById(R.id.btn_right).performClick();
        Screens.back(base);

        // Reading the server's profile shows stature changed to 175 while sex stays 1.
        JsonObject user = JsonParser.parseString(backend.server.getUserInfo("13700000009")).getAsJsonObject();
        assertEquals(175, user.get("stature").getAsInt());
        assertEquals(1, user.get("sex").getAsInt());
    }
}
