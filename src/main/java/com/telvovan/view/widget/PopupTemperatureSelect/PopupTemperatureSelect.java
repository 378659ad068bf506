/*
 * Shows a full-screen popup with two wheels, one for whole degrees and one for the tenth digit, to
 * pick one end of a body-temperature range. The constructor sets the allowed range first, then
 * renderWheel splits the bounds and the start value into whole and tenth parts and fills both
 * adapters. When the left wheel stops, onScrollingFinished rebuilds the tenth digits so the edge
 * degree cannot pass the range. Confirm is disabled while a wheel moves, joins both labels into a
 * float for the listener, and any click dismisses the popup.
 */
package com.telvovan.view.widget.PopupTemperatureSelect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.view.widget.wheelview.AbstractWheelTextAdapter;
import com.telvovan.view.widget.wheelview.OnWheelChangedListener;
import com.telvovan.view.widget.wheelview.OnWheelScrollListener;
import com.telvovan.view.widget.wheelview.WheelView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 *	体温选择
 *
 */

public class PopupTemperatureSelect extends PopupWindow implements
		OnWheelChangedListener, View.OnClickListener, OnWheelScrollListener {

	public interface OnPopupTemperatureSelectListener {

		/**
		 * 返回当前选择的体温信息
		 */
		public void onPopupTemperatureSelect(TempType type, float value);
	}

	/**
	 * Left wheel: whole degrees from beginData[0] to endData[0].
	 */
	WheelView viewYear;
	/**
	 * Right wheel: the single digit after the decimal point.
	 */
	WheelView viewMonth;
	Activity mContext;

	TextView btnConfirm, btnCancel;

	/**
	 * Adapters hold each wheel's labels and highlighted index; onClick reads the selection from
	 * them, not from the wheels.
	 */
	WheelAdapter leftAdapter;
	WheelAdapter rightAdapter;
	private OnPopupTemperatureSelectListener popupTemperatureSelectListener;

	/**
	 * Range bounds and start value, all with one decimal, set by renderTempRange before any wheel
	 * is built.
	 */
	private float startTemp, endTemp, currentSelect;
	private TempType selectType;
	/**
	 * Degree labels; onScrollingFinished indexes it by the left wheel's position to find the
	 * chosen degree.
	 */
	String[] leftInitArr;
	String[] rightInitArr;

	/**
	 * Tenth-digit count for the start degree; stays 10 unless dynamicDecimal shortens it at a
	 * range edge.
	 */
	int rightLength = 10;

	private int rightCurrentIndex = 0;

	/**
	 * Range bounds split as {whole, tenth}, e.g. 36.5 -> {36, 5}; kept to trim the right wheel on
	 * later scrolls.
	 */
	private int [] beginData;
	private int [] endData;

	public PopupTemperatureSelect(Activity mContext, TempType type,
			float lowTemp, float highTemp) {
		super(mContext);
		this.selectType = type;
		// Must run before renderWheel, which reads startTemp, endTemp and currentSelect.
		this.renderTempRange(lowTemp, highTemp);
		this.renderWheel(mContext);
	}

	public void setPopupTemperatureSelectListener(
			OnPopupTemperatureSelectListener popupTemperatureSelectListener) {
		this.popupTemperatureSelectListener = popupTemperatureSelectListener;
	}

	// 将温度拆分为整数与小数部分，比如35.7，应分割为35以及7
	private int[] formatData(float origin) {
		// The '.' is swapped for '#' because split takes a regex in which '.' matches any
		// character; e.g. 35.7 -> "35#7" -> {35, 7}, and 36.0 -> {36, 0}.
		String[] data = String.valueOf(origin).replace(".", "#").split("#");
		return new int[] {Integer.parseInt(data[0]) , Integer.parseInt(data[1])};
	}

	private void renderWheel(Activity context) {

		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.layout_popup_low_temp, null);

		btnCancel = (TextView) mMenuView
				.findViewById(R.id.id_tv_popup_cancel);
		btnConfirm = (TextView) mMenuView
				.findViewById(R.id.id_tv_popup_determine);
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);

		beginData = formatData(startTemp);
		endData = formatData(endTemp);
		
		int [] currentData = formatData(currentSelect);

		int leftCurrentIndex = 0;

		// 第二个Wheel的数据修改通过监听第一个Wheel的数据来完成
		int leftLength = endData[0] - beginData[0] + 1;
		leftInitArr = new String[leftLength];
		// Selects the start value's degree; if that degree is outside the list the left wheel
		// stays at index 0.
		for (int i = 0; i < leftLength; i++) {
			if (beginData[0] + i == currentData[0]) {
				leftCurrentIndex = i;
			}
			leftInitArr[i] = String.valueOf(beginData[0] + i);
		}
		
		
		// Runs after beginData and endData are set, since it trims the tenth digits against them
		// and fills rightInitArr and rightCurrentIndex used below.
		dynamicDecimal(currentData);

		
		TextView text = (TextView) mMenuView.findViewById(R.id.id_tv_popup_text);
		text.setText(AppContext.getInstance().getString(R.string.string_select_temperature));

		viewYear = (WheelView) mMenuView.findViewById(R.id.id_popup_low);
		viewYear.setWheelBackground(0);
		viewYear.setWheelForeground(R.drawable.drawable_wheel_val_holo);
		leftAdapter = new WheelAdapter(context, leftInitArr, leftCurrentIndex);
		viewYear.setViewAdapter(leftAdapter);
		viewYear.setCurrentItem(leftCurrentIndex);
		// The scrolling listener lets the left wheel rebuild the tenth wheel when it stops; the
		// changing listener only moves the highlight.
		viewYear.addScrollingListener(this);
		viewYear.addChangingListener(this);

		viewMonth = (WheelView) mMenuView.findViewById(R.id.id_popup_high);
		viewMonth.setWheelBackground(0);
		viewMonth.setWheelForeground(R.drawable.drawable_wheel_val_holo);
		rightAdapter = new WheelAdapter(context, rightInitArr, rightCurrentIndex);
		viewMonth.setViewAdapter(rightAdapter);
		viewMonth.setCurrentItem(rightCurrentIndex);
		viewMonth.addChangingListener(this);
		viewMonth.addScrollingListener(this);

		renderPopStyle(mMenuView);

	}

	private void renderPopStyle(View mMenuView) {
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		this.setAnimationStyle(R.style.mystyle);
		// Translucent black fill behind the content, dimming the screen because the window is
		// full-screen.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}

	// 自动添加小数点后位数
	private void dynamicDecimal(int [] currentData) {

		if (selectType == TempType.High) {
			int offset = 0;
			// 高温自动小数点后位数限制
			if (currentData[0] == beginData[0]) {
				// For a high reading the lower bound is the edge: at the start degree only tenths
				// from beginData[1] up are offered, e.g. start 36.5 and current 36.8 give digits
				// 5..9 with index 3.
				offset = beginData[1];
				rightLength =  (10 - offset);
				rightLength = Math.max(rightLength, 1);
			}
			rightInitArr = new String[rightLength];

			for (int i = 0; i < rightLength; i++) {
				if (currentData[1] == i + offset) {
					rightCurrentIndex = i;
				}
				rightInitArr[i] = String.valueOf(offset + i);
			}

			// 40度特殊处理
			if (currentSelect == 40f) {
				// At 40.0, the upper bound, only digit 0 remains; the index found above is 0
				// because 40.0 has tenth 0.
				rightInitArr = new String[] { "0" };
			}

		} else {
			// 低体温自动小数点后位数限制

			if (currentData[0] == endData[0]) {
				// For a low reading the upper bound is the edge: at the end degree tenths run
				// 0..endData[1], e.g. end 37.4 and current 37.2 give 0..4 with index 2; other
				// degrees keep all ten.
				rightLength = endData[1] + 1;
				rightLength = Math.max(rightLength, 1);
			}
			rightInitArr = new String[rightLength];

			for (int i = 0; i < rightLength; i++) {
				if (currentData[1] == i) {
					rightCurrentIndex = i;
				}

				rightInitArr[i] = String.valueOf(i);
			}
		}

	}

	private void renderTempRange(float lowTemp, float highTemp) {

		if (selectType == TempType.Low) {
			startTemp = 36.0f;
			// A low reading runs from 36.0 to one tenth below the high reading; US symbols give a
			// '.' that parseFloat accepts, and "#.0" rounds float noise, e.g. 37.5 - 0.1 ->
			// "37.4".
			endTemp = Float.parseFloat(new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US))
					.format(highTemp - 0.1f));
			currentSelect = lowTemp;
		} else {
			// A high reading runs from one tenth above the low reading up to 40.0, e.g. low 36.4
			// -> start 36.5.
			startTemp = Float.parseFloat(new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US))
					.format(lowTemp + 0.1f));
			endTemp = 40.0f;
			currentSelect = highTemp;
		}
	}

	/**
	 * Text adapter over a String array that also remembers one index to draw highlighted.
	 */
	class WheelAdapter extends AbstractWheelTextAdapter {

		private String[] data;

		private int index = 0;

		public void setIndex(int index){
			this.index = index;
			// Rebinds visible items so the highlight follows the new index.
			this.notifyDataChangedEvent();
		}

		public int getIndex(){
			return this.index;
		}

		/**
		 * Replaces the labels with digits "0" to limit-1, e.g. limit 5 -> 0..4.
		 */
		public void setData(int limit) {
			String[] data = new String[limit];
			
			for(int i = 0;i < limit;i++) {
				data[i] = String.valueOf(i);
			}
			
			this.renderData(data);
		}
		
		private void renderData(String [] data) {
			this.data = data;
			
			// Resets a selection that no longer fits to the first item, so getCurrentValue and the
			// wheel's setCurrentItem stay inside the new array.
			if (this.index >= data.length) {
				this.index = 0;
			}

			this.notifyDataInvalidatedEvent();
		}

		public void setData(String[] data) {
			this.renderData(data);
		}

		protected WheelAdapter(Context context, String[] data, int selectIndex) {
			super(context, R.layout.layout_basic_popup_item, 0);
			setItemTextResource(R.id.id_tv_item);
			this.index = selectIndex;
			this.data = data;
		}
		
		public String getCurrentValue () {
			return this.data[this.index];
		}

		@Override
		public int getItemsCount() {
			return data.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return data[index] + "";
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.id_tv_item);
			// The highlighted item is drawn darker and larger than the rest.
			if (index == this.index) {
				textView.setTextColor(Color.parseColor("#333333"));
				textView.setTextSize(18);
			} else {
				textView.setTextColor(Color.parseColor("#adadad"));
				textView.setTextSize(14);
			}
			return view;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// 滚动取消点击事件
			btnConfirm.setEnabled(false);
			// Follows the wheel as it moves so the highlight and getCurrentValue match it;
			// confirm, turned off above, comes back in onScrollingFinished.
			WheelAdapter adapter = ((WheelAdapter) wheel.getViewAdapter());
			adapter.setIndex(newValue);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Only confirm reports a value; any other click, cancel included, falls through to
		// dismiss.
		switch (id) {
		case R.id.id_tv_popup_determine:
			if (popupTemperatureSelectListener != null) {

				String leftValue = leftAdapter.getCurrentValue();
				String rightValue = rightAdapter.getCurrentValue();
				// Joins the labels, e.g. "37" and "2" -> 37.2; every tenth label is a single
				// digit, so the result has one decimal.
				float selectedValue = Float.parseFloat(leftValue  + "." + rightValue);
				
				popupTemperatureSelectListener.onPopupTemperatureSelect(
						selectType, selectedValue);
			}

			break;

		}

		this.dismiss();
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {

		// 只关注第一个滚轮的滚动
		if (wheel.getId() != R.id.id_popup_high) {
			// Only the left wheel gets here; for the tenth wheel the method just re-enables
			// confirm.
			int newValue = wheel.getCurrentItem();
			// 更新选择
			WheelAdapter adapter = ((WheelAdapter) wheel.getViewAdapter());
			adapter.setIndex(newValue);
			
			// The position maps to its degree in leftInitArr, so the digit limits are redone the
			// same way dynamicDecimal does.
			String leftCurrentValue = leftInitArr[newValue];
			int rightArrLength = 10;
			int leftValue = Integer.parseInt(leftCurrentValue);
			// 修改右边轮的长度
			if (selectType == TempType.Low) {

				// At the end degree of a low range the digits stop at endData[1], e.g. end 37.4 ->
				// five digits 0..4.
				if (leftValue == endData[0]) {
					rightArrLength =  Math.min(endData[1] + 1, rightArrLength);
				}
				rightAdapter.setData(rightArrLength);

			} else if (selectType == TempType.High) {

				if (leftValue == beginData[0]) {
					// At the start degree of a high range the digits begin at beginData[1], e.g.
					// 36.5 -> 5..9.
					int offset = beginData[1];
					
					int rightLength = 10 - offset;
					String [] data = new String[rightLength];
					for(int i = 0;i < rightLength;i++) {
						data[i] = String.valueOf(offset + i);
					}
					
					rightAdapter.setData(data);

				} else if (leftValue == 40) {
					// At 40 only the digit 0 is offered, matching the 40.0 upper bound.
					rightAdapter.setData(1);
				} else {
					rightAdapter.setData(rightArrLength);
				}
			}
			// Moves the tenth wheel to the adapter's index, which renderData reset to 0 if the new
			// list was too short.
			viewMonth.setCurrentItem(rightAdapter.getIndex(), true);
		}
		btnConfirm.setEnabled(true);
	}
}
