/*
 * Subclass that holds a Context alongside the presenter. Each getInstance_ call returns a new
 * instance, and the two-argument overload ignores its second argument. rebind replaces the held
 * context.
 */
package com.telvovan.presenter.sport;

import android.content.Context;

public final class EnergyConsumptionPresenter_ extends EnergyConsumptionPresenter {
    private Context context_;

    private EnergyConsumptionPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static EnergyConsumptionPresenter_ getInstance_(Context context) {
        return new EnergyConsumptionPresenter_(context);
    }

    public static EnergyConsumptionPresenter_ getInstance_(Context context, Object rootFragment) {
        return getInstance_(context);
    }

    /**
     * The body is empty, so construction and rebind only store the context.
     */
    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
