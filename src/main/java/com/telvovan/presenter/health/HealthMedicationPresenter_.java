/*
 * Subclass of HealthMedicationPresenter made by getInstance_, which returns a new instance holding
 * the Context on every call. init_ is empty, so rebind only changes that Context, and rootFragment
 * goes unused.
 */
package com.telvovan.presenter.health;

import android.content.Context;

public final class HealthMedicationPresenter_ extends HealthMedicationPresenter {
	private Context context_;

	private HealthMedicationPresenter_(Context context) {
		context_ = context;
		init_();
	}

	public static HealthMedicationPresenter_ getInstance_(Context context) {
		return new HealthMedicationPresenter_(context);
	}

	public static HealthMedicationPresenter_ getInstance_(Context context, Object rootFragment) {
		return getInstance_(context);
	}

	private void init_() {
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
