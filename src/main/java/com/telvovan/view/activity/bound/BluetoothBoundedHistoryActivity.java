/*
 * Lists previously bound Bluetooth devices passed in the "data" extra and offers to bind a new
 * one. Once views are injected, initView registers with ActivityManager and fills the list through
 * the adapter; onDestroy unregisters.
 */
package com.telvovan.view.activity.bound;

import android.widget.ScrollView;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.BoundedDevice;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.FixedListview;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_activity_device_history)
public class BluetoothBoundedHistoryActivity extends BaseActivity {

    @Bean
    BluetoothBoundedHistoryAdapter mAdapter;
    @ViewById(R.id.tv_title)
    TextView mTvTitle;// 标题
    @ViewById(R.id.lv_bound_history)
    FixedListview mLvBoundHistory;
    @ViewById(R.id.sv_bound_history_parent)
    ScrollView mSvParent;

    @AfterViews
    void initView() {
        // Paired with popActivity in onDestroy.
        ActivityManager.getInstance().pushActivity(this);

        mTvTitle.setText("连接历史");

        // The caller must supply an ArrayList under "data"; it is handed to ArrayList.addAll,
        // which rejects null.
        ArrayList<BoundedDevice.Data> data = (ArrayList<BoundedDevice.Data>) getIntent().getSerializableExtra("data");

        // Items are added before setAdapter, so the list shows them on its first draw without a
        // notifyDataSetChanged call.
        mAdapter.addAll(data);

        mLvBoundHistory.setAdapter(mAdapter);
        mLvBoundHistory.setCanTouch(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returns the parent scroll view to the top each time the activity becomes visible.
        mSvParent.smoothScrollTo(0, 0);
    }

    @Click(R.id.btn_new_bound)
    void boundNew() {
        BluetoothSelectDeviceTypeActivity_.intent(this).start();
        // Finishing keeps this history screen out of the back stack behind the device-type
        // selection.
        finish();
    }

    @Click(R.id.btn_back)
    void back() {
        finish();
    }
}
