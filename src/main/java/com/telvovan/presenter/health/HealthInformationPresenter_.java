/*
 * Subclass of HealthInformationPresenter built through getInstance_, which makes a new instance on
 * each call and stores the given Context. Because init_ does nothing, rebind only swaps the stored
 * Context.
 */
package com.telvovan.presenter.health;

import android.content.Context;

public final class HealthInformationPresenter_ extends HealthInformationPresenter {
	private Context context_;

	private HealthInformationPresenter_(Context context) {
		context_ = context;
		init_();
	}

	public static HealthInformationPresenter_ getInstance_(Context context) {
		return new HealthInformationPresenter_(context);
	}

	/**
	 * The rootFragment argument is ignored, so this overload gives the same result as the
	 * one-argument form.
	 */
	public static HealthInformationPresenter_ getInstance_(Context context, Object rootFragment) {
		return getInstance_(context);
	}

	private void init_() {
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
