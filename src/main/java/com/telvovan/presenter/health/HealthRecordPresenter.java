/*
 * Loads the paged health record feed, turns raw feed items into display records with date headers,
 * and builds blood-pressure measurement reminder text from the last action type kept in shared
 * preferences. The token is read once, when the object is built. mDateSets lives as long as the
 * instance, so date headers stay unique across every page that instance handles.
 * handlerMeasureRemindContent uses the same four day periods as judgmentTime and saves each
 * reminder it produces through RemindDatabaseManager. judgeTime rejects a picked time that is
 * earlier than the stored join time.
 */
package com.telvovan.presenter.health;

import android.util.Log;

import com.telvovan.AppContext;
import com.telvovan.data.local.RemindDatabaseManager;
import com.telvovan.data.model.HealthRecordItemData;
import com.telvovan.data.model.request.HealthRecordRequest;
import com.telvovan.data.remote.ApiUtils;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.fragment.health.bean.HealthRecord;
import com.telvovan.view.fragment.health.bean.Measure;
import com.telvovan.view.fragment.health.bean.Medicine;
import com.telvovan.view.fragment.health.bean.Remind;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.androidannotations.annotations.EBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@EBean
public class HealthRecordPresenter {

    /**
     * Values stored under "last_health_handler_type" and read by getRefreshType; they choose the
     * reminder branch in handlerMeasureRemindContent.
     */
    public static final int TYPE_MEASURE = 0;
    public static final int TYPE_MEDICATION = 1;
    public static final int TYPE_NEXT_DEFAULT = 2;

    /**
     * Period codes returned by judgmentTime: hours 0–6 give -1, 7–11 give 0, 12–17 give 1 and
     * 18–23 give 2.
     */
    public static final int TIME_IN_0_7 = -1;
    public static final int TIME_IN_7_12 = 0;
    public static final int TIME_IN_12_18 = 1;
    public static final int TIME_IN_18_24 = 2;

    /**
     * Month-day values that already have a date header; the set is never cleared.
     */
    private ArrayList<Long> mDateSets;
    private String mToken;
    private IHealthRecordListener mListener;
    /**
     * Holds the last type read from preferences; handlerMeasureRemindContent may change it in
     * memory to TYPE_MEASURE so that fixed time windows are used.
     */
    private int mRefreshType;

    public HealthRecordPresenter() {
        mDateSets = new ArrayList<>();
        mToken = AppContext.getSharedPreferences().getString("token", "");
    }

    public void setHealthRecordListener(IHealthRecordListener listener) {
        mListener = listener;
    }

    /**
     * Requests one page of ten records; code 1 goes to onSuccess, other codes go to onFailure, and
     * a transport error goes to onFailure(-1), all on the main thread.
     */
    public void getHomeHealthRecord(int page) {
        ApiUtils.getKintonInstance()
                .getHomeHealthRecord(new HealthRecordRequest(mToken, 10, page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    if (result.code == 1) {
                        mListener.onSuccess(result);
                    } else {
                        mListener.onFailure(result.code);
                    }
                }, error -> {
                    Log.e("cim", "error:" + error.toString());
                    mListener.onFailure(-1);
                });
    }

    /**
     * Rereads the stored type on each call, defaulting to TYPE_MEASURE, and caches it in
     * mRefreshType.
     */
    public int getRefreshType() {
        mRefreshType = AppContext.getSharedPreferences().getInt("last_health_handler_type", TYPE_MEASURE);
        return mRefreshType;
    }

    /**
     * Converts feed items to HealthRecord objects in feed order and drops item types other than 1
     * and 2; it then marks the first record of each month-day that is neither today nor already
     * seen.
     */
    public ArrayList<HealthRecord> handlerHybridData(ArrayList<HealthRecordItemData> data) {
        ArrayList<HealthRecord> records = new ArrayList<>();
        Gson gson = new Gson();
        int i;
        for (i = 0; i < data.size(); i++) {
            HealthRecordItemData item = data.get(i);
            switch (item.itemType) {
                case 1:
                    Measure measure = gson.fromJson(item.info, Measure.class);
                    // Keeps the first 12 digits of the time and appends "00", so a 14-digit value
                    // ending in 45 ends in 00 instead; a time with fewer than 12 digits throws
                    // StringIndexOutOfBoundsException.
                    long time_measure = Long.parseLong(String.valueOf(item.time).substring(0, 12) + "00");
                    // Measure items become records whose first argument is 2, and medication items
                    // below use 1.
                    HealthRecord record_measure = new HealthRecord(2, time_measure, false, measure);
                    records.add(record_measure);
                    break;
                case 2:
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds a list of Medicine rather than a list of maps.
                    Type type = new TypeToken<ArrayList<Medicine>>() {
                    }.getType();
                    ArrayList<Medicine> medicines = gson.fromJson(item.info, type);
                    long time_medicines = Long.parseLong(String.valueOf(item.time).substring(0, 12) + "00");
                    HealthRecord record_medicines = new HealthRecord(1, time_medicines, false, medicines);
                    records.add(record_medicines);
                    break;
            }
        }

        /**显示日期**/
        if (records != null) {
            for (i = 0; i < records.size(); i++) {
                long date = records.get(i).date;
                // Parses the record time back into a timestamp and reformats it to a month-day
                // number, so records are grouped by day.
                long time = CalculationUtils.getSecondByDate(String.valueOf(date), CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);
                long month_day = CalculationUtils.getLongDateBySecond(time, CalculationUtils.MONTH_DAY);
                long now_month_day = Long.parseLong(CalculationUtils.getCurrentDate(CalculationUtils.MONTH_DAY));

                // Today's month-day is never added to the set, so records from today never get a
                // date header.
                if (!mDateSets.contains(month_day)) {            //还没显示该月日，不是今天的日期
                    if (month_day != now_month_day) {
                        mDateSets.add(month_day);
                        records.get(i).setShowDate(true);
                    }
                }
            }
        }
        return records;
    }

    /**
     * Builds a reminder sentence with a time window, saves it as a Remind with the window's end
     * hour and returns it; when the last medication falls in an earlier period than now, it
     * returns an empty string and saves nothing.
     */
    public String handlerMeasureRemindContent() {
        int type = 0;
        int hour = 0;
        int end_hour = 0;
        String remind = "";
        String last_medication_remind_min = "00";

        if (getRefreshType() == TYPE_MEASURE) {
            hour = Integer.parseInt(CalculationUtils.getCurrentDate(CalculationUtils.HOUR));
            remind = "建议在{0}内完成一次血压测量";
            type = 0;
        } else if (getRefreshType() == TYPE_MEDICATION) {
            // When no medication time is stored, the current time is used, which normally puts
            // both periods in the same slot.
            long last_medication_remind_time = AppContext.getSharedPreferences().getLong("last_medication_time", System.currentTimeMillis());
            String last_action_hour = CalculationUtils.getStringDateBySecond(last_medication_remind_time, CalculationUtils.HOUR);
            last_medication_remind_min = CalculationUtils.getStringDateBySecond(last_medication_remind_time, CalculationUtils.MIN);

            int now_period = judgmentTime(System.currentTimeMillis());
            int last_medication_remind_period = judgmentTime(last_medication_remind_time);
            Log.e("cim", "medication_period:" + now_period + "-" + last_medication_remind_period);
            // Example: a last medication at 09:30 (period 0) checked at 14:00 (period 1) returns
            // ""; checked at 11:00, the text gets "09:30~12:00" and end_hour is 12.
            if (now_period > last_medication_remind_period) {                                   //如果当前时间段大于上一次时间段，不提醒
                return "";
            }

            hour = Integer.parseInt(last_action_hour);
            remind = "您已添加服药, 建议在{0}测量一次血压";
            type = 1;

        } else if (getRefreshType() == TYPE_NEXT_DEFAULT) {
            // Moves the hour to the start of the next window: 7–11 become 12, 12–17 become 18,
            // 18–23 become 24 and 0–6 become 7. Example: at 14 the hour becomes 18, so the text
            // reads "18:00~24:00"; at 20 it becomes 24, which falls to the last branch and gives
            // "7:00~12:00" with end_hour 7.
            hour = Integer.parseInt(CalculationUtils.getCurrentDate(CalculationUtils.HOUR));
            if (hour < 12 && hour >= 7) {
                hour = 12;
            } else if (hour >= 12 && hour < 18) {
                hour = 18;
            } else if (hour >= 18 && hour < 24) {
                hour = 24;
            } else {
                hour = 7;
            }

            remind = "建议在{0}内完成一次血压测量";
            type = 0;
            // Only the in-memory type changes to TYPE_MEASURE, so the fixed windows are used
            // below; the stored type is written as TYPE_NEXT_DEFAULT.
            mRefreshType = TYPE_MEASURE;
            AppContext.getSharedPreferences().edit().putInt("last_health_handler_type", TYPE_NEXT_DEFAULT).commit();
        }

        String last_action_hour;
        // Zero-pads single-digit hours so that a medication window reads like "09:30".
        if (hour < 10) {
            last_action_hour = "0" + hour;
        } else {
            last_action_hour = String.valueOf(hour);
        }

        // The hour chooses the window. TYPE_MEASURE uses the fixed range; otherwise the range
        // starts at the last medication's hour and minute. end_hour is the closing hour saved with
        // the Remind.
        if (hour < 12 && hour >= 7) {
            remind = MessageFormat.format(remind, mRefreshType == TYPE_MEASURE ? "7:00~12:00" : (last_action_hour + ":" + last_medication_remind_min + "~12:00"));
            end_hour = 12;
        } else if (hour >= 12 && hour < 18) {
            remind = MessageFormat.format(remind, mRefreshType == TYPE_MEASURE ? "12:00~18:00" : (last_action_hour + ":" + last_medication_remind_min + "~18:00"));
            end_hour = 18;
        } else if (hour >= 18 && hour < 24) {
            remind = MessageFormat.format(remind, mRefreshType == TYPE_MEASURE ? "18:00~24:00" : (last_action_hour + ":" + last_medication_remind_min + "~24:00"));
            end_hour = 24;
        } else {
            remind = MessageFormat.format(remind, mRefreshType == TYPE_MEASURE ? "7:00~12:00" : (last_action_hour + ":" + last_medication_remind_min + "~7:00"));
            end_hour = 7;
        }
        Log.e("cim", "remind:" + remind);
        // Every call that reaches this point inserts a new Remind row, with type 0 for measurement
        // or 1 for medication.
        RemindDatabaseManager.insertData(new Remind(remind, type, 1, end_hour));
        return remind;
    }

    /**
     * Adds two hours to the given millisecond time; the lenient Calendar rolls past midnight, so
     * 23:10 becomes 01:10 the next day.
     */
    public long getMedicationAlarmTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 2);
        Log.e("cim", "getMedicationAlarmTime:" + (calendar.get(Calendar.HOUR_OF_DAY) + 2));
        return calendar.getTimeInMillis();
    }

    /**
     * 根据时间，判断时间处于哪个时间段
     *
     * @param time
     * @return 返回该时间的所在时间段
     */
    public int judgmentTime(long time) {
        int period_time = -1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int current_hour = calendar.get(Calendar.HOUR_OF_DAY);

        if (current_hour < 12 && current_hour >= 7) {
            period_time = 0;
        } else if (current_hour >= 12 && current_hour < 18) {
            period_time = 1;
        } else if (current_hour >= 18 && current_hour < 24) {
            period_time = 2;
        } else {
            period_time = -1;
        }

        return period_time;
    }

    /**
     * Returns false and passes error code 7010 to Tools.handlerErrorCode when the picked time is
     * earlier than the join time; when no join time is stored, the current time is used as the
     * join time.
     */
    public boolean judgeTime(Calendar calendar) {
        boolean isMost = true;

        long select_time = calendar.getTimeInMillis();

        /**获取入组时间**/
        String join_time = AppContext.getSharedPreferences().getString("health_manager_join_time", CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC));

        // 秒数设为59
        join_time = join_time.substring(0, join_time.length() - 2) + "59";

        // The last two characters were replaced with "59", which moves the join time to the end of
        // its minute, so a pick in that same minute is still earlier and is rejected.
        long join_time_long = CalculationUtils.getSecondByDate(join_time, CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);

        if (select_time < join_time_long) {
            isMost = false;
            Tools.handlerErrorCode(7010);
        }

        return isMost;
    }
}
