/*
 * Callbacks for syncing, saving and deleting medication items; onSyncResult carries the current
 * items and whether syncing has finished.
 */
package com.telvovan.presenter.health;

import com.telvovan.data.model.MedicineItem;

import java.util.ArrayList;

public interface IHealthMedicationResultListener {
    void onSyncResult(ArrayList<MedicineItem> items, boolean isSyncFinished);
    void onSaveSuccess();
    void onSaveFailure(int code);
    void onSaveNoneChoose();
    void onDelSuccess(int code, int which);
    void onDelFailure(int code);
}
