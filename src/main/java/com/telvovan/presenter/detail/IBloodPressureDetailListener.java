/*
 * Callbacks that the detail presenter runs on the main thread after its fetch succeeds or fails.
 */
package com.telvovan.presenter.detail;

import com.telvovan.data.model.DetailBpResult;

public interface IBloodPressureDetailListener {
    void onSuccess(DetailBpResult result);
    void onError();
}
