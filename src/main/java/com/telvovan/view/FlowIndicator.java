/*
 * Indicator that follows a ViewFlow, receiving view switches and scroll offsets.
 */
package com.telvovan.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
