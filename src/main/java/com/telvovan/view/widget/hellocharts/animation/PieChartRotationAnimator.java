package com.telvovan.view.widget.hellocharts.animation;

/**
 * Interface for classes that will handle Pie Chart rotation animation. Also see {@link ChartAnimationListener}.
 */
public interface PieChartRotationAnimator {

	/**
	 * Duration for quick rotations, shorter than the viewport animator's 300 and the data
	 * animator's default of 500.
	 */
	int FAST_ANIMATION_DURATION = 200;

	/**
	 * Start pie chart rotation animation.
	 */
	public void startAnimation(float startAngle, float targetAngle);

	/**
	 * Cancel pie chart rotation animation.
	 */
	public void cancelAnimation();

	/**
	 * Set animation listener.
	 */
	public void setChartAnimationListener(ChartAnimationListener animationListener);

	/**
	 * Is animation started.
	 */
	public boolean isAnimationStarted();
}
