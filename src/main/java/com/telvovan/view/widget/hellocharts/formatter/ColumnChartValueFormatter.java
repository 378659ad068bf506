package com.telvovan.view.widget.hellocharts.formatter;

import com.telvovan.view.widget.hellocharts.model.SubcolumnValue;

/**
 * 柱状图界面个性化设置
 */
public interface ColumnChartValueFormatter {
	/**
	 * Format your SubcolumnValue value to fit for label drawn on the chart.
	 * 
	 * Warning: Do not store references to this SubcolumnValue object!
	 * 
	 * @param formattedValue
	 *            return new formatted label here
	 * @param value
	 *            SubcolumnValue for which label should be formatted
	 * @return number of chars in label
	 */
	public int formatChartValue(char[] formattedValue, SubcolumnValue value);
}
