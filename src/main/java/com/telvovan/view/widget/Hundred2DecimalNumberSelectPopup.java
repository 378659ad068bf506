/*
 * Shows a full-screen popup with up to four digit wheels (hundreds, tens, units, one decimal). On
 * confirm, it sends the selected number as a string to the RxJava Action1 passed in, then
 * dismisses. The style constant passed as digits decides which wheels and the decimal point are
 * hidden, and how the result string is built. Each wheel's change listener stores the new index
 * and refreshes its ChooseAdapter. Redrawing the row at that index highlights it and copies its
 * text into the matching mChoose field, which the confirm handler reads. The five-argument
 * showAtLocation moves the wheels to a dose string's digits.
 */
package com.telvovan.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.view.widget.wheelview.AbstractWheelTextAdapter;
import com.telvovan.view.widget.wheelview.OnWheelChangedListener;
import com.telvovan.view.widget.wheelview.WheelView;

import java.util.Arrays;

import rx.Observable;
import rx.functions.Action1;

/**
 * 数字选择器，可设置弹窗最多出现几位数字
 * 可显示三位数字、两位数字、两位数字加一位小数，或完整样式
 */
public class Hundred2DecimalNumberSelectPopup extends PopupWindow {

    /**
     * Wheels looked up from the inflated layout in initWheelView; they stay null until then, so
     * setDefaultCurrentItem depends on construction having finished.
     */
    private WheelView mWvHundred;
    private WheelView mWvDecade;
    private WheelView mWvUnit;
    private WheelView mWvDecimal;

    /**
     * Filled with "0" to "9" in ascending order in initView, so each entry's index equals its
     * digit and Arrays.binarySearch can find a digit's row.
     */
    private String[] mHundredArray = new String[10];
    private String[] mDecadeArray = new String[10];
    private String[] mUnitArray = new String[10];
    private String[] mDecimalArray = new String[10];

    private View mMenuView;
    private TextView mCancel;
    private TextView mDetermine;
    private TextView mTvDecimalPoint;
    private TextView mTvDoseUnit;

    //记录选中的索引
    private int mHundredIndex = 0;
    /**
     * Current wheel positions, written by the change listeners and setDefaultCurrentItem and
     * compared against the row index in ChooseAdapter.getItem to choose the highlighted row.
     */
    private int mDecadeIndex = 0;
    private int mUnitIndex = 0;
    private int mDecimalIndex = 0;

    /**
     * Tells each ChooseAdapter which index and which mChoose field it tracks.
     */
    private static final int TYPE_HUNDRED = 0;
    private static final int TYPE_DECADE = 1;
    private static final int TYPE_UNIT = 2;
    private static final int TYPE_DECIMAL = 3;

    /**
     * Digit texts read by the confirm handler; they change only when an adapter draws the row at
     * the current index, and the "0" start value matches the start index 0.
     */
    private String mChooseHundred = "0";
    private String mChooseDecade = "0";
    private String mChooseUnit = "0";
    private String mChooseDecimal = "0";

    /**
     * Copy of the constructor's digits argument, read later by setDefaultCurrentItem.
     */
    private int mPopupStyle = STYLE_FULL;

    /**
     * Result formats: full gives "123.4", DISABLE_DECIMAL "123", DISABLE_DECIMAL_HUNDRED "12",
     * DISABLE_HUNDRED "12.3"; every switch on the style treats any other value like STYLE_FULL.
     */
    public static final int STYLE_FULL = 0;
    public static final int STYLE_DISABLE_DECIMAL = 1;
    public static final int STYLE_DISABLE_DECIMAL_HUNDRED = 2;
    public static final int STYLE_DISABLE_HUNDRED = 3;

    /**
     * digits takes one of the STYLE constants; a null or empty unit hides the unit label.
     */
    public Hundred2DecimalNumberSelectPopup(final Activity context, final Action1<String> observable,
                                            String pTitleString, final int digits, String unit) {
        initView(context, observable, pTitleString, digits, unit);
    }

    private void initView(final Activity context, final Action1<String> observable,
                          String pTitleString, final int digits, String unit) {

        mPopupStyle = digits;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_medication_dose_popup, null);
        mCancel = (TextView) mMenuView.findViewById(R.id.id_tv_popup_cancel);
        mTvDecimalPoint = (TextView) mMenuView.findViewById(R.id.tv_decimal_point);
        mTvDoseUnit = (TextView) mMenuView.findViewById(R.id.tv_unit);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        if (!TextUtils.isEmpty(unit)) {
            mTvDoseUnit.setText(unit);
        } else {
            mTvDoseUnit.setVisibility(View.GONE);
        }

        for (int i = 0; i < 10; i++) {
            mHundredArray[i] = "" + i;
            mDecadeArray[i] = "" + i;
            mUnitArray[i] = "" + i;
            mDecimalArray[i] = "" + i;
        }
        mDetermine = (TextView) mMenuView.findViewById(R.id.id_tv_popup_determine);
        mDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the chosen digits for the style; for example wheels 0, 1, 2 and 5 in the
                // full style give "012.5", with the leading zero kept.
                String payload;
                switch (digits) {
                    case STYLE_DISABLE_DECIMAL:
                        payload = mChooseHundred + mChooseDecade + mChooseUnit;
                        break;
                    case STYLE_DISABLE_DECIMAL_HUNDRED:
                        payload = mChooseDecade + mChooseUnit;
                        break;
                    case STYLE_DISABLE_HUNDRED:
                        payload = mChooseDecade + mChooseUnit + "." + mChooseDecimal;
                        break;
                    default:
                        payload = mChooseHundred + mChooseDecade + mChooseUnit + "." + mChooseDecimal;
                        break;
                }
                // Observable.just with no scheduler delivers the payload to the Action1 on this
                // thread before the popup is dismissed.
                Observable.just(payload).subscribe(observable);
                dismiss();
            }
        });
        TextView text = (TextView) mMenuView.findViewById(R.id.id_tv_popup_text);
        text.setText(pTitleString);
        // Must run after mMenuView is inflated and mTvDecimalPoint is found, because it looks up
        // the wheels in mMenuView and may hide the decimal point.
        initWheelView(context, digits);
    }

    /**
     * 显示弹窗并设置默认选中的数字
     */
    public void showAtLocation(View parent, int gravity, int x, int y, String dose) {
        // The popup is shown first and the wheels are positioned afterwards; a null or empty dose
        // leaves them where they were.
        showAtLocation(parent, gravity, x, y);
        setDefaultCurrentItem(dose);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 设置项目默认选中的Item
     *
     * @param dose
     */
    private void setDefaultCurrentItem(String dose) {
        if (!TextUtils.isEmpty(dose)) {
            switch (mPopupStyle) {
                case STYLE_DISABLE_DECIMAL:
                    // Left-pads with zeros to three characters, so "7" becomes "007" and selects
                    // hundreds 0, tens 0, units 7.
                    int i = 3 - dose.length();
                    for (int a = 0; a < i; a++) {
                        dose = "0" + dose;
                    }

                    char[] doseArray = dose.toCharArray();

                    // Searching the sorted "0" to "9" array returns the digit's own value as the
                    // row index.
                    mHundredIndex = Arrays.binarySearch(mHundredArray, String.valueOf(doseArray[0]));
                    mDecadeIndex = Arrays.binarySearch(mDecadeArray, String.valueOf(doseArray[1]));
                    mUnitIndex = Arrays.binarySearch(mUnitArray, String.valueOf(doseArray[2]));

                    mWvHundred.setCurrentItem(mHundredIndex);
                    mWvDecade.setCurrentItem(mDecadeIndex);
                    mWvUnit.setCurrentItem(mUnitIndex);
                    break;
                case STYLE_DISABLE_DECIMAL_HUNDRED:
                    // Pads to two characters, so "5" becomes "05".
                    int i2 = 2 - dose.length();
                    for (int a = 0; a < i2; a++) {
                        dose = "0" + dose;
                    }

                    char[] doseArray2 = dose.toCharArray();

                    mDecadeIndex = Arrays.binarySearch(mDecadeArray, String.valueOf(doseArray2[0]));
                    mUnitIndex = Arrays.binarySearch(mUnitArray, String.valueOf(doseArray2[1]));

                    mWvDecade.setCurrentItem(mDecadeIndex);
                    mWvUnit.setCurrentItem(mUnitIndex);
                    break;
                case STYLE_DISABLE_HUNDRED:
                    // Pads to four characters, so "5.5" becomes "05.5"; character 2 is the point
                    // and is skipped, and character 3 gives the decimal.
                    int i3 = 4 - dose.length();
                    for (int a = 0; a < i3; a++) {
                        dose = "0" + dose;
                    }

                    char[] doseArray3 = dose.toCharArray();
                    mDecadeIndex = Arrays.binarySearch(mDecadeArray, String.valueOf(doseArray3[0]));
                    mUnitIndex = Arrays.binarySearch(mUnitArray, String.valueOf(doseArray3[1]));
                    mDecimalIndex = Arrays.binarySearch(mDecadeArray, String.valueOf(doseArray3[3]));

                    mWvDecade.setCurrentItem(mDecadeIndex);
                    mWvUnit.setCurrentItem(mUnitIndex);
                    mWvDecimal.setCurrentItem(mDecimalIndex);
                    break;
                default:
                    // Pads to five characters, so "12.5" becomes "012.5", giving hundreds 0, tens
                    // 1, units 2 and decimal 5 from character 4.
                    int i4 = 5 - dose.length();
                    for (int a = 0; a < i4; a++) {
                        dose = "0" + dose;
                    }

                    char[] doseArray4 = dose.toCharArray();
                    mHundredIndex = Arrays.binarySearch(mHundredArray, String.valueOf(doseArray4[0]));
                    mDecadeIndex = Arrays.binarySearch(mDecadeArray, String.valueOf(doseArray4[1]));
                    mUnitIndex = Arrays.binarySearch(mUnitArray, String.valueOf(doseArray4[2]));
                    mDecimalIndex = Arrays.binarySearch(mDecadeArray, String.valueOf(doseArray4[4]));

                    mWvHundred.setCurrentItem(mHundredIndex);
                    mWvDecade.setCurrentItem(mDecadeIndex);
                    mWvUnit.setCurrentItem(mUnitIndex);
                    mWvDecimal.setCurrentItem(mDecimalIndex);
                    break;
            }
        }
    }

    /**
     * 初始化View
     *
     * @param context
     * @param digits
     */
    private void initWheelView(Activity context, int digits) {

        // Declared final so that the anonymous listeners below can call refresh on them.
        final ChooseAdapter mHundredAdapter = new ChooseAdapter(context, mHundredArray, TYPE_HUNDRED);
        final ChooseAdapter mUnitAdapter = new ChooseAdapter(context, mUnitArray, TYPE_UNIT);
        final ChooseAdapter mDecadeAdapter = new ChooseAdapter(context, mDecadeArray, TYPE_DECADE);
        final ChooseAdapter mDecimalAdapter = new ChooseAdapter(context, mDecimalArray, TYPE_DECIMAL);

        mWvHundred = (WheelView) mMenuView.findViewById(R.id.wv_hundred);
        mWvHundred.setWheelBackground(0);
        mWvHundred.setWheelForeground(R.drawable.drawable_wheel_val_holo);
        mWvHundred.setViewAdapter(mHundredAdapter);
        mWvHundred.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The index must be stored before refresh, because the redraw compares rows
                // against it; without the refresh the highlight and the mChoose value would keep
                // the old digit.
                mHundredIndex = newValue;
                mHundredAdapter.refresh();
            }
        });

        mWvDecade = (WheelView) mMenuView.findViewById(R.id.wv_decade);
        mWvDecade.setWheelBackground(0);
        mWvDecade.setWheelForeground(R.drawable.drawable_wheel_val_holo);
        mWvDecade.setViewAdapter(mDecadeAdapter);
        mWvDecade.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mDecadeIndex = newValue;
                mDecadeAdapter.refresh();
            }
        });

        mWvUnit = (WheelView) mMenuView.findViewById(R.id.wv_unit);
        mWvUnit.setWheelBackground(0);
        mWvUnit.setWheelForeground(R.drawable.drawable_wheel_val_holo);
        mWvUnit.setViewAdapter(mUnitAdapter);
        mWvUnit.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mUnitIndex = newValue;
                mUnitAdapter.refresh();
            }
        });

        mWvDecimal = (WheelView) mMenuView.findViewById(R.id.wv_decimal);
        mWvDecimal.setWheelBackground(0);
        mWvDecimal.setWheelForeground(R.drawable.drawable_wheel_val_holo);
        mWvDecimal.setViewAdapter(mDecimalAdapter);
        mWvDecimal.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mDecimalIndex = newValue;
                mDecimalAdapter.refresh();
            }
        });

        // 设置PopupWindow的View
        this.setContentView(mMenuView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置PopupWindow弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // A semi-transparent black background fills the whole match-parent window behind the
        // wheels.
        this.setBackgroundDrawable(dw);

        // Hidden wheels keep their adapters and mChoose values, but the confirm handler's matching
        // case leaves them out of the result.
        switch (digits) {
            case STYLE_DISABLE_DECIMAL:
                mWvDecimal.setVisibility(View.GONE);
                mTvDecimalPoint.setVisibility(View.GONE);
                break;
            case STYLE_DISABLE_DECIMAL_HUNDRED:
                mWvHundred.setVisibility(View.GONE);
                mWvDecimal.setVisibility(View.GONE);
                mTvDecimalPoint.setVisibility(View.GONE);
                break;
            case STYLE_DISABLE_HUNDRED:
                mWvHundred.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 项目滚轮选择器Adapter
     */
    class ChooseAdapter extends AbstractWheelTextAdapter {

        /**
         * Labels shown by this wheel, one row per entry.
         */
        private String[] res;

        /**
         * One of the TYPE constants; it selects which index is compared and which mChoose field is
         * written.
         */
        private int type;

        protected ChooseAdapter(Context context, String[] res, int type) {
            super(context, R.layout.layout_basic_popup_item, 0);
            setItemTextResource(R.id.id_tv_item);
            this.res = res;
            this.type = type;
        }

        @Override
        public int getItemsCount() {
            return res.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "" + res[index];
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Every row is first reset to grey at size 14, so a reused view loses an earlier
            // highlight.
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.id_tv_item);
            textView.setTextColor(Color.parseColor("#adadad"));
            textView.setTextSize(14);

            // Only the row at the tracked index is drawn dark and larger, and its text becomes the
            // chosen digit for the result.
            switch (type) {
                case TYPE_HUNDRED:
                    if (index == mHundredIndex) {
                        mChooseHundred = textView.getText().toString();
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setTextSize(18);
                    }
                    break;
                case TYPE_UNIT:
                    if (index == mUnitIndex) {
                        mChooseUnit = textView.getText().toString();
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setTextSize(18);
                    }
                    break;
                case TYPE_DECADE:
                    if (index == mDecadeIndex) {
                        mChooseDecade = textView.getText().toString();
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setTextSize(18);
                    }
                    break;
                case TYPE_DECIMAL:
                    if (index == mDecimalIndex) {
                        mChooseDecimal = textView.getText().toString();
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setTextSize(18);
                    }
                    break;
                default:
                    break;
            }

            return view;

        }

        public void refresh() {
            // Makes the wheel redraw its rows, which runs getItem again and updates the highlight
            // and the chosen digit.
            notifyDataChangedEvent();
        }
    }
}
