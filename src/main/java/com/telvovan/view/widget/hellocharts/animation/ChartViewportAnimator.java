/*
 * Moves a chart's viewport from a start Viewport to a target one over time, reporting start and
 * finish to a ChartAnimationListener; it can be cancelled midway.
 */
package com.telvovan.view.widget.hellocharts.animation;

import com.telvovan.view.widget.hellocharts.model.Viewport;

public interface ChartViewportAnimator {

	int FAST_ANIMATION_DURATION = 300;

	public void startAnimation(Viewport startViewport, Viewport targetViewport, long duration);

	public void startAnimation(Viewport startViewport, Viewport targetViewport);

	public void cancelAnimation();

	public void setChartAnimationListener(ChartAnimationListener animationListener);

	public boolean isAnimationStarted();
}
