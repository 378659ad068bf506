/*
 * The constructor copies the given Context into the inherited mContext, which is used to build
 * devices. Each getInstance_ call returns a new instance, and rebind swaps the context for later
 * bind attempts.
 */
package com.telvovan.presenter.device.bound;

import android.content.Context;

@SuppressWarnings("unused")
public final class BluetoothBoundPresenter_
        extends BluetoothBoundPresenter
{

    private Context context_;

    private BluetoothBoundPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static BluetoothBoundPresenter_ getInstance_(Context context) {
        return new BluetoothBoundPresenter_(context);
    }

    public static BluetoothBoundPresenter_ getInstance_(Context context, Object rootFragment) {
        // rootFragment is ignored.
        return getInstance_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
