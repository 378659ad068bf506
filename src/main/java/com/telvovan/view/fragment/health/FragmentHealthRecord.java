/*
 * Shows the blood-pressure and medication record list of the health manager, paged ten entries at
 * a time from HealthRecordPresenter. initPage loads only after a join time has been stored;
 * handlerData fetches a page, and onSuccess or onFailure rebuilds the shared mRecords list. That
 * list keeps a reminder row (type 3) at index 0 and a footer row (type 4) at the end. Later pages
 * remove the footer, append their items, and add the footer back. Broadcasts, clicks and
 * visibility changes reset the page state and reload, and the adapter is redrawn after each
 * change.
 */
package com.telvovan.view.fragment.health;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.RemindDatabaseManager;
import com.telvovan.data.model.HealthRecordItemData;
import com.telvovan.data.model.HealthRecordResult;
import com.telvovan.device.model.IDevice;
import com.telvovan.presenter.health.HealthRecordPresenter;
import com.telvovan.presenter.health.IHealthRecordListener;
import com.telvovan.service.health.AlarmService_;
import com.telvovan.service.upload.offline.OfflineDataHandlerService_;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.DialogUtil;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.health.HealthAssessmentActivity_;
import com.telvovan.view.activity.health.HealthBloodPressureMeasureActivity_;
import com.telvovan.view.activity.health.HealthMedicationRecordActivity_;
import com.telvovan.view.fragment.health.bean.HealthRecord;
import com.telvovan.view.fragment.health.bean.Remind;
import com.telvovan.view.widget.recyclerview.OnRcvScrollListener;
import com.telvovan.view.widget.recyclerview.SlideInUpAnimator;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

/**
 * 血压健康记录
 */
@EFragment(R.layout.fragment_health_record)
public class FragmentHealthRecord extends Fragment implements IHealthRecordListener, DialogUtil.IDialogSureTouchAfterListener {

    @ViewById(R.id.list_health_record)
    RecyclerView mLvRecord;

    @ViewById(R.id.layout_progress_health)
    LinearLayout mLayoutProgress;

    @ViewById(R.id.layout_health_record_none_network)
    LinearLayout mLayoutNoneNetwork;

    @ViewById(R.id.tv_health_feedback)
    TextView mTvHealthFeedback;

    @Bean
    HealthRecordPresenter mPresenter;

    private HealthRecordAdapter mAdapter;

    /**
     * Backing list shared with the adapter; most adapter replace and remove calls address it by
     * position, 0 for the reminder and size-1 for the footer.
     */
    private ArrayList<HealthRecord> mRecords = new ArrayList<>();
    /**
     * One-based page number sent to the presenter; onBottom advances it and onFailure rolls it
     * back.
     */
    private int mPage = 1;
    private int mTotal = 0;
    private int mBpTotal = 0;
    /**
     * Starts true so scrolling cannot request a second page before the first response clears it
     * through showLoading(false).
     */
    private boolean isDataLoading = true;
    public static final String REFRESH_LIST = "com.telvovan.health.refresh_list";
    public static final String REFRESH_REMIND = "com.telvovan.health.refresh_remind";
    public static final String BP_DATA_UPLOAD_FAILURE = "com.telvovan.health.upload_failure";
    private boolean isAddRemind = false;
    LinearLayoutManager mRecyclerViewLinearLayoutManager;
    private HealthRecordResult mTempRecord;
    /**
     * Kept from the measure click until the stop-measurement dialog is confirmed.
     */
    IDevice mIDevice;

    @AfterViews
    public void initPage() {
        // The join time is written by FragmentHealthDefault after the manager is opened; while it
        // is null or empty the list is neither built nor loaded.
        String join_time = AppContext.getSharedPreferences().getString("health_manager_join_time", null);
        if (!TextUtils.isEmpty(join_time)) {
            initListView();
            handlerData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible, paging restarts from page 1 on an emptied list.
        if (!hidden) {
            mPage = 1;
            isAddRemind = false;
            mRecords.clear();
            initPage();
        }
    }

    private void initListView() {
        // A new adapter wraps the same mRecords list on each call, so list changes stay visible to
        // it.
        mAdapter = new HealthRecordAdapter(getActivity(), mRecords);
        mLvRecord.setLayoutManager(mRecyclerViewLinearLayoutManager = new LinearLayoutManager(getActivity()));
        mLvRecord.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
        mLvRecord.getItemAnimator().setAddDuration(300);
        mLvRecord.getItemAnimator().setRemoveDuration(300);
        mLvRecord.setAdapter(mAdapter);
        mLvRecord.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                // Page size is taken as 10: with mTotal 25, page 2 gives 20 < 25 and loads page 3,
                // while page 3 gives 30 and stops; a total of 0 never pages.
                if (!isDataLoading && mTotal != 0 && mPage * 10 < mTotal) {
                    mPage++;
                    // 添加加载中
                    showLoading(true);
                    handlerData();
                }
            }
        });
    }

    private void handlerData() {
        // When offline, no request is made; the progress view is hidden and the no-network layout
        // is shown instead.
        if (Tools.isNetworkConnected(getActivity())) {
            showNoneNetwork(false);
            mPresenter.getRefreshType();
            mPresenter.getHomeHealthRecord(mPage);
            mPresenter.setHealthRecordListener(this);
        } else {
            showProgress(false);
            showNoneNetwork(true);
        }
    }

    private void showLoading(boolean show) {
        isDataLoading = show;
        // Long.parseLong needs the formatted date to be all digits; it is only the fallback when
        // no join time is stored.
        long now_time = Long.parseLong(CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC));
        long join_time = Long.parseLong(AppContext.getSharedPreferences().getString("health_manager_join_time", String.valueOf(now_time)));
        // Rebuilds the footer in the last slot with the loading flag set to show; an empty list is
        // left untouched.
        if (mAdapter != null && mAdapter.getItemCount() > 0)
            mAdapter.replace(new HealthRecord(4, join_time, show), mRecords.size() - 1);
    }

    private void showNoneNetwork(boolean show) {
        mLayoutNoneNetwork.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showProgress(boolean show) {
        mLayoutProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        mLvRecord.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Receiver(actions = REFRESH_LIST, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    void refreshData() {
        // Runs on REFRESH_LIST broadcasts; it drops stored reminders and all paging state before
        // reloading.
        clearData();
        initPage();
    }

    // 血压数据上传失败
    @Receiver(actions = BP_DATA_UPLOAD_FAILURE, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    void uploadFailure() {
        // Uses the error code -1 to reuse the failure path: page 1 falls back to default content,
        // and later pages undo the page increment.
        onFailure(-1);
    }

    private void clearData() {
        RemindDatabaseManager.clearRemind();
        mPage = 1;
        mTotal = 0;
        mBpTotal = 0;
        isAddRemind = false;
        mRecords.clear();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Receiver(actions = REFRESH_REMIND, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    void refreshRemind() {
        // Runs on REFRESH_REMIND broadcasts; it does nothing if no reminder is stored or the list
        // was never built.
        if (mPresenter == null) return;
        Remind remind = RemindDatabaseManager.getLastRemind();
        if (remind == null || mAdapter == null) return;
        // Index 0 is the reminder slot, so the stored reminder replaces the current first row.
        mAdapter.replace(new HealthRecord(3, Long.parseLong(CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC)), true, remind), 0);
    }

    /**
     * Chooses the layout from the totals: no records at all, medication only, blood pressure
     * before the assessment was opened, or the mixed list.
     */
    @Override
    public void onSuccess(HealthRecordResult bean) {
        mTempRecord = bean;
        showProgress(false);
        showLoading(false);
        mTotal = bean.data.total;
        mBpTotal = bean.data.totalBp;
        if (mTotal == 0) {
            showDefaultContent();
        } else {
            boolean isOpenAss = AppContext.getSharedPreferences().getBoolean("already_opened_health_assessment", false);
            // 只有服药数据的用户
            if (mBpTotal == 0 && mTotal > 0)
                showNoneBpManyMedicationContent(bean.data.data);
            else {
                // 血压数据大于0
                if (mBpTotal != 0) {
                    // Saved so other screens can tell the user already has blood-pressure data.
                    AppContext.getSharedPreferences().edit().putBoolean("already_has_bp_data", true).commit();
                    if (!isOpenAss) {
                        showOnlyOneContent(bean.data.data);
                        // Returns before the alarm-service step, so the service is not started
                        // until the assessment has been opened.
                        return;
                    }
                }
                // 产生血压数据后, 调取健康管家闹钟
                boolean isServiceStarted = AppContext.getSharedPreferences().getBoolean("already_start_health_service", false);
                // Starts the alarm service only while the preference flag is still false; this
                // class never sets that flag.
                if (!isServiceStarted) AlarmService_.intent(getActivity()).start();
                // 血压加服药混合数据
                handlerHybridData(bean.data.data, mBpTotal == 0 ? false : true);
            }
        }
    }

    /**
     * 既没有血压数据但是开通了血压管家
     */
    private void showDefaultContent() {
        long now_time = Long.parseLong(CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC));
        // Only the first page adds the start reminder, because later pages append below rows that
        // are already shown.
        if (mPage == 1) {
            Remind remind = new Remind(getString(R.string.string_health_manager_list_start));
            mRecords.add(new HealthRecord(3, now_time, true, remind));
        }
        handlerFootView();
    }

    private void handlerFootView() {
        long now_time = Long.parseLong(CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC));
        long join_time = Long.parseLong(AppContext.getSharedPreferences().getString("health_manager_join_time", String.valueOf(now_time)));
        // The footer carries the join time and a false loading flag, and it goes last so
        // removeFootView and showLoading can find it at size-1.
        mRecords.add(new HealthRecord(4, join_time, false));
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * 只有服药数据的用户
     */
    private void showNoneBpManyMedicationContent(ArrayList<HealthRecordItemData> datas) {
        mTvHealthFeedback.setVisibility(View.GONE);
        removeFootView();
        if (mPage == 1) {
            long now_time = Long.parseLong(CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC));
            Remind remind = new Remind(getString(R.string.string_health_manager_list_start));
            mRecords.add(new HealthRecord(3, now_time, true, remind));
        }
        // The presenter turns the server items into HealthRecord rows.
        mRecords.addAll(mPresenter.handlerHybridData(datas));
        // 脚布局
        handlerFootView();
    }

    /**
     * 已有血压数据但尚未打开血压解读
     */
    private void showOnlyOneContent(ArrayList<HealthRecordItemData> datas) {
        mTvHealthFeedback.setVisibility(View.VISIBLE);
        removeFootView();
        if (mPage == 1) {
            long now_time = Long.parseLong(CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC));
            // Page 1 starts with the assessment prompt instead of the regular start text.
            Remind remind = new Remind(getString(R.string.string_health_manager_list_assessmengt));
            mRecords.add(new HealthRecord(3, now_time, true, remind));
        }
        mRecords.addAll(mPresenter.handlerHybridData(datas));
        // 脚布局
        handlerFootView();
    }

    /**
     * 提醒加服药、血压混合数据
     */
    private void handlerHybridData(ArrayList<HealthRecordItemData> fullDatas, boolean isShowFeedback) {
        handlerRemind();
        handlerListData(fullDatas, isShowFeedback);
    }

    private void handlerRemind() {
        long now_time = Long.parseLong(CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC));
        // Prefers the last reminder stored in the database and otherwise uses the presenter's
        // measurement reminder text.
        Remind remind = RemindDatabaseManager.getLastRemind();
        if (remind == null) remind = new Remind(mPresenter.handlerMeasureRemindContent());
        if (mPage == 1) {
            mRecords.add(new HealthRecord(3, now_time, true, remind));
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
            isAddRemind = true;
        } else {
            // On later pages the reminder row already exists, so it is replaced in place rather
            // than added again.
            mAdapter.replace(new HealthRecord(3, now_time, true, remind), 0);
        }
    }

    private void handlerListData(ArrayList<HealthRecordItemData> fullDatas, boolean isShowFeedback) {
        mTvHealthFeedback.setVisibility(isShowFeedback ? View.VISIBLE : View.GONE);
        // 删除脚布局
        removeFootView();

        long now_time = Long.parseLong(CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC));
        mRecords.addAll(mPresenter.handlerHybridData(fullDatas));
        // The footer is rebuilt with the stored join time, or with now when none is stored.
        long join_time = Long.parseLong(AppContext.getSharedPreferences().getString("health_manager_join_time", String.valueOf(now_time)));
        mRecords.add(new HealthRecord(4, join_time, false));
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    private void removeFootView() {
        // A page-1 list is built from an empty list, so there is no footer to drop; on later pages
        // the last element is the footer left by the previous page.
        if (mPage > 1) {
            int count = mRecords.size();
            if (count > 0) mAdapter.remove(count - 1);
        }
    }

    @Override
    public void onFailure(int errorCode) {
        // A first-page failure clears the list and shows the start reminder and footer; the
        // no-network layout is shown in every case.
        if (mPage == 1) {
            showProgress(false);
            mRecords.clear();
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
            showDefaultContent();
        } else {
            showProgress(false);
            // When page 3 was being loaded and fails, mPage goes back to 2 so the next scroll to
            // the bottom asks for page 3 again.
            if (isDataLoading) mPage--;
            showLoading(false);
        }
        showNoneNetwork(true);
    }

    @Override
    public void handlerRemindContent(String content) {
        long now_time = Long.parseLong(CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC));
        // Inserting at 0 puts the reminder above every existing row.
        mRecords.add(0, new HealthRecord(3, now_time, true, new Remind(content)));
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * 记录服药信息
     */
    @Click(R.id.layout_add_medication)
    void addMedication() {
        // Started from the parent activity with request code 1, so the result goes to that
        // activity.
        HealthMedicationRecordActivity_.intent(getActivity().getParent()).startForResult(1);
    }

    /**
     * 血压解读
     */
    @Click(R.id.tv_health_feedback)
    void openFeedback() {
        HealthAssessmentActivity_.intent(this).start();
        // On the first opening only, the assessment prompt in row 0 is replaced with the
        // measurement reminder, and the flag is saved so onSuccess takes the mixed-list path
        // afterwards.
        if (!AppContext.getSharedPreferences().getBoolean("already_opened_health_assessment", false)) {
            long now_time = Long.parseLong(CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC));
            mAdapter.replace(new HealthRecord(3, now_time, true, new Remind(mPresenter.handlerMeasureRemindContent())), 0);
            AppContext.getSharedPreferences().edit().putBoolean("already_opened_health_assessment", true).commit();
        }
    }

    /**
     * 血压测量
     */
    @Click(R.id.ll_blood_pressure_measurement)
    void bloodPressureMeasurementOnclick() {
        mIDevice = AppContext.getInstance().getBloodpressureMeasureDevice();
        if (mIDevice != null) {
            // A measuring device needs confirmation first; the dialog's confirmation handler opens
            // the measure screen.
            if (mIDevice.isMeasuring()) {
                DialogUtil.showDialog("确定停止设备测量？", getContext(), this);
            } else {
                HealthBloodPressureMeasureActivity_.intent(getActivity()).start();
            }
        } else {
            HealthBloodPressureMeasureActivity_.intent(getActivity()).start();
        }
    }

    /**
     * 待同步数据刷新
     */
    @Click(R.id.layout_health_record_refresh)
    void refresh() {
        // Shows the progress view and reloads from page 1; when a network is available it also
        // starts the offline data upload service.
        showProgress(true);
        clearData();
        handlerData();
        if (Tools.isNetworkConnected(getActivity())) OfflineDataHandlerService_.intent(getActivity()).start();
    }

    @Override
    public void onDialogSureTouchAfter(AlertDialog alertDialog, String cause) {
        if (mIDevice != null) {
            // Opens the measure screen and then calls prefromStopMeasure on the device kept from
            // the click.
            HealthBloodPressureMeasureActivity_.intent(getActivity()).start();
            mIDevice.prefromStopMeasure();
        }
        // The dialog is dismissed even when no device was stored.
        alertDialog.dismiss();
    }
}
