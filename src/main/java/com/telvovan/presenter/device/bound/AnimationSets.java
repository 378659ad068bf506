/*
 * Static factories for Android view animations: a slide up by half a given height, a grow-and-fade
 * set, a fade-in, and an endless spin. Every animation calls setFillAfter(true), so the view keeps
 * the final frame when the animation ends. The two factories that take a listener attach it before
 * returning.
 */
package com.telvovan.presenter.device.bound;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 运动动画集
 * 
 */
public class AnimationSets {
	/**
	 * 页面上移动画, 上移高度的一半
	 */
	public static Animation getPageLoadAnimation(int height, Animation.AnimationListener listener) {
		Animation mQianniuAnimation;
		// The unary minus applies before the integer division, so the offset truncates toward
		// zero; a height of 301 moves the view up 150 pixels.
		mQianniuAnimation = new TranslateAnimation(0, 0, 0, -height / 2);
		mQianniuAnimation.setDuration(800);
		mQianniuAnimation.setFillAfter(true);
		mQianniuAnimation.setAnimationListener(listener);
		return mQianniuAnimation;
	}

	/**
	 * 放大并渐隐的效果
	 */
	public static Animation getScaleAnimation() {
		// Passing true makes both children use the set's interpolator.
		AnimationSet animationset = new AnimationSet(true);
		Animation scaleAnimation;
		Animation alphaAnimattion;
		// Grows from 10% to 120% of the view's size around its center, because both pivots are 0.5
		// relative to the view.
		scaleAnimation = new ScaleAnimation(0.1f, 1.2f, 0.1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		alphaAnimattion = new AlphaAnimation(1f, 0.0f);
		// The fade starts 200 ms after the scale starts.
		alphaAnimattion.setStartOffset(200);
		animationset.addAnimation(scaleAnimation);
		animationset.addAnimation(alphaAnimattion);
		// The set's duration is applied to both children, so the fade runs from 200 ms to 3200 ms.
		animationset.setDuration(3000);
		animationset.setFillAfter(true);
		return animationset;
	}

	/**
	 * 蒙板渐现动画
	 */
	public static Animation getShadeToVisibleAnimation(Animation.AnimationListener listener) {
		Animation shadeDisplayAnimation;
		shadeDisplayAnimation = new AlphaAnimation(0, 1);
		shadeDisplayAnimation.setDuration(1000);
		shadeDisplayAnimation.setFillAfter(true);
		shadeDisplayAnimation.setAnimationListener(listener);
		return shadeDisplayAnimation;
	}

	/**
	 * 无限循环的旋转动画
	 */
	public static Animation getRotateAnimation() {
		Animation rotateAnimation;
		// Spins about the view's center. Because 0 and 360 degrees are the same pose, stopping at
		// 359 keeps that frame from showing twice when a cycle restarts.
		rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(2000);
		rotateAnimation.setFillAfter(true);
		// Each 2-second cycle eases in and out, so the spin slows near every restart.
		rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		return rotateAnimation;
	}
}
