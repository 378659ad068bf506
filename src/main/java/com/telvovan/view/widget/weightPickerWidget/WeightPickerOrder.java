package com.telvovan.view.widget.weightPickerWidget;

/**
 * 体重数据排序
 */
public enum WeightPickerOrder {
	/**
	 * 降序
	 */
	DESC,
	/**
	 * 升序
	 */
	ASC
}
