/*
 * Subclass of HealthRecordPresenter that holds a Context. Each getInstance_ call builds a new
 * instance, with its own empty mDateSets, and ignores rootFragment, while rebind swaps the held
 * Context and reruns the empty init_.
 */
package com.telvovan.presenter.health;

import android.content.Context;

public final class HealthRecordPresenter_
        extends HealthRecordPresenter {

    private Context context_;

    private HealthRecordPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static HealthRecordPresenter_ getInstance_(Context context) {
        return new HealthRecordPresenter_(context);
    }

    public static HealthRecordPresenter_ getInstance_(Context context, Object rootFragment) {
        return getInstance_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
