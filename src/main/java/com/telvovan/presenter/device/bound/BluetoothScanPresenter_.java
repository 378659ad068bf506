/*
 * The constructor copies the given Context into the inherited mContext, which startScan uses to
 * build devices. Each getInstance_ call creates a new instance, and rebind changes the context for
 * later scans.
 */
package com.telvovan.presenter.device.bound;

import android.content.Context;

@SuppressWarnings("unused")
public final class BluetoothScanPresenter_
        extends BluetoothScanPresenter
{

    private Context context_;

    private BluetoothScanPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static BluetoothScanPresenter_ getInstance_(Context context) {
        return new BluetoothScanPresenter_(context);
    }

    public static BluetoothScanPresenter_ getInstance_(Context context, Object rootFragment) {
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
