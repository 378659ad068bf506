/*
 * Routes app-internal broadcasts to the shared MessageCenterPresenter. AndroidAnnotations
 * generates the concrete receiver and binds each @ReceiverAction method to its action string. Each
 * handler passes the received intent unchanged to one presenter method, so all parsing and
 * notification logic lives in the presenter.
 */
package com.telvovan.service.message;

import android.content.Intent;

import com.telvovan.AppContext;
import com.telvovan.presenter.message.MessageCenterPresenter;

import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.ReceiverAction;
import org.androidannotations.api.support.content.AbstractBroadcastReceiver;

@EReceiver
public class MessageManagerReceiver extends AbstractBroadcastReceiver {

    /**
     * Fetched once when the receiver instance is built, so every handler of that instance calls
     * the same presenter.
     */
    MessageCenterPresenter mMessageCenterPresenter =
            AppContext.getInstance().getMessageCenterPresenter();

    @ReceiverAction(actions = "com.telvovan.msg.HEART_RATE")
    void heartRateMessageAction(Intent intent) {
        mMessageCenterPresenter.heartRateMessage(intent);
    }

    @ReceiverAction(actions = "com.telvovan.action.DATA_ERROR")
    void dataErrorMessageAction(Intent intent) {
        mMessageCenterPresenter.dataErrorMessage(intent);
    }

    /**
     * This is the action JPushReceiver broadcasts for "relate" pushes.
     */
    @ReceiverAction(actions = "com.telvovan.action.FRIEND_REQUEST")
    void friendRequestMessageAction(Intent intent) {
        mMessageCenterPresenter.friendRequestMessage(intent);
    }

    @ReceiverAction(actions = "com.telvovan.action.RESPIRATION_RATE")
    void breathingRateMessageAction(Intent intent) {
        mMessageCenterPresenter.respirationRate(intent);
    }

    @ReceiverAction(actions = "com.telvovan.action.SPO2")
    void bloodOxygenMessageAction(Intent intent) {
        mMessageCenterPresenter.spo2(intent);
    }

    @ReceiverAction(actions = "com.telvovan.action.BODY_TEMPERATURE")
    void bodyTemperatureMessageAction(Intent intent) {
        mMessageCenterPresenter.bodyTemperatureMessage(intent);
    }

    /**
     * Action strings must match the sending side character for character, or the broadcast never
     * reaches this handler.
     */
    @ReceiverAction(actions = "com.telvovan.action.TEMPERATURE_BRCELET")
    void temperatureBraceletMessageAction(Intent intent) {
        mMessageCenterPresenter.temperatureBraceletMessage(intent);
    }

    @ReceiverAction(actions = "com.telvovan.action.TEMPERATURE_BRCELET_CONNECTION_BROKEN")
    void temperatureBraceletConnectionBrokenMessageAction(Intent intent) {
        mMessageCenterPresenter.temperatureBraceletConnectionBrokenMessage(intent);
    }

}
