package com.telvovan.view.widget.hellocharts.animation;

/**
 * Dummy implementation of ChartAnimationListener, can be used when you don't need to override all methods of
 * ChartAnimationListener.
 */
public class DummyChartAnimationListener implements ChartAnimationListener {

	/**
	 * Neither callback does anything, so an instance can stand in wherever a listener is required.
	 */
	@Override
	public void onAnimationStarted() {
		// empty
	}

	@Override
	public void onAnimationFinished() {
		// empty
	}

}
