/*
 * Drives a chart data animation over a caller-given duration, reporting its start and finish to a
 * ChartAnimationListener.
 */
package com.telvovan.view.widget.hellocharts.animation;

public interface ChartDataAnimator {

	long DEFAULT_ANIMATION_DURATION = 500;

	public void startAnimation(long animationDuration);

	public void cancelAnimation();

	public void setChartAnimationListener(ChartAnimationListener animationListener);

	public boolean isAnimationStarted();
}
