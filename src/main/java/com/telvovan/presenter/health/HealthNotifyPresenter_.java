/*
 * Subclass of HealthNotifyPresenter that holds a Context. Each getInstance_ call builds a new
 * instance and ignores the rootFragment argument, while rebind swaps the held Context and reruns
 * the empty init_.
 */
package com.telvovan.presenter.health;

import android.content.Context;

public final class HealthNotifyPresenter_
        extends HealthNotifyPresenter {

    private Context context_;

    private HealthNotifyPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static HealthNotifyPresenter_ getInstance_(Context context) {
        return new HealthNotifyPresenter_(context);
    }

    public static HealthNotifyPresenter_ getInstance_(Context context, Object rootFragment) {
        return getInstance_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
