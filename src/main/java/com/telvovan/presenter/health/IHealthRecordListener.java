/*
 * Callbacks for HealthRecordPresenter's page request, plus a hook that delivers reminder text.
 */
package com.telvovan.presenter.health;

import com.telvovan.data.model.HealthRecordResult;

public interface IHealthRecordListener {
    void onSuccess(HealthRecordResult result);
    void onFailure(int code);
    void handlerRemindContent(String content);
}
