/*
 * Shows a blood-pressure assessment report for a day, week or month, chosen with three radio
 * buttons. A newly checked button clears both lists, sets mType to 1, 2 or 3 and asks
 * HealthAssessmentPresenter for data. The presenter replies through onSuccess or onFailure.
 * onSuccess fills in the pressure values, the measurement counts, the date, the summary and
 * reminder texts, and one of the two lists. mType is the shared state: when a reply arrives it
 * decides which count panel and which list are visible, and it is passed on to the detail screen.
 */
package com.telvovan.view.activity.health;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.BpData;
import com.telvovan.data.model.HealthAssessmentDetailResult;
import com.telvovan.data.model.HealthAssessmentResult;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.presenter.health.HealthAssessmentPresenter;
import com.telvovan.presenter.health.IHealthAssessmentListener;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.activity.detail.BloodPressureDetailAdapter;
import com.telvovan.view.widget.FixedExpandableListView;
import com.telvovan.view.widget.FixedListview;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_health_assessment)
public class HealthAssessmentActivity extends BaseActivity implements IHealthAssessmentListener {
	
	@ViewById(R.id.rb_health_assessment_day)
	RadioButton mRbDay;
	
	@ViewById(R.id.layout_progress)
	LinearLayout mLayoutProgress;
	
	// 健康信息录入提示
	@ViewById(R.id.layout_assessment_input_info)
	RelativeLayout mLayoutInputInfo;
	
	@ViewById(R.id.tv_sbp)
	TextView mTvSbp;
	@ViewById(R.id.tv_sbp_change)
	TextView mTvSbpChange;
	@ViewById(R.id.tv_dbp)
	TextView mTvDbp;
	@ViewById(R.id.tv_dbp_change)
	TextView mTvDbpChange;
	@ViewById(R.id.tv_date)
	TextView mTvDate;
	@ViewById(R.id.tv_day_total_time)
	TextView mTvDayMeasureTime;
	@ViewById(R.id.tv_week_or_month_total_day)
	TextView mTvWeekOrMonthMeasureDays;
	@ViewById(R.id.tv_week_or_month_total_time)
	TextView mTvWeekOrMonthMeasureTimes;
	@ViewById(R.id.tv_summary)
	TextView mTvSummary;
	@ViewById(R.id.tv_remind)
	TextView mTvRemind;
	@ViewById(R.id.tv_error_info)
	TextView mTvErrorInfo;
	
	@ViewById(R.id.lv_day_bp)
	FixedListview mLvDayBp;
	
	@ViewById(R.id.lv_week_or_month_bp)
	FixedExpandableListView mLvWeekOrMonthBp;
	
	@ViewById(R.id.layout_summary)
	LinearLayout mLayoutSummary;
	
	@ViewById(R.id.layout_remind)
	LinearLayout mLayoutRemind;
	
	@ViewById(R.id.layout_assessment_content)
	ScrollView mLayoutContent;
	
	@ViewById(R.id.layout_assessment_error)
	LinearLayout mLayoutError;
	
	@ViewById(R.id.layout_finish_info_by_day)
	LinearLayout mLayoutFinishInfoByDay;
	
	@ViewById(R.id.layout_finish_info_by_week_or_month)
	RelativeLayout mLayoutFinishInfoByWeekOrMonth;
	
	@Bean
	HealthAssessmentPresenter mPresenter;
	
	private BloodPressureDetailAdapter mDayAdapter;
	private BloodPressureAssessmentAdapter mWeekOrMonthAdapter;
	private Drawable mDrawableUp;
	private Drawable mDrawableDown;
	/**
	 * Both adapters keep references to these lists, so the lists are cleared and refilled in place
	 * and never replaced.
	 */
	private ArrayList<BpData> mBpDayDatas = new ArrayList<>();
	private ArrayList<HealthAssessmentResult.AssBpDayData> mBpWeekOrMonthDatas = new ArrayList<>();
	
	/**
	 * 1 is day, 2 is week and 3 is month. It stays 0 until a check change gets past the network
	 * test, and an offline check keeps the old value.
	 */
	private int mType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().popActivity(this);
	}
	
	/**
	 * Listeners are already attached when this runs. If the day button is not checked in the
	 * layout, checking it here calls chooseDateType before the adapters exist.
	 */
	@AfterViews
	void initView() {
		// 默认选中按照日评估
		mRbDay.setChecked(true);
		
		mPresenter.setHealthAssessmentListener(this);
		
		mLvWeekOrMonthBp.setGroupIndicator(null);
		mLvWeekOrMonthBp.setCanTouch(false);
		
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// here to each drawable's minimum size.
		mDrawableUp = getResources().getDrawable(R.drawable.icon_health_report_bp_up);
		mDrawableUp.setBounds(0, 0, mDrawableUp.getMinimumWidth(), mDrawableUp.getMinimumHeight());
		mDrawableDown = getResources().getDrawable(R.drawable.icon_health_report_bp_down);
		mDrawableDown.setBounds(0, 0, mDrawableDown.getMinimumWidth(), mDrawableDown.getMinimumHeight());
		
		// The adapters are built once and stay bound to the two list fields.
		if (mDayAdapter == null) {
			mDayAdapter = new BloodPressureDetailAdapter(this, mBpDayDatas, true);
			mLvDayBp.setAdapter(mDayAdapter);
		}
		
		if (mWeekOrMonthAdapter == null) {
			mWeekOrMonthAdapter = new BloodPressureAssessmentAdapter(this, mBpWeekOrMonthDatas);
			mLvWeekOrMonthBp.setAdapter(mWeekOrMonthAdapter);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The flag is checked again on every resume, so the tip follows whatever value is stored
		// when the screen comes back to the front.
		handlerInputInfoTip();
	}

	private void handlerInputInfoTip() {
		boolean has_info = AppContext.getSharedPreferences().getBoolean("health_info_already_input", false);
		mLayoutInputInfo.setVisibility(has_info ? View.GONE : View.VISIBLE);
	}
	
	@Click(R.id.layout_assessment_input_info)
	void openHealthInfoInput() {
		HealthInfoActivity_.intent(this).start();
	}
	
	@Click(R.id.layout_del_info)
	void closeHealthInfoInput() {
		// Closing the tip stores the same flag as entering the info, so the tip stays hidden on
		// later visits.
		AppContext.getSharedPreferences().edit().putBoolean("health_info_already_input", true).commit();
		handlerInputInfoTip();
	}
	
	/**
	 * Both the button being unchecked and the one being checked report here. Only the checked one
	 * passes, so each switch sends one request. When there is no network, the lists and mType are
	 * left as they were.
	 */
	@CheckedChange({R.id.rb_health_assessment_day, R.id.rb_health_assessment_week, R.id.rb_health_assessment_month})
	void chooseDateType(CompoundButton buttonView, boolean checked) {
		if (checked && hasNetWork()) {
			mBpDayDatas.clear();
			mBpWeekOrMonthDatas.clear();
			// On the first load from initView the adapters are still null, which is why they are
			// checked here.
			if (mDayAdapter != null) {
				mDayAdapter.notifyDataSetChanged();
			}
			if (mWeekOrMonthAdapter != null) {
				mWeekOrMonthAdapter.notifyDataSetChanged();
			}
			switch (buttonView.getId()) {
			case R.id.rb_health_assessment_day:
				mType = 1;
				break;
			case R.id.rb_health_assessment_week:
				mType = 2;
				break;
			case R.id.rb_health_assessment_month:
				mType = 3;
				break;
			// An unknown id leaves mType unchanged, so the previous period is loaded again.
			default:
				break;
			}
			
			handlerData(mType);
		}
	}

	/**
	 * Besides returning false, this hides the progress panel and shows the error panel with the
	 * no-network message.
	 */
	private boolean hasNetWork() {
		if (!Tools.isNetworkConnected(this)) {
			showProgress(false);
			mTvErrorInfo.setText("当前无可用网路，请稍候");
			mLayoutError.setVisibility(View.VISIBLE);
			return false;
		}
		return true;
	}
	
	/**
	 * Shows progress and hides the content and error panels until the presenter calls back.
	 */
	private void handlerData(int type) {
		showProgress(true);
		mLayoutError.setVisibility(View.GONE);
		mPresenter.getAssessmentData(type);
	}
	
	@Override
	public void onSuccess(HealthAssessmentResult result) {
		showProgress(false);
		
		HealthAssessmentResult.Data data = result.data;
		// When data or report is null, only the progress is hidden. The lists stay empty because
		// they were cleared before the request, and the other views keep their old values. The
		// list is filled only when there is a report.
		if (data != null) {
			HealthAssessmentResult.Report report = data.report;
			if (report != null) {
				handlerBpValue(report);
				
				handlerMeasureFinishInfo(report);
				
				mTvDate.setText(report.time);
				
				handlerAssessmentText(report);
				
				handlerBpList(data.bps);
			}
		}
		
	}

	/**
	 * Texts are formatted only when they are non-empty. A panel is hidden when its formatted text
	 * is empty.
	 */
	private void handlerAssessmentText(HealthAssessmentResult.Report report) {
		String summary = "";
		if (!TextUtils.isEmpty(report.summary)) {
			summary = Tools.formatText(report.summary);
		}
		String remind = "";
		if (!TextUtils.isEmpty(report.notice)) {
			remind = Tools.formatText(report.notice);
		}
		if (!TextUtils.isEmpty(summary)) {
			mTvSummary.setText(summary);
			mLayoutSummary.setVisibility(View.VISIBLE);
		}else {
			mLayoutSummary.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(remind)) {
			mTvRemind.setText(remind);
			mLayoutRemind.setVisibility(View.VISIBLE);
		}else {
			mLayoutRemind.setVisibility(View.GONE);
		}
	}

	private void handlerMeasureFinishInfo(HealthAssessmentResult.Report report) {
		// Any value other than 1, including 0, uses the week/month panel with both the day and the
		// time counts.
		if (mType == 1) {
			mTvDayMeasureTime.setText(String.valueOf(report.sumTimes));
			showDayFinishInfo(true);
		}else {
			mTvWeekOrMonthMeasureDays.setText(String.valueOf(report.sumDays));
			mTvWeekOrMonthMeasureTimes.setText(String.valueOf(report.sumTimes));
			showDayFinishInfo(false);
		}
	}

	/**
	 * The sign of each deviation picks the arrow and colour, and its absolute value is shown. For
	 * example, sbpDev -5 shows "5" with the down arrow and the down colour, and 0 hides the change
	 * view.
	 */
	private void handlerBpValue(HealthAssessmentResult.Report report) {
		mTvSbp.setText(String.valueOf(report.sbp));
		mTvSbpChange.setText(String.valueOf(Math.abs(report.sbpDev)));
		if (report.sbpDev > 0) {
			mTvSbpChange.setVisibility(View.VISIBLE);
			mTvSbpChange.setCompoundDrawables(mDrawableUp, null, null, null);
			mTvSbpChange.setTextColor(getResources().getColor(R.color.health_assessment_up));
		}else if (report.sbpDev < 0) {
			mTvSbpChange.setVisibility(View.VISIBLE);
			mTvSbpChange.setCompoundDrawables(mDrawableDown, null, null, null);
			mTvSbpChange.setTextColor(getResources().getColor(R.color.health_assessment_down));
		}else {
			mTvSbpChange.setVisibility(View.GONE);
		}
		mTvDbp.setText(String.valueOf(report.dbp));
		mTvDbpChange.setText(String.valueOf(Math.abs(report.dbpDev)));
		if (report.dbpDev > 0) {
			mTvDbpChange.setVisibility(View.VISIBLE);
			mTvDbpChange.setCompoundDrawables(mDrawableUp, null, null, null);
			mTvDbpChange.setTextColor(getResources().getColor(R.color.health_assessment_up));
		}else if(report.dbpDev < 0){
			mTvDbpChange.setVisibility(View.VISIBLE);
			mTvDbpChange.setCompoundDrawables(mDrawableDown, null, null, null);
			mTvDbpChange.setTextColor(getResources().getColor(R.color.health_assessment_down));
		}else {
			mTvDbpChange.setVisibility(View.GONE);
		}
	}
	
	private void handlerBpList(ArrayList<HealthAssessmentResult.AssBpDayData> bps) {
		// An empty reply returns before either list's visibility is set.
		if (bps == null || bps.size() == 0) {
			return;
		}
		
		switch (mType) {
		case 1:
			// The day view flattens the readings of every returned day into one list. Null entries
			// are skipped.
			for (int i = 0; i < bps.size(); i++) {
				HealthAssessmentResult.AssBpDayData dayData = bps.get(i);
				if (dayData != null) {
					mBpDayDatas.addAll(dayData.list);
				}
			}
			mDayAdapter.notifyDataSetChanged();
			showDayList(true);
			break;
		case 2:
		case 3:
			mBpWeekOrMonthDatas.addAll(bps);
			mWeekOrMonthAdapter.notifyDataSetChanged();
			// Groups are expanded after notifyDataSetChanged so that each index exists. With three
			// groups, indexes 0, 1 and 2 are opened.
			for (int i = 0; i < bps.size(); i++) {
				mLvWeekOrMonthBp.expandGroup(i);
			}
			showDayList(false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFailure(int code) {
		// Hides the progress panel and shows the error panel before the code is passed to
		// Tools.handlerErrorCode.
		showProgress(false);
		mTvErrorInfo.setText("分析尚未完毕, 请稍候");
		mLayoutError.setVisibility(View.VISIBLE);
		
		Tools.handlerErrorCode(code);
	}
	
	private void showDayList(boolean show) {
		mLvDayBp.setVisibility(show ? View.VISIBLE : View.GONE);
		mLvWeekOrMonthBp.setVisibility(!show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * The progress and content panels are always switched as a pair, so exactly one of them is
	 * visible.
	 */
	private void showProgress(boolean show) {
		mLayoutProgress.setVisibility(show ? View.VISIBLE : View.GONE);
		mLayoutContent.setVisibility(!show ? View.VISIBLE : View.GONE);
	}
	
	private void showDayFinishInfo(boolean show) {
		mLayoutFinishInfoByDay.setVisibility(show ? View.VISIBLE : View.GONE);
		mLayoutFinishInfoByWeekOrMonth.setVisibility(!show ? View.VISIBLE : View.GONE);
	}

	@Click(R.id.btn_back)
	void back() {
		finish();
	}

	@Click(R.id.layout_open_report_detail)
	void openReportDetail() {
		// Passes the current mType as "type". This is 0 if no period has been loaded yet.
		HealthAssessmentDetailActivity_.intent(this).extra("type", mType).start();
	}

	@Override
	public void onDetailSuccess(HealthAssessmentDetailResult result) {
		
	}

	@Override
	public void onDetailFailure(int code) {
		Tools.handlerErrorCode(code);
	}
	
}
