/*
 * Callbacks for notifyServer: the result on code 1, otherwise the server code or -1.
 */
package com.telvovan.presenter.health;

import com.telvovan.data.model.HealthNotifyResult;

public interface IHealthMedicationNotifyListener {
    void onSuccess(HealthNotifyResult result);
    void onFailure(int code);
}
