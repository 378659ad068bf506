package com.telvovan.view.activity.sport;

import android.os.Bundle;
import android.view.View;

import com.telvovan.R;
import com.telvovan.view.activity.base.BaseActivity;

/**
 * 头带使用说明: opened from the device state area of SportMeasureActivity after the headband
 * reported an error. It says how to wear and connect the headband.
 */
public class HeadbandInfoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_headband_info);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }
}
