/*
 * Menu for choosing a sport plan. The fat-loss row opens ActivityLossFatSet, while the life row
 * saves a plan immediately and opens the energy-consumption screen. The screen also finishes when
 * ActivityLossFatSet broadcasts FINISH_PAGE after saving.
 */
package com.telvovan.view.activity.sport;

import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.SportPlanDatabaseManager;
import com.telvovan.data.model.SportPlan;
import com.telvovan.view.activity.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_activity_sport_plan)
public class ActivitySportPlan extends BaseActivity {
    @ViewById(R.id.tv_title)
    TextView mTitle;

    @AfterViews
    void initView() {
        mTitle.setText(R.string.string_custom_sport_plan);
    }

    @Click(R.id.btn_back)
    void back() {
        finish();
    }

    @Click(R.id.id_loss_fat)
    void lossFat() {
        ActivityLossFatSet_.intent(this).start();
    }

    @Click(R.id.id_life)
    void healthPlan() {
        float weight = AppContext.getSharedPreferences().getFloat("weight", 60.0f);
        int height = AppContext.getSharedPreferences().getInt("height", 175);
        // For 175 cm and 60 kg, _s = 1.0675 + 0.768 − 0.1529 = 1.6826, and the daily figure is 500
        // + 3723.75 − 1993.57 ≈ 2230 kcal.
        double _s = 0.0061 * height + 0.0128 * weight - 0.1529;
        double _Custom_heat_consumption_of_day = 500.0 + 2213.09 * _s - 1993.57;
        // An existing plan is reused, so its other fields are kept; only the daily figure and the
        // per value are overwritten, with 200 here where the fat-loss screen stores 100.
        SportPlan plan = SportPlanDatabaseManager.getPlans();
        if (plan == null) {
            plan = new SportPlan();
        }
        plan.setCustom_heat_consumption_of_day(_Custom_heat_consumption_of_day);
        plan.setTarget_loss_weight_per(200);//200
        SportPlanDatabaseManager.insertOrUpdatePlanData(plan);
        ActivityEnergyConsumption_.intent(this).start();
        finish();
    }

    /**
     * The receiver stays registered from onCreate to onDestroy, so the broadcast reaches it while
     * ActivityLossFatSet is in front.
     */
    @Receiver(actions = FINISH_PAGE, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    void refreshData() {
        finish();
    }
    public static final String FINISH_PAGE = "com.telvovan.sport.finish.plan";
}
