/*
 * Callbacks for health assessment loading, with separate success and failure paths for the summary
 * request and the detail request.
 */
package com.telvovan.presenter.health;

import com.telvovan.data.model.HealthAssessmentDetailResult;
import com.telvovan.data.model.HealthAssessmentResult;

public interface IHealthAssessmentListener {
    void onSuccess(HealthAssessmentResult result);
    void onDetailSuccess(HealthAssessmentDetailResult result);

    void onFailure(int code);
    void onDetailFailure(int code);
}
