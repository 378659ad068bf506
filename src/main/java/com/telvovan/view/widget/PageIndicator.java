package com.telvovan.view.widget;

import android.support.v4.view.ViewPager;

/**
 * Extends the page change listener, so the ViewPager can report page events straight to the
 * indicator. Other listeners get them through setOnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * Bind the indicator to a Viewpager
	 * 
	 * @param viewPager
	 */
	void setViewPager(ViewPager viewPager);

	/**
	 * Bind the indicator to a ViewPager and set current Item index
	 * 
	 * @param viewPager
	 * @param initialPosition
	 */
	void setViewPager(ViewPager viewPager, int initialPosition);

	/**
	 * <p>
	 * Set the current page of both the ViewPager and indicator.
	 * </p>
	 * 
	 * <p>
	 * This <strong>must</strong> be used if you need to set the page before the
	 * views are drawn on screen (e.g., default start page).
	 * </p>
	 * 
	 * @param item
	 */
	void setCurrentItem(int item);

	/**
	 * Set a page change listener which will receive forwarded events.
	 * 
	 * @param listener
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	

	/**
	 * Notify the indicator that the fragment list has changed.
	 */
	void notifyDataSetChanged();
}
