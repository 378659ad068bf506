/*
 * Shows a full-screen popup with three wheels for a 12-hour time: 上午/下午, hour 0–11 and minute
 * 0–59. Each wheel's change listener stores the new index and refreshes its adapter. The adapter
 * then redraws, and while drawing the item at the stored index it copies that item's text into
 * mAmPmStr, mHourStr or mMinStr. On confirm, handlerTime turns those strings into a 24-hour time
 * on mCalendar's date. It reports either the joined text or an error when that moment is later
 * than now. showAtLocation seeds the wheels from mCalendar.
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
import com.telvovan.data.model.HealthPlan;
import com.telvovan.view.widget.wheelview.AbstractWheelTextAdapter;
import com.telvovan.view.widget.wheelview.OnWheelChangedListener;
import com.telvovan.view.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 12小时制
 * 选时间窗口
 *
 */

public class Hour12TimeSelectPopup extends PopupWindow {

    /**
     * 时间
     * 上下午
     */
    Calendar mCalendar = Calendar.getInstance();
    /**
     * 数据源
     */
    String[] mAmPmArray = {"上午", "下午"};
    /**
     * Both arrays are filled in initView with their own indices as text, so a wheel index and its
     * label's number are the same.
     */
    String[] mHourArray = new String[12];
    String[] mMinArray = new String[60];
    /**
     * 特殊标记
     */
    private static final int TYPE_AM_PM = 0;
    /**
     * Selects which index and string field a ChooseAdapter reads and writes in getItem.
     */
    private static final int TYPE_HOUR = 1;
    private static final int TYPE_MIN = 2;

    private View mMenuView;
    /**
     * 轮子View
     */
    private WheelView mWvAmPm;
    private WheelView mWvHour;
    private WheelView mWvMin;
    /**
     * 按钮View
     */
    private TextView mCancel;
    private TextView mDetermine;
    /**
     * 接口
     */
    private IHour12TimeSelectListener mListener;
    /**
     * 数据集
     */
    private ArrayList<HealthPlan> mList;

    /**
     * Passes no plan list; the title becomes the popup's heading.
     */
    public Hour12TimeSelectPopup(Activity context, String pTitleString) {
        initView(context, pTitleString, null);
    }

    /**
     * 设置接口
     */
    public void setIHour12TimeSelectListener(IHour12TimeSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * 初始化窗口
     *
     * @param pContext
     */
    private void initView(Activity pContext, String pTitleString, ArrayList<HealthPlan> pList) {
        this.mList = pList;
        /**
         * 获取layout
         */
        LayoutInflater inflater = (LayoutInflater) pContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, because the view is handed to the popup itself by
        // setContentView in initWheelView.
        mMenuView = inflater.inflate(R.layout.layout_medication_change_time_popup, null);
        /**
         * 获取按钮
         */
        mCancel = (TextView) mMenuView.findViewById(R.id.id_tv_popup_cancel);
        // Dismisses without calling the listener, so the caller gets neither onResult nor onError.
        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        mDetermine = (TextView) mMenuView.findViewById(R.id.id_tv_popup_determine);
        // handlerTime runs before dismiss so the listener sees the result while the popup is still
        // showing.
        mDetermine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handlerTime();
                dismiss();
            }
        });
        /**
         * 初始化分类数据源
         */
        for (int i = 0; i < 12; i++) {
            // The label arrays must be filled before initWheelView, because the adapters keep
            // references to these arrays.
            mHourArray[i] = "" + i;
        }
        for (int i = 0; i < 60; i++) {
            mMinArray[i] = "" + i;
        }
        /**
         * 设置标题
         */
        TextView text = (TextView) mMenuView.findViewById(R.id.id_tv_popup_text);
        text.setText(pTitleString);
        /**
         * 初始化选择轮
         */
        initWheelView(pContext);
    }

    /**
     * 当前时间判断
     * 不能超过该时间
     */
    private void handlerTime() {
        // Relies on the adapters having drawn each wheel's selected item; until then the string
        // fields are still null.
        String time_string = mAmPmStr + " " + mHourStr + " " + mMinStr;

        int hour;
        // The hour label is 0–11, so 下午 adds 12. For example, 下午 3 gives 15, and 上午 0 gives 0
        // (midnight).
        if (mAmPmStr.equals("下午")) {
            hour = Integer.parseInt(mHourStr) + 12;
        } else {
            hour = Integer.parseInt(mHourStr);
        }
        int min = Integer.parseInt(mMinStr);

        // Only the hour and minute are replaced; date and seconds stay as mCalendar held them, so
        // the comparison is against that day.
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, min);
        // A chosen time later than the current clock counts as an error. Example: picking 下午 3 15
        // at 14:00 gives 15:15 > now, so onError is called. At 16:00 the same choice gives
        // onResult("下午 3 15").
        if (mCalendar.getTimeInMillis() > System.currentTimeMillis()) {
            if (mListener != null) {
                mListener.onError();
            }
        } else {
            if (mListener != null) {
                mListener.onResult(time_string);
            }
        }
    }

    /**
     * 装载选择轮
     *
     * @param pContext
     */
    private void initWheelView(Activity pContext) {

        // One adapter per wheel; the type argument ties each adapter to its own index and string
        // fields.
        ChooseAdapter mAmPmAdapter = new ChooseAdapter(pContext
                , mAmPmArray
                , TYPE_AM_PM);
        ChooseAdapter mHourAdapter = new ChooseAdapter(pContext
                , mHourArray
                , TYPE_HOUR);
        ChooseAdapter mMinAdapter = new ChooseAdapter(pContext
                , mMinArray
                , TYPE_MIN);

        mWvAmPm = (WheelView) mMenuView.findViewById(R.id.wv_am_pm);
        mWvAmPm.setWheelBackground(0);
        mWvAmPm.setWheelForeground(R.drawable.drawable_wheel_val_holo);
        mWvAmPm.setViewAdapter(mAmPmAdapter);
        mWvAmPm.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Storing the index before refresh matters: getItem compares against mAmPmIndex
                // while redrawing.
                mAmPmIndex = newValue;
                mAmPmAdapter.refresh();
            }
        });

        mWvHour = (WheelView) mMenuView.findViewById(R.id.wv_hour);
        mWvHour.setWheelBackground(0);
        mWvHour.setWheelForeground(R.drawable.drawable_wheel_val_holo);
        mWvHour.setViewAdapter(mHourAdapter);
        mWvHour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mHourIndex = newValue;
                mHourAdapter.refresh();
            }
        });

        mWvMin = (WheelView) mMenuView.findViewById(R.id.wv_min);
        mWvMin.setWheelBackground(0);
        mWvMin.setWheelForeground(R.drawable.drawable_wheel_val_holo);
        mWvMin.setViewAdapter(mMinAdapter);
        mWvMin.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mMinIndex = newValue;
                mMinAdapter.refresh();
            }
        });
        // Fills the whole screen and is focusable so the wheels and buttons receive touches.
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // Gives the popup a background drawable, which fills the area around the content layout.
        setBackgroundDrawable(dw);
    }

    /**
     * 选择轮数据适配器
     */
    class ChooseAdapter extends AbstractWheelTextAdapter {
        /*数据源*/
        private String[] res;

        /*类别*/
        private int type;

        /**
         * @param context 上下文
         * @param res     数据源
         */
        protected ChooseAdapter(Context context, String[] res, int type) {
            // The text view id is set next, so the base adapter writes getItemText into that view
            // of the item layout.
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
            // Concatenation with "" turns a null entry into the text "null" rather than throwing.
            return "" + res[index];
        }

        /*
        * 设置选中字体的大小以及颜色
        * */
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Besides styling, rendering the selected item is what fills the selected string
            // field, so the chosen value is only known after the wheel has drawn that item.
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.id_tv_item);
            switch (type) {
                case TYPE_AM_PM:
                    if (index == mAmPmIndex) {
                        // Reads the text the base adapter just placed, which equals res[index].
                        mAmPmStr = textView.getText().toString();
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setTextSize(18);
                    } else {
                        textView.setTextColor(Color.parseColor("#adadad"));
                        textView.setTextSize(14);
                    }
                    break;
                case TYPE_HOUR:
                    if (index == mHourIndex) {
                        mHourStr = textView.getText().toString();
                        // The selected item is drawn dark at size 18 and every other item grey at
                        // size 14, the same for all three wheels.
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setTextSize(18);
                    } else {
                        textView.setTextColor(Color.parseColor("#adadad"));
                        textView.setTextSize(14);
                    }
                    break;
                case TYPE_MIN:
                    if (index == mMinIndex) {
                        mMinStr = textView.getText().toString();
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setTextSize(18);
                    } else {
                        textView.setTextColor(Color.parseColor("#adadad"));
                        textView.setTextSize(14);
                    }
                    break;
                default:
                    break;
            }
            return view;
        }

        /**
         * 刷新
         */
        public void refresh() {
            // Makes the wheel rebuild its items, which re-runs getItem and updates the highlight
            // and the selected string.
            notifyDataChangedEvent();
        }
    }

    /*是否选中*/
    private int mAmPmIndex = 0;
    /**
     * Current wheel positions; all start at the first item and are overwritten by
     * setDefaultCurrentItem and the change listeners.
     */
    private int mHourIndex = 0;
    private int mMinIndex = 0;
    /*变量保存*/
    private String mAmPmStr;
    /**
     * Text of each wheel's selected item, written only from ChooseAdapter.getItem and read by
     * handlerTime.
     */
    private String mHourStr;
    private String mMinStr;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Runs after the popup is shown, so the wheels are in place when their current items are
        // set.
        setDefaultCurrentItem();
    }

    /**
     * 设置默认显示当前时间
     */
    private void setDefaultCurrentItem() {
        // Calendar.AM_PM gives 0 or 1, matching the 上午/下午 order. Calendar.HOUR gives 0–11, so it
        // matches hour labels directly; for 15:40 this selects 下午, 3, 40. mCalendar holds the
        // construction time or the last confirmed hour and minute.
        mAmPmIndex = mCalendar.get(Calendar.AM_PM);
        mHourIndex = mCalendar.get(Calendar.HOUR);
        mMinIndex = mCalendar.get(Calendar.MINUTE);

        mWvAmPm.setCurrentItem(mAmPmIndex);
        mWvHour.setCurrentItem(mHourIndex);
        mWvMin.setCurrentItem(mMinIndex);
    }

    /**
     * 回传数据
     */
    public interface IHour12TimeSelectListener {

        // 选择结果
        public void onResult(String pString);

        // 报错事件
        public void onError();

    }
}
