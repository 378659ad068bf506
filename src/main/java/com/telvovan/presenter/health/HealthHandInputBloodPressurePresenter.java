/*
 * Checks a hand-entered blood pressure reading and passes it to a blood pressure device. The order
 * is: network check, a default time if none was given, the record presenter's judgeTime check,
 * number parsing, a range check and a local duplicate-time check. Only then is a BpData built and
 * passed to manualInput. Each failure shows a toast, except a judgeTime rejection, which returns
 * without a message.
 */
package com.telvovan.presenter.health;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.model.BpData;
import com.telvovan.device.model.BloodPressureDevice;
import com.telvovan.device.model.IDevice;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.Tools;

import java.util.Calendar;

/**
 * 手工输入血压
 */
public class HealthHandInputBloodPressurePresenter {

    Activity activity;

    public HealthHandInputBloodPressurePresenter(Activity activity) {
        this.activity = activity;
    }

    public void uploadBloodPressureData(String inputDate, String hiBloodPressureValue, String lowBloodPressureValue,
            IDevice mDevice, HealthRecordPresenter mRecordPresenter) {

        if (!Tools.isNetworkConnected(activity)) {
            Tools.Toast("网络异常，请检查你的网络设置");
            return;
        } else {
            if (TextUtils.isEmpty(inputDate)) {
                // An empty date falls back to the current time formatted to the minute, with "59"
                // added as seconds. This matches the seconds format that is parsed next.
                inputDate = CalculationUtils.getStringDateBySecond(System.currentTimeMillis(),
                       CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN)
                        + "59";
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(
                    CalculationUtils.getSecondByDate(inputDate,CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC));
            if (mRecordPresenter.judgeTime(calendar)) {
                int lowValue;
                int hiValue;
                try {
                    lowValue = Integer.parseInt(lowBloodPressureValue);
                    hiValue = Integer.parseInt(hiBloodPressureValue);
                } catch (NumberFormatException e) {
                    Toast.makeText(activity, "请填写正确血压值", Toast.LENGTH_LONG).show();
                    return;
                }
                // 血压值不在合理范围内则提示
                if ((lowValue >= hiValue) || (hiValue>255) ||(hiValue<70) || (lowValue<30) || (lowValue>160)) {
                    Toast.makeText(activity, "请填写正确血压值", Toast.LENGTH_LONG).show();
                    return;
                }
                // The time string itself, read as a number, is the key. An existing record at that
                // exact time blocks the insert.
                if(BloodPressureDatabaseManager.exists(Long.parseLong(inputDate))){
                    // 如果存在 则提示 并且不能插入
                    Toast.makeText(activity, "请填写正确的时间", Toast.LENGTH_LONG).show();
                } else {
                    // 新增数据传给上层处理
                    BpData bpData = new BpData("00:EE:00:EE:00:EE", Integer.parseInt(hiBloodPressureValue),
                            Integer.parseInt(lowBloodPressureValue), 0, Long.valueOf(inputDate), inputDate.toString()
                                    .substring(0, 8));
                    // The BpData above has a fixed address, the reading, the time as a long and
                    // the first eight characters of the time string. mDevice must be a
                    // BloodPressureDevice or the cast throws; when it is null the reading is
                    // discarded.
                    if(null!=mDevice){
                        ((BloodPressureDevice)mDevice).manualInput(bpData);
                    }
                }
            }
        }
    }

}
