/*
 * Fills an upper and a lower blood pressure wheel with zero-padded value strings. It keeps the
 * selected row styled by installing a fresh adapter each time the wheel changes.
 */
package com.telvovan.view.widget;

import android.app.Activity;

import com.telvovan.R;
import com.telvovan.view.widget.wheelview.WheelView;

/**
 * wheelview 辅助器类
 */
public class DataBloodPressureWheelView {

    Activity activity;

    public DataBloodPressureWheelView(Activity activity, WheelView heightBloodPressureWheelView, WheelView lowBloodPressureWheelView) {
        this.activity = activity;

        // The upper wheel lists 70 to 280 because the end is exclusive. Index 50 opens on 120.
        setWheelViewAdapter(heightBloodPressureWheelView, 50, prepareData(70, 281));
        // The lower wheel lists 30 to 160, and index 50 opens on 80.
        setWheelViewAdapter(lowBloodPressureWheelView, 50, prepareData(30, 161));
    }

    private String[] prepareData(int startRange, int endRange) {
        // Holds endRange - startRange entries. Values below 10 get a leading zero.
        String[] datas = new String[endRange - startRange];
        for (int i = 0; i < (endRange - startRange); i++) {
            int result = i + startRange;
            if (result < 10) {
                datas[i] = "0" + result;
            } else {
                datas[i] = String.valueOf(result);
            }
        }
        return datas;
    }

    /**
     * 设置滚轮 适配器
     *
     * @param wheelView   滚轮view
     * @param currentItem 当前项
     * @param stringArray 数据集
     */
    public void setWheelViewAdapter(final WheelView wheelView, final int currentItem,
                                    final String[] stringArray) {

        wheelView.setWheelBackground(0);
        wheelView.setWheelForeground(R.drawable.drawable_wheel_val_holo);
        PopupWheelViewBloodPressureAdapter adapter = new PopupWheelViewBloodPressureAdapter(activity, currentItem, stringArray);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(currentItem);

        wheelView.addChangingListener((wheel, oldValue, newValue) -> {

            //设置当前选中项样式
            PopupWheelViewBloodPressureAdapter adapter1 = new PopupWheelViewBloodPressureAdapter(activity, newValue, stringArray);
            // The adapter takes the selected index, so a new one built with newValue restyles the
            // chosen row.
            wheelView.setViewAdapter(adapter1);
        });
    }
}
