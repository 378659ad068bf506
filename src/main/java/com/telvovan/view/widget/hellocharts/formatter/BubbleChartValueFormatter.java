package com.telvovan.view.widget.hellocharts.formatter;

import com.telvovan.view.widget.hellocharts.model.BubbleValue;

/**
 * 气泡界面个性化设置
 *
 */
public interface BubbleChartValueFormatter {
	/**
	 * Format your BubbleValue value to fit for label drawn on the chart.
	 * 
	 * Warning: Do not store references to this BubbleValue object!
	 * 
	 * @param formattedValue
	 *            return new formatted label here
	 * @param value
	 *            BubbleValue for which label should be formatted
	 * @return number of chars in label
	 */
	public int formatChartValue(char[] formattedValue, BubbleValue value);

}
