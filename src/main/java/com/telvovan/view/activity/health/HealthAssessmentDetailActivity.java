/*
 * Displays the detailed result of one health assessment. After the views are bound, it reads an
 * integer "type" from the launching intent, shows the progress layout and asks the presenter for
 * detail data. The presenter answers through onDetailSuccess or onDetailFailure, and either one
 * swaps the progress layout for the content. On success it fills in the date range, the detail
 * text and the count of measured days. The activity registers with ActivityManager in onCreate and
 * unregisters in onDestroy.
 */
package com.telvovan.view.activity.health;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.HealthAssessmentDetailResult;
import com.telvovan.data.model.HealthAssessmentResult;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.presenter.health.HealthAssessmentPresenter;
import com.telvovan.presenter.health.IHealthAssessmentListener;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 评估结果详情展示
 */
@EActivity(R.layout.layout_health_assessment_detail)
public class HealthAssessmentDetailActivity extends BaseActivity implements IHealthAssessmentListener {
    @ViewById(R.id.tv_title)
    TextView mTvTitle;

    @ViewById(R.id.layout_progress)
    LinearLayout mLayoutProgress;

    @ViewById(R.id.layout_content)
    ScrollView mLayoutContent;

    @ViewById(R.id.tv_assessment_date)
    TextView mTvDate;

    @ViewById(R.id.tv_bp_detail_info)
    TextView mTvDetailInfo;

    @ViewById(R.id.tv_finish_measure_day)
    TextView mTvMeasureDays;

    @Bean
    HealthAssessmentPresenter mPresenter;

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
        // 设置标题
        mTvTitle.setText("评估结果");

        Bundle bundles = getIntent().getExtras();
        if (bundles != null) {
            // The cast unboxes the extra, so if the bundle has no "type" entry, the null value
            // throws a NullPointerException.
            int type = (Integer) bundles.get("type");

            showProgress(true);

            mPresenter.getHealthAssessmentDetailData(type);

            // Detail callbacks from the presenter reach this activity through this registration.
            mPresenter.setHealthAssessmentListener(this);
        }
    }

    /**
     * 显示加载进度时隐藏内容，反之亦然
     */
    private void showProgress(boolean flag) {
        // Exactly one of the two layouts is visible: true shows progress and hides content, and
        // false does the reverse.
        mLayoutProgress.setVisibility(flag ? View.VISIBLE : View.GONE);
        mLayoutContent.setVisibility(!flag ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onSuccess(HealthAssessmentResult result) {
        // nothing
    }

    @Override
    public void onFailure(int code) {
        // This path only passes the code to the shared handler and does not change which layout is
        // visible.
        Tools.handlerErrorCode(code);
    }

    @Override
    public void onDetailSuccess(HealthAssessmentDetailResult result) {
        // Progress is hidden before any null check, so the content shows even when result.data or
        // detail is null.
        showProgress(false);

        if (result.data != null) {
            HealthAssessmentDetailResult.Detail detail = result.data.detail;

            if (detail != null) {
                // A null or empty string skips its setText, so that view keeps its layout text.
                String datetime = detail.getDateInterval();
                // 评估日期区间
                if (!TextUtils.isEmpty(datetime)) {
                    mTvDate.setText(datetime);
                }

                // 评估详情
                String detailInfo = detail.getDetail();
                if (!TextUtils.isEmpty(detailInfo)) {
                    mTvDetailInfo.setText(Tools.formatText(detailInfo));
                }

                // 测量天数
                int days =detail.sumDays;
                // sumDays is always written, so a value of 0 displays as "0".
                mTvMeasureDays.setText(String.valueOf(days));
            }
        }
    }

    @Override
    public void onDetailFailure(int code) {
        // A failed detail load also hides progress before the shared handler deals with the code.
        showProgress(false);

        Tools.handlerErrorCode(code);
    }


    @Click(R.id.iv_left)
    void back() {
        finish();
    }
}
