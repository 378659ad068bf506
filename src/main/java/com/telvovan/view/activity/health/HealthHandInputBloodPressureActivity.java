/*
 * Lets the user enter a blood pressure reading by hand, with an editable measurement time, and
 * pass it on for upload. While it is open, the activity is registered as an observer of the blood
 * pressure device held by AppContext, and any device notification closes it. The two wheel
 * callbacks store the high and low values, and the date popup fills mSelectStringDateArray, which
 * onPopupWindowSureTouchAfter checks and turns into the date string. sure hands the date, both
 * values, the device and the record presenter to the upload presenter.
 */
package com.telvovan.view.activity.health;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.device.control.observer.DeviceBehaviorObserver;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.presenter.health.HealthAssessmentPresenter;
import com.telvovan.presenter.health.HealthHandInputBloodPressurePresenter;
import com.telvovan.presenter.health.HealthRecordPresenter;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.DataBloodPressureWheelView;
import com.telvovan.view.widget.DateWheelViewPopupWindow;
import com.telvovan.view.widget.PopupWheelViewBloodPressureAdapter;
import com.telvovan.view.widget.wheelview.WheelView;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 手动输入血压数据 Activity
 */
@EActivity(R.layout.layout_ac_blood_pressure_value)
public class HealthHandInputBloodPressureActivity extends BaseActivity
        implements DeviceBehaviorObserver, PopupWheelViewBloodPressureAdapter.ISelectBloodPressureDataListener,
        DateWheelViewPopupWindow.IPopupWindowSureTouchAfterListener{

    @Bean HealthAssessmentPresenter mPresenter;
    @Bean HealthRecordPresenter mRecordPresenter;

    @ViewById(R.id.ib_back) ImageButton mIbBack;
    @ViewById(R.id.tv_meassure) TextView mTvMeasure;
    @ViewById(R.id.tv_edit_time) TextView mTvEditTime;
    @ViewById(R.id.wv_hi_blood_pressure) WheelView mWvHeightBloodPressure;
    @ViewById(R.id.wv_low_blood_pressure) WheelView mWvLowBloodPressure;
    @ViewById(R.id.tv_sure) TextView mTvSure;
    @ViewById(R.id.ll_white_bg_section) LinearLayout mLinearWhiteSection;

    /**
     * Both values stay null until their wheel callback has fired, so sure may pass null for either
     * one.
     */
    public String mHeightBloodPressureValue;
    public String mLowBloodPressureValue;

    DateWheelViewPopupWindow mDateWheelViewPopupWindow;
    /**
     * Shared with the date popup, which fills the five slots (year, month, day, hour, minute) that
     * onPopupWindowSureTouchAfter reads.
     */
    String[] mSelectStringDateArray;
    HealthHandInputBloodPressurePresenter mHealthHandInputBloodPressurePresenter;
    /**
     * Stays null until a time is confirmed in the popup, so confirming without picking a time
     * passes null as the date.
     */
    String date;
    private IDevice mDevice;

    @AfterViews
    void myCreate() {// 保存该Activity到设备管理类
        // Paired with popActivity in onDestroy, so the manager holds this activity only while it
        // is alive.
        ActivityManager.getInstance().pushActivity(this);
        initView();
    }

    private void initView() {
        mTvEditTime.setText(CalculationUtils.getStringDateBySecond(System.currentTimeMillis(), CalculationUtils.UNDERLINE_YEAR_MONTH_DAY_DAY_MIN));
        mSelectStringDateArray = new String[5];
        initBloodPressureWheelView();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // 清除血压检测设备
        ActivityManager.getInstance().popActivity(this);
        // Detaching here means the device stops notifying an activity that is already destroyed.
        if (mDevice != null) {
            mDevice.remove(this);
        }
    }

    private void initBloodPressureWheelView() {
        // The device may be null, in which case no observer is attached and null is later passed
        // to the upload.
        mDevice = AppContext.getInstance().getBloodpressureMeasureDevice();
        if(mDevice != null)
        mDevice.attach(this);
        DataBloodPressureWheelView wheelViewAdapter = new DataBloodPressureWheelView(this, mWvHeightBloodPressure, mWvLowBloodPressure);
    }

    /**
     * Every notification finishes the screen, and only code 21 shows the generic error first.
     */
    @Override public void notifyObserver(int ac, Object... obj) {
        // 21: 设备出错，提示通用错误信息
        if (ac == 21) {
            Tools.handlerErrorCode(-1);
        }
        finish();
    }

    /**
     * 高压数值回调接口
     * @param data 获取到的高压数值
     */
    @Override public void heightBloodPressure(String data) {
        mHeightBloodPressureValue = data;
    }

    /**
     * 低压数值回调接口
     * @param data 获取到的低压数值
     */
    @Override public void lowBloodPressure(String data) {
        mLowBloodPressureValue = data;
    }

    /**
     * 返回键点击事件
     */
    @Click(R.id.ib_back)
    public void backActivity() {
        finish();
    }

    /**
     * 修改输入时间点击事件
     */
    @Click(R.id.tv_edit_time)
    public void editDate() {
        // The popup is built once and then reused, so it keeps writing into the same array across
        // openings.
        if (mDateWheelViewPopupWindow == null)
            mDateWheelViewPopupWindow = new DateWheelViewPopupWindow(this, mSelectStringDateArray);
        mDateWheelViewPopupWindow.setPopupWindow(mLinearWhiteSection);
    }
    
    /**
     * 点击确认事件
     */
    @Click(R.id.tv_sure)
    public void sure() {
        if (mHealthHandInputBloodPressurePresenter == null)
            mHealthHandInputBloodPressurePresenter = new HealthHandInputBloodPressurePresenter(this);
        mHealthHandInputBloodPressurePresenter.uploadBloodPressureData(date, mHeightBloodPressureValue, mLowBloodPressureValue, mDevice, mRecordPresenter);
    }
    
    /**
     * 点击实际测量文字跳转事件
     */
    @Click(R.id.tv_meassure)
    public void measureBloodPressureValue() {
        // The screen is finished after starting the measurement screen, so back navigation does
        // not return here.
        HealthBloodPressureMeasureActivity_.intent(this).start();
        finish();
    }

    /**
     * 日期选择返回事件
     */
    @Override public void onPopupWindowSureTouchAfter() {
        // The parts are joined with dashes to match the "yyyy-MM-dd-HH-mm" pattern that is passed
        // with them.
        long selectSecond = CalculationUtils.getSecondByDate(
                mSelectStringDateArray[0] + "-"
                + mSelectStringDateArray[1] + "-"
                + mSelectStringDateArray[2] + "-"
                + mSelectStringDateArray[3] + "-"
                + mSelectStringDateArray[4], "yyyy-MM-dd-HH-mm");
        // A future time only shows a toast, so the popup stays open and the date is left
        // unchanged.
        if (selectSecond > System.currentTimeMillis())
            Tools.Toast("您输入的日期不能是未来日期，请检查");
        else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selectSecond);
            // The label, the date string and the popup are updated only when judgeTime accepts the
            // calendar, and otherwise nothing changes.
            if (mRecordPresenter.judgeTime(calendar)) {
                mTvEditTime.setText(CalculationUtils.getStringDateBySecond(selectSecond, CalculationUtils.UNDERLINE_YEAR_MONTH_DAY_DAY_MIN));
                // The five parts are joined without separators and "00" is added for the seconds,
                // so zero-padded parts give a fourteen-digit string in yyyyMMddHHmmss form.
                date = mSelectStringDateArray[0]
                        + mSelectStringDateArray[1]
                        + mSelectStringDateArray[2]
                        + mSelectStringDateArray[3]
                        + mSelectStringDateArray[4]
                        + "00";
                mDateWheelViewPopupWindow.closePopupWindow(mDateWheelViewPopupWindow);
            }
        }
    }
}
