/*
 * Shows the result of one measured sport session. The extras supply a display time, a kcal string
 * and a start and end time in milliseconds. Device readings in that range are loaded, and the kcal
 * figure is converted into ice-cream equivalents. When readings exist, the average heart rate is
 * rated by handlerState against age-based limits, the metric panels are revealed and their charts
 * are filled by SportChartRefreshUtils.
 */
package com.telvovan.view.activity.sport;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.DBHelper;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.model.DeviceData;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.SportChartRefreshUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/** 运动结果 */
public class SportMeasureDetailActivity extends BaseActivity {

    private TextView  mTvResultTitle;
    private TextView  mTvResultContent;
    private ImageView mIvResult;

    /**
     * Age read from shared preferences during handlerState.
     */
    private int mAge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sport_list);

        ((TextView) findViewById(R.id.tv_title)).setText("我的运动记录");
        mTvResultContent = (TextView) findViewById(R.id.tv_result_content);
        mTvResultTitle = (TextView) findViewById(R.id.tv_result_title);
        mIvResult = (ImageView) findViewById(R.id.iv_result);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String time = bundle.getString("time");
            String kcal = bundle.getString("kcal");
            // A kcal placeholder string is turned into "0" so that parseFloat below succeeds and
            // the screen shows 0Kcal.
            if (kcal.equals(getString(R.string.string_non))) {
                kcal = "0";
            }

            long start_time = bundle.getLong("start_time");
            long end_time = bundle.getLong("end_time");

            // Headband readings between start_time and end_time; only their count and heart rates
            // are used here, before they are passed on to the chart helper.
            ArrayList<DeviceData> datas = HeadbandDeviceDatabaseManager.getRangeTimeAllDeviceDatas(start_time, end_time);

            // Divides kcal by 127, so 254 kcal shows as "≈2.0" ice creams.
            float kcal_ice_cream = Float.parseFloat(kcal) / 127;
            ((TextView) findViewById(R.id.tv_ice_cream)).setText("≈" + new DecimalFormat("##0.0").format(kcal_ice_cream) + "个冰激凌");

            // With no readings, the heart-rate rating is skipped and the panels and "none" labels
            // are left as the layout defines them.
            if(datas.size() != 0) {
                int heartrate_avg = 0;
                for(int i=0;i<datas.size();i++){
                    heartrate_avg += datas.get(i).getHeart_rate();
                }

                // Integer division truncates, so readings of 70, 71 and 73 give 214 / 3 = 71.
                heartrate_avg = heartrate_avg/datas.size();

                handlerState(heartrate_avg);

                findViewById(R.id.layout_heartrate).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_spo2).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_temp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_respiratory).setVisibility(View.VISIBLE);

                findViewById(R.id.tv_heartrate_none).setVisibility(View.GONE);
                findViewById(R.id.tv_spo2_none).setVisibility(View.GONE);
                findViewById(R.id.tv_temp_none).setVisibility(View.GONE);
                findViewById(R.id.tv_respiratory_none).setVisibility(View.GONE);
                SportChartRefreshUtils.handlerMainData(this, datas);
            }
            ((TextView) findViewById(R.id.tv_time)).setText(time);
            ((TextView) findViewById(R.id.tv_kcal)).setText(kcal + "Kcal");
        }
    }

    /**运动状态处理:根据年龄和平均心率判断(分为45岁以上和45岁以下)*/
    private void handlerState(int heartrate_avg){
        // Defaults to 18 when no age is stored.
        mAge = AppContext.getSharedPreferences().getInt("age", 18);
        int strTitleId;
        int strContentId;
        // The maximum rate is 220 minus age, for example 190 at age 30.
        int heartrate_max = 220 - mAge;

        // Ages 45 and over use 65%–75% of the maximum as the moderate band, and younger ages use
        // 65%–85%. Both bounds are inclusive on the outer sides, so an average equal to a limit is
        // rated low or high.
        if(mAge >= 45){
            // At age 50 the maximum is 170, giving limits of (int)127.5 = 127 and (int)110.5 =
            // 110. An average of 110 is low, 127 is high and 120 is moderate.
            int heartrate_max_ten = (int) (heartrate_max * 0.75);
            int heartrate_min_ten = (int) (heartrate_max * 0.65);

            if(heartrate_avg <= heartrate_min_ten){
                // 偏低
                strTitleId = R.string.sport_report_title_2;
                strContentId = R.string.sport_report_content_2;
                mIvResult.setImageResource(R.drawable.icon_sport_measure_result_cry);
            }else if(heartrate_avg >= heartrate_max_ten){
                // 偏高
                strTitleId = R.string.sport_report_title_3;
                strContentId = R.string.sport_report_content_3;
                mIvResult.setImageResource(R.drawable.icon_sport_measure_result_cry);
            }else {
                // 适中
                strTitleId = R.string.sport_report_title_1;
                strContentId = R.string.sport_report_content_1;
                mIvResult.setImageResource(R.drawable.icon_sport_measure_result_smile);
            }
        }else{
            // At age 30 the maximum is 190, giving limits of (int)161.5 = 161 and (int)123.5 =
            // 123. An average of 123 is low, 161 is high and 140 is moderate.
            int heartrate_max_ten = (int) (heartrate_max * 0.85);
            int heartrate_min_ten = (int) (heartrate_max * 0.65);

            if(heartrate_avg <= heartrate_min_ten){
                // 偏低
                strTitleId = R.string.sport_report_title_2;
                strContentId = R.string.sport_report_content_2;
                mIvResult.setImageResource(R.drawable.icon_sport_measure_result_cry);
            }else if(heartrate_avg >= heartrate_max_ten){
                // 偏高
                strTitleId = R.string.sport_report_title_3;
                strContentId = R.string.sport_report_content_3;
                mIvResult.setImageResource(R.drawable.icon_sport_measure_result_cry);
            }else {
                // 适中
                strTitleId = R.string.sport_report_title_1;
                strContentId = R.string.sport_report_content_1;
                mIvResult.setImageResource(R.drawable.icon_sport_measure_result_smile);
            }
        }

        // Each branch sets both ids, so the title and content always come from the same rating.
        mTvResultTitle.setText(getString(strTitleId));
        mTvResultContent.setText(getString(strContentId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database handle used by the range query in onCreate.
        DBHelper.closeDatabase();
    }
}
