/*
 * Shows a popup with two wheels, the left listing hours 0–11 and the right listing minutes 0–59,
 * and reports the confirmed choice as a total minute count. Each wheel keeps its selected index in
 * mLeftIndex or mRightIndex. On every change the wheel reinstalls its adapter, whose getItem
 * restyles rows and copies the selected row's text into mLeft or mRight. The confirm button parses
 * those two strings and passes hours × 60 + minutes to ITimeSelectListener, if one is set.
 */
package com.telvovan.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.view.widget.wheelview.AbstractWheelTextAdapter;
import com.telvovan.view.widget.wheelview.WheelView;

public class PopupTimeSelect extends PopupWindow {

    private View mMenuView;
    /**
     * Twelve hour labels; the left wheel shows these, so the largest reportable total is 11 × 60 +
     * 59 = 719.
     */
    String[] mHour = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
    String[] mMin = new String[60];
    /**
     * mLeft and mRight hold the selected row texts. They are set only by the adapters while
     * rendering the highlighted rows, and they are parsed on confirm.
     */
    String mLeft;
    int mLeftIndex = 0;
    String mRight;
    int mRightIndex = 1;
    Activity mContext;
    TextView mCancel;
    TextView mDetermine;
    private ITimeSelectListener mListener;

    public void setTimeSelectListener(ITimeSelectListener listener) {
        this.mListener = listener;
    }

    public PopupTimeSelect(Activity context, String v) {
        super(context);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_popup_time, null);

        mCancel = (TextView) mMenuView.findViewById(R.id.id_tv_popup_cancel);
        TextView text = (TextView) mMenuView.findViewById(R.id.id_tv_popup_text);
        text.setText(v);

        // Finds the row whose label is "1", which is index 1, so the hour wheel starts on 1.
        int default_left_item = 0;
        for (int i = 0; i < mHour.length; i++) {
            String _hour = "1";
            if (mHour[i].equals(_hour)) {
                default_left_item = i;
            }
        }

        WheelView viewYear = (WheelView) mMenuView.findViewById(R.id.id_popup_year);
        viewYear.setWheelBackground(0);
        viewYear.setWheelForeground(R.drawable.drawable_wheel_val_holo);

        viewYear.setViewAdapter(new YearAdapter(context));
        viewYear.setCurrentItem(default_left_item);
        mLeftIndex = default_left_item;
        viewYear.addChangingListener((wheel, oldValue, newValue) -> {
            mLeftIndex = newValue;
            // A fresh adapter makes all visible rows rebind, moving the highlight and updating
            // mLeft.
            viewYear.setViewAdapter(new YearAdapter(mContext));

        });

        // Fills the minute labels "0" to "59" in the same pass and finds "5" at index 5, so the
        // minute wheel starts on 5.
        int default_right_item = 5;
        for (int i = 0; i < mMin.length; i++) {
            String _Month = "5";
            mMin[i] = i + "";
            if (mMin[i].equals(_Month)) {
                default_right_item = i;
            }
        }

        WheelView viewMonth = (WheelView) mMenuView.findViewById(R.id.id_popup_month);
        viewMonth.setWheelBackground(0);
        viewMonth.setWheelForeground(R.drawable.drawable_wheel_val_holo);

        viewMonth.setViewAdapter(new MonthAdapter(context));
        viewMonth.setCurrentItem(default_right_item);
        mRightIndex = default_right_item;
        viewMonth.addChangingListener((wheel, oldValue, newValue) -> {
            mRightIndex = newValue;
            // Same rebinding as the hour wheel; this keeps mRight in step with mRightIndex.
            viewMonth.setViewAdapter(new MonthAdapter(mContext));

        });

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        mCancel.setOnClickListener((View arg0) -> {
            mMenuView.invalidate();
            PopupTimeSelect.this.dismiss();
        });

        mDetermine = (TextView) mMenuView.findViewById(R.id.id_tv_popup_determine);
        mDetermine.setOnClickListener((View arg0) -> {
            mMenuView.invalidate();
            PopupTimeSelect.this.dismiss();
            // With the defaults, "1" and "5" give 1 × 60 + 5 = 65. The popup is already dismissed
            // when the listener receives the value.
            int min = Integer.parseInt(mLeft) * 60 + Integer.parseInt(mRight);
            if (mListener != null) {
                mListener.onResult(min);
            }
        });
    }

    /**
     * Feeds the left wheel from mHour and marks the row at mLeftIndex as selected.
     */
    class YearAdapter extends AbstractWheelTextAdapter {
        protected YearAdapter(Context context) {
            super(context, R.layout.layout_basic_popup_item, 0);

            setItemTextResource(R.id.id_tv_item);
        }


        @Override
        public int getItemsCount() {
            return mHour.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mHour[index] + "";
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.id_tv_item);

            // The selected row gets larger, darker text and also records its label in mLeft; other
            // rows get the smaller, lighter style.
            if (index == mLeftIndex) {
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(18);
                mLeft = textView.getText().toString();
            } else {
                textView.setTextColor(Color.parseColor("#adadad"));
                textView.setTextSize(14);
            }

            return view;
        }
    }

    /**
     * Feeds the right wheel from mMin, mirroring YearAdapter but tracking mRightIndex and mRight.
     */
    class MonthAdapter extends AbstractWheelTextAdapter {

        protected MonthAdapter(Context context) {
            super(context, R.layout.layout_basic_popup_item, 0);

            setItemTextResource(R.id.id_tv_item);
        }


        @Override
        public int getItemsCount() {
            return mMin.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mMin[index] + "";
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.id_tv_item);

            if (index == mRightIndex) {
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(18);
                mRight = textView.getText().toString();
            } else {
                textView.setTextColor(Color.parseColor("#adadad"));
                textView.setTextSize(14);
            }

            return view;
        }


    }

    /**
     * Receives the confirmed time as total minutes, from 0 to 719.
     */
    public interface ITimeSelectListener {
        void onResult(int minutes);
    }
}
