/*
 * Shows a paged list of intervention records from the remote service, ten per page. initView
 * builds the "load more" footer and the adapter, then requests page one. handlerInterventions runs
 * the request off the main thread and hands the reply to handlerResult, which appends the records
 * to mDatas and calls handlerFoots to decide whether the footer stays visible. Tapping the footer
 * advances mPageNo and requests the next page unless a request is still running. mDatas is shared
 * by the result handler and the adapter, and onDestroy cancels the pending request through
 * mSubscription.
 */
package com.telvovan.view.activity.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.InterventionResult;
import com.telvovan.data.model.request.InterventionData;
import com.telvovan.data.remote.ApiUtils;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 干预列表界面
 */

@EActivity(R.layout.layout_intervention_list)
public class InterventionDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Records from every loaded page; only appended to, and the adapter reads it directly.
     */
    private ArrayList<InterventionData> mDatas = new ArrayList<InterventionData>();
    private InterventionAdapter mAdapter;

    private static final int PAGE_SIZE = 10;

    /**
     * Page index starting at 1; only a footer tap increases it.
     */
    private int mPageNo = 1;

    @ViewById(R.id.tv_title)
    TextView mTvTitle;

    private LinearLayout mLayoutFoot;
    private ProgressBar mLoadDialog;
    @ViewById(R.id.lv_intervention)
    ListView mLvIntervention;

    /**
     * Total record count reported by the server, compared with mPageNo * PAGE_SIZE to decide
     * whether more pages exist.
     */
    private int mTotalNo;

    /**
     * Latest request. A footer tap checks it to avoid overlapping loads, and onDestroy
     * unsubscribes it so no callback touches views after the activity is gone.
     */
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        ActivityManager.getInstance().popActivity(this);
    }

    @AfterViews
    void initView() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.layout_follow_account_list_foot, null);
        mLayoutFoot = (LinearLayout) view.findViewById(R.id.layout_foot);
        mLayoutFoot.setOnClickListener(this);
        mLoadDialog = (ProgressBar) view.findViewById(R.id.pb_load_more);
        mAdapter = new InterventionAdapter();
        mLvIntervention.setAdapter(mAdapter);
        mLvIntervention.addFooterView(view);

        mTvTitle.setText("干预列表");

        // The first request is made only after the views are bound, because its callbacks use
        // mLoadDialog and mLayoutFoot.
        handlerInterventions();
    }

    @Click(R.id.iv_back)
    void back() {
        finish();
    }

    private void handlerInterventions() {
        mLoadDialog.setVisibility(View.VISIBLE);
        // The token is read from shared preferences, with an empty string if it is absent. The
        // request runs on the io scheduler and its callbacks run on the main thread so they can
        // update views.
        mSubscription = ApiUtils.getKintonInstance().treatment(
                AppContext.getSharedPreferences().getString("token", ""), PAGE_SIZE, mPageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(interventionResult -> {
                            handlerResult(interventionResult);
                        },
                        error -> {
                            // On a failed request the spinner is hidden and the footer is made
                            // invisible, so it takes no further taps.
                            mLoadDialog.setVisibility(View.GONE);
                            mLayoutFoot.setVisibility(View.INVISIBLE);
                        });
    }

    private void handlerResult(InterventionResult interventionResult) {
        mLoadDialog.setVisibility(View.GONE);
        // Code 1 marks success. Any other code goes to Tools.handlerErrorCode and leaves the list
        // unchanged.
        if (interventionResult.code == 1) {
            if (interventionResult.data != null) {
                mTotalNo = interventionResult.data.totalItems;
                // New records are appended rather than replacing the list, so earlier pages stay
                // visible.
                mDatas.addAll(interventionResult.data.datas);
                mAdapter.notifyDataSetChanged();
                mLoadDialog.setVisibility(View.GONE);
                handlerFoots();
            } else {
                mLayoutFoot.setVisibility(View.INVISIBLE);
            }
        } else {
            Tools.handlerErrorCode(interventionResult.code);
        }
    }

    private void handlerFoots() {
        // Example with 25 total records: page 2 gives 20 < 25, so the footer stays visible; page 3
        // gives 30 >= 25, so it is hidden.
        if (mPageNo * PAGE_SIZE >= mTotalNo) {
            mLayoutFoot.setVisibility(View.INVISIBLE);
        } else {
            mLayoutFoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_foot:
                // isUnsubscribed becomes true once a request completes or fails. While a request
                // is still in flight the tap is ignored, so the same page is neither fetched twice
                // nor skipped by a double increment.
                if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                    break;
                }
                mPageNo++;
                handlerInterventions();
                break;
        }
    }

    private class InterventionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public InterventionData getItem(int i) {
            return mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A fresh row is inflated only when no recycled view is passed in. Otherwise the
            // ViewHolder stored in its tag is reused to skip findViewById.
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.layout_intervention_list_item, null);
                holder.mTvData = (TextView) view.findViewById(R.id.tv_date);
                holder.mTvTime = (TextView) view.findViewById(R.id.tv_time);
                holder.mTvType = (TextView) view.findViewById(R.id.tv_type);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            InterventionData interventionData = getItem(i);
            if (interventionData != null) {
                // The time is read as a full timestamp, converted to seconds and reformatted. The
                // result is split on the space, so strings[0] is the date and strings[1] the time.
                String[] strings = CalculationUtils.getStringDateBySecond(
                        CalculationUtils.getSecondByDate(interventionData.time + "", CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC),
                        CalculationUtils.MINUS_YEAR_MONTH_DAY_HOUR_MIN).split(" ");
                holder.mTvData.setText(strings[0]);
                holder.mTvTime.setText(strings[1]);
                // Type 1 shows "physical therapy"; any other value shows "drug therapy".
                holder.mTvType.setText(interventionData.type == 1 ? "物理治疗" : "药物治疗");
            }
            return view;
        }

        class ViewHolder {
            TextView mTvData, mTvTime, mTvType;
        }
    }
}
