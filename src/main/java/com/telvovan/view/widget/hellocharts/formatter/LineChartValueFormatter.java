package com.telvovan.view.widget.hellocharts.formatter;

import com.telvovan.view.widget.hellocharts.model.PointValue;

/**
 * 线型界面个性化设置
 *
 */
public interface LineChartValueFormatter {
	/**
	 * Format your PointValue value to fit for label drawn on the chart.
	 * 
	 * Warning: Do not store references to this PointValue object!
	 * 
	 * @param formattedValue
	 *            return new formatted label here
	 * @param value
	 *            PointValue for which label should be formatted
	 * @return number of chars in label
	 */
	public int formatChartValue(char[] formattedValue, PointValue value);

}
