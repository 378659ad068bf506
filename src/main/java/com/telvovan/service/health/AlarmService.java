/*
 * Runs a five-second polling loop on a Handler that belongs to the thread that creates the
 * service. The loop posts a measurement reminder notification and a refresh broadcast at the 7:00,
 * 12:00 and 18:00 slots, or at the stored last medication time when medication mode is on.
 * onCreate starts the loop, each TYPE_DEFAULT message calls handlerDefaultAlarm and then reposts
 * itself, and onDestroy removes the pending message to end it. The medication broadcast handled by
 * startMedicationAlarm switches the loop to handlerMedicationAlarm until the current minute
 * matches that stored time. The isTrigger flags and isMedicationAlarmStarted are the state these
 * paths share.
 */
package com.telvovan.service.health;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.telvovan.AppContext;
import com.telvovan.presenter.health.HealthRecordPresenter;
import com.telvovan.support.utils.NotificationUtils;
import com.telvovan.support.utils.PollingUtils;

import java.util.Calendar;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.Receiver;

/**
 * 计算、处理提醒信息
 */

@EService
public class AlarmService extends Service {
    public static final String ACTION_LISTENER_MEDICATION = "com.telvovan.health.medication";

    /**
     * Poll period in milliseconds; at 5 s about twelve polls land inside each minute, which is why
     * the slot checks need one-shot flags.
     */
    private static final int LISTENING_INTERVAL = 5000;

    /**
     * Used both as the handler message code and as the value stored under
     * last_health_handler_type.
     */
    private static final int TYPE_DEFAULT = 0x0;

    @Bean
    HealthRecordPresenter mPresenter;

    private PollingUtils mPolling;

    private boolean isMedicationAlarmStarted = false;

    private boolean isStartDefaultAlarm = false;

    /**
     * Each flag is set when its slot fires, so the other polls in that same minute do nothing; any
     * poll from 19:00 on clears all three, and handlerMedicationAlarm also overwrites them.
     */
    private boolean isTrigger_7 = false;//一天是否触发早晨提醒（7-12 点间有效）
    private boolean isTrigger_12 = false;
    private boolean isTrigger_18 = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stored in shared preferences so other code can tell the service is running; onDestroy
        // writes false.
        AppContext.getSharedPreferences().edit().putBoolean("already_start_health_service", true).commit();
        if (mPolling == null) {
            // Created once per service instance; later start commands reuse it and only call
            // startPollingService again.
            mPolling = new PollingUtils(getApplicationContext());
        }
        if (mPolling != null)
            mPolling.startPollingService();
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startListener();
    }

    public void startListener() {
        if (!isStartDefaultAlarm) {
            // The first poll is delayed by LISTENING_INTERVAL, so nothing can fire during the
            // first five seconds.
            AppContext.getSharedPreferences().edit().putInt("last_health_handler_type", TYPE_DEFAULT).commit();
            mHandler.sendEmptyMessageDelayed(TYPE_DEFAULT, LISTENING_INTERVAL);
            isStartDefaultAlarm = false;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_DEFAULT:
                    handlerDefaultAlarm();
                    // Reposting after each check keeps the loop running; only
                    // removeMessages(TYPE_DEFAULT) in onDestroy ends it.
                    mHandler.sendEmptyMessageDelayed(TYPE_DEFAULT, LISTENING_INTERVAL);
                    break;
            }
        }

    };

    private void handlerDefaultAlarm() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        if (isMedicationAlarmStarted) {
            handlerMedicationAlarm();
        } else {
            // A slot fires only if some poll lands inside minute 0 of its hour; e.g. a poll at
            // 07:00:03 notifies and sets isTrigger_7, and the poll at 07:00:08 then skips.
            if (hour >= 7 && hour < 12) {
                if (hour == 7 && min == 0 && !isMedicationAlarmStarted && !isTrigger_7) {
                    notifyAndRefreshRemind();//7点自动提醒测量
                    isTrigger_7 = true;
                }
            } else if (hour >= 12 && hour < 18) {
                if (hour == 12 && min == 0 && !isMedicationAlarmStarted && !isTrigger_12) {
                    notifyAndRefreshRemind();//12点自动提醒测量
                    isTrigger_12 = true;
                }
            } else if (hour >= 18 && hour < 24) {
                if (hour == 18 && min == 0 && !isMedicationAlarmStarted && !isTrigger_18) {
                    notifyAndRefreshRemind();//18点自动提醒测量
                    isTrigger_18 = true;
                }
            }
            // True from 19:00 to 23:59, after the 18:00 slot's minute, so the 18:00 poll cannot
            // clear its own flag and the next morning starts with all slots open.
            if (hour > 18) {
                isTrigger_7 = false;
                isTrigger_12 = false;
                isTrigger_18 = false;
                isMedicationAlarmStarted = false;
            }

        }
    }

    private void handlerMedicationAlarm() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // If no time is stored the default is now, so the hour and minute match the current time
        // and the reminder fires on this poll.
        long last_medication_time = AppContext.getSharedPreferences().getLong("last_medication_time", System.currentTimeMillis());
        // The same calendar is reused, so the current hour and minute must be read before this
        // line overwrites its time.
        calendar.setTimeInMillis(last_medication_time);
        int hour_medication = calendar.get(Calendar.HOUR_OF_DAY);
        int min_medication = calendar.get(Calendar.MINUTE);

        // The value from judgmentTime decides which slots count as done: 0 marks the 7 o'clock
        // slot, 1 also marks 12, 2 marks all three, and any other value clears them. For example,
        // scope 1 leaves only 18:00 open for the default path.
        int scope = mPresenter.judgmentTime(last_medication_time);
        switch (scope) {
            case 0:
                isTrigger_7 = true;
                isTrigger_12 = false;
                isTrigger_18 = false;
                break;
            case 1:
                isTrigger_7 = true;
                isTrigger_12 = true;
                isTrigger_18 = false;
                break;
            case 2:
                isTrigger_7 = true;
                isTrigger_12 = true;
                isTrigger_18 = true;
                break;
            default:
                isTrigger_7 = false;
                isTrigger_12 = false;
                isTrigger_18 = false;
                break;
        }

        // Only hour and minute are compared, so several polls can match within the minute, but
        // clearing isMedicationAlarmStarted sends the next poll back to the default path and the
        // reminder fires once.
        if (hour == hour_medication && min == min_medication) {//时间一样就提醒
            AppContext.getSharedPreferences().edit().putInt("last_health_handler_type", TYPE_DEFAULT).commit();
            notifyAndRefreshRemind();
            isMedicationAlarmStarted = false;
        }
    }

    private void notifyAndRefreshRemind() {
        // On the medication path the flag is still true when this runs, so the presenter's
        // remind-content update only happens for the fixed slots.
        if (!isMedicationAlarmStarted) {
            mPresenter.handlerMeasureRemindContent();
        }
        NotificationUtils.getInstance().notification("您收到一条测量提醒");
        sendBroadcast(new Intent("com.telvovan.health.refresh_remind"));
    }

    @Receiver(actions = ACTION_LISTENER_MEDICATION, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    void startMedicationAlarm() {
        // Medication mode turns on only when now and the stored last medication time fall in the
        // same judgmentTime period; a broadcast while it is already on changes nothing.
        if (!isMedicationAlarmStarted) {
            long last_medication_time = AppContext.getSharedPreferences().getLong("last_medication_time", System.currentTimeMillis());
            int now_period = mPresenter.judgmentTime(System.currentTimeMillis());
            int last_medication_period = mPresenter.judgmentTime(last_medication_time);
            if (now_period != last_medication_period) {
                isMedicationAlarmStarted = false;
            } else {
                isMedicationAlarmStarted = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppContext.getSharedPreferences().edit().putBoolean("already_start_health_service", false).commit();
        // Null if onStartCommand never ran, since the poller is only created there.
        if (mPolling != null) {
            mPolling.stopPollingService();
        }
        // Ends the polling loop so the handler stops calling into the destroyed service.
        mHandler.removeMessages(TYPE_DEFAULT);
    }
}
