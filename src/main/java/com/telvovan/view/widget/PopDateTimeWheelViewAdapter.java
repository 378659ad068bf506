/*
 * Supplies rows for a date/time wheel and highlights only the row at the index fixed when it was
 * built. When that row is drawn, its value is written into the caller's stringArray. The slot is
 * picked by the data length: above 60 uses slot 0, exactly 60 slot 4, 24 slot 3, 12 slot 1, and 28
 * to 31 slot 2.
 */
package com.telvovan.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.view.widget.wheelview.AbstractWheelTextAdapter;

/**
 * 时间选择器
 */
public class PopDateTimeWheelViewAdapter extends AbstractWheelTextAdapter {

    /**
     * Fixed at construction; none of the code here changes it when the wheel scrolls.
     */
    int mIndex;
    String[] mData;
    /**
     * The caller's array itself is stored, so the caller reads the values written here; it needs
     * at least five slots.
     */
    String[] stringArray;

    public PopDateTimeWheelViewAdapter(Activity activity, int index, String[] data, String[] strings) {
        super(activity, R.layout.layout_datetime_pop_item, 0);
        setItemTextResource(R.id.id_tv_item);
        mIndex = index;
        mData = data;
        stringArray = strings;
    }

    @Override
    public int getItemsCount() {
        return mData.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return "" + mData[index];
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        TextView textView = (TextView) view.findViewById(R.id.id_tv_item);

        // Only the fixed index is recorded, and only when it is drawn. Day lists of 28 to 31
        // entries are recorded as the day.
        if (index == mIndex) {
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(18);
            // 按数据长度判断是年、分、时、月还是日，记录选中值
            if (mData.length > 60) {
                // For example, a list of 60 entries skips this branch and writes slot 4.
                stringArray[0] = mData[mIndex];
            } else if (mData.length == 60) {
                stringArray[4] = mData[mIndex];
            } else if (mData.length == 24) {
                stringArray[3] = mData[mIndex];
            } else if (mData.length == 12) {
                stringArray[1] = mData[mIndex];
            } else if (mData.length >= 28 && mData.length <= 31) {
                stringArray[2] = mData[mIndex];
            }
        } else {
            textView.setTextColor(Color.parseColor("#adadad"));
            textView.setTextSize(16);
        }

        return view;

    }
}
