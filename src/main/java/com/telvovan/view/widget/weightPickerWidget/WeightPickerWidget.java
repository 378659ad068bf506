/*
 * Shows a bottom-anchored dialog with two wheels, one for whole kilograms and one for the tenth
 * digit, and reports the choice as a string such as "72.5kg". The constructor turns the optional
 * bounds into {integer, tenth} pairs and stores the order, and then init inflates the layout and
 * configWheelView builds both wheels and their adapters. Wheel change events move each adapter's
 * highlighted index. When the integer wheel stops scrolling, the tenth list is rebuilt, because
 * the highest integer may allow fewer tenths. Confirm joins both adapters' current values and
 * passes the result to the listener.
 */
package com.telvovan.view.widget.weightPickerWidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.view.widget.wheelview.AbstractWheelTextAdapter;
import com.telvovan.view.widget.wheelview.OnWheelChangedListener;
import com.telvovan.view.widget.wheelview.OnWheelScrollListener;
import com.telvovan.view.widget.wheelview.WheelView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WeightPickerWidget extends Dialog implements
		View.OnClickListener, OnWheelChangedListener, OnWheelScrollListener {
	public enum Direction {
		DESC, ASC
	}

	/**
	 * 被选中的体重值位置信息
	 */
	private int[] defaultSelectWeight;
	/**
	 * 体重选择起始值
	 */
	private int[] startWeightArr;
	/**
	 * 体重选择结束值
	 */
	private int[] endWeightArr;

	private final String defaultUnit = "kg";
	private final String dotString = ".";
	private String defaultTitle = "选择体重";
	/**
	 * Kept as a field because onScrollingFinished must reset this wheel after the integer wheel
	 * settles.
	 */
	private WheelView decimalPart; // 浮动选择

	/**
	 * Wheel position i of the integer wheel shows integerData[i], and this value is parsed back to
	 * an int when the tenth list is rebuilt.
	 */
	private String[] integerData; // 数据
	private WheelAdapter integerPartAdapter;
	private WheelAdapter decimalPartAdapter;

	private WeightPickerOrder currentOrder;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param currentWeight
	 *            默认被选择的体重值
	 * @param startWeight
	 *            起始值
	 * @param endWeight
	 *            结束值
	 * @param order
	 *            整数部分的排序
	 */
	public WeightPickerWidget(Context context, String currentWeight,
			String startWeight, String endWeight, WeightPickerOrder order) {
		super(context, R.style.WeightPickerWidgetStyle);
		// Defaults are a preselection of 60.0 and a range from 1.0 up to a highest selectable
		// value of 160.0.
		this.defaultSelectWeight = new int[] { 60, 0 };
		startWeightArr = new int[] { 1, 0 };
		endWeightArr = new int[] { 160, 0 };

		if (startWeight != null) {
			// The bound needs digits on both sides of a dot, e.g. "30.5" gives {30,5}; "30" splits
			// into one part and the second index throws.
			startWeightArr = formatInitData(startWeight);
		}
		if (endWeight != null) {
			/*
			 * 结束值本身不可选，减去0.1作为最大可选值
			 */
			float _endWeight = Float.parseFloat(endWeight);
			// Locale.US keeps the dot separator that formatInitData splits on. For example, "150"
			// becomes 149.9, formatted as "149.9", giving {149,9}.
			String newEndWeight = String.valueOf(new DecimalFormat("#.0",
					DecimalFormatSymbols.getInstance(Locale.US))
					.format(_endWeight - 0.1));
			endWeightArr = formatInitData(newEndWeight);
		}
		this.currentOrder = order;
		// Bounds and order must be set first because renderIntegerData and getDecimalData read
		// them.
		init(currentWeight);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param currentWeight
	 */
	public WeightPickerWidget(Context context, String currentWeight) {
		this(context, currentWeight, null, null, WeightPickerOrder.ASC);
	}

	/**
	 * 格式化数据
	 * 
	 * @param currentValue
	 * @return
	 */
	private int[] formatInitData(String currentValue) {
		// The dot is swapped for "#" because split takes a regex, in which "." matches every
		// character.
		String[] data = currentValue.replace(dotString, "#").split("#");
		return new int[] { Integer.parseInt(data[0]),
				Integer.parseInt(data[1]) };
	}

	/**
	 * 初始化连接和wheelview
	 * 
	 * @param currentWeight
	 */
	private void init(String currentWeight) {
		setContentView(R.layout.layout_popup_weight);
		TextView btnCancel = (TextView) findViewById(R.id.id_tv_popup_cancel);
		btnCancel.setOnClickListener(this);
		TextView btnConfirm = (TextView) findViewById(R.id.id_tv_popup_determine);
		btnConfirm.setOnClickListener(this);

		// 更改单位
		TextView unit = (TextView) findViewById(R.id.id_popup_unit);
		unit.setText(defaultUnit);
		setDefaultTitle(defaultTitle);
		// 配置wheelview
		configWheelView(currentWeight);
	}

	/**
	 * 得到默认数据位置
	 * 
	 * @param currentWeight
	 * @return
	 */
	private int[] getDefaultFormatIndex(String currentWeight) {
		if (currentWeight != null) {

			// "kg" is stripped so a result string from eventConfirm can be passed back in, e.g.
			// "72.5kg" gives {72,5}. Input with no dot, or with more than one, falls back to the
			// 60.0 default.
			String[] data = currentWeight.replace(defaultUnit, "")
					.replace(dotString, "#").split("#");
			if (data.length == 2) {
				return new int[] { Integer.parseInt(data[0]),
						Integer.parseInt(data[1]) };
			}
		}
		return defaultSelectWeight;
	}

	/**
	 * 整数部分显示数据
	 */
	private void renderIntegerData() {
		int endWeight = endWeightArr[0];
		int startWeight = startWeightArr[0];
		// Both ends are included, so 1 to 160 gives 160 entries. Only the start's integer part is
		// used here.
		int len = (endWeight - startWeight);
		integerData = new String[len + 1];
		for (int i = 0; i < integerData.length; i++) {
			if (currentOrder == WeightPickerOrder.DESC) {
				// In descending order, index 0 holds the end value, e.g. 160, 159, ….
				integerData[i] = String.valueOf(endWeight - i);
			} else {
				integerData[i] = String.valueOf(startWeight + i);
			}
		}

	}

	/**
	 * 得到小数部分显示数据,传递当期那选择的整数数据， 其中边界的可能小数部分的数据不为0到9 必须为0到整数的小数部分添加的值
	 * 
	 * @param currentValue
	 * @return
	 */
	private String[] getDecimalData(int currentValue) {
		int decimalLength = 10;
		// Only the highest integer limits the tenths. For example, an end of {150,4} gives
		// "0".."4" for 150 and "0".."9" for every other integer. The start's tenth is not applied.
		if (currentValue == endWeightArr[0]) {
			decimalLength = endWeightArr[1] + 1;
		}
		String[] data = new String[decimalLength];
		for (int i = 0; i < decimalLength; i++) {
			data[i] = String.valueOf(i);
		}
		return data;
	}

	/**
	 * 得到整数部门起始位置
	 * 
	 * @param currentValue
	 * @return
	 */
	private int getIntegerCurrentIndex(int currentValue) {
		for (int i = 0; i < integerData.length; i++) {
			if (currentValue == Integer.parseInt(integerData[i])) {
				return i;
			}
		}
		// A value outside the list selects the first entry.
		return 0;
	}

	/**
	 * 配置wheelview
	 * 
	 * @param currentWeight
	 */
	private void configWheelView(String currentWeight) {
		int wheelViewFg = R.drawable.drawable_wheel_val_holo;
		int wheelViewBg = android.R.color.transparent;

		int[] defaultIndex = getDefaultFormatIndex(currentWeight);
		
		/* 配置整数部门 */
		// 配置wheelview
		WheelView integerPart = (WheelView) findViewById(R.id.id_popup_year);
		integerPart.setWheelForeground(wheelViewFg);
		integerPart.setWheelBackground(wheelViewBg);

		// 配置数据源
		renderIntegerData();
		// 设置选择的位置
		int integerPartIndex = getIntegerCurrentIndex(defaultIndex[0]);

		integerPartAdapter = new WheelAdapter(getContext(), integerData,
				integerPartIndex);
		integerPart.setViewAdapter(integerPartAdapter);
		integerPart.setCurrentItem(integerPartIndex);
		// Only the integer wheel gets the scrolling listener, so only its stops rebuild the tenth
		// list.
		integerPart.addChangingListener(this);
		integerPart.addScrollingListener(this);

		/* 配置小数部门 */
		decimalPart = (WheelView) findViewById(R.id.id_popup_month);
		String[] decimalData = getDecimalData(defaultIndex[0]);
		// The tenth is clamped into the list, e.g. a preselected 150.8 with an end of 150.4
		// selects index 4.
		int decimalPartIndex = Math.min(Math.max(defaultIndex[1], 0),
				decimalData.length - 1);
		decimalPartAdapter = new WheelAdapter(getContext(), decimalData,
				decimalPartIndex);
		decimalPart.setWheelForeground(wheelViewFg);
		decimalPart.setWheelBackground(wheelViewBg);
		decimalPart.setViewAdapter(decimalPartAdapter);
		decimalPart.setCurrentItem(decimalPartIndex);
		decimalPart.addChangingListener(this);

	}

	@Override
	public void show() {
		super.show();

		// Window attributes are applied after super.show() to pin the dialog to the bottom at full
		// width.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_tv_popup_cancel:
			eventCancel();
			break;
		case R.id.id_tv_popup_determine:
			eventConfirm();
			break;
		default:
			break;
		}
	}

	/**
	 * 取消事件
	 */
	private void eventCancel() {
		dismiss();
	};

	/**
	 * 确认事件
	 */
	private void eventConfirm() {
		// If no listener is set, the dialog still closes without a callback.
		if (callbackListener != null && integerPartAdapter != null
				&& decimalPartAdapter != null) {
			// Builds, for example, "72" + "." + "5" + "kg" from each adapter's selected entry.
			String resultString = integerPartAdapter.getCurrentValue()
					+ dotString + decimalPartAdapter.getCurrentValue()
					+ defaultUnit;
			callbackListener.onWeightPickerWidgetConfirm(WeightPickerWidget.this,
					resultString);
		}
		dismiss();
	}

	/**
	 * 设置默认显示数据
	 * 
	 * @param title
	 */
	public void setDefaultTitle(String title) {
		this.defaultTitle = title;
		// findViewById needs the content view, which is why init calls this only after
		// setContentView.
		TextView text = (TextView) findViewById(R.id.id_tv_popup_text);
		text.setText(title);
	};

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The cast holds because both wheels were given this class's WheelAdapter. Syncing
		// selectIndex keeps the highlight and getCurrentValue on the wheel's current item.
		WheelAdapter adapter = (WheelAdapter) wheel.getViewAdapter();
		adapter.setSelectIndex(newValue);
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	/**
	 * 滚动结束 整数部分滚动完毕时需要调用，去根据当前整数的选择位置调整小数部分数据
	 */
	@Override
	public void onScrollingFinished(WheelView wheel) {
		int currentItem = wheel.getCurrentItem();
		// The scroll listener is only registered on the integer wheel, so wheel is that wheel and
		// its item indexes integerData.
		String[] newDecimalData = getDecimalData(Integer
				.parseInt(integerData[currentItem]));
		decimalPartAdapter.setData(newDecimalData);
		// This is read after setData because setData may have moved selectIndex when the list
		// shrank.
		int newIndex = decimalPartAdapter.selectIndex;
		decimalPart.setCurrentItem(newIndex, true);
	}

	/**
	 * 适配器
	 */
	class WheelAdapter extends AbstractWheelTextAdapter {
		private String[] data;
		private String selectItemColor = "#333333";
		private int selectItemFontSize = 18;

		private String defaultItemColor = "#adadad";
		private int defaultItemSize = 14;

		/**
		 * This is the index that is drawn highlighted and returned by getCurrentValue.
		 */
		private int selectIndex = 0;

		public WheelAdapter(Context context, String[] data, int selectIndex) {
			super(context, R.layout.layout_basic_popup_item, 0);
			if (data != null) {
				this.data = data;
			}
			this.selectIndex = selectIndex;
			setItemTextResource(R.id.id_tv_item);
		}

		/**
		 * 设置新的数据源
		 * 
		 * @param data
		 */
		public void setData(String[] data) {
			this.data = data;
			if (selectIndex >= data.length) {
				/*
				 * 如果data数组的长度小于初始选择的位置时，需要重设selectIndex位置，否则会被启动
				 * view的时候调用到，报数组越界错误
				 */
				selectIndex = Math.max(data.length / 2, 0);
			}
			// Signals that the item list itself was replaced, unlike setSelectIndex, which only
			// changes styling.
			notifyDataInvalidatedEvent();
		}

		/**
		 * 得到WheelView的当前值
		 * 
		 * @return
		 */
		public String getCurrentValue() {
			return data[selectIndex];
		}

		@Override
		public int getItemsCount() {
			return data.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return String.valueOf(data[index]);
		}

		public void setSelectIndex(int selectIndex) {
			this.selectIndex = selectIndex;
			notifyDataChangedEvent();
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.id_tv_item);
			// Only the selected row gets the larger, darker text, and every other row is reset so
			// reused views lose the highlight.
			if (index == selectIndex) {
				textView.setTextColor(Color.parseColor(selectItemColor));
				textView.setTextSize(selectItemFontSize);
			} else {
				textView.setTextColor(Color.parseColor(defaultItemColor));
				textView.setTextSize(defaultItemSize);
			}
			return view;
		}
	}

	private WeightPickerWidgetListener callbackListener;

	public void setWeightPickerWidgetListener(WeightPickerWidgetListener callbackListener) {
		this.callbackListener = callbackListener;
	}

	/**
	 * 本控件点击后的回调事件
	 * 
	 */
	public interface WeightPickerWidgetListener {
		/**
		 * 当用户确定出发的事件
		 * 
		 * @param widget
		 * @param result
		 *            体重控件选择的结果
		 */
		void onWeightPickerWidgetConfirm(WeightPickerWidget widget, String result);

	};

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the listener reference once the window detaches, so a later confirm skips the
		// callback.
		if (callbackListener != null) {
			callbackListener = null;
		}
	}
}
