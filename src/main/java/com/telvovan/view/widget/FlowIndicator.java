package com.telvovan.view.widget;

/**
 * An indicator is bound to one ViewFlow. It learns of page changes through ViewSwitchListener and
 * of raw scroll positions through onScrolled.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * FlowIndicator is attached to the ViewFlow.
	 * 
	 * @param view
	 */
	void setViewFlow(ViewFlow view);

	/**
	 * <p>
	 * The <code>ViewFlow</code> notifies the <code>FlowIndicator</code> on
	 * scrolling with this method. The same listener can be attached to
	 * <code>ViewFlow.OnScrollListener</code>. In fact most FlowIndicators will
	 * probably attach themselves to <code>ViewFlow.OnScrollListener</code>.
	 * This method is called by the ViewFlow on a change of the scroll position,
	 * i.e. also when the current View is not changed yet but something is
	 * scrolling.
	 * </p>
	 * 
	 * <p>
	 * This behavor is just like {@link android.widget.AbsListView.OnScrollListener#onScroll()}.
	 * </p>
	 * 
	 * @param x
	 * @param y
	 * @param l
	 * @param t
	 */
	void onScrolled(int x, int y, int l, int t);
}
