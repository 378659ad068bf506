package com.telvovan.view.activity.sport;

import android.os.Bundle;
import android.view.View;

import com.telvovan.R;
import com.telvovan.view.activity.base.BaseActivity;

/**
 * 运动测量说明: opened from the readings area of SportMeasureActivity. It explains the target heart
 * rate zone that screen draws and what each reading means.
 */
public class SportMeasureInfoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sport_measure_info);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }
}
