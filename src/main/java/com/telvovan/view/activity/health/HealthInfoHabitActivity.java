/*
 * Edits a smoking flag and a daily drink count and returns them to the caller as a HealthInfo
 * result. myCreate registers the activity with ActivityManager (popped again in onDestroy),
 * prepares the drink-count callback and loads defaults from the "health" extra. Tapping the drink
 * row opens a number popup, and the chosen value flows through mChooseDoseResult into mDrinkCount.
 * Both the confirm and back paths return the current values.
 */
package com.telvovan.view.activity.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.HealthInfo;
import com.telvovan.data.model.HealthRelatedInfo;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.widget.Hundred2DecimalNumberSelectPopup;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EActivity(R.layout.layout_health_habit)
public class HealthInfoHabitActivity extends Activity {
    @ViewById(R.id.tv_title)
    TextView mTvTitle;

    @ViewById(R.id.btn_right)
    Button mBtnSave;

    @ViewById(R.id.layout_parent)
    LinearLayout mLayoutParent;

    @ViewById(R.id.cb_select_smoke_item)
    CheckBox mCbSmokeItem;
    @ViewById(R.id.tv_drink_count)
    TextView mTvDrinkCount;

    /**
     * Stays 0 when no extra or related section is passed; only handlerDefault and the popup
     * callback change it.
     */
    private int mDrinkCount = 0;

    private HealthInfo mHealthInfo;
    private Hundred2DecimalNumberSelectPopup mNumberSelectPopup;

    private Action1<String> mChooseDoseResult;

    @AfterViews
    void myCreate(){
        ActivityManager.getInstance().pushActivity(this);

        mTvTitle.setText("个人习惯");
        mBtnSave.setText("确定");
        mBtnSave.setBackgroundColor(getResources().getColor(R.color.transparent));
        mBtnSave.setVisibility(View.VISIBLE);

        // The callback must exist before the drink row can be tapped, since each popup receives it
        // when it is created.
        handlerChooseResult();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            mHealthInfo = (HealthInfo)bundle.get("health");
            handlerDefault();
        }
    }

    private void handlerDefault(){
        if(mHealthInfo != null) {
            HealthRelatedInfo info = mHealthInfo.getRelated();
            if(info != null){
                mDrinkCount = info.getDrink();
                mCbSmokeItem.setChecked(info.getSmoke());
                mTvDrinkCount.setText(String.valueOf(mDrinkCount));
            }
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
    }

    private void handlerChooseResult(){
        // Counts above 40 are rejected with a toast and the old count is kept: "12" sets the count
        // to 12, while "41" leaves it unchanged.
        mChooseDoseResult = s -> {
            int count = Integer.parseInt(s);
            if(count > 40){
                Tools.Toast("请填写正确数值");
            }else{
                mDrinkCount = count;
                mTvDrinkCount.setText(String.valueOf(mDrinkCount));
            }
        };
    }

    @Click(R.id.layout_smoke)
    public void smoke(){
        mCbSmokeItem.setChecked(!mCbSmokeItem.isChecked());
    }

    @Click(R.id.layout_drink)
    public void drinkCountWheelView(){
        // The displayed count is passed to the popup's show call, and a new popup is built on
        // every tap.
        String tc = mTvDrinkCount.getText().toString();
        mNumberSelectPopup = new Hundred2DecimalNumberSelectPopup(this, mChooseDoseResult, "每日饮酒杯数", 2, "");
        mNumberSelectPopup.showAtLocation(mLayoutParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, tc);
    }

    @Click(R.id.btn_right)
    public void sure(){
        notifyAndFinish();
    }

    /**
     * Builds a new HealthInfo holding only the related section, rather than editing the passed
     * one, and returns it under "health" with result code 0.
     */
    private void notifyAndFinish(){
        HealthInfo info = new HealthInfo();
        info.setRelated(new HealthRelatedInfo(mDrinkCount, mCbSmokeItem.isChecked()));
        Intent intent = new Intent(this, HealthInfoPersonActivity.class);
        intent.putExtra("health", info);
        setResult(0, intent);
        finish();
    }

    /**
     * Back returns the values exactly as confirm does, so leaving this screen keeps the edits.
     */
    @Click(R.id.btn_back)
    void back(){
        notifyAndFinish();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
