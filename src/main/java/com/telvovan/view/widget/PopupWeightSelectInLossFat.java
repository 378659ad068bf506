/*
 * Shows the same two-wheel weight popup for a loss target, where the whole-part wheel runs from a
 * lower limit up to one below the current weight. The lower limit comes from the pDonwLine
 * argument, the current weight from the activity's settings_personal_info_image text, and the
 * preselected whole part from the et_weight text, which confirm later overwrites. Change listeners
 * store the new index and install a fresh adapter, whose getItem highlights the row at that index
 * and records its text in mLeft or mRight for the confirm button. Releasing a touch above the menu
 * panel dismisses the popup.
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

import com.telvovan.R;
import com.telvovan.view.widget.wheelview.AbstractWheelTextAdapter;
import com.telvovan.view.widget.wheelview.OnWheelChangedListener;
import com.telvovan.view.widget.wheelview.WheelView;

import java.util.Calendar;

/**
 * 描述：自定义的popup
 */
public class PopupWeightSelectInLossFat extends PopupWindow {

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

    /**
     * 左边
     */
    String[] mWeightLeft;

    /**
     * 右边
     */
    String[] mWeightRight = new String[]{
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    int mLeftIndex = 0;
    int mRightIndex = 0;
    String mLeft;
    String mRight;

    /**
     * Whole part of the et_weight text, used only to find the preselected row of the left wheel.
     */
    private String _userSelectLeft;

    /**
     * Lower limit text; the constructor strips _kg from it and may turn its _dian into "/".
     */
    String mDownLine;

    /**
     * 构造函数
     *
     * @param context  Activity
     * @param title    标题
     * @param pDonwLine 体重下限
     */
    @SuppressWarnings("deprecation")
    public PopupWeightSelectInLossFat(Activity context, String title, String pDonwLine) {
        super(context);
        this.mContext = context;
        mDownLine = pDonwLine;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService("layout_inflater");
        mMenuView = inflater.inflate(R.layout.layout_popup_weight, null);

        calendar = Calendar.getInstance();
        final TextView mBirthday = (TextView) mContext.findViewById(R.id.et_weight);
        // Current weight source: its whole part is the exclusive upper end of the left wheel, and
        // its fraction sets where the right wheel starts.
        final TextView mCurrentWeight = (TextView) mContext.findViewById(R.id.settings_personal_info_image);

        mCancel = (TextView) mMenuView.findViewById(R.id.id_tv_popup_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mMenuView.invalidate();
                dismiss();
            }
        });

        final String _dian = context.getString(R.string.string_dian);
        final String _kg = context.getString(R.string.string_kg);
        mDetermine = (TextView) mMenuView
                .findViewById(R.id.id_tv_popup_determine);
        mDetermine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mMenuView.invalidate();
                // Writes whole part, _dian, fraction digit and _kg back to et_weight, the format
                // read back on the next open.
                mBirthday.setText(mLeft + _dian + mRight + _kg);

                dismiss();
            }
        });

        String _userSelect = mBirthday.getText().toString();
        // Each "-" becomes "0", so a dash placeholder yields a whole part such as "0" that lies
        // below any positive lower limit and leaves the left wheel at index 0.
        _userSelect = _userSelect.replace("-", "0");
        _userSelect = _userSelect.replace(_kg, "");
        if(_userSelect.contains(_dian)){
            _userSelect = _userSelect.replace(_dian, "/");
            String [] _userSelectSet = _userSelect.split("/");
            // Only the whole part is kept; the fraction wheel starts from the current weight, not
            // from this text.
            _userSelectLeft = _userSelectSet[0];
        }else {
            _userSelectLeft = _userSelect;
        }

        // 当前体重
        String _day = mCurrentWeight.getText().toString();
        String _defalutleft = "70";
        String _downleft = "";
        String _defalutright = "5";
        try {

            // Example: lower limit "50" + _kg and current "70" + _dian + "2" + _kg give _downleft
            // "50", _defalutleft "70" and _defalutright "2".
            _day = _day.replace(_kg, "");
            // A null pDonwLine throws here; the catch leaves _downleft empty and the current whole
            // part at "70", because it is assigned only after this line.
            mDownLine = mDownLine.replace(_kg, "");

            if (!mDownLine.contains(_dian)) {
                _downleft = mDownLine;
            } else {
                mDownLine = mDownLine.replace(_dian, "/");
                String[] _downLeftString = mDownLine.split("/");
                _downleft = _downLeftString[0];
            }
            if (!_day.contains(_dian)) {
                _defalutleft = _day;
            } else {
                _day = _day.replace(_dian, "/");
                String[] _weightString = _day.split("/");
                _defalutleft = _weightString[0];
                // With nothing after _dian this index throws; the right default "5" stays, while
                // the whole part already taken is kept.
                _defalutright = _weightString[1];
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        int _defalutLeftItem = 0;

        // A whole part that is no integer text (an empty view, a dash placeholder) keeps the
        // default current weight of 70 and a lower limit of 0, so the picker still opens.
        int _downLeftint = 0;
        int _currentWeight = 70;
        try {
            // Both parses share one try, so a lower limit that is not an integer also leaves the
            // current weight at 70 even when its own text is valid.
            _downLeftint = Integer.valueOf(_downleft);
            _currentWeight = Integer.valueOf(_defalutleft);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // With the example values, 70 - 50 gives 20 rows, "50" to "69"; the current weight itself
        // is not offered.
        int _arraySize = _currentWeight - _downLeftint;

        // Size matches the range, so every slot is filled.
        mWeightLeft = new String[Math.max(_arraySize, 0)];

        // When the range is zero or negative the array has length 0 and this loop does not run, so
        // the left wheel has no rows.
        for (int i = 0; i <_arraySize; i++) {
            String _temp = (_downLeftint + i) + "";
            mWeightLeft[i] = _temp;
            // If the et_weight whole part, say "60", lies in range, its index (10 here) is
            // preselected; otherwise index 0, the lower limit, is.
            if (_temp.equals(_userSelectLeft)) {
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
        // The wheel position and mLeftIndex start equal so the first draw highlights the
        // preselected row.
        mLeftIndex = _defalutLeftItem;
        viewYear.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mLeftIndex = newValue;
                // A fresh adapter makes the wheel rebuild its rows through getItem against the new
                // mLeftIndex, which moves the highlight and updates mLeft.
                viewYear.setViewAdapter(new YearAdapter(mContext));

            }

        });

        // Right wheel starts at the current weight's fraction digit, or at "5" when that is not a
        // single digit.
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
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Top of the id_llyt_basic_popup panel; an ACTION_UP above it counts as outside
                // and closes the popup after a redraw request.
                int height = mMenuView.findViewById(R.id.id_llyt_basic_popup)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        mMenuView.invalidate();
                        dismiss();
                    }
                }
                // Every touch reaching the root view is consumed here.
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
            // Only here is mLeft set, so confirm writes the text of the last highlighted row the
            // wheel built.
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
            // As on the left, mRight follows mRightIndex only once that row is built.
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
