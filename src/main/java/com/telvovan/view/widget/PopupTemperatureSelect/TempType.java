/*
 * Selects which bound of a temperature range the popup edits.
 */
package com.telvovan.view.widget.PopupTemperatureSelect;

/**
 *	体温选择类型
 *
 */

public enum TempType {
	Low, High
}
