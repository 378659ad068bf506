/*
 * Turns health and social events into stored notifications and UI broadcasts. In the first stage,
 * sendNotificationBroad sends a serializable event to the MessageManagerReceiver_ class under one
 * of the inbound actions, at most once per five minutes per action except for three exempt
 * actions. In the second stage, each handler method takes an intent whose "notification" extra
 * holds a specific bean. It checks the value against warning thresholds read from shared
 * preferences, builds a MessageBean, inserts it through DataBaseManager4Notify, and only on a
 * successful insert rebroadcasts it under the matching _TO_UI action. The threshold fields filled
 * by chooseValue are shared state, also read by the data-error and SpO2 handlers.
 */
package com.telvovan.presenter.message;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.telvovan.AppContext;
import com.telvovan.data.local.DataBaseManager4Notify;
import com.telvovan.data.model.JsonFriendRequest;
import com.telvovan.data.model.message.BodyTemperatureMessageBean;
import com.telvovan.data.model.message.DataErrorMessageBean;
import com.telvovan.data.model.message.FriendRequestMessageBean;
import com.telvovan.data.model.message.HeartRateMessageBean;
import com.telvovan.data.model.message.MessageBean;
import com.telvovan.data.model.message.RespirationRateMessageBean;
import com.telvovan.data.model.message.Spo2MessageBean;
import com.telvovan.data.model.message.TemperatureBraceletConnectionBrokenMessageBean;
import com.telvovan.data.model.message.TemperatureBraceletMessageBean;
import com.telvovan.service.message.MessageManagerReceiver_;
import com.google.gson.Gson;

import java.io.Serializable;

public class MessageCenterPresenter {
    /**
     * Inbound actions, used with sendNotificationBroad; each string also forms the throttling key
     * "time" + action.
     */
    public static final String ACTION_HEART_RATE = "com.telvovan.msg.HEART_RATE";
    public static final String ACTION_FRIEND_REQUEST = "com.telvovan.action.FRIEND_REQUEST";
    public static final String ACTION_RESPIRATION_RATE = "com.telvovan.action.RESPIRATION_RATE";
    public static final String ACTION_BODY_TEMPERATURE = "com.telvovan.action.BODY_TEMPERATURE";
    public static final String ACTION_SPO2 = "com.telvovan.action.SPO2";
    /**
     * ====体温手环相关
     */
    public static final String ACTION_TEMPERATURE_BRCELET = "com.telvovan.action.TEMPERATURE_BRCELET";
    public static final String ACTION_TEMPERATURE_BRCELET_CONNECTION_BROKEN = "com.telvovan.action.TEMPERATURE_BRCELET_CONNECTION_BROKEN";

    /**
     * Outbound actions, sent by sendBroadToUI after a notification has been stored.
     */
    public static final String ACTION_HEART_RATE_TO_UI = "com.telvovan.action.HEART_RATE_TO_UI";
    public static final String ACTION_JPUSH_RECEIVER_FRIEND_REQUEST = "com.telvovan.action.JPUSH_FRIEND_REQUST";
    public static final String ACTION_HEAD_BAND_DEVICE_DATA_ERROR = "com.telvovan.action.DATA_ERROR";
    public static final String ACTION_FRIEND_REQUEST_TO_UI = "com.telvovan.action.FRIEND_REQUEST_TO_UI";

    public static final String ACTION_RESPIRATION_RATE_TO_UI = "com.telvovan.action.RESPIRATION_RATE_TO_UI";

    public static final String ACTION_SPO2_TO_UI = "com.telvovan.action.SPO2_TO_UI";

    public static final String ACTION_BODY_TEMPERATURE_TO_UI = "com.telvovan.action.BODY_TEMPERATURE_TO_UI";

    public static final String ACTION_HEAD_BAND_DEVICE_DATA_ERROR_TO_UI = "com.telvovan.action.DATA_ERROR_TO_UI";

    /**
     * ------体温手环相关消息，提供给UI
     */
    public static final String ACTION_TEMPERATURE_BRCELET_TO_UI = "com.telvovan.action.TEMPERATURE_BRCELET_TO_UI";
    public static final String ACTION_TEMPERATURE_BRCELET_CONNECTION_BROKEN_TO_UI = "com.telvovan.action.TEMPERATURE_BRCELET_CONNECTION_BROKEN_TO_UI";


    /**
     * Public entry point for the first stage; all throttling happens in setSerializable.
     */
    public void sendNotificationBroad(Serializable slb, String action) {
        setSerializable(slb, action);
    }

    /**
     * 发送通知广播，同类通知五分钟内只发送一次（好友请求及体温手环消息除外）
     *
     * @param slb
     */
    private void setSerializable(Serializable slb, String action) {
        final SharedPreferences sp = AppContext.getSharedPreferences();

        long curentTime = System.currentTimeMillis();
        // Each action keeps its own last-sent timestamp, so a heart-rate event does not hold back
        // a respiration event.
        String timeKey = "time" + action;
        long beforTime = sp.getLong(timeKey, 0);
        long time = curentTime - beforTime;


        // Passes when the action is exempt, when nothing was ever sent (stored time 0), or when at
        // least 300000 ms have passed. For example, last sent at 1,000,000 and now 1,200,000 gives
        // 200,000, so the event is dropped.
        if (ACTION_TEMPERATURE_BRCELET_CONNECTION_BROKEN.equals(action)
                || ACTION_FRIEND_REQUEST.equals(action)
                || ACTION_TEMPERATURE_BRCELET.equals(action)
                || beforTime == 0 || time >= 1 * 60 * 1000 * 5) {

        Intent intent = new Intent(AppContext.getInstance(), MessageManagerReceiver_.class);
        intent.putExtra("notification", slb);
        intent.setAction(action);
        AppContext.getInstance().sendBroadcast(intent);

            // The timestamp is written only when a broadcast actually went out, so dropped events
            // do not extend the quiet period.
            sp.edit().putLong(timeKey, curentTime).apply();
        }
    }

    /**
     * 通过Bundle对象获取Md序列化对象
     *
     * @param intent
     * @return
     */
    public MessageBean getBeanNotification(Intent intent) {
        // Expects an intent built by sendBroadToUI, whose "notification" extra holds a
        // MessageBean.
        Serializable se = intent.getExtras().getSerializable("notification");
        MessageBean bnf = (MessageBean) se;
        return bnf;
    }

    /**
     * 创建MessageBean
     *
     * @param intvalue
     * @param messageType
     * @param lowvalue
     * @param higvalue
     * @return
     */
    private MessageBean beanTask(int intvalue, int messageType, int lowvalue, int higvalue) {
        MessageBean bnf = new MessageBean();
        bnf.NOTIFY_INT_VALUE = intvalue;
        bnf.NOTIFY_TYPE = messageType;
        bnf.NOTIFY_TIME = System.currentTimeMillis();
        // The owning user is the stored "token" preference, or an empty string if none is stored.
        bnf.NOTIFY_UID = AppContext.getSharedPreferences().getString("token", "");

        // Below low gives level 15, at or above high gives 14, otherwise 0. With low 40 and high
        // 195, a rate of 35 gives 15, 195 gives 14, and 120 gives 0.
        if (intvalue < lowvalue) {
            bnf.NOTIFY_LEVEL = 15;
        } else if (intvalue >= higvalue) {
            bnf.NOTIFY_LEVEL = 14;
        } else {
            bnf.NOTIFY_LEVEL = 0;
        }
        return bnf;
    }


    /**
     * Heart-rate thresholds, set only by chooseValue and left at 0 until it first runs;
     * dataErrorMessage and spo2 also pass them to beanTask.
     */
    private int mlowValue;
    private int mhiValue;

    private void chooseValue() {
        SharedPreferences sp = AppContext.getSharedPreferences();
        int mAge = sp.getInt("age", 25);
        mlowValue = sp.getInt("default_low_warning_hr", 40);
        // Age-based upper limit: the default age of 25 gives 195.
        mhiValue = 220 - mAge;
        // Only an age above 220 makes this negative, and then 180 is used instead.
        if (mhiValue < 0) {
            mhiValue = 180;
        }
        // A stored user limit overrides the computed one; the computed value is only the fallback.
        mhiValue = sp.getInt("default_high_warning_hr", mhiValue);
    }

    private void sendBroadToUI(MessageBean md, String Action) {
        // 已存入数据库的消息，发送广播通知主UI以及其他需要更新的UI
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Action);
        // Setting the package limits delivery to receivers inside this application.
        intent.setPackage(AppContext.getInstance().getPackageName());
        intent.putExtra("notification", md);
        AppContext.getInstance().sendBroadcast(intent);
    }

    public void heartRateMessage(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            HeartRateMessageBean heartRateMessageBean = (HeartRateMessageBean) bundle.getSerializable("notification");
            if (heartRateMessageBean != null) {
                // Thresholds are reloaded on every reading, so preference changes apply to the
                // next one.
                chooseValue();
                MessageBean md = beanTask(heartRateMessageBean.heartRateValue, 10, mlowValue, mhiValue);
                // Readings inside the normal range (level 0) are neither stored nor broadcast.
                if (md.NOTIFY_LEVEL != 0) {
                    boolean result = DataBaseManager4Notify.instertOneNotifycation(md);
                    if (result) {
                        sendBroadToUI(md, ACTION_HEART_RATE_TO_UI);
                    }
                }
            }
        }
    }

    public void dataErrorMessage(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            DataErrorMessageBean mDataActionErrorMessageBean = (DataErrorMessageBean) bundle.getSerializable("notification");
            // The level comes from whatever thresholds the fields currently hold; the message is
            // stored regardless of level.
            MessageBean md = beanTask(mDataActionErrorMessageBean.dataErrorValue, 15, mlowValue, mhiValue);
            boolean result = DataBaseManager4Notify.instertOneNotifycation(md);
            if (result) {
                sendBroadToUI(md, ACTION_HEAD_BAND_DEVICE_DATA_ERROR_TO_UI);
            }
        }
    }


    public void friendRequestMessage(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            FriendRequestMessageBean friendRequestMessageBean = (FriendRequestMessageBean) bundle.getSerializable("notification");
            if (friendRequestMessageBean != null) {
                String token = AppContext.getSharedPreferences().getString("token", "");
                Gson g = new Gson();
                // The friend-request content is a JSON string mapped onto JsonFriendRequest; a
                // null result skips the rest.
                JsonFriendRequest request = g.fromJson(friendRequestMessageBean.friendRequestoCntent, JsonFriendRequest.class);
                // Only continues when findRequestNotify returns true for the current token and the
                // sender's uid.
                if (request != null && DataBaseManager4Notify.findRequestNotify(token, request.getUid())) {
                    MessageBean md = new MessageBean();
                    // A friend request is stored with NOTIFY_DEL 17 and type 14, and carries the
                    // sender's face, name and uid.
                    md.NOTIFY_DEL = 17;
                    md.NOTIFY_FRIEND_FACE = request.getFace();
                    md.NOTIFY_FRIEND_NAME = request.getName();
                    md.NOTIFY_FRIEND_UID = request.getUid();

                    md.NOTIFY_TYPE = 14;
                    md.NOTIFY_TIME = System.currentTimeMillis();
                    md.NOTIFY_UID = token;
                    boolean result = DataBaseManager4Notify.instertOneNotifycation(md);
                    if (result) {
                        sendBroadToUI(md, ACTION_FRIEND_REQUEST_TO_UI);
                    }
                }
            }
        }
    }


    public void respirationRate(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            RespirationRateMessageBean respirationRateBean = (RespirationRateMessageBean) bundle.getSerializable("notification");
            if (respirationRateBean != null) {
                SharedPreferences sp = AppContext.getSharedPreferences();
                // Defaults are 12 and 40 when the user has set no respiration limits.
                final int low = sp.getInt("default_low_warning_ra", 12);
                final int hi = sp.getInt("default_high_warning_ra", 40);

                // The same range test as beanTask, so only levels 15 or 14 reach storage. For
                // example, 10 gives 15 and 40 gives 14.
                if (respirationRateBean.respirationRateValue < low || respirationRateBean.respirationRateValue >= hi) {
                    MessageBean md = beanTask(respirationRateBean.respirationRateValue, 13, low, hi);
                    boolean result = DataBaseManager4Notify.instertOneNotifycation(md);
                    if (result) {
                        sendBroadToUI(md, ACTION_RESPIRATION_RATE_TO_UI);
                    }
                }
            }
        }
    }

    public void spo2(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Spo2MessageBean spo2Bean = (Spo2MessageBean) bundle.getSerializable("notification");
            int low = AppContext.getSharedPreferences().getInt("default_low_warning_spo2", 90);
            // Alerts only at or below the SpO2 limit (default 90); there is no upper limit.
            if (spo2Bean != null && spo2Bean.spo2Value <= low) {
                MessageBean md = beanTask(spo2Bean.spo2Value, 12, mlowValue, mhiValue);
                // Always true here, given the outer condition, so every stored SpO2 message gets
                // level 15, overriding what beanTask computed from the heart-rate fields.
                if (spo2Bean.spo2Value <= low)
                    md.NOTIFY_LEVEL = 15;
                boolean result = DataBaseManager4Notify.instertOneNotifycation(md);
                if (result) {
                    sendBroadToUI(md, ACTION_SPO2_TO_UI);
                }
            }
        }
    }


    public void bodyTemperatureMessage(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            BodyTemperatureMessageBean bodyTemperatureMessageBean = (BodyTemperatureMessageBean) bundle.getSerializable("notification");
            float lowvalue;
            float higvalue;
            // Readings of 30 or less are ignored entirely.
            if (bodyTemperatureMessageBean != null && !(bodyTemperatureMessageBean.bodyTemperatureValue <= 30)) {
                SharedPreferences sp = AppContext.getSharedPreferences();
                lowvalue = sp.getFloat("default_low_warning_temperature", 35);
                higvalue = sp.getFloat("default_high_warning_temperature", 39.5f);

                // Alerts when the value is at or above the high limit or below the low limit. For
                // example, with defaults 35 and 39.5, a reading of 39.8 or 34.2 alerts and 37.0
                // does not.
                if (!(bodyTemperatureMessageBean.bodyTemperatureValue < higvalue) || !(bodyTemperatureMessageBean.bodyTemperatureValue >= lowvalue)) {
                    String token = AppContext.getSharedPreferences().getString("token", "");
                    MessageBean palpitationMD = new MessageBean();
                    palpitationMD.NOTITY_FLOAT_VALUE = bodyTemperatureMessageBean.bodyTemperatureValue;
                    palpitationMD.NOTIFY_TYPE = 11;
                    palpitationMD.NOTIFY_TIME = System.currentTimeMillis();
                    palpitationMD.NOTIFY_UID = token;
                    // A NaN reading passes both negated tests, but neither level branch here
                    // matches, so NOTIFY_LEVEL keeps whatever MessageBean initialized it to.
                    if (bodyTemperatureMessageBean.bodyTemperatureValue < lowvalue)
                        palpitationMD.NOTIFY_LEVEL = 15;
                    else if (bodyTemperatureMessageBean.bodyTemperatureValue >= higvalue)
                        palpitationMD.NOTIFY_LEVEL = 14;
                    boolean result = DataBaseManager4Notify.instertOneNotifycation(palpitationMD);
                    if (result) {
                        sendBroadToUI(palpitationMD, ACTION_BODY_TEMPERATURE_TO_UI);
                    }
                }
            }
        }
    }

    public void temperatureBraceletMessage(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            TemperatureBraceletMessageBean temperatureBraceletMessageBean = (TemperatureBraceletMessageBean) bundle.getSerializable("notification");
            if (temperatureBraceletMessageBean != null) {
                String token = AppContext.getSharedPreferences().getString("token", "");
                MessageBean palpitationMD = new MessageBean();
                palpitationMD.NOTITY_FLOAT_VALUE = temperatureBraceletMessageBean.temperatureBraceletValue;
                palpitationMD.NOTIFY_TYPE = 100;
                palpitationMD.NOTIFY_TIME = System.currentTimeMillis();
                palpitationMD.NOTIFY_UID = token;
                //只有体温报警时，才显示
                if (temperatureBraceletMessageBean.temperatureBraceletWaringType > 0) {
                    palpitationMD.NOTIFY_LEVEL = 14;
                    boolean result = DataBaseManager4Notify.instertOneNotifycation(palpitationMD);
                    if (result) {
                        sendBroadToUI(palpitationMD, ACTION_TEMPERATURE_BRCELET_TO_UI);
                    }
                }
            }
        }
    }


    public void temperatureBraceletConnectionBrokenMessage(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            TemperatureBraceletConnectionBrokenMessageBean temperatureBraceletConnectionBrokenMessageBean =
                    (TemperatureBraceletConnectionBrokenMessageBean) bundle.getSerializable("notification");
            if (temperatureBraceletConnectionBrokenMessageBean != null) {
                String token = AppContext.getSharedPreferences().getString("token", "");
                MessageBean palpitationMD = new MessageBean();
                palpitationMD.NOTIFY_TIME = System.currentTimeMillis();
                // Connection-lost events are stored unconditionally with type 110, keeping the raw
                // connection status; no level is set.
                palpitationMD.NOTIFY_INT_VALUE = temperatureBraceletConnectionBrokenMessageBean.connectionStatus;
                palpitationMD.NOTIFY_TYPE = 110;
                palpitationMD.NOTIFY_UID = token;
                boolean result = DataBaseManager4Notify.instertOneNotifycation(palpitationMD);
                if (result) {
                    sendBroadToUI(palpitationMD, ACTION_TEMPERATURE_BRCELET_CONNECTION_BROKEN_TO_UI);
                }
            }
        }
    }
}
