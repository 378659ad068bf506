/*
 * A full-screen date picker with three wheels for year, month and day, which reads its starting
 * date from the activity's et_date field as "year-month-day" and writes the chosen date back there
 * when confirmed. Each wheel listener stores the new index and installs a fresh adapter, and each
 * adapter's getItem copies the text of the highlighted row into Year, Month or Day, which the
 * confirm button joins with dashes. Changing the year or month calls setDay, which rebuilds mDays
 * for that month's length and clamps the day index. setDay must run before the day wheel's default
 * is searched, because mDays stays null until then.
 */
package com.telvovan.view;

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
import com.telvovan.support.utils.HealthCalendarUtil;
import com.telvovan.view.widget.wheelview.AbstractWheelTextAdapter;
import com.telvovan.view.widget.wheelview.OnWheelChangedListener;
import com.telvovan.view.widget.wheelview.WheelView;

import java.util.Calendar;

public class HealthBasicBirthdayPopup extends PopupWindow {

	Activity mContext;
	private HealthCalendarUtil mCalendarUtil;
	/**
	 * Holds the selectable years, newest first: index 0 is the current year and index i is the
	 * current year minus i, for 115 entries.
	 */
	int[] mYears = new int[115];

	String[] mMonths = {"01", "02", "03", "04", "05", "06", "07", "08", "09",
			"10", "11", "12" };
	/**
	 * Zero-padded day labels ("01", "02", …) for the selected year and month, replaced on every
	 * setDay call.
	 */
	String[] mDays;
	private View mMenuView;

	WheelView mViewDay;

	// wheelView移动个数
	int mYearIndex = 0;
	/**
	 * Index into mMonths, so the month number is this index plus one; mYearIndex and mDayIndex
	 * index mYears and mDays the same way.
	 */
	int mMonthIndex = 0;
	int mDayIndex = 0;

	TextView mCancel;
	TextView mDetermine;

	Calendar calendar;

	/**
	 * These are written only by the adapters' getItem when they draw the highlighted row, and the
	 * confirm button reads them.
	 */
	String Year;
	String Month;
	String Day;

	public HealthBasicBirthdayPopup(Activity context, String title) {
		super(context);
		mContext = context;
		mCalendarUtil = new HealthCalendarUtil();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_basic_birghday_popup, null);

		calendar = Calendar.getInstance();
		
		// This view is looked up in the host activity, not in the popup layout, and it is both the
		// source of the starting date and the target of the confirm button.
		final TextView mBirthday = (TextView)mContext.findViewById(R.id.et_date);
		
		mCancel = (TextView) mMenuView.findViewById(R.id.id_tv_popup_cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		mDetermine = (TextView) mMenuView
				.findViewById(R.id.id_tv_popup_determine);
		mDetermine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mBirthday.setText(Year+"-"+Month+"-"+Day);
				dismiss();
			}
		});
		
		
		
		// Split on "-", "1990-03-07" gives year 1990, month 3 and day 7. If any part is missing or
		// not a number, the exception is swallowed: fields parsed before the failure keep their
		// new values and the rest keep the defaults.
		String _day = mBirthday.getText().toString();
		
		int _defalutYear = 1980;
		int _defalutMonth = 5;
		int _defalutDay = 12;
		
		if(_day != null){
			try{
				String[] _daysString = _day.split("-");
				String _yearString = _daysString[0];
				String _monthString = _daysString[1];
				String _dayString = _daysString[2];
				
				_defalutYear = Integer.parseInt(_yearString);
				_defalutMonth = Integer.parseInt(_monthString);
				_defalutDay = Integer.parseInt(_dayString);
			}catch(Exception e){
				
			}
			
		}
		
		// Fallback when the parsed year is outside the 115-year range: index 32, the current year
		// minus 32.
		int _defalutYearItem = 32;
		
		final int mYear = calendar.get(Calendar.YEAR);
		// Fills the year list and finds the parsed year at the same time, so a year ten below the
		// current one ends up at index 10.
		for (int i = 0; i < 115; i++) {
			mYears[i] = mYear - i;
			if(mYears[i] == _defalutYear){
				_defalutYearItem = i;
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
		viewYear.setCurrentItem(_defalutYearItem);
		mYearIndex = _defalutYearItem;
		// Replacing the adapter redraws the rows, so the new row gets the highlight style and Year
		// is updated. setDay then recomputes the day list, because month length can depend on the
		// year.
		viewYear.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mYearIndex = newValue;
				viewYear.setViewAdapter(new YearAdapter(mContext));
				setDay(mYears[mYearIndex], Integer
						.parseInt(mMonths[mMonthIndex]));
			}
		});
		
		// Fallback index 6 is "07". The loop zero-pads the parsed month before comparing, so 3
		// becomes "03" and matches index 2, while a month outside 1–12 keeps the fallback.
		int _defalutMonthItem = 6;
		for (int i = 0; i < mMonths.length; i++) {
			String _Month = "";
			if (_defalutMonth < 10) {
				_Month = "0" + _defalutMonth;
			} else {
				_Month = _defalutMonth + "";
			}
			if(mMonths[i].equals(_Month)){
				_defalutMonthItem = i;
			}
		}

		final WheelView viewMonth = (WheelView) mMenuView
				.findViewById(R.id.id_popup_month);
		viewMonth.setWheelBackground(0);
		viewMonth.setWheelForeground(R.drawable.drawable_wheel_val_holo);
		viewMonth.setViewAdapter(new MonthAdapter(context));
		viewMonth.setCurrentItem(_defalutMonthItem);
		mMonthIndex = _defalutMonthItem;
		viewMonth.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mMonthIndex = newValue;
				viewMonth.setViewAdapter(new MonthAdapter(mContext));
				setDay(mYears[mYearIndex], Integer
						.parseInt(mMonths[mMonthIndex]));
			}
		});

		mViewDay = (WheelView) mMenuView
				.findViewById(R.id.id_popup_day);
		mViewDay.setWheelBackground(0);
		mViewDay.setWheelForeground(R.drawable.drawable_wheel_val_holo);
		// This must run before the loop below because it creates mDays. The list is built for the
		// chosen year and month.
		setDay(mYears[mYearIndex], Integer.parseInt(mMonths[mMonthIndex]));
		// Fallback index 19 is "20". The parsed day is zero-padded like the month, so 7 matches
		// "07" at index 6.
		int _defalutDayItem = 19;
		for (int i = 0; i < mDays.length; i++) {
			String _dayString = "";
			if (_defalutDay < 10) {
				_dayString = "0" + _defalutDay;
			} else {
				_dayString = _defalutDay + "";
			}
			if(_dayString.equals(mDays[i])){
				_defalutDayItem = i;
			}
		}
		mViewDay.setCurrentItem(_defalutDayItem);
		mDayIndex = _defalutDayItem;
		// A day change affects only the day wheel, so this listener just records the index and
		// redraws the rows.
		mViewDay.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mDayIndex = newValue;
				mViewDay.setViewAdapter(new DayAdapter(mContext));
			}
		});

		this.setContentView(mMenuView);
		// 设置layout在PopupWindow中显示的大小
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);  
		// 设置点击可以获取焦点
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置背景颜色
		this.setBackgroundDrawable(dw);
		// 设置父layout中的控件信息，用于隐藏popup_layout
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger lift, a touch above the top edge of the panel dismisses the popup.
				// Returning true consumes every touch on the backdrop.
				int height = mMenuView.findViewById(R.id.id_llyt_basic_popup)
						.getTop();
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

	/**
	 * Asks HealthCalendarUtil for the number of days, then clamps mDayIndex to the last valid
	 * index. For example, index 30 (the 31st) becomes 29 when the new month has 30 days. It then
	 * rebuilds mDays and installs a new DayAdapter, so the wheel shows the new count.
	 */
	void setDay(int _year, int _month) {
		int mCountDay = mCalendarUtil.getDaysByYearMonth(_year, _month);
		mDayIndex = mDayIndex > (mCountDay - 1) ? (mCountDay - 1) : mDayIndex;
		mViewDay.setCurrentItem(mDayIndex);
		mDays = new String[mCountDay];
		for (int i = 1; i <= mCountDay; i++) {
			String _daysString;
			if (i < 10) {
				_daysString = "0" + i;
			} else {
				_daysString = i + "";
			}
			mDays[i - 1] = _daysString;
		}
		mViewDay.setViewAdapter(new DayAdapter(mContext));
	}

	/**
	 * Lists mYears and styles the row at mYearIndex dark at 18 sp, copying its text into Year.
	 * Other rows are grey at 14 sp. Because the style depends on mYearIndex, the listener replaces
	 * the adapter after each change.
	 */
	class YearAdapter extends AbstractWheelTextAdapter {
		protected YearAdapter(Context context) {
			super(context, R.layout.layout_basic_popup_item, 0);
			setItemTextResource(R.id.id_tv_item);
		}

		@Override
		public int getItemsCount() {
			return mYears.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mYears[index] + "";
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.id_tv_item);
			if (index == mYearIndex) {
				textView.setTextColor(Color.parseColor("#333333"));
				textView.setTextSize(18);
				HealthBasicBirthdayPopup.this.Year = textView
						.getText().toString();
			} else {
				textView.setTextColor(Color.parseColor("#adadad"));
				textView.setTextSize(14);
			}
			return view;
		}

	}
	
	/**
	 * Same scheme as YearAdapter over mMonths, keyed on mMonthIndex and filling Month.
	 */
	class MonthAdapter extends AbstractWheelTextAdapter{
		protected MonthAdapter(Context context) {
			super(context, R.layout.layout_basic_popup_item, 0);
			setItemTextResource(R.id.id_tv_item);
		}

		@Override
		public int getItemsCount() {
			return mMonths.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mMonths[index] + "";
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.id_tv_item);
			if (index == mMonthIndex) {
				textView.setTextColor(Color.parseColor("#333333"));
				textView.setTextSize(18);
				HealthBasicBirthdayPopup.this.Month = textView
						.getText().toString();
			} else {
				textView.setTextColor(Color.parseColor("#adadad"));
				textView.setTextSize(14);
			}
			return view;
		}
	}
	
	/**
	 * Same scheme over mDays, keyed on mDayIndex and filling Day, except that unselected rows use
	 * 16 sp.
	 */
	class DayAdapter extends AbstractWheelTextAdapter{
		protected DayAdapter(Context context) {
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
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.id_tv_item);
			if (index == mDayIndex) {
				textView.setTextColor(Color.parseColor("#333333"));
				textView.setTextSize(18);
				HealthBasicBirthdayPopup.this.Day = textView
						.getText().toString();
			} else {
				textView.setTextColor(Color.parseColor("#adadad"));
				textView.setTextSize(16);
			}
			return view;
		}
	}
}
