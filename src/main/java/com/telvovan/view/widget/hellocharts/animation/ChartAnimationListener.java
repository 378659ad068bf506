/*
 * Callbacks fired when a chart animation begins and when it ends.
 */
package com.telvovan.view.widget.hellocharts.animation;

/**
 * Chart animation callback.
 */
public interface ChartAnimationListener {

	public void onAnimationStarted();

	public void onAnimationFinished();
}
