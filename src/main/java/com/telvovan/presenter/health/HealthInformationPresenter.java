/*
 * Sends health info to the remote API or fetches it, and reports each outcome to one registered
 * listener on the Android main thread. Both calls run the request on the RxJava io scheduler. A
 * response code of 1 goes to onSuccess, any other code goes to onFailure, and a thrown error
 * becomes onFailure(-1). The token is read once from shared preferences when the object is built,
 * so a token saved later is not seen by this instance. Set the listener before calling either
 * method, because with none set, results are dropped silently.
 */
package com.telvovan.presenter.health;

import com.telvovan.AppContext;
import com.telvovan.data.model.HealthInfo;
import com.telvovan.data.model.HealthInfoResult;
import com.telvovan.data.model.request.HealthInfoRequest;
import com.telvovan.data.remote.ApiUtils;

import org.androidannotations.annotations.EBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@EBean
public class HealthInformationPresenter {

    /**
     * Values for the type argument of uploadHealthInfo, which passes them into the request
     * unchanged.
     */
    public static final int TYPE_PERSON_INFO = 0;
    public static final int TYPE_FAMILY_MEDICAL = 1;
    /**
     * Defaults to an empty string when no token is stored, and requests are still sent with that
     * empty token.
     */
    private String mToken = AppContext.getSharedPreferences().getString("token", "");

    private IHealthInfomationListener mListener;

    public void setHealthInfomationListener(IHealthInfomationListener listener) {
        mListener = listener;
    }

    /**
     * @param type TYPE_PERSON_INFO = 0;TYPE_FAMILY_MEDICAL = 1;
     */
    public void uploadHealthInfo(HealthInfo healthInfo, int type) {
        ApiUtils.getKintonInstance().uploadHealthInfo(new HealthInfoRequest(mToken, type, healthInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(healthInfoResult -> {
                    // Code 1 is the only success value; for example, a response with code 3001
                    // reaches onFailure(3001).
                    if (healthInfoResult.code == 1) {
                        if (mListener != null) {
                            mListener.onSuccess(healthInfoResult);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onFailure(healthInfoResult.code);
                        }
                    }

                }, throwable -> {
                    // Network or parsing errors carry no server code, so they are reported as -1.
                    if (mListener != null) {
                        mListener.onFailure(-1);
                    }
                });
    }

    public void syncHealthInfo() {
        ApiUtils.getKintonInstance().getHealthInfo(mToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(healthInfoResult -> {
                    if (healthInfoResult.code == 1) {
                        if (mListener != null) {
                            mListener.onSuccess(healthInfoResult);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onFailure(healthInfoResult.code);
                        }
                    }
                }, throwable -> {
                    if (mListener != null) {
                        mListener.onFailure(-1);
                    }
                });
    }

    public interface IHealthInfomationListener {
        void onSuccess(HealthInfoResult healthInfoResult);
        void onFailure(int code);
    }

}
