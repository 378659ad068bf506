package com.telvovan.view.widget.hellocharts.formatter;

import com.telvovan.view.widget.hellocharts.model.SliceValue;

/**
 * 饼状图个性化设置
 *
 */
public interface PieChartValueFormatter {
	/**
	 * Format your SliceValue value to fit for label drawn on the chart.
	 * 
	 * Warning: Do not store references to this SliceValue object!
	 * 
	 * @param formattedValue
	 *            return new formatted label here
	 * @param value
	 *            SliceValue for which label should be formatted
	 * @return number of chars in label
	 */
	public int formatChartValue(char[] formattedValue, SliceValue value);
}
