/*
 * Shows a bottom popup with year, month, day, hour and minute wheels opened on the current time,
 * and dims the activity while it is open. The constructor casts the activity to
 * IPopupWindowSureTouchAfterListener, which the confirm text calls when touched. setPopupWindow
 * inflates the content, wires the buttons and the back key, and then fills the wheels.
 * closePopupWindow dismisses the popup and restores full opacity.
 */
package com.telvovan.view.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.view.widget.wheelview.WheelView;

import java.util.Calendar;

/**
 * 日期控件窗口
 */
public class DateWheelViewPopupWindow extends PopupWindow {

    Activity activity;
    /**
     * Cast from the activity, so an activity that does not implement it makes the constructor
     * throw ClassCastException.
     */
    IPopupWindowSureTouchAfterListener iPopupWindowSureTouchAfterListener;
    TextView mTvCancel, mTvSure;
    /**
     * Passed as the last argument to every date wheel adapter.
     */
    String[] stringArray;

    /**
     * The year list ends at the current year, which is included because the end is exclusive. It
     * is built once per instance.
     */
    String mYears[] = prepareData(1900, Calendar.getInstance().get(Calendar.YEAR) + 1);
    String mMonths[] = prepareData(1, 13);
    String mDays[] = prepareData(1, 32);
    String mHours[] = prepareData(0, 24);
    String mMinutes[] = prepareData(0, 60);


    /**
     * @param activity 当前Activity，需实现 IPopupWindowSureTouchAfterListener
     * @param stringArray 传给滚轮适配器的数组
     */
    public DateWheelViewPopupWindow(Activity activity, String[] stringArray) {
        this.activity = activity;
        iPopupWindowSureTouchAfterListener = (IPopupWindowSureTouchAfterListener) activity;
        this.stringArray = stringArray;
    }

    /**
     * 设置PopupWindow展示数据
     *
     * @param viewLocation 展示的View
     */
    public void setPopupWindow(LinearLayout viewLocation) {

        // Inflates fresh content on every call, replacing the previous content view and its
        // listeners.
        View view = View.inflate(activity, R.layout.layout_measure_time_popwindow, null);
        setContentView(view);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(viewLocation.getWidth());
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(viewLocation.getHeight());
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        // Touches outside the popup do not dismiss it, so it closes only through cancel or the
        // back key.
        this.setOutsideTouchable(false);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        // 在底部居中显示
        this.showAtLocation(viewLocation, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        mTvCancel = (TextView) view.findViewById(R.id.tv_popup_cancel);
        mTvSure = (TextView) view.findViewById(R.id.tv_popup_ok);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener((v, keyCode, event) -> {
            // Back closes the popup but returns false, leaving the key event unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                closePopupWindow(DateWheelViewPopupWindow.this);
            }
            return false;
        });

        // 设置背景半透明
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the activity to 0.7 alpha. Only closePopupWindow sets it back to 1.
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);


        mTvSure.setOnTouchListener((v, event) -> {
            // Runs on touch events rather than clicks and does not dismiss the popup itself.
            // Returning false leaves the event unconsumed.
            iPopupWindowSureTouchAfterListener.onPopupWindowSureTouchAfter();
            return false;
        });

        mTvCancel.setOnTouchListener((v, event) -> {
            closePopupWindow(DateWheelViewPopupWindow.this);
            // Returns true, consuming the touch after closing.
            return true;
        });

        showWheelView(view);

    }

    /**
     * 显示数据效果
     * @param view 展示效果view
     */
    private void showWheelView(View view) {

        String adjusTime = CalculationUtils.getStringDateBySecond(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm");
        // The pattern splits into year, month, day, hour and minute. The year is not read, because
        // the year wheel opens on its last entry, the current year.
        String[] dates = adjusTime.split("-");

        WheelView wv_pop_year = (WheelView) view.findViewById(R.id.wv_pop_year);
        setWheelViewAdapter(wv_pop_year, mYears.length - 1, mYears);
        WheelView wv_pop_month = (WheelView) view.findViewById(R.id.wv_pop_month);
        // The lookup relies on the zero padding from prepareData: month 3 formats as 03, which
        // matches mMonths[2].
        setWheelViewAdapter(wv_pop_month, getCurrentStringIndex(dates[1], mMonths), mMonths);
        WheelView wv_pop_day = (WheelView) view.findViewById(R.id.wv_pop_day);
        setWheelViewAdapter(wv_pop_day, getCurrentStringIndex(dates[2], mDays), mDays);
        WheelView wv_pop_hour = (WheelView) view.findViewById(R.id.wv_pop_hour);
        setWheelViewAdapter(wv_pop_hour, getCurrentStringIndex(dates[3], mHours), mHours);
        WheelView wv_pop_minute = (WheelView) view.findViewById(R.id.wv_pop_minute);
        setWheelViewAdapter(wv_pop_minute, getCurrentStringIndex(dates[4], mMinutes), mMinutes);

    }

    /**
     * 设置滚轮 适配器
     * @param wheelView   滚轮view
     * @param currentItem 当前项
     * @param stringArray 数据集
     */
    public void setWheelViewAdapter(final WheelView wheelView, final int currentItem,
                                    final String[] stringArray) {

        wheelView.setWheelBackground(0);
        wheelView.setWheelForeground(R.drawable.drawable_wheel_val_holo);
        PopDateTimeWheelViewAdapter adapter = new PopDateTimeWheelViewAdapter(activity, currentItem, stringArray,this.stringArray);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(currentItem);

        // Each change builds a new adapter with newValue so the selected row gets its styling.
        wheelView.addChangingListener((wheel, oldValue, newValue) -> {

            //设置当前选中项样式
            PopDateTimeWheelViewAdapter adapter1 = new PopDateTimeWheelViewAdapter(activity, newValue, stringArray,this.stringArray);
            wheelView.setViewAdapter(adapter1);
        });
    }

    public void closePopupWindow(DateWheelViewPopupWindow m) {
        // Does nothing unless m is showing, so the alpha is restored only when a visible popup is
        // dismissed.
        if (m != null && m.isShowing()) {
            m.dismiss();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    }

    private String[] prepareData(int startRange, int endRange) {
        // endRange is exclusive and values below 10 get a leading zero, so 0 to 24 gives 00
        // through 23.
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

    private int getCurrentStringIndex(String currentItem, String[] wheel) {
        int index = 0;
        // Keeps the last match and falls back to 0 when nothing matches, so an unpadded value
        // selects the first entry.
        for (int i = 0; i < wheel.length; i++) {
            if (currentItem.equals(wheel[i])) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Implemented by the hosting activity and called from the confirm text's touch listener.
     */
    public interface IPopupWindowSureTouchAfterListener {
        void onPopupWindowSureTouchAfter();
    }
}
