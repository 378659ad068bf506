/*
 * Builds a fat-loss plan from the stored weight and height and a target weight proposed from sex
 * and height. It estimates how long reaching the target takes at 7 days per kilogram and shows
 * that period in weeks, months or a year. viewDidAppear must call initView first, because initView
 * loads weight, mCurrentWeightString and the unit strings that showStandardWeight and
 * showStandardDays read. Picking a new target fires a TextWatcher that recomputes the period. The
 * next button converts the shown period back to days, derives kilocalories at 7700 per kilogram,
 * saves a SportPlan, finishes ActivitySportPlan by broadcast and opens the energy-consumption
 * screen.
 */
package com.telvovan.view.activity.sport;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.SportPlanDatabaseManager;
import com.telvovan.data.model.SportPlan;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.PopupDaySelectInLossFat;
import com.telvovan.view.widget.weightPickerWidget.WeightPickerOrder;
import com.telvovan.view.widget.weightPickerWidget.WeightPickerWidget;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_activity_loss_fat_set)
public class ActivityLossFatSet extends BaseActivity implements WeightPickerWidget.WeightPickerWidgetListener {
    @ViewById(R.id.id_day)
    TextView mPlanDay;
    @ViewById(R.id.id_day_hint)
    TextView mDayHint;
    @ViewById(R.id.et_weight)
    TextView mTargetWeight;
    @ViewById(R.id.layout_parent)
    LinearLayout mParentLayout;
    @ViewById(R.id.textView4)
    TextView mTargetWeightHint;

    /**
     * Proposed target in kg, rounded to one decimal, then clamped to at least mDownline and to
     * just below current weight.
     */
    private float mStandardWeight;
    /**
     * Current weight minus 70 kg, floored at 0 here and raised to 1 when the picker opens; it is
     * the lowest target the picker offers.
     */
    private float mDownline;

    protected String mPlanDayString;
    protected String mTargetWeightString;
    /**
     * Suggested day count for the day popup, at two days per kilogram to lose.
     */
    protected String mDownDay;

    private String mCurrentWeightString;
    /**
     * Current weight from preferences, 60 kg when unset; mCurrentWeightString is its text form,
     * and the later arithmetic parses that string.
     */
    private float weight;

    @AfterViews
    void viewDidAppear() {
        initView();

        showStandardWeight();
        showStandardDays();
    }

    private void initView() {
        TextView mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.string_loss_fat_plan);

        TextView mCurrentWeightValue = (TextView) findViewById(R.id.settings_personal_info_image);
        weight = AppContext.getSharedPreferences().getFloat("weight", 60.0f);
        mCurrentWeightString = String.valueOf(weight);
        mCurrentWeightValue.setText(mCurrentWeightString + getString(R.string.string_kg));


        // The unit strings are appended for display and stripped again before parsing, so both
        // steps must use the same resources.
        mKgString = getString(R.string.string_kg);
        mWeekString = getString(R.string.string_week);
        mMonthString = getString(R.string.string_ge_month);
        mYearString = getString(R.string.string_year);

    }

    @Click(R.id.btn_back)
    void back() {
        finish();
    }

    @Click(R.id.et_weight)
    void showWeightPickerView() {
        showWeightPicker();
    }

    @Click(R.id.id_day)
    void showDayPickerView() {
        showDayPicker();
    }

    @Click(R.id.id_select_next)
    void next() {
        savePlanValue();

    }

    protected String mKgString;
    protected String mWeekString;
    protected String mMonthString;
    protected String mYearString;
    private void showStandardDays() {
        // Days are kilograms to lose × 7, rounded half-even by DecimalFormat("#"); e.g. 75 kg with
        // a 63.5 kg target gives 11.5 × 7 = 80.5, formatted "80".
        double standarWeight = (double) weight - mStandardWeight;
        mPlanDayString = new DecimalFormat("#").format(standarWeight * 7d);
        changePlanDayText(processPlanDay(mPlanDayString));
    }

    private String processPlanDay(String pString) {
        return formatProcessDay(pString, mWeekString, mYearString, mMonthString, getString(R.string.string_year_half));
    }

    /**
     * Turns a day count into display text. Under 21 days it rounds up to whole weeks, e.g. 15 → 3
     * weeks. Otherwise it rounds up to 30-day months, e.g. 80 → 3 months, with exactly 12 months
     * shown as "1" plus the year text and 18 months as "1" plus mYearBan. A non-integer pString
     * throws NumberFormatException.
     */
    public String formatProcessDay(String pString, String mWeekString, String mYearString, String mMonthString, String mYearBan) {
        int _day = Integer.valueOf(pString);
        if (_day < 21) {
            int _week = _day / 7;
            int _weekMo = _day % 7;
            if (_weekMo != 0) {
                _week += 1;
            }
            pString = _week + mWeekString;
        } else {
            int _yu = _day / 30;
            int _mo = _day % 30;
            if (_mo != 0) {
                _yu++;
            }
            if (_yu == 12) {
                pString = "1" + mYearString;
            } else if (_yu == 18) {
                pString = "1" + mYearBan;
            } else {
                pString = _yu + mMonthString;
            }
        }
        return pString;
    }

    private void changePlanDayText(String _day) {
        mPlanDay.setText(_day);
        // string_day_hit is a format string whose one slot receives the same period text shown in
        // mPlanDay.
        String _PlanDay = getResources().getString(R.string.string_day_hit);
        _PlanDay = String.format(_PlanDay, _day);
        mDayHint.setText(_PlanDay);
    }

    private void showStandardWeight() {
        // Sex 0 uses (height − 80) × 0.7 and sex 1 uses (height − 70) × 0.6, rounded to one
        // decimal with US symbols so parseFloat reads the point; e.g. 175 cm gives 66.5 or 63.0.
        // Any other sex value leaves mStandardWeight unchanged.
        int _sex = AppContext.getSharedPreferences().getInt("sex", 0);
        int height = AppContext.getSharedPreferences().getInt("height", 175);
        float downline = 70.0f;
        switch (_sex) {
            case 0:
                mStandardWeight = Float.parseFloat(new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format((height - 80) * 0.7f));
                break;
            case 1:
                mStandardWeight = Float.parseFloat(new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format((height - 70) * 0.6f));
                break;
        }
        // The unclamped value feeds the hint text, so the hint can differ from the target shown.
        float mOrgStardWeight = mStandardWeight;
        mDownline = weight - downline;
        // Worked case: current weight 60 and formula 66.5 give mDownline −10, which is floored to
        // 0; since 66.5 ≥ 60, the target becomes 59.9.
        if (mStandardWeight < mDownline) {
            mStandardWeight = mDownline;
        }
        if (mDownline <= 0) {
            mDownline = 0;
        }
        // Keeping the target 0.1 kg below current weight ensures a positive amount to lose and a
        // non-zero day count.
        if (mStandardWeight >= weight) {
            mStandardWeight = weight - 0.1f;
        }
        String _tandardWeight = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US)).format(mStandardWeight);
        mTargetWeight.setText(_tandardWeight + getString(R.string.string_kg));
        String _mTartgetwight = getResources().getString(R.string.string_target_weight_hit);
        String _standardWightHint = String.format(_mTartgetwight, mOrgStardWeight + "");
        mTargetWeightHint.setText(_standardWightHint);
        // The watcher is attached after the initial setText above, so showing the first target
        // does not trigger it.
        mTargetWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text carries the kg suffix, which is stripped before parsing. A target above
                // or at current weight restores the standard target and days; otherwise days are
                // recomputed at 7 per kg.
                mTargetWeightString = mTargetWeight.getText().toString();
                mTargetWeightString = mTargetWeightString.replace(mKgString, "");
                double _targetWeightDouble = Double.parseDouble(mTargetWeightString);
                double _downline = Double.parseDouble(mCurrentWeightString) - _targetWeightDouble;
                if (_downline <= 0) {
                    showStandardWeight();
                    showStandardDays();
                } else {
                    mPlanDayString = new DecimalFormat("#").format(_downline * 7);
                    changePlanDayText(processPlanDay(mPlanDayString));
                }
            }
        });
    }

    private void savePlanValue() {
        // The shown period is converted back into days, so the saved count can exceed the computed
        // one; e.g. 80 days shows as 3 months and is saved as 90.
        mPlanDayString = processPlanDay();
        mTargetWeightString = mTargetWeight.getText().toString();
        mTargetWeightString = mTargetWeightString.replace(mKgString, "");
        // Kilograms to lose; the 100 percent factor leaves i_weight3 equal to it. The total is kg
        // × 7700 and the daily figure is total ÷ days, e.g. 11.5 kg over 90 days gives 88550 kcal,
        // about 983.9 per day.
        Double i_weight = Double.parseDouble(mCurrentWeightString) - Double.parseDouble(mTargetWeightString);
        String pie = "100";
        Double i_weight3 = i_weight * Double.parseDouble(pie) / 100;
        Double i_kacl1 = i_weight3 * 7700;
        Double i_kcal2 = i_kacl1 / Double.parseDouble(mPlanDayString);
        SportPlan plan = new SportPlan();
        plan.setCurrent_weight(Double.parseDouble(mCurrentWeightString));
        plan.setTarget_weight(Double.parseDouble(mTargetWeightString));
        plan.setTarget_days(Integer.parseInt(mPlanDayString));
        plan.setTarget_loss_weight_per(100);//100
        plan.setCustom_loss_weight(i_weight);
        plan.setCustom_sport_loss_weight(i_weight3);
        plan.setCustom_heat_consumption(i_kacl1);
        plan.setCustom_heat_consumption_of_day(i_kcal2);
        SportPlanDatabaseManager.insertOrUpdatePlanData(plan);
        // ActivitySportPlan opened this screen and finishes on this broadcast, so after this
        // activity also finishes, back from the next screen skips both.
        sendBroadcast(new Intent(ActivitySportPlan.FINISH_PAGE));
        ActivityEnergyConsumption_.intent(this).start();
        finish();
    }

    /**
     * Parses display text back into days: n weeks × 7, n months × 30, the string_year_half text
     * fixed at 548, and n years × 365. Text with no known unit is returned unchanged.
     */
    private String processPlanDay() {
        String planDayString = mPlanDay.getText().toString();
        if (planDayString.contains(mWeekString))
            planDayString = String.valueOf(Integer.parseInt(planDayString.replace(mWeekString, "")) * 7);
        if (planDayString.contains(mMonthString))
            planDayString = String.valueOf(Integer.parseInt(planDayString.replace(mMonthString, "")) * 30);
        if (planDayString.contains(getString(R.string.string_year_half))) {
            planDayString.replace(getString(R.string.string_year_half), "");
            planDayString = "548";
        } else if (planDayString.contains(mYearString))
            planDayString = String.valueOf(Integer.parseInt(planDayString.replace(mYearString, "")) * 365);
        return planDayString;
    }

    private void showDayPicker() {
        mTargetWeightString = mTargetWeight.getText().toString();
        mTargetWeightString = mTargetWeightString.replace(mKgString, "");
        //计算成效天数
        double _weight = (Double.parseDouble(mCurrentWeightString) - Double.parseDouble(mTargetWeightString)) * 2;
        mDownDay = _weight <= 1 ? "1" : new DecimalFormat("#").format(_weight);
        PopupDaySelectInLossFat mDayPop = new PopupDaySelectInLossFat(this, getString(R.string.string_select_day), processPlanDay(mDownDay));
        // 设置弹出窗口的进入和退出动画
        mDayPop.setAnimationStyle(R.style.popwin_anim_style);
        mDayPop.showAtLocation((View) findViewById(R.id.layout_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showWeightPicker() {
        String currentWeight = mTargetWeight.getText().toString();
        String endWeight = mCurrentWeightString;
        // The picker runs in descending order from the current target, bounded below by mDownline
        // (at least 1 kg) and above by current weight.
        if (mDownline < 1) {
            mDownline = 1f;
        }
        String startWeight = String.valueOf(new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US)).format(mDownline));
        WeightPickerWidget weightPickerWidget = new WeightPickerWidget(this,
                currentWeight,
                startWeight,
                endWeight, WeightPickerOrder.DESC);
        weightPickerWidget.setWeightPickerWidgetListener(this);
        weightPickerWidget.show();
    }

    @Override
    public void onWeightPickerWidgetConfirm(WeightPickerWidget weightPicker, String result) {
        // Setting the text fires the TextWatcher added in showStandardWeight, which recomputes the
        // period.
        mTargetWeight.setText(result);
    }
}
