/*
 * A full-screen popup with year, month and day wheels for picking a date no later than today. The
 * constructor splits a "year-month-day" string and falls back to 1990-01-01 unless there are
 * exactly three parts. It then builds the year wheel, then the month wheel, then the day wheel,
 * because the day list depends on the chosen year and month. Wheel changes update each adapter's
 * highlighted index and the shared default*Index fields. When the year or month wheel stops
 * scrolling, the month list (after a year change) and the day list are rebuilt and trimmed to
 * today if the current year or month is chosen. Confirm passes the three selected strings to the
 * listener, and both buttons dismiss.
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
import com.telvovan.support.utils.HealthCalendarUtil;
import com.telvovan.view.widget.wheelview.AbstractWheelTextAdapter;
import com.telvovan.view.widget.wheelview.OnWheelChangedListener;
import com.telvovan.view.widget.wheelview.OnWheelScrollListener;
import com.telvovan.view.widget.wheelview.WheelView;

import java.util.Calendar;

public class PopupBirthdaySelect extends PopupWindow implements View.OnClickListener, OnWheelChangedListener, OnWheelScrollListener {

    // 日, 月 滚动选择器
    private WheelView viewDay;

    private WheelView viewMonth;

    // 月份的数据
    private String[] initMonth;

    // 年份的数据
    private String[] initYears;

    // 当前年份的Index
    private int defaultYearIndex = 0;

    // 当前月份的index
    private int defaultMonthIndex;

    // 当前日期的index
    private int defaultDayIndex;

    /**
     * Each adapter remembers its own highlighted index, and onClick reads the final date from
     * these, not from the wheels.
     */
    private WheelAdapter wheelMonthAdapter;

    private WheelAdapter wheelDayAdapter;

    private WheelAdapter wheelYearAdapter;

    /**
     * The year list runs from the current year down to yearBegin + 1, so yearBegin itself is never
     * offered.
     */
    private int yearBegin = 1900;

    private final int monthNum = 12;

    String[] mMonths = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

    private String title = "日期选择";

    private View layout;

    Calendar calendar;

    private HealthCalendarUtil mCalendarUtil;

    TextView mCancel;

    TextView mDetermine;

    private OnBirthdayPopupListener onBirthdayPopupListener;

    private String defaultDate = "1990-01-01";

    Activity mContext;

    /**
     * 设置弹出框的窗体标题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
        TextView text = (TextView) layout.findViewById(R.id.id_tv_popup_text);
        text.setText(this.title);
    }

    /**
     * Can only be called after construction, since it reads initYears, calendar and layout. It
     * rebuilds the year list and keeps the previously selected year highlighted if that year still
     * falls in the new range; otherwise it selects index 0, the current year.
     */
    public void setYearBegin(int yearBegin) {
        this.yearBegin = yearBegin;
        String selectedYear = initYears[defaultYearIndex];
        defaultYearIndex = 0;
        int currenYear = calendar.get(Calendar.YEAR);
        int totalYear = currenYear - yearBegin;
        initYears = new String[totalYear];
        for (int i = 0; i < totalYear; i++) {
            int value = currenYear - i;
            if (String.valueOf(value).equals(selectedYear)) {
                defaultYearIndex = i;
            }
            initYears[i] = String.valueOf(value);
        }
        WheelView viewYear = (WheelView) layout.findViewById(R.id.id_popup_year);
        wheelYearAdapter = new WheelAdapter(mContext, initYears, defaultYearIndex);
        viewYear.setViewAdapter(wheelYearAdapter);
        viewYear.setCurrentItem(defaultYearIndex);
        // Passing the year wheel makes the update also re-clamp the month list, not just the day
        // list.
        updateDaysAdapterData(viewYear);
    }

    /**
     * Keeps a highlighted index separate from the wheel's own position, so rows can be recoloured
     * when a change event updates it.
     */
    class WheelAdapter extends AbstractWheelTextAdapter {

        private String[] data;

        private int selectIndex;

        protected WheelAdapter(Context pContext, String[] data, int selectIndex) {
            super(pContext, R.layout.layout_basic_popup_item, 0);
            this.data = data;
            this.selectIndex = selectIndex;
            setItemTextResource(R.id.id_tv_item);
        }

        public int getSelectIndex() {
            return selectIndex;
        }

        public String getSelectValue() {
            return data[selectIndex];
        }

        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
            // Announces a data change, without replacing the data, so visible rows rebind and pick
            // up the new highlight colours.
            notifyDataChangedEvent();
        }

        // 数据更新
        public void setData(String[] data) {
            this.data = data;
            // If the old selection is out of range for the new array, it jumps to the middle. For
            // example, index 30 (day 31) with a new 30-day list becomes 30 / 2 = 15, which is day
            // 16.
            if (selectIndex >= data.length) {
                selectIndex = data.length / 2;
            }
            notifyDataInvalidatedEvent();
        }

        // 数据更新
        public void resetData(String[] pData) {
            // Replaces the data only when the length differs, so a same-length array is ignored
            // and no refresh happens.
            if (data.length != pData.length) {
                this.data = pData;
                if (selectIndex >= pData.length) {
                    selectIndex = pData.length / 2;
                }
                notifyDataInvalidatedEvent();
            }
        }

        @Override
        public int getItemsCount() {
            return data.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(data[index]);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            TextView textView = (TextView) view.findViewById(R.id.id_tv_item);
            if (index == selectIndex) {
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(18);
            } else {
                textView.setTextColor(Color.parseColor("#adadad"));
                textView.setTextSize(16);
            }
            return view;
        }
    }

    public PopupBirthdaySelect(final Activity context, String defaultDate2) {
        super(context);
        mContext = context;
        // 获取窗体布局对象
        layout = LayoutInflater.from(context).inflate(R.layout.layout_basic_birghday_popup, null);
        mCalendarUtil = new HealthCalendarUtil();
        calendar = Calendar.getInstance();

        // 使用字符串切分得到数组 { "年", "月", "日" }
        String[] strings = defaultDate2.split("-");
        if (strings.length != 3) {
            strings = this.defaultDate.split("-");
        }

        // renderYear and renderMonth set defaultYearIndex and defaultMonthIndex first; renderDay's
        // getTotalDays then sets defaultDayIndex before the day adapter is created with it.
        renderYear(context, strings[0]);
        renderMonth(context, strings);
        // 注意初始化顺序
        renderDay(context, strings);

        renderButtonEvent();
        renderPageData();

    }

    private void renderDay(Context context, String[] initArgs) {
        final WheelView viewDay = (WheelView) layout.findViewById(R.id.id_popup_day);
        this.viewDay = viewDay;
        viewDay.setWheelBackground(0);
        viewDay.setWheelForeground(R.drawable.drawable_wheel_val_holo);
        // The third argument here is the day number from the string, and getTotalDays turns it
        // into an index.
        String[] totalDays = getTotalDays(Integer.parseInt(initArgs[0]), Integer.parseInt(initArgs[1]), Integer.parseInt(initArgs[2]));
        wheelDayAdapter = new WheelAdapter(context, totalDays, defaultDayIndex);
        viewDay.setViewAdapter(wheelDayAdapter);
        viewDay.setCurrentItem(defaultDayIndex);
        // The day wheel gets only a changing listener, so scrolling it never rebuilds any list.
        viewDay.addChangingListener(this);
    }

    private void renderMonth(Context context, String[] initArgs) {
        int _monthNum = 12;
        int year = calendar.get(Calendar.YEAR);
        // When the initial year is the current year, only the months up to this month are listed.
        // If the initial month is not in the list, defaultMonthIndex keeps its previous value (0
        // on a fresh instance).
        if (Integer.parseInt(initArgs[0]) == year) {
            _monthNum = calendar.get(Calendar.MONTH) + 1;
        }
        initMonth = new String[_monthNum];
        for (int i = 0; i < _monthNum; i++) {
            int month = i + 1;
            // Zero-pads months 1–9 so values read "01"…"12", matching mMonths.
            initMonth[i] = i < 9 ? "0" + month : String.valueOf(month);
            if (month == Integer.parseInt(initArgs[1])) {
                defaultMonthIndex = i;
            }
        }
        WheelView viewMonth = (WheelView) layout.findViewById(R.id.id_popup_month);
        this.viewMonth = viewMonth;
        viewMonth.setWheelBackground(0);
        viewMonth.setWheelForeground(R.drawable.drawable_wheel_val_holo);
        wheelMonthAdapter = new WheelAdapter(context, initMonth, defaultMonthIndex);
        viewMonth.setViewAdapter(wheelMonthAdapter);
        viewMonth.setCurrentItem(defaultMonthIndex);
        viewMonth.addChangingListener(this);
        viewMonth.addScrollingListener(this);
    }

    private void renderYear(Context context, String year) {
        int currenYear = calendar.get(Calendar.YEAR);
        int totalYear = currenYear - yearBegin;
        // Index 0 is the current year, and later indices count back one year each. If the given
        // year is outside the range, defaultYearIndex stays 0.
        initYears = new String[totalYear];
        for (int i = 0; i < totalYear; i++) {
            int value = currenYear - i;
            if (value == Integer.parseInt(year)) {
                defaultYearIndex = i;
            }
            initYears[i] = String.valueOf(value);
        }
        WheelView viewYear = (WheelView) layout.findViewById(R.id.id_popup_year);
        viewYear.setWheelBackground(0);
        viewYear.setWheelForeground(R.drawable.drawable_wheel_val_holo);
        wheelYearAdapter = new WheelAdapter(context, initYears, defaultYearIndex);
        viewYear.setViewAdapter(wheelYearAdapter);
        viewYear.setCurrentItem(defaultYearIndex);
        viewYear.addChangingListener(this);
        viewYear.addScrollingListener(this);
    }

    private void renderButtonEvent() {
        mCancel = (TextView) layout.findViewById(R.id.id_tv_popup_cancel);
        mCancel.setOnClickListener(this);
        mDetermine = (TextView) layout.findViewById(R.id.id_tv_popup_determine);
        mDetermine.setOnClickListener(this);
    }

    private void updateDaysAdapterData(WheelView wheelView) {
        // The month number comes from mMonths by index. This works because month lists always
        // start at "01", so index i is month i+1.
        int pYear = Integer.parseInt(initYears[defaultYearIndex]);
        int pMonth = Integer.parseInt(mMonths[defaultMonthIndex]);
        if (wheelView.getId() == R.id.id_popup_year) {
            int _monthNum = 12;
            int year = calendar.get(Calendar.YEAR);
            if (pYear == year) {
                _monthNum = calendar.get(Calendar.MONTH) + 1;
            }
            {
                String[] mPopupData = getMonthAdapterData(_monthNum);
                // The month list only changes length when switching to or from the current year
                // (all 12 months vs up to this month). resetData then moves an out-of-range
                // selection to the middle.
                wheelMonthAdapter.resetData(mPopupData);
                viewMonth.setCurrentItem(wheelMonthAdapter.getSelectIndex(), true);
            }
        }
        // defaultDayIndex, an index, is passed where getTotalDays compares against day numbers (i
        // + 1).
        String[] totalDays = getTotalDays(pYear, pMonth, defaultDayIndex);
        wheelDayAdapter.setData(totalDays);
        viewDay.setCurrentItem(wheelDayAdapter.getSelectIndex(), true);
    }

    private String[] getMonthAdapterData(int pLength) {
        String[] lStr = new String[pLength];
        for (int i = 0; i < pLength; i++) {
            lStr[i] = i < 9 ? "0" + (i + 1) : String.valueOf(i + 1);
        }
        return lStr;
    }

    /**
     * Setting MATCH_PARENT on both sides lets the translucent background (alpha 0xb0 over black)
     * dim the whole screen behind the wheels.
     */
    private void renderPageData() {
        setTitle(title);
        setContentView(layout);
        // 设置窗口的尺寸
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // 设置背景颜色
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
    }


    /**
     * 获取当前年月的天数
     *
     * @param year
     * @param month
     * @param currentIndex
     * @return
     */
    String[] getTotalDays(int year, int month, int currentIndex) {
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int currentMonthMaxDays = 0;
        // Uses the full length of the given month, except in the current year and month, where the
        // list stops at today's day of the month.
        currentMonthMaxDays = mCalendarUtil.getDaysByYearMonth(year, month);
        if (nowYear == year && nowMonth == month) {
            currentMonthMaxDays = calendar.get(Calendar.DAY_OF_MONTH);
        }
        String[] mDayStrings = new String[currentMonthMaxDays];
        for (int i = 0; i < currentMonthMaxDays; i++) {
            mDayStrings[i] = (i < 9 ? "0" + (i + 1) : "" + (i + 1));
            // This side effect updates the shared defaultDayIndex when a day number matches. With
            // no match, the field keeps its previous value.
            if (currentIndex == (i + 1)) {
                defaultDayIndex = i;
            }
        }
        return mDayStrings;
    }


    @Override
    public void onClick(View v) {
        // Only the confirm button with a listener set reports a date, while any click dismisses.
        // The reported parts are zero-padded month and day strings, such as {"1990","01","05"}.
        if (v.getId() == R.id.id_tv_popup_determine && onBirthdayPopupListener != null) {
            String year, mon, day;
            year = wheelYearAdapter.getSelectValue();
            mon = wheelMonthAdapter.getSelectValue();
            day = wheelDayAdapter.getSelectValue();
            onBirthdayPopupListener.onDateSelected(new String[]{year, mon, day});
        }
        dismiss();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Assumes every wheel wired to this listener uses a WheelAdapter, or the cast fails.
        WheelAdapter adapter = (WheelAdapter) wheel.getViewAdapter();
        adapter.setSelectIndex(newValue);
        if (wheel.getId() == R.id.id_popup_month) {
            defaultMonthIndex = newValue;
        } else if (wheel.getId() == R.id.id_popup_year) {
            defaultYearIndex = newValue;
        } else {
            defaultDayIndex = newValue;
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        updateDaysAdapterData(wheel);
    }


    public void setOnBirthdayPopupListener(OnBirthdayPopupListener onBirthdayPopupListener) {
        this.onBirthdayPopupListener = onBirthdayPopupListener;
    }

    public interface OnBirthdayPopupListener {

        void onDateSelected(String[] strings);
    }
}
