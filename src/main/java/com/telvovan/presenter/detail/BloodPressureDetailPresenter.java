/*
 * Fetches a page of blood-pressure detail records for a user: the request runs on an IO thread,
 * and onSuccess or onError then runs on the main thread. Set the listener first, because both
 * callbacks use it.
 */
package com.telvovan.presenter.detail;

import com.telvovan.AppContext;
import com.telvovan.data.model.DetailBpResult;
import com.telvovan.data.model.request.DetailBpRequest;
import com.telvovan.data.remote.ApiUtils;

import org.androidannotations.annotations.EBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@EBean
public class BloodPressureDetailPresenter {
    private IBloodPressureDetailListener mListener;

    public void setBloodPressureDetailListener(IBloodPressureDetailListener listener) {
        mListener = listener;
    }

    public void getBloodPressureData(int uid, int type, long last_time) {
        // A missing token is sent as an empty string, and last_time goes out as text, so 1500
        // becomes "1500".
        DetailBpRequest request_bp = new DetailBpRequest(AppContext.getSharedPreferences().getString("token", ""),
                uid
                , 10,
                last_time + "" , type, 1);
        ApiUtils.getKintonInstance().getBloodPressureData(request_bp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> mListener.onSuccess(result),
                        error -> mListener.onError());
    }
}
