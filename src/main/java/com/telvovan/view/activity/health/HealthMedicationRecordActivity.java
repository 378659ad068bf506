/*
 * Builds a medication record from the user's medicine list, then saves it. After the views are
 * bound, the presenter syncs the list, and a spinner shows until onSyncResult fills a
 * swipe-to-delete list or shows the empty layout. Tapping a row opens a dose picker; the picker's
 * callback writes the dose and check flag into that item and the local database. The time picker
 * sets mMedicationRecordTime, and returning from the add-variety screen puts the newest stored
 * medicine at the top. The confirm button checks the time and hands the list to the presenter,
 * whose callbacks close the shared progress dialog and update the list, preferences or screen.
 */
package com.telvovan.view.activity.health;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.MedicineDatabaseManager;
import com.telvovan.data.model.MedicineItem;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.presenter.health.HealthMedicationPresenter;
import com.telvovan.presenter.health.HealthRecordPresenter;
import com.telvovan.presenter.health.IHealthMedicationResultListener;
import com.telvovan.support.utils.DialogUtil;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.ChartRefreshUtils;
import com.telvovan.view.widget.CustomProgressDialog;
import com.telvovan.view.widget.Hour12TimeSelectPopup;
import com.telvovan.view.widget.Hundred2DecimalNumberSelectPopup;
import com.telvovan.view.widget.swipemenulistview.SwipeMenuCreator;
import com.telvovan.view.widget.swipemenulistview.SwipeMenuItem;
import com.telvovan.view.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

/**
 * Acts as the listener for both presenter results and the 12-hour time picker, so the presenter
 * callbacks and onResult all come back to this activity.
 */
@EActivity(R.layout.activity_health_medication)
public class HealthMedicationRecordActivity extends BaseActivity implements IHealthMedicationResultListener, Hour12TimeSelectPopup.IHour12TimeSelectListener {

    @Bean
    HealthMedicationPresenter mMedicationPresenter;

    @ViewById(R.id.btn_right)
    Button mBtnRight;
    @ViewById(R.id.tv_title)
    TextView mTvTitle;

    @ViewById(R.id.layout_parent)
    RelativeLayout mRootLayout;

    @ViewById(R.id.layout_default)
    RelativeLayout mLayoutDefault;

    @ViewById(R.id.layout_content)
    RelativeLayout mLayoutContent;

    @ViewById(R.id.layout_progress)
    LinearLayout mLayoutProgress;

    @ViewById(R.id.tv_medicinal_time)
    TextView mShowTime;

    @Bean
    HealthRecordPresenter mRecordPresenter;

    /**
     * Shown by delItem and commit, and closed through dismissDialog by the delete and save
     * callbacks.
     */
    private CustomProgressDialog mProgressDialog;

    @ViewById(R.id.list_medication)
    SwipeMenuListView mListView;

    MedicationListAdapter medicationListAdapter;
    private Hour12TimeSelectPopup mHealthManagerMedicationChangeTimePopup;
    private Hundred2DecimalNumberSelectPopup mHealthManagerMedicationDosePopup;

    /**
     * Backs the adapter row for row, so list positions double as indexes for deleting and for dose
     * edits.
     */
    ArrayList<MedicineItem> medicationArrayList = new ArrayList<>();

    /**
     * Taken when the activity is created; with its seconds zeroed it is the default record time.
     */
    Calendar mCalendar = Calendar.getInstance();

    private Action1<String> mChooseDoseResult;

    /**
     * Row whose dose picker is open; mChooseDoseResult reads it, so it must be set before the
     * picker is shown.
     */
    private int mSelectItem;

    /**
     * Record time in milliseconds that commit sends; onResult replaces it only when judgeTime
     * accepts the picked time.
     */
    private long mMedicationRecordTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and popped in onDestroy.
        ActivityManager.getInstance().pushActivity(this);
    }

    @AfterViews
    void init(){
        // The listener is set before syncing so the sync result reaches onSyncResult.
        mMedicationPresenter.setHealthMedicationResultListener(this);
        initDefaultView();
        // The spinner hides both the content and the empty-state layouts until onSyncResult runs.
        showProgress(true);
        mMedicationPresenter.syncNetworkMedicationListData();
    }

    private void initDefaultView(){
        // Zeroing the seconds keeps the stored time equal to the minute shown in the label.
        mCalendar.set(Calendar.SECOND, 0);
        mMedicationRecordTime = mCalendar.getTimeInMillis();
        mProgressDialog = new CustomProgressDialog(this, "正在保存");
        // AM_PM is 1 for afternoon and HOUR is the 12-hour field, so 14:05 shows as "下午 2时5分" with
        // no zero padding.
        mShowTime.setText("服药时间  "+ (mCalendar.get(Calendar.AM_PM)==1?"下午":"上午")+" "+
                mCalendar.get(Calendar.HOUR)+"时"+ mCalendar.get(Calendar.MINUTE)+"分");

        mTvTitle.setText("添加服药记录");
        mBtnRight.setText("确定");
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setBackgroundColor(getResources().getColor(R.color.transparent));

        initListView();
        // Prepares the dose callback before any row click, because the dose picker captures this
        // reference when it is first built.
        handlerChooseResult();
    }

    private void showProgress(boolean b){
        mLayoutProgress.setVisibility(b?View.VISIBLE:View.GONE);
        mLayoutContent.setVisibility(b?View.GONE:View.VISIBLE);
        mLayoutDefault.setVisibility(b?View.GONE:View.VISIBLE);
    }

    /**
     * True shows the list and the confirm button; false shows the empty-state layout and hides the
     * button.
     */
    private void showContent(boolean b){
        mLayoutContent.setVisibility(b?View.VISIBLE:View.GONE);
        mLayoutDefault.setVisibility(b?View.GONE:View.VISIBLE);
        mBtnRight.setVisibility(b?View.VISIBLE:View.GONE);
    }

    private void initListView() {
        medicationListAdapter = new MedicationListAdapter(this, medicationArrayList);
        mListView.setAdapter(medicationListAdapter);
        // Every row gets a single delete action at menu index 0, 90dp wide, on a red background.
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(HealthMedicationRecordActivity.this);
            deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
            deleteItem.setWidth((int) ChartRefreshUtils.dip2px(HealthMedicationRecordActivity.this, 90));
            deleteItem.setIcon(R.drawable.img_notify_item_delete);
            menu.addMenuItem(deleteItem);
        };
        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener((position, menu, index) -> {
            switch (index) {
                case 0:
                    delItem(position);
                case 1:
                    break;
            }
            return false;
        });
    }

    /**
     * The row is not removed here: onDelSuccess removes it by the position the presenter passes
     * back, after the server confirms the delete.
     */
    private void delItem(int position) {
        mProgressDialog.show();
        MedicineItem item = medicationArrayList.get(position);
        mMedicationPresenter.delMedicationItem(position, item.id);
    }

    private void handlerChooseResult() {
        // A chosen dose such as "2.5" becomes 2.5f and marks the item checked. judgeInfoNull and
        // the save both depend on that check flag.
        mChooseDoseResult = s -> {
            MedicineItem item = medicationArrayList.get(mSelectItem);
            item.dose = Float.parseFloat(s);
            item.check = true;
            MedicineDatabaseManager.updateMedicine(item);
            medicationListAdapter.notifyDataSetChanged();
        };
    }

    @ItemClick(R.id.list_medication)
    void medicationItemClick(int position){
        mSelectItem = position;
        // The picker is built once and reused; each time it opens, it is preset to the tapped
        // row's current dose.
        if (mHealthManagerMedicationDosePopup == null) {
            mHealthManagerMedicationDosePopup = new Hundred2DecimalNumberSelectPopup(HealthMedicationRecordActivity.this,mChooseDoseResult,
                    getResources().getString(R.string.string_select_medication_count), 0, "mg");
        }
        mHealthManagerMedicationDosePopup.showAtLocation(mRootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, String.valueOf(medicationArrayList.get(position).dose));
    }

    @Click(R.id.btn_add_medication)
    void addMedication(){
        startAddVarieties();
    }

    @Click(R.id.btn_add_medication_by_none)
    void addMedicationByNone(){
        startAddVarieties();
    }

    private void startAddVarieties() {
        // onActivityResult handles the result by checking only resultCode, not this request code.
        HealthMedicationAddVarietiesActivity_.intent(this).startForResult(100);
    }

    @Click(R.id.layout_choose_time)
    void chooseMedicationTime(){
        // Built lazily on the first tap and reused afterwards, with this activity as its listener.
        if (mHealthManagerMedicationChangeTimePopup == null) {
            mHealthManagerMedicationChangeTimePopup = new Hour12TimeSelectPopup(
                    HealthMedicationRecordActivity.this,
                    this.getResources().getString(R.string.string_medication_time));
            mHealthManagerMedicationChangeTimePopup.setIHour12TimeSelectListener(this);
        }
        mHealthManagerMedicationChangeTimePopup.showAtLocation(mRootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Click(R.id.ibtn_back)
    void back(){
        // If any item is checked, the user must confirm before leaving; with nothing checked, the
        // screen closes at once.
        if (!judgeInfoNull()) {
            showAlertDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Returns true when no item is checked, which includes an empty list.
     */
    private boolean judgeInfoNull(){
        for (int i =0;i<medicationArrayList.size();i++){
            if (medicationArrayList.get(i).check){
                return false;
            }
        }
        return true;
    }

    @SuppressLint("InflateParams")
    private void showAlertDialog() {

        LinearLayout layout_dialog = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_sport_measure_stop_dialog, null);

        TextView tv_title = (TextView) layout_dialog.findViewById(R.id.et_verification_info);
        tv_title.setText(getString(R.string.string_ara_you_sure_quit_medication_record));
        layout_dialog.findViewById(R.id.et_verification_info).setVisibility(View.VISIBLE);

        TextView btn_submit = (TextView) layout_dialog.findViewById(R.id.tv_submit);
        btn_submit.setText(R.string.string_determine);

        // The dialog gets only the inflated layout; its confirm and cancel buttons are wired by
        // hand below.
        final AlertDialog dialog = DialogUtil.dialogCustom(this, "", layout_dialog, "", "", "", null);
        btn_submit.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
        layout_dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> dialog.dismiss());

        dialog.setView(layout_dialog, 0, 0, 0, 0);
        dialog.show();
    }

    @Click(R.id.btn_right)
    void commit(){
        Calendar calendar = Calendar.getInstance();
        // Converts the stored milliseconds back into a Calendar because judgeTime takes a
        // Calendar.
        calendar.setTimeInMillis(mMedicationRecordTime);
        // If the presenter rejects the time, commit returns without showing progress or saving.
        if (!mRecordPresenter.judgeTime(calendar))
            return;
        mProgressDialog.show();
        // The whole list, checked and unchecked, is passed. The result comes back through
        // onSaveSuccess, onSaveFailure or onSaveNoneChoose.
        mMedicationPresenter.saveMedicationRecord(mMedicationRecordTime,medicationArrayList);
    }

    private void dismissDialog() {
        // The guard lets every callback call this whether or not the dialog is open.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK is accepted, and the newest medicine is read from the
        // local database rather than from the Intent.
        if (resultCode == RESULT_OK) {
            MedicineItem item = MedicineDatabaseManager.getLastMedicines();
            if (item != null) {
                medicationArrayList.add(0, item);
                medicationArrayList.get(0).check = true;
                // Opens the dose picker for the new top row and sets mSelectItem to 0, so the
                // chosen dose lands on the added item.
                medicationItemClick(0);
                medicationListAdapter.notifyDataSetChanged();
                showContent(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
        MedicineDatabaseManager.initializeMedicine();
    }

    @Override
    public void onSyncResult(ArrayList<MedicineItem> medicationsRequest, boolean single) {
        // An empty result shows the empty-state layout.
        showProgress(false);
        if (medicationsRequest.size()!=0) {
            // When single is false, the synced items are stored locally before display. The items
            // are appended to what the list already holds.
            if (!single)
                MedicineDatabaseManager.insertMedicines(medicationsRequest);
            medicationArrayList.addAll(medicationsRequest);
            medicationListAdapter.notifyDataSetChanged();
            showContent(true);
        }else {
            showContent(false);
        }
    }

    @Override
    public void onDelSuccess(int position, int serverId) {
        dismissDialog();
        // Deletes from the local database by server id, then from the list by position.
        MedicineDatabaseManager.delMedicine(serverId);
        medicationArrayList.remove(position);
        medicationListAdapter.notifyDataSetChanged();
        // Removing the last row switches back to the empty-state layout.
        if (medicationArrayList.size() == 0)
            showContent(false);
    }

    @Override
    public void onDelFailure(int code) {
        dismissDialog();
        Tools.handlerErrorCode(code);
    }

    @Override
    public void onSaveSuccess() {
        dismissDialog();
        Tools.Toast("保存成功");
        SharedPreferences.Editor editor = AppContext.getSharedPreferences().edit();
        // Stores the alarm time the presenter derives from the record time, clears the alarm-set
        // flag and records handler type 1, then notifies other screens by broadcast.
        editor.putLong("last_medication_time",mRecordPresenter.getMedicationAlarmTime(mMedicationRecordTime));
        editor.putBoolean("already_set_medication_alarms",false);
        editor.putInt("last_health_handler_type",1);
        editor.commit();
        sendBroadcast(new Intent("com.telvovan.health.refresh_list"));
        sendBroadcast(new Intent("com.telvovan.health.medication"));
        finish();
    }

    @Override
    public void onSaveFailure(int code) {
        dismissDialog();
        // -2 is the zero-dose case, which gets its own message; other codes go to the shared error
        // handler.
        if (code == -2) {
            Tools.Toast("服药剂量不能为0");
        }else {
            Tools.handlerErrorCode(code);
        }
    }

    @Override
    public void onSaveNoneChoose() {
        dismissDialog();
        Tools.Toast("您未选中任何服药记录");
    }

    // result has the form "<am/pm> <hour> <minute>"
    @Override
    public void onResult(String result) {
        // For example, "下午 3 25" gives hour 3, temp_hour 15 and min 25, set on today's date.
        String[] times = result.split(" ");
        String am_pm = times[0];
        int hour = Integer.parseInt(times[1]);
        int temp_hour = hour;
        int min = Integer.parseInt(times[2]);
        if (am_pm.equals("下午")) {
            temp_hour += 12;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, temp_hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        // A rejected time leaves the previous record time and label unchanged.
        if (!mRecordPresenter.judgeTime(calendar))
            return;
        mMedicationRecordTime = calendar.getTimeInMillis();
        // The label shows the 12-hour value as picked, not temp_hour.
        mShowTime.setText("服药时间  "+am_pm+" "+ hour+ "时" + min + "分");
    }

    @Override
    public void onError() {
        // The message tells the user that only past medication records can be added.
        Tools.Toast("只能添加过去的服药记录");
    }
}
