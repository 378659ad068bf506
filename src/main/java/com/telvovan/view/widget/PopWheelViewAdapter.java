/*
 * Displays a fixed string array in a wheel. The row at the index given to the constructor is shown
 * in darker, larger text, and every other row is greyed. Each time that row is built, its index is
 * saved to private shared preferences under the key passed as the name. The constructor registers
 * the adapter as the wheel's scrolling-finish listener, but that callback does nothing, and
 * nothing in this class changes the highlighted index afterwards.
 */
package com.telvovan.view.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.view.widget.wheelview.AbstractWheelTextAdapter;
import com.telvovan.view.widget.wheelview.WheelView;

/**
 * Only the wheel passed in gets this adapter as its listener, and the adapter does not attach
 * itself to that wheel.
 */
public class PopWheelViewAdapter extends AbstractWheelTextAdapter implements WheelView.ScrollingFinishListener {

    Context mContext;

    int mIndex;

    String[] mData;

    WheelView mWheelView;

    String mName;

    SharedPreferences sp;

    public PopWheelViewAdapter(Context pContext, int _index, String[] mData, WheelView mWheelView, String mName) {
        super(pContext, R.layout.layout_datetime_pop_item, 0);
        setItemTextResource(R.id.id_tv_item);
        this.mContext = pContext;
        this.mIndex = _index;
        this.mData = mData;
        this.mWheelView = mWheelView;
        this.mName = mName;
        // 添加滚动监听
        mWheelView.setScrollingFinishListener(this);
        // Every instance shares one preference file, so adapters built with the same name
        // overwrite each other's saved index.
        sp = this.mContext.getSharedPreferences("healthInfoWheelView", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemsCount() {
        return mData.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Concatenating with an empty string turns a null array entry into the text "null" instead
        // of throwing.
        return "" + mData[index];
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        TextView textView = (TextView) view.findViewById(R.id.id_tv_item);
        if (index == mIndex) {
            textView.setTextColor(Color.parseColor("#333333"));
            // With one argument, setTextSize takes scaled-pixel units, so 18 vs 16 follows the
            // user's font scale.
            textView.setTextSize(18);
            // This write repeats on every rebind of the selected row (for example, while the wheel
            // scrolls). apply() queues the write asynchronously.
            sp.edit().putInt(mName, mIndex).apply();
        } else {
            textView.setTextColor(Color.parseColor("#adadad"));
            textView.setTextSize(16);
        }
        return view;
    }

    @Override
    public void onScrollingFinish() {

    }
}
