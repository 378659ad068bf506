/*
 * Loads the medication list, deletes a medication record by id, and saves a dose record for the
 * checked medicines, all through the remote API. Each request runs on the io scheduler and reports
 * to one listener on the main thread. That listener is called without a null check, so it must be
 * set first. When a list sync fails, it falls back to the medicines cached in
 * MedicineDatabaseManager and flags the result as coming from there. The token is read once from
 * shared preferences when the presenter is created.
 */
package com.telvovan.presenter.health;

import android.util.Log;

import com.telvovan.AppContext;
import com.telvovan.data.local.MedicineDatabaseManager;
import com.telvovan.data.model.MedicineItem;
import com.telvovan.data.model.MedicineRecordResult;
import com.telvovan.data.model.request.MedicineRecordItem;
import com.telvovan.data.model.request.MedicineRecordRequest;
import com.telvovan.data.remote.ApiUtils;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.Tools;

import java.util.ArrayList;

import org.androidannotations.annotations.EBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@EBean
public class HealthMedicationPresenter {

    private String mToken = AppContext.getSharedPreferences().getString("token", "");
    private IHealthMedicationResultListener mListener;

    public void setHealthMedicationResultListener(IHealthMedicationResultListener listener) {
        mListener = listener;
    }

    public void syncNetworkMedicationListData() {
        ApiUtils.getKintonInstance().queryMedicines(mToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(medicineRecordResult -> {
                    if (medicineRecordResult.code == 1) {
                        // The boolean is false for data from the server and true for the local
                        // fallback.
                        mListener.onSyncResult(medicineRecordResult.data.datas, false);
                    } else {
                        // Code 3001 is first passed to Tools.handlerErrorCode, and then the local
                        // list is still delivered as for any other failure.
                        if (medicineRecordResult.code == 3001) {
                            Tools.handlerErrorCode(3001);
                        }
                        mListener.onSyncResult(MedicineDatabaseManager.getMedicines(), true);
                    }
                }, throwable -> mListener.onSyncResult(MedicineDatabaseManager.getMedicines(), true));
    }

    /**
     * position is not sent to the server; it is handed back through onDelSuccess alongside the id.
     */
    public void delMedicationItem(int position, int id) {
        ApiUtils.getKintonInstance().delMedicineRecord(mToken, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(medicineRecordResult -> {
                    // Any code other than 1 is reported as -1, so the server's own code does not
                    // reach the listener.
                    if (medicineRecordResult.code == 1)   mListener.onDelSuccess(position, id);
                    else mListener.onDelFailure(-1);

                }, throwable -> mListener.onDelFailure(-1));
    }

    /**
     * A checked item with dose 0 stops the loop at once with onSaveFailure(-2) and sends no
     * request, while unchecked items are skipped. For example, [checked dose 2, unchecked dose 0]
     * sends one record, but [checked dose 0, checked dose 3] sends none.
     */
    public void saveMedicationRecord(long currentTime, ArrayList<MedicineItem> medicationArrayList) {
        ArrayList<MedicineRecordItem> medicineRecordItems = new ArrayList<>();
        for (int i = 0; i < medicationArrayList.size(); i++) {
            MedicineItem medicineItem = medicationArrayList.get(i);
            if (medicineItem.check) {
                if (medicineItem.dose == 0) {
                    mListener.onSaveFailure(-2);
                    return;
                } else {
                    medicineRecordItems.add(new MedicineRecordItem(medicineItem.id, medicineItem.dose));
                }
            }
        }

        // An empty list of records means no item was checked, which includes an empty input list.
        if (medicineRecordItems.size() != 0) {
            String save_time = CalculationUtils.getStringDateBySecond(currentTime, CalculationUtils.HOUR_MIN_SEC);
            Log.e("cim", "save_time:" + save_time);
            MedicineRecordRequest medicineRecordRequest = new MedicineRecordRequest(mToken, save_time, medicineRecordItems);
            ApiUtils.getKintonInstance().saveMedicineRecord(medicineRecordRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(medicineRecordResult -> {
                        if (medicineRecordResult.code == 1) {
                            mListener.onSaveSuccess();
                        } else {
                            mListener.onSaveFailure(medicineRecordResult.code);
                        }

                    }, throwable -> {
                        mListener.onSaveFailure(-1);
                    });

        } else {
            // No request is sent in this case.
            mListener.onSaveNoneChoose();
        }

    }

}
