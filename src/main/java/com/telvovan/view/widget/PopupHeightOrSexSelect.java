/*
 * Shows a full-screen popup with one wheel for picking either a height or a sex, and reports the
 * confirmed value through OnHeightOrSexPopupListener. The mode is chosen by comparing the title
 * text to the height and sex resource strings. That choice fills mDataArrays and the starting
 * index. Each wheel change stores the new index in mIndex and installs a fresh PopupAdapter. The
 * adapter's getItem then restyles rows and writes the highlighted row's text into mDataStr, which
 * the confirm button sends. setOnHeightOrSexPopupListener must be called before the user confirms,
 * since the confirm handler calls the listener directly.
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
import com.telvovan.view.widget.wheelview.WheelView;

public class PopupHeightOrSexSelect extends PopupWindow {

    private View mView;
    /**
     * Starting wheel position for the chosen mode; it is copied into mIndex once the wheel is
     * built.
     */
    private int mTempIndex;
    /**
     * Text of the highlighted row, written only by PopupAdapter.getItem when it renders the row at
     * mIndex.
     */
    private String mDataStr;
    private String[] mDataArrays;
    private OnHeightOrSexPopupListener onHeightOrSexPopupListener;

    TextView mTitle;
    TextView mCancel;
    TextView mDetermine;
    WheelView mWheelView;
    TextView mCompany;
    private String mCompanyStr;
    /**
     * Index currently selected on the wheel; the adapter compares row indexes against it to pick
     * the highlight style.
     */
    private int mIndex = 0;

    public final static int TYPE_HEIGHT = 0x0000;
    public final static int TYPE_SEX = 0x0001;

    public PopupHeightOrSexSelect(Activity context, String menu, String mGender) {
        super(context);
        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.layout_basic_popup, null);

        mCancel = (TextView) mView.findViewById(R.id.id_tv_cancel);
        mCancel.setOnClickListener((View v) -> dismiss());

        mDetermine = (TextView) mView.findViewById(R.id.id_tv_determine);
        mDetermine.setOnClickListener((View v) -> {
            // The mode is read back from the title text. Height sends the number plus the unit
            // string with type 0 (TYPE_HEIGHT), for example "175" followed by the cm string. Sex
            // sends the raw row text with type 1 (TYPE_SEX).
            if (mTitle.getText().toString().equals(context.getResources().getString(R.string.string_height))) {
                onHeightOrSexPopupListener.onDateSelected(mDataStr + mCompanyStr, 0);
            } else if (mTitle.getText().toString().equals(context.getResources().getString(R.string.string_sex))) {
                onHeightOrSexPopupListener.onDateSelected(mDataStr, 1);
            }
            dismiss();
        });

        mTitle = (TextView) mView.findViewById(R.id.id_tv_title);
        mTitle.setText(menu);

        if (mTitle.getText().toString().equals(context.getResources().getString(R.string.string_height))) {
            mCompany = (TextView) mView.findViewById(R.id.id_popup_company);
            mCompany.setText(R.string.string_cm);
            mCompanyStr = context.getString(R.string.string_cm);
            // Index 60 of the 100-based list is "160", so the wheel starts there when no stored
            // height matches.
            int _defalut = 60;
            mDataArrays = new String[130];
            TextView _height = (TextView) context.findViewById(R.id.et_height);// 拿到个人信息页面的身高
            String _heigthString = "160";
            try{
            // Strips the unit from the profile page's height text. Any exception keeps "160",
            // which still resolves to index 60.
            _heigthString = _height.getText().toString().replace(context.getString(R.string.string_cm),"");
            }catch (Exception e){

            }
            // Builds "100" through "229". A stored "175" matches at i = 75; a value outside that
            // range leaves the default of 60.
            for (int i = 0; i < 130; i++) {
                mDataArrays[i] = (100 + i) + "";
                if (_heigthString.equals(mDataArrays[i])) {
                    _defalut = i;
                }
            }
            mTempIndex = _defalut;
        } else if (mTitle.getText().toString().equals(context.getResources().getString(R.string.string_sex))) {
            mCompany = (TextView) mView.findViewById(R.id.id_popup_company);
            mCompany.setText("");
            mDataArrays = context.getResources().getStringArray(R.array.string_sex_array);
            // Starts on row 1 when the passed gender equals the woman string, otherwise on row 0
            // of the sex array.
            if (mGender.equals(context.getString(R.string.string_woman))) {
                mTempIndex = 1;
            } else {
                mTempIndex = 0;
            }
        }

        mWheelView = (WheelView) mView.findViewById(R.id.id_popup);
        mWheelView.setWheelBackground(0);
        mWheelView.setWheelForeground(R.drawable.drawable_wheel_val_holo);
        mWheelView.setViewAdapter(new PopupAdapter(context));
        mWheelView.setCurrentItem(mTempIndex);
        // Set before any row is styled, so the first render highlights the starting row and fills
        // mDataStr without waiting for a scroll.
        mIndex = mTempIndex;
        mWheelView.addChangingListener((wheel, oldValue, newValue) -> {
            mIndex = newValue;
            // Replacing the adapter forces every visible row to rebind, which moves the highlight
            // and refreshes mDataStr to the new row.
            mWheelView.setViewAdapter(new PopupAdapter(context));
        });

        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mystyle);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        // Dismiss when the user taps above the popup content
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Top of the content block, measured in mView's coordinates. A release above it
                // dismisses the popup. Returning true consumes every touch on the backdrop.
                int height = mView.findViewById(R.id.id_llyt_basic_height_popup).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    public void setOnHeightOrSexPopupListener(OnHeightOrSexPopupListener onHeightOrSexPopupListener) {
        this.onHeightOrSexPopupListener = onHeightOrSexPopupListener;
    }

    public interface OnHeightOrSexPopupListener {
        /**
         * Called with the selected value and its type (TYPE_HEIGHT or TYPE_SEX).
         */
        public void onDateSelected(String dateStr, int type);

    }

    class PopupAdapter extends AbstractWheelTextAdapter {
        protected PopupAdapter(Context context) {
            super(context, R.layout.layout_basic_popup_item, 0);

            setItemTextResource(R.id.id_tv_item);
        }


        @Override
        public int getItemsCount() {
            return mDataArrays.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mDataArrays[index] + "";
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // The base adapter binds the row text first, so reading it back here yields the
            // display string stored as mDataStr.
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.id_tv_item);

            if (index == mIndex) {
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(21);
                mDataStr = textView.getText().toString();
            } else {
                textView.setTextColor(Color.parseColor("#adadad"));
                textView.setTextSize(16);
            }

            return view;
        }
    }

}
