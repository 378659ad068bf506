/*
 * Shows one user's blood pressure records as charts and pages through them with horizontal flings.
 * initView reads the uid extra, takes the current time as the starting cursor and asks
 * BloodPressureDetailPresenter for the first batch, and the presenter answers through onSuccess or
 * onError. Each fling takes its next cursor from the last loaded BpBean, so paging can only start
 * after one successful load. The activity stays on ActivityManager's stack from onCreate until
 * onDestroy.
 */
package com.telvovan.view.activity.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.BpBean;
import com.telvovan.data.model.BpMinData;
import com.telvovan.data.model.DetailBpResult;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.presenter.detail.BloodPressureDetailPresenter;
import com.telvovan.presenter.detail.IBloodPressureDetailListener;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.DetailChartRefreshUtils;
import com.telvovan.view.widget.FlingLinearLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_details_bp)
public class BloodPressureDetailActivity extends BaseActivity implements
		FlingLinearLayout.onFlingListener, IBloodPressureDetailListener {

	@ViewById(R.id.fling_layout_bp_content)
	FlingLinearLayout mFilingLayoutContent;

	@ViewById(R.id.layout_charts_bg_content)
	RelativeLayout mLayoutChartsContent;

	@ViewById(R.id.layout_bp_content)
	ScrollView mScrollViewContent;

	@ViewById(R.id.tv_title)
	TextView mTvTitle;

	@ViewById(R.id.iv_bp_none)
	ImageView mIvBpNone;

	@ViewById(R.id.layout_progress_bp)
	LinearLayout mLayoutProgress;

	@Bean
	BloodPressureDetailPresenter mPresenter;

	// 0: onRight 1: onLeft
	private int mBpType = 0;
	/**
	 * mNowTime stays fixed after initView while mBpLastTime changes with each fling, so the two
	 * are equal only for the first request; onSuccess uses this to tell an empty first load from
	 * reaching the end.
	 */
	private long mBpLastTime, mNowTime;

	private BpBean mBpBean;

	/**
	 * Sent with every request as it is, and left at -1 when the intent has no extras or no uid
	 * key.
	 */
	private int mUid = -1;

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

	@AfterViews
	void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			mUid = bundle.getInt("uid", -1);

		mTvTitle.setText(R.string.string_bp);
		mFilingLayoutContent.setOnFlingListener(this);
		mBpLastTime = mNowTime = CalculationUtils.getLongDateBySecond(
				System.currentTimeMillis(),
				CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);
		mPresenter.setBloodPressureDetailListener(this);
		mPresenter.getBloodPressureData(mUid, mBpType, mBpLastTime);
	}

	private void showNone(boolean isShow) {
		if (isShow) {
			mIvBpNone.setVisibility(View.VISIBLE);
			mLayoutChartsContent.setVisibility(View.GONE);
		} else {
			mIvBpNone.setVisibility(View.GONE);
			mLayoutChartsContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hiding the progress layout also scrolls the content back to the top, so each new batch is
	 * shown from its first chart.
	 */
	private void showProgress(boolean isShow) {
		if (isShow) {
			mLayoutProgress.setVisibility(View.VISIBLE);
			mFilingLayoutContent.setVisibility(View.GONE);
		} else {
			mLayoutProgress.setVisibility(View.GONE);
			mFilingLayoutContent.setVisibility(View.VISIBLE);
			mScrollViewContent.smoothScrollTo(0, 0);
		}
	}

	@Override
	public void onRight() {

		// A null mBpBean means no batch has loaded yet, so there is no ID to page from and the
		// fling is ignored; without a network only a toast appears. onRight pages from the batch's
		// first ID and onLeft from its last ID, and the progress layout is shown directly, without
		// showProgress's scroll reset.
		if (!showNoneNetwork() && mBpBean != null) {
			mLayoutProgress.setVisibility(View.VISIBLE);
			mFilingLayoutContent.setVisibility(View.GONE);
			mBpType = 0;
			mBpLastTime = mBpBean.getFirstID();
			mPresenter.getBloodPressureData(mUid, mBpType, mBpLastTime);
		}

	}

	private boolean showNoneNetwork() {
		boolean isNoNetwork = false;
		if (!Tools.isNetworkConnected(this)) {
			Tools.Toast(getString(R.string.string_server_error));
			isNoNetwork = true;
		}
		return isNoNetwork;
	}

	@Override
	public void onLeft() {
		if (!showNoneNetwork() && mBpBean != null) {
			mLayoutProgress.setVisibility(View.VISIBLE);
			mFilingLayoutContent.setVisibility(View.GONE);
			mBpType = 1;
			mBpLastTime = mBpBean.getLastID();
			mPresenter.getBloodPressureData(mUid, mBpType, mBpLastTime);
		}
	}

	@Click(R.id.btn_back)
	void back() {
		finish();
	}

	@Override
	public void onSuccess(DetailBpResult detailBpResult) {
		showProgress(false);
		// Only code 1 counts as success; any other code hides the charts and is passed to
		// Tools.handlerErrorCode.
		if (detailBpResult.getCode() != 1) {
			showNone(true);
			Tools.handlerErrorCode(detailBpResult.getCode());
			return;
		}

		if (detailBpResult.getData() == null) {
			// Empty data on the first request shows the empty image; on a later page the current
			// charts stay and a no-more toast appears instead.
			if (mBpLastTime == mNowTime) {
				showNone(true);
			} else {
				Tools.Toast(getString(R.string.string_no_more));
			}
			return;
		}

		if (detailBpResult.getData().getDatas() == null) {
			if (mBpLastTime == mNowTime) {
				showNone(true);
			} else {
				Tools.Toast(getString(R.string.string_no_more));
			}
			return;
		}

		showNone(false);

		// Counts readings across all BpMinData groups, so groups holding 2 and 3 readings give 5.
		// With fewer than two, say one, the empty image is shown, yet the batch is still stored
		// for paging and passed to the chart refresh.
		int totalSize = 0;
		for (BpMinData minData : detailBpResult.getData().getDatas()) {
			totalSize += minData.getDatas().size();
		}

		if (totalSize < 2) {
			showNone(true);
		}

		mBpBean = detailBpResult.getData();
		DetailChartRefreshUtils.refreshBpChart(this, detailBpResult.getData()
				.getDatas(), totalSize);

	}

	/**
	 * mBpBean keeps the previous batch, so flings after an error still page from it.
	 */
	@Override
	public void onError() {
		showNone(true);
		showProgress(false);
		Tools.Toast(getString(R.string.string_server_error));
	}
}
