/*
 * Callback that receives a medicine-add result on success, or an error code.
 */
package com.telvovan.presenter.health;

import com.telvovan.data.model.MedicineAddResult;

public interface IHealthMedicationAddVarietiesListener {
    void onSuccess(MedicineAddResult result);
    void onFailure(int code);
}
