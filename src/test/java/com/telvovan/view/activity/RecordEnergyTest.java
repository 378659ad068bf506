/*
 * Drives the record tab's energy screens from choosing a plan, through the plan settings, to the
 * day's energy screen. It then adds sport and intake records and checks both the shown balance and
 * the stored rows. Each test starts from the profile written in @Before, because the plan targets
 * and the basal value shown are computed from its height, weight and age. Screens are chained by
 * taking the intent the last one started from Ui.nextStarted and building the next activity with
 * it. Results of child screens are passed back by hand through receiveResult on the caller's
 * shadow.
 */
package com.telvovan.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.SportPlanDatabaseManager;
import com.telvovan.data.local.SportRecordDataBaseManager;
import com.telvovan.data.model.SportPlan;
import com.telvovan.data.model.SportRecord;
import com.telvovan.host.Ui;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.view.activity.sport.ActivityEnergyConsumptionAddRecord;
import com.telvovan.view.activity.sport.ActivityEnergyConsumption_;
import com.telvovan.view.activity.sport.ActivityEnergyIntake;
import com.telvovan.view.activity.sport.ActivityLossFatSet_;
import com.telvovan.view.activity.sport.ActivitySportPlan_;
import com.telvovan.view.widget.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The record tab's energy entry: the plan screens, the day's balance and its two kinds of records. */
@RunWith(RobolectricTestRunner.class)
public class RecordEnergyTest {

    /**
     * The profile as the login stores it: a man born 1990 (age 36), 175 cm, 70 kg.
     */
    @Before
    public void profile() {
        // commit writes the preferences synchronously, so the screens built right after read this
        // profile.
        AppContext.getSharedPreferences().edit().putString("token", "t1").putString("name", "Li")
                .putString("birthday", "1990-01-01").putInt("age", CalculationUtils.getAge("1990-01-01"))
                .putInt("sex", 0).putInt("height", 175).putFloat("weight", 70f).commit();
    }

    /**
     * Takes the next recorded activity start and fails unless it names the expected class. It then
     * builds that class with the same intent, so its extras arrive, and runs it through setup,
     * which takes it from create to resume.
     */
    private static <T extends Activity> T follow(Class<T> type) {
        Intent intent = Ui.nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The cast fails with ClassCastException if the id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Turns a wheel of the latest popup window or the given view, then lets its rows redraw. */
    private static void turn(View popup, int wheel, int item) {
        ((WheelView) popup.findViewById(wheel)).setCurrentItem(item);
        // Advancing the main looper's clock runs the posted work, so the wheel's listeners and
        // redraw finish before the next wheel turn or the confirm click reads its value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The application's latest popup window; callers take it right after the click that opened it,
     * since a later popup takes its place.
     */
    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks a sport row and a time on the add-record screen; returns that screen. */
    private static Activity addSport(Activity energy, int row, int hours, int minutes) {
        // The add-record screen is started for a result. The request intent is kept so the result
        // can be handed back to the energy screen at the end.
        energy.findViewById(R.id.layout_add_info).performClick();
        Intent request = Ui.nextStarted();
        Activity add = Robolectric.buildActivity(ActivityEnergyConsumptionAddRecord.class, request).setup().get();
        ListView types = add.findViewById(R.id.list_ac);
        // The list fills after setup, so the helper waits until the wanted row exists before
        // clicking it.
        Ui.waitFor(() -> types.getChildCount() > row);
        types.getChildAt(row).performClick();
        // Clicking a row opens the time popup: the hours go to the id_popup_year wheel and the
        // minutes to id_popup_month.
        View time = latestPopup();
        turn(time, R.id.id_popup_year, hours);
        turn(time, R.id.id_popup_month, minutes);
        time.findViewById(R.id.id_tv_popup_determine).performClick();
        // The screen finishes only when it accepts the record. A refused one, as in the
        // over-24-hours test, stays open, no result is delivered and the energy screen is left as
        // it was.
        if (add.isFinishing()) {
            shadowOf(energy).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        }
        // Returned so a caller can check whether the record was accepted.
        return add;
    }

    private static long day(Activity energy) {
        // The energy screen's private mEndTime serves as the day key for the record tables, and it
        // moves when another calendar day is picked.
        return ReflectionHelpers.getField(energy, "mEndTime");
    }

    @Test
    public void weightLossPlanThenSportAndIntakeChangeTheDaysBalance() {
        // The record tab's energy entry starts the plan choice screen, and its fat-loss row starts
        // the settings.
        Activity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        record.findViewById(R.id.layout_energy_measure).performClick();
        ActivitySportPlan_ plan = follow(ActivitySportPlan_.class);
        plan.findViewById(R.id.id_loss_fat).performClick();
        ActivityLossFatSet_ set = follow(ActivityLossFatSet_.class);
        // Standard weight (175 - 80) * 0.7; 3.5 kg at 7 days a kg is 24 days, shown as a month.
        assertEquals("66.5kg", text(set, R.id.et_weight));
        assertEquals("1个月", text(set, R.id.id_day));

        // The weight picker opens as a dialog. Item 0 on its second wheel leaves the fraction at
        // .0, so the shown weight becomes 65.0kg.
        set.findViewById(R.id.et_weight).performClick();
        Dialog weights = ShadowDialog.getLatestDialog();
        turn(weights.getWindow().getDecorView(), R.id.id_popup_year, 4); // 69, 68, 67, 66, 65
        turn(weights.getWindow().getDecorView(), R.id.id_popup_month, 0);
        weights.findViewById(R.id.id_tv_popup_determine).performClick();
        assertEquals("65.0kg", text(set, R.id.et_weight));
        assertEquals("2个月", text(set, R.id.id_day)); // 5 kg: 35 days

        set.findViewById(R.id.id_day).performClick();
        View days = latestPopup(); // from 2 weeks (5 kg * 2 days) on: 2周, 3周, 1个月, 2个月, 3个月
        // Item 4 of that list is three months, stored below as 90 target days.
        turn(days, R.id.id_popup_year, 4);
        days.findViewById(R.id.id_tv_popup_determine).performClick();
        assertEquals("3个月", text(set, R.id.id_day));

        // Next saves the plan, finishes the plan choice screen and opens the energy screen.
        set.findViewById(R.id.id_select_next).performClick();
        ActivityEnergyConsumption_ energy = follow(ActivityEnergyConsumption_.class);
        assertTrue(plan.isFinishing());
        // The daily target spreads the whole loss over the days: 5 kg * 7700 kcal / 90 = 427.8,
        // which shows as 428.
        SportPlan saved = SportPlanDatabaseManager.getPlans();
        assertEquals(90, saved.getTarget_days());
        assertEquals(5 * 7700 / 90.0, saved.getCustom_heat_consumption_of_day(), 1e-9);

        // Basal metabolism (0.0061*175 + 0.0128*70 - 0.1529) * 158.7 * 24 / 4.2 = 1641.96; the
        // day's intake defaults to it, so the balance starts at 0.
        assertEquals("减脂计划", text(energy, R.id.tv_title));
        assertEquals("目标：428", text(energy, R.id.tv_custom_heat_consumption_of_day));
        assertEquals("1642Kcal", text(energy, R.id.id_energy_bm_tv));
        assertEquals("1642Kcal", text(energy, R.id.id_energy_intake_tv));
        assertEquals("0", text(energy, R.id.tv_ec_kcal));

        // Brisk walking (MET 6) for 30 minutes at 70 kg: 6 * 3.5 * 30 * 70 / 200 = 220.5 kcal.
        addSport(energy, 2, 0, 30);
        // The record is stored under the day key. Its type equals the clicked row index 2, its
        // duration is in minutes and its kcal stays unrounded.
        List<SportRecord> records = SportRecordDataBaseManager.getSportRecords(day(energy));
        assertEquals(1, records.size());
        assertEquals(2, records.get(0).getType());
        assertEquals(30, records.get(0).getDuration());
        assertEquals(220.5, records.get(0).getKcal(), 1e-9);
        // 220.5 shows as 220 here, while 361.96 below shows as 362.
        assertEquals("220", text(energy, R.id.tv_ec_kcal));

        // 1500 kcal eaten: 220 + 1641.96 - 1500 = 362.
        energy.findViewById(R.id.layout_energy_intake).performClick();
        // The intake screen is also started for a result; its manual row opens a dialog whose OK
        // button takes the typed value.
        Intent request = Ui.nextStarted();
        Activity intake = Robolectric.buildActivity(ActivityEnergyIntake.class, request).setup().get();
        intake.findViewById(R.id.id_hand_layout).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_verification_info)).setText("1500");
        input.findViewById(R.id.btn_ok).performClick();
        // After the result is delivered, the energy screen shows the entered intake in place of
        // the basal default.
        shadowOf(energy).receiveResult(request, shadowOf(intake).getResultCode(), shadowOf(intake).getResultIntent());
        assertEquals(1500.0, SportRecordDataBaseManager.getIntakeDate(day(energy)), 0);
        assertEquals("1500Kcal", text(energy, R.id.id_energy_intake_tv));
        assertEquals("362", text(energy, R.id.tv_ec_kcal));
    }

    @Test
    public void healthPlanTargetsWhatIsLeftAboveBasalAndCountsSportAlone() {
        // Picking the health plan goes straight to the energy screen, with no settings screen in
        // between.
        Robolectric.buildActivity(ActivitySportPlan_.class).setup().get().findViewById(R.id.id_life).performClick();
        Activity energy = follow(ActivityEnergyConsumption_.class);
        // 500 + 2213.09 * 1.8106 - 1993.57 = 2513.45, less the basal 1641.96.
        assertEquals("健康计划", text(energy, R.id.tv_title));
        assertEquals("目标：871", text(energy, R.id.tv_custom_heat_consumption_of_day));
        // The same 30 minutes on row 2 leave a balance of 220, the sport alone, because the intake
        // still equals the basal default and the two cancel.
        addSport(energy, 2, 0, 30);
        assertEquals("220", text(energy, R.id.tv_ec_kcal));
    }

    @Test
    public void aDayPickedOnTheCalendarKeepsItsOwnRecords() {
        Robolectric.buildActivity(ActivitySportPlan_.class).setup().get().findViewById(R.id.id_life).performClick();
        ActivityEnergyConsumption_ energy = follow(ActivityEnergyConsumption_.class);
        // Each onResult picks a calendar day and moves mEndTime. The record is added on the first
        // day, so the second day's key reads no rows and the balance falls back to 0.
        energy.onResult(2026, 1, "12");
        addSport(energy, 2, 0, 30);
        assertEquals("220", text(energy, R.id.tv_ec_kcal));
        energy.onResult(2026, 11, "2");
        assertEquals(0, SportRecordDataBaseManager.getSportRecords(day(energy)).size());
        assertEquals("0", text(energy, R.id.tv_ec_kcal));
    }

    @Test
    public void anIntakeWithNoValueAndSportBeyondADayAreRefused() {
        // The intake screen is built directly with the extras the energy screen passes: the basal
        // value under bm and a day key under date.
        Intent request = new Intent().putExtra("bm", 1641.96).putExtra("date", 20261217L);
        Activity intake = Robolectric.buildActivity(ActivityEnergyIntake.class, request).setup().get();
        intake.findViewById(R.id.id_hand_layout).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // OK with the field left empty closes the dialog, but it neither finishes the screen nor
        // stores a value, so that day's intake reads 0.
        input.findViewById(R.id.btn_ok).performClick();
        assertFalse(input.isShowing());
        assertFalse(intake.isFinishing());
        assertEquals(0.0, SportRecordDataBaseManager.getIntakeDate(20261217L), 0);

        Robolectric.buildActivity(ActivitySportPlan_.class).setup().get().findViewById(R.id.id_life).performClick();
        Activity energy = follow(ActivityEnergyConsumption_.class);
        // Two records of 11 h 59 min make 1438 minutes. A third one of 5 minutes would pass the
        // 1440 minutes of a day, so it is refused with a toast and only two rows are stored.
        addSport(energy, 0, 11, 59);
        addSport(energy, 0, 11, 59);
        Activity third = addSport(energy, 0, 0, 5); // 1438 + 5 minutes
        assertFalse(third.isFinishing());
        assertEquals("一天的运动时长不能超过24小时", ShadowToast.getTextOfLatestToast());
        assertEquals(2, SportRecordDataBaseManager.getSportRecords(day(energy)).size());
    }
}
