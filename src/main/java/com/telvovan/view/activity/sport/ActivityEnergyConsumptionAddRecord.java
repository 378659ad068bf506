/*
 * Lists sport types; tapping one opens a popup minute picker, and a picked duration is returned to
 * the caller with RESULT_OK together with the sport index. The minutes already logged for the day
 * are read from AppContext on create and on resume. A pick that would take the day over 1440
 * minutes only shows a hint and keeps the screen open. The adapter's row clicks and the popup
 * callback share mSelectSportIndex, so the last tapped row is the one returned.
 */
package com.telvovan.view.activity.sport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.Contants;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.PopupTimeSelect;

public class ActivityEnergyConsumptionAddRecord extends BaseActivity implements PopupTimeSelect.ITimeSelectListener {

    private ListView mLvRecord;
    private PopupTimeSelect mTimerPop;
    protected int mSelectSportIndex;
    protected LinearLayout mParentLayout;
    /**
     * Minutes already logged for the selected day, as published by
     * ActivityEnergyConsumption.refreshProgress.
     */
    private long mDuration = 0;
    protected long mAllDuration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ac_record_list);

        mDuration = AppContext.getInstance().getDuration();

        mLvRecord = (ListView) findViewById(R.id.list_ac);
        mLvRecord.setAdapter(new ChoseSportTypeAdapter());

        mParentLayout = (LinearLayout) findViewById(R.id.layout_parent);

        ((TextView)findViewById(R.id.tv_title)).setText("添加运动记录");
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDuration = AppContext.getInstance().getDuration();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAllDuration = 0;
    }

    private void showWeightPicker(LinearLayout mLinearLayout, String pTitle) {
        // A new popup is built for each tap, titled with the tapped sport's name.
        mTimerPop = new PopupTimeSelect(this,pTitle);
        mTimerPop.setAnimationStyle(R.style.popwin_anim_style);
        mTimerPop.showAtLocation(mLinearLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mTimerPop.setTimeSelectListener(this);
    }

    @Override
    public void onResult(int min) {
        // Example: 1400 logged + 60 picked = 1460 > 1440, so the hint is shown and nothing is
        // returned.
        mAllDuration = mDuration + min;
        if (mAllDuration > (24 * 60)) {
            Toast.makeText(getBaseContext(), getString(R.string.string_add_sport_record_hint), Toast.LENGTH_SHORT).show();
            mAllDuration = 0;
        } else {
            // Reset on both paths; the total is only needed inside this call.
            mAllDuration = 0;
            Intent data = new Intent(this, ActivityEnergyConsumption.class);
            // The "time" and "type" keys are read by ActivityEnergyConsumption.onActivityResult.
            data.putExtra("time", min);
            data.putExtra("type", mSelectSportIndex);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    public class ChoseSportTypeAdapter extends BaseAdapter{
        private LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public int getCount() {
            // SPORT_IMAGE_ID is indexed by the same positions, so it must be at least as long as
            // SPORT_TYPE.
            return Contants.SPORT_TYPE.length;
        }

        public Object getItem(int position) {
            return Contants.SPORT_TYPE[position];
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_ac_record_list_item,
                        null);
            }
            // The listener is replaced on every bind, so a recycled row reports its current
            // position.
            convertView.setOnClickListener(v -> {
                String title = Contants.SPORT_TYPE[position];
                mSelectSportIndex = position;
                showWeightPicker(mParentLayout, title);
            });
            ((TextView) convertView.findViewById(R.id.tv_item))
                    .setText(Contants.SPORT_TYPE[position]);
            ((ImageView) convertView.findViewById(R.id.iv_type))
                    .setImageResource(Contants.SPORT_IMAGE_ID[position]);
            return convertView;
        }
    }
}
