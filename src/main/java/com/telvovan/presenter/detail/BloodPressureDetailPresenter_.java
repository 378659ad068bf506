/*
 * Presenter subclass that holds a Context: each getInstance_ call creates a new instance, the
 * two-argument form ignores rootFragment, and rebind replaces the stored context. init_ does
 * nothing, so construction and rebind only store the context.
 */
package com.telvovan.presenter.detail;

import android.content.Context;

public final class BloodPressureDetailPresenter_ extends BloodPressureDetailPresenter {

    private Context context_;

    private BloodPressureDetailPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static BloodPressureDetailPresenter_ getInstance_(Context context) {
        return new BloodPressureDetailPresenter_(context);
    }

    public static BloodPressureDetailPresenter_ getInstance_(Context context, Object rootFragment) {
        return getInstance_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
