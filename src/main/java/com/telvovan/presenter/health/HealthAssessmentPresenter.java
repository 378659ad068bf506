/*
 * Fetches a health assessment summary or detail for a day, week or month period from the remote
 * API and reports it to a single listener. Each request runs on the io scheduler and delivers its
 * result on the Android main thread. A result code of 1 counts as success, any other code goes to
 * the matching failure callback, and a transport error reports -1. The listener is checked when
 * the result arrives, so setting it after a call still works, and a missing listener turns the
 * result into a no-op.
 */
package com.telvovan.presenter.health;

import com.telvovan.AppContext;
import com.telvovan.data.model.HealthAssessmentDetailResult;
import com.telvovan.data.model.HealthAssessmentResult;
import com.telvovan.data.remote.ApiUtils;

import org.androidannotations.annotations.EBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 健康评估接口调用
 */
@EBean
public class HealthAssessmentPresenter {
    /** 日 */
    public static final int TYPE_DAY = 1;
    /** 周 */
    public static final int TYPE_WEEK = 2;
    /** 月 */
    public static final int TYPE_MONTH = 3;
    private String mToken;

    private IHealthAssessmentListener mListener;

    public HealthAssessmentPresenter() {
        // The token is read only once, here, and is an empty string if none is stored; a token
        // saved after construction is not seen.
        mToken = AppContext.getSharedPreferences().getString("token", "");
    }

    public void setHealthAssessmentListener(IHealthAssessmentListener listener) {
        this.mListener = listener;
    }

    public void getAssessmentData(int type) {
        // The subscription is not kept, so the request cannot be cancelled and its result is
        // delivered whenever it arrives.
        ApiUtils.getKintonInstance().getHealthAssessment(mToken, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(healthAssessmentResult -> {
                    if (healthAssessmentResult.code == 1) {
                        if (mListener != null) {
                            mListener.onSuccess(healthAssessmentResult);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onFailure(healthAssessmentResult.code);
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                    if (mListener != null) {
                        mListener.onFailure(-1);
                    }
                });
    }

    /**
     * Same flow as getAssessmentData, but it calls the detail callbacks; type is expected to be
     * TYPE_DAY, TYPE_WEEK or TYPE_MONTH.
     */
    public void getHealthAssessmentDetailData(int type) {
        ApiUtils.getKintonInstance().getHealthAssessmentDetail(mToken, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(healthAssessmentResult -> {
                    if (healthAssessmentResult.code == 1) {
                        if (mListener != null) {
                            mListener.onDetailSuccess(healthAssessmentResult);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onDetailFailure(healthAssessmentResult.code);
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                    if (mListener != null) {
                        mListener.onDetailFailure(-1);
                    }
                });
    }

}
