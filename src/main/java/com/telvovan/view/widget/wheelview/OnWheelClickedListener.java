package com.telvovan.view.widget.wheelview;

/**
 * Wheel clicked listener interface. The onItemClicked() method is called
 * whenever a wheel item is clicked.
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked.
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param itemIndex
	 *            the item index
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
