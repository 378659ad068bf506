/*
 * Shows a full-screen popup with two wheels for picking a body weight: a whole part from 10 to 160
 * on the left and one fraction digit from 0 to 9 on the right. The constructor reads the
 * activity's et_weight text to preselect both wheels, and the confirm button writes the choice
 * back to that same view. Each wheel's change listener stores the new index in mLeftIndex or
 * mRightIndex and installs a fresh adapter, whose getItem highlights the row at that index and
 * copies its text into mLeft or mRight. Confirm reads whatever the adapters last recorded, and a
 * touch released above the menu panel dismisses the popup.
 */
package com.telvovan.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.support.utils.HealthCalendarUtil;
import com.telvovan.view.widget.wheelview.AbstractWheelTextAdapter;
import com.telvovan.view.widget.wheelview.OnWheelChangedListener;
import com.telvovan.view.widget.wheelview.WheelView;

import java.util.Calendar;

/**
 * 描述：自定义的popup
 */
public class PopupWeightSelect extends PopupWindow {

    /**
     * 取消
     */
    TextView mCancel;

    /**
     * 确定
     */
    TextView mDetermine;
    Activity mContext;
    Calendar calendar;

    /**
     * 弹出菜单的View，用来判断点击是否落在菜单外
     */
    private View mMenuView;

    WheelView mViewDay;

    /**
     * 左边
     */
    String[] mWeightLeft = new String[151];

    /**
     * 右边
     */
    String[] mWeightRight = new String[]{
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    /**
     * Indexes of the highlighted rows, written by the change listeners and compared against in
     * each adapter's getItem.
     */
    int mLeftIndex = 0;
    int mRightIndex = 0;
    /**
     * Text of the highlighted rows, set only inside getItem when the row at mLeftIndex or
     * mRightIndex is built; confirm joins them into the result.
     */
    String mLeft;
    String mRight;

    private HealthCalendarUtil mCalendarUtil;

    /**
     * 构造函数
     *
     * @param context  Activity
     * @param title    标题
     */
    @SuppressWarnings("deprecation")
    public PopupWeightSelect(Activity context, String title) {
        super(context);
        this.mContext = context;
        mCalendarUtil = new HealthCalendarUtil();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService("layout_inflater");
        mMenuView = inflater.inflate(R.layout.layout_popup_weight, null);

        calendar = Calendar.getInstance();
        // Weight view of the host activity, read here for the start values and overwritten on
        // confirm.
        final TextView mBirthday = (TextView) mContext.findViewById(R.id.et_weight);

        mCancel = (TextView) mMenuView.findViewById(R.id.id_tv_popup_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        final String _dian = AppContext.getInstance().getString(R.string.string_dian);
        final String _kg = context.getString(R.string.string_kg);
        mDetermine = (TextView) mMenuView
                .findViewById(R.id.id_tv_popup_determine);
        mDetermine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Result is whole part, then _dian, then fraction digit, then _kg, the shape the
                // parsing below reads back, so reopening the popup preselects the last choice.
                mBirthday.setText(mLeft + _dian + mRight + _kg);

                dismiss();
            }
        });

        String _day = mBirthday.getText().toString();
        String _defalutleft = "70";
        String _defalutright = "5";
        if (_day != null) {
            try {

                // Example: "65" + _dian + "3" + _kg loses its _kg suffix, _dian becomes "/", and
                // split gives left "65" and right "3". Text without _dian is taken whole as the
                // left part.
                _day = _day.toString().replace(_kg, "");

                if (!_day.contains(_dian)) {
                    _defalutleft = _day;
                } else {
                    _day = _day.toString().replace(_dian, "/");
                    String[] _weightString = _day.split("/");
                    _defalutleft = _weightString[0];
                    // If nothing follows _dian, split drops the trailing empty piece and this
                    // index throws; the catch keeps the left value already taken and the right
                    // default "5".
                    _defalutright = _weightString[1];
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Fallback index 23 selects "33" when the whole part matches no entry, for example a value
        // above 160 or text with extra characters.
        int _defalutLeftItem = 23;
        for (int i = 0; i < mWeightLeft.length; i++) {
            // i + 10 is added as numbers before the string concatenation, so entries run "10" to
            // "160"; matching is by string, so "065" finds nothing.
            mWeightLeft[i] = i + 10 + "";
            if (mWeightLeft[i].equals(_defalutleft)) {
                _defalutLeftItem = i;
            }
        }

        TextView text = (TextView) mMenuView
                .findViewById(R.id.id_tv_popup_text);
        text.setText(title);

        final WheelView viewYear = (WheelView) mMenuView
                .findViewById(R.id.id_popup_year);
        viewYear.setWheelBackground(0);
        viewYear.setWheelForeground(R.drawable.drawable_wheel_val_holo);
        viewYear.setViewAdapter(new YearAdapter(context));
        viewYear.setCurrentItem(_defalutLeftItem);
        // The wheel position and mLeftIndex start equal, so the first draw highlights the
        // preselected row.
        mLeftIndex = _defalutLeftItem;
        viewYear.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mLeftIndex = newValue;
                // A fresh adapter makes the wheel rebuild its rows through getItem, which moves
                // the highlight and refreshes mLeft for the new index.
                viewYear.setViewAdapter(new YearAdapter(mContext));

            }

        });

        // The fraction wheel falls back to index 5 ("5") when the right part is not a single
        // digit, such as "35".
        int _defalutRightItem = 5;
        for (int i = 0; i < mWeightRight.length; i++) {
            String _Month = (_defalutright + "");
            if (mWeightRight[i].equals(_Month)) {
                _defalutRightItem = i;

            }
        }
        final WheelView viewMonth = (WheelView) mMenuView
                .findViewById(R.id.id_popup_month);
        viewMonth.setWheelBackground(0);
        viewMonth.setWheelForeground(R.drawable.drawable_wheel_val_holo);
        viewMonth.setViewAdapter(new MonthAdapter(context));
        viewMonth.setCurrentItem(_defalutRightItem);
        mRightIndex = _defalutRightItem;
        viewMonth.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mRightIndex = newValue;
                viewMonth.setViewAdapter(new MonthAdapter(mContext));
            }
        });

        // 设置View
        this.setContentView(mMenuView);
        // 设置宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置可以获取焦点
        this.setFocusable(true);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Top of the id_llyt_basic_popup panel in mMenuView coordinates; an ACTION_UP
                // above it counts as a tap outside the menu.
                int height = mMenuView.findViewById(R.id.id_llyt_basic_popup)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view.
                return true;
            }
        });

    }

    /**
     * 功能：左边
     */
    class YearAdapter extends AbstractWheelTextAdapter {

        /**
         * Constructor
         */
        protected YearAdapter(Context context) {
            // Rows are inflated from layout_basic_popup_item, with their text placed in
            // id_tv_item.
            super(context, R.layout.layout_basic_popup_item, 0);
            setItemTextResource(R.id.id_tv_item);

        }

        @Override
        public int getItemsCount() {
            return mWeightLeft.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mWeightLeft[index] + "";
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.id_tv_item);
            // Building the row at mLeftIndex is the only place mLeft is set, so the confirmed
            // whole part is the text of the last highlighted row the wheel built.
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
     * 功能：右边
     */
    class MonthAdapter extends AbstractWheelTextAdapter {
        /**
         * Constructor
         */
        protected MonthAdapter(Context context) {
            super(context, R.layout.layout_basic_popup_item, 0);
            setItemTextResource(R.id.id_tv_item);

        }

        @Override
        public int getItemsCount() {
            return mWeightRight.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mWeightRight[index] + "";
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.id_tv_item);
            // As on the left wheel, mRight follows mRightIndex only once that row is built.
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
}
