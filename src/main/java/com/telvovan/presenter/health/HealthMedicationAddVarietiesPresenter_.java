/*
 * Subclass of HealthMedicationAddVarietiesPresenter that getInstance_ creates fresh on each call,
 * keeping the given Context. Since init_ is empty, rebind just replaces that Context, and the
 * two-argument getInstance_ ignores rootFragment.
 */
package com.telvovan.presenter.health;

import android.content.Context;

public final class HealthMedicationAddVarietiesPresenter_ extends HealthMedicationAddVarietiesPresenter {
	private Context context_;

	private HealthMedicationAddVarietiesPresenter_(Context context) {
		context_ = context;
		init_();
	}

	public static HealthMedicationAddVarietiesPresenter_ getInstance_(Context context) {
		return new HealthMedicationAddVarietiesPresenter_(context);
	}

	public static HealthMedicationAddVarietiesPresenter_ getInstance_(Context context, Object rootFragment) {
		return getInstance_(context);
	}

	private void init_() {
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
