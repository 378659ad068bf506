/*
 * A full-screen popup with one wheel listing day options from a string-array resource. The list
 * starts at the entry equal to pDonwDay and runs to the end of the array. It pre-selects the entry
 * that matches the current text of the activity's id_day TextView. The adapter records the
 * highlighted row's text into mLeft while rendering it, and the confirm button writes mLeft back
 * into that TextView. Every wheel change swaps in a new adapter so rows re-render with the new
 * highlight.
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
import com.telvovan.view.widget.wheelview.OnWheelChangedListener;
import com.telvovan.view.widget.wheelview.WheelView;

public class PopupDaySelectInLossFat extends PopupWindow {

    Activity mContext;

    int mLeftIndex = 0;

    public int mRightIndex;

    String mLeft;

    WheelView mViewDay;

    String[] mDefaultDays;

    String[] mDays;

    String mDownDay;

    /**
     * Stays 0, the first listed option, when the TextView's text matches no entry.
     */
    private int _select;

    private View mMenuView;

    TextView mCancel;

    TextView mDetermine;

    public PopupDaySelectInLossFat(Activity mContext, String title, String pDonwDay) {
        super(mContext);
        this.mContext = mContext;
        mDownDay = pDonwDay;
        mDefaultDays = this.mContext.getResources().getStringArray(R.array.string_day_array);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_popup_day_in_lost_fat, null);

        // Looked up in the host activity, not in the popup layout, so the activity must contain
        // this view.
        final TextView mPlanDay = (TextView) this.mContext.findViewById(R.id.id_day);
        // 取消按钮
        mCancel = (TextView) mMenuView.findViewById(R.id.id_tv_popup_cancel);
        // 确定按钮
        mDetermine = (TextView) mMenuView.findViewById(R.id.id_tv_popup_determine);

        mDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes whatever row the adapter last rendered as highlighted, not a value read
                // from the wheel.
                mPlanDay.setText(mLeft);
                dismiss();
            }
        });

        String _defalutleft = mDownDay;
        int i = 0;
        // mDays is only built when pDonwDay equals an entry of the array; the adapter reads mDays.
        for (i = 0; i < mDefaultDays.length; i++) {
            if (mDefaultDays[i].equals(_defalutleft)) {
                int _size = mDefaultDays.length - i;
                mDays = new String[_size];
                // i and j advance together to copy the tail. For example, with 5 entries and a
                // match at i = 2, _size is 3 and entries 2, 3 and 4 become mDays[0..2].
                for (int j = 0; j < _size; j++, i++) {
                    mDays[j] = mDefaultDays[i];
                    if (mDays[j].equals(mPlanDay.getText().toString())) {
                        _select = j;
                    }
                }
                // Stops at the first match, so a repeated value in the array uses its earliest
                // position.
                break;
            }
        }
        TextView text = (TextView) mMenuView.findViewById(R.id.id_tv_popup_text);
        text.setText(title);
        WheelView viewYear = (WheelView) mMenuView.findViewById(R.id.id_popup_year);
        viewYear.setWheelBackground(0);
        viewYear.setWheelForeground(R.drawable.drawable_wheel_val_holo);
        viewYear.setViewAdapter(new YearAdapter(mContext));
        viewYear.setCurrentItem(_select);
        // Must match the wheel's starting item, or the highlighted row and mLeft would disagree
        // with what the wheel shows.
        mLeftIndex = _select;
        viewYear.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                PopupDaySelectInLossFat.this.mLeftIndex = newValue;
                // A fresh adapter forces all rows to rebind, so the highlight colours follow the
                // new mLeftIndex.
                viewYear.setViewAdapter(new YearAdapter(PopupDaySelectInLossFat.this.mContext));

            }
        });

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        // Fully transparent, so the full-screen popup does not dim the activity behind it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    class YearAdapter extends AbstractWheelTextAdapter {

        protected YearAdapter(Context context) {
            super(context, R.layout.layout_basic_popup_item, 0);
            setItemTextResource(R.id.id_tv_item);
        }

        @Override
        public int getItemsCount() {

            return mDays.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mDays[index] + "";
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            TextView textView = (TextView) view.findViewById(R.id.id_tv_item);

            if (index == mLeftIndex) {
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(18);
                // mLeft is assigned only here, so it holds the text of the highlighted row from
                // its most recent bind.
                mLeft = textView.getText().toString();

            } else {
                textView.setTextColor(Color.parseColor("#adadad"));
                textView.setTextSize(14);
            }

            return view;
        }
    }
}
