/*
 * Saves a new medicine by name and type to the remote API and, on success, stores the returned
 * item in the local medicine database before telling the listener. The request runs on the io
 * scheduler and its result is handled on the main thread. Unlike the unused token field, the
 * request reads the token from shared preferences at call time. The listener is called without a
 * null check, so it must be set before uploadMedication runs.
 */
package com.telvovan.presenter.health;

import com.telvovan.AppContext;
import com.telvovan.data.local.MedicineDatabaseManager;
import com.telvovan.data.model.MedicineAddResult;
import com.telvovan.data.model.MedicineItem;
import com.telvovan.data.model.request.MedicineAddRequest;
import com.telvovan.data.model.request.MedicineRequestItem;
import com.telvovan.data.remote.ApiUtils;

import org.androidannotations.annotations.EBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@EBean
public class HealthMedicationAddVarietiesPresenter {

    private String mToken = AppContext.getSharedPreferences().getString("token", "");
    private IHealthMedicationAddVarietiesListener mListener;

    public void setHealthMedicationAddVarietiesListener(IHealthMedicationAddVarietiesListener listener) {
        mListener = listener;
    }

    public void uploadMedication(String name, int type) {
        // The first MedicineRequestItem argument is fixed at 1 for every upload, while type comes
        // from the caller.
        MedicineAddRequest medicineAddRequest = new MedicineAddRequest(AppContext.getSharedPreferences().getString("token", ""), new MedicineRequestItem(1, type, name));
        ApiUtils.getKintonInstance().saveMedicine(medicineAddRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(medicineAddResult -> {
                    if (medicineAddResult.code == 1) {
                        MedicineItem medicineItem = medicineAddResult.data;
                        // The item returned by the server gets type 1 and the caller's medicine
                        // type before it is cached locally, whatever values the server sent for
                        // those fields.
                        medicineItem.type = 1;
                        medicineItem.medicineType = type;
                        MedicineDatabaseManager.insertMedicine(medicineItem);
                        mListener.onSuccess(medicineAddResult);
                    } else {
                        mListener.onFailure(medicineAddResult.code);
                    }

                }, throwable -> mListener.onFailure(-1));
    }


}
