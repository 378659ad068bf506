/*
 * Sends the stored login token and the current timestamp to the server through
 * notifyHealthStarted. The token is read once, when the object is built, from the shared
 * preferences key "token", with an empty default. The request runs on the io scheduler, and the
 * listener gets the outcome on the Android main thread, so setHealthMedicationNotifyListener must
 * be called before the response arrives.
 */
package com.telvovan.presenter.health;

import android.util.Log;

import com.telvovan.AppContext;
import com.telvovan.data.model.request.HealthNotifyRequest;
import com.telvovan.data.remote.ApiUtils;
import com.telvovan.support.utils.CalculationUtils;

import org.androidannotations.annotations.EBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@EBean
public class HealthNotifyPresenter {

	private String mToken;
	private IHealthMedicationNotifyListener mListener;

	public HealthNotifyPresenter() {
		mToken = AppContext.getSharedPreferences().getString("token", "");
	}

	public void setHealthMedicationNotifyListener(IHealthMedicationNotifyListener listener) {
		mListener = listener;
	}

	public void notifyServer() {
		Log.e("cim", "notifyServer time:" + CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC));

		HealthNotifyRequest request = new HealthNotifyRequest(mToken, CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC));

		ApiUtils.getKintonInstance()
				.notifyHealthStarted(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					Log.e("cim", result.toString());
					// Code 1 goes to onSuccess; any other server code goes to onFailure unchanged,
					// and a transport error goes to onFailure as -1.
					if (result.code == 1) {
						mListener.onSuccess(result);
					} else {
						mListener.onFailure(result.code);
					}
				}, error -> {
					Log.e("cim", error.toString());
					mListener.onFailure(-1);
				});
	}
}
