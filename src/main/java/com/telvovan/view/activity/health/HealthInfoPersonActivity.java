/*
 * Screen for viewing and editing a person's health data: six measurement values picked through a
 * numeric popup, plus disease history and lifestyle edited in two child screens, then uploaded
 * through the presenter. After the views are bound, saveSelectPrevalence sets up the title and
 * button, builds one shared pick callback, loads the incoming "health" extra and fills the views
 * from it. Each choose method opens a popup and records mChooseType, and the shared callback uses
 * that type to route the picked value to the matching setter after a range check. Setters write
 * both the label and mHealthMeasureInfo, so label text is the state that judgeInfoNull and back
 * read. Saving attaches the measurements and uploads; onSuccess returns result code 101 carrying
 * the health object.
 */
package com.telvovan.view.activity.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.HealthInfo;
import com.telvovan.data.model.HealthInfoResult;
import com.telvovan.data.model.HealthMeasureInfo;
import com.telvovan.data.model.HealthRelatedInfo;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.presenter.health.HealthInformationPresenter;
import com.telvovan.support.utils.DialogUtil;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.widget.CustomProgressDialog;
import com.telvovan.view.widget.Hundred2DecimalNumberSelectPopup;

import java.text.DecimalFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

/**
 * 个人健康信息
 */
@EActivity(R.layout.layout_health_info_personal_detail)
public class HealthInfoPersonActivity extends Activity implements HealthInformationPresenter.IHealthInfomationListener {
    /**
     * Values stored in mChooseType by the choose methods; the shared pick callback switches on
     * them to pick the target field and its allowed range.
     */
    public static final int TYPE_PULSE = 0;
    public static final int TYPE_FPG = 1;
    public static final int TYPE_TC = 2;
    public static final int TYPE_TG = 3;
    public static final int TYPE_LDLC = 4;
    public static final int TYPE_HDLC = 5;

    /**
     * Injected by AndroidAnnotations; this activity registers itself as its listener in
     * saveSelectPrevalence, so upload results arrive in onSuccess or onFailure.
     */
    @Bean
    HealthInformationPresenter mPresenter;

    //健康信息对象
    private HealthInfo mHealthInfo;
    //测量值对象
    private HealthMeasureInfo mHealthMeasureInfo;

    @ViewById(R.id.tv_ill_kinds) // 患病种类，
    TextView mTvIllKinds;

    @ViewById(R.id.tv_habit_content) // 生活方式内容
    TextView mTvHabitContent;

    @ViewById(R.id.layout_prevalence)
    RelativeLayout mLayoutPrevalence;

    @ViewById(R.id.btn_right)
    Button mBtnSave;

    @ViewById(R.id.tv_title)
    TextView mTvTitle;

    @ViewById(R.id.layout_parent)
    LinearLayout mLayoutParent;

    @ViewById(R.id.tv_select_pulse) // 选择脉搏
    TextView mTvSelectPulse;

    @ViewById(R.id.tv_select_FPG) // 选择空腹血糖
    TextView mTvSelectFpg;

    @ViewById(R.id.tv_select_HDLC) // 选择高密度脂蛋白胆固醇
    TextView mTvSelectHdlc;

    @ViewById(R.id.tv_select_LDLC) // 选择低密度脂蛋白胆固醇
    TextView mTvSelectLdlc;

    @ViewById(R.id.tv_select_TC) // 选择总胆固醇
    TextView mTvSelectTc;

    @ViewById(R.id.tv_select_TG) // 选择总甘油三酯
    TextView mTvSelectTg;

    @ViewById(R.id.tv_select_prevalence) // 患病类型显示
    TextView mTvSelectPrevalence;
    //选择对话框
    private Hundred2DecimalNumberSelectPopup mNumberSelectPopup;
    //选择选项
    private int mChooseType;
    //选择结果回调
    private Action1<String> mChooseDoseResult;
    /**
     * Set by any popup pick, even one later rejected by the range check, and by any child screen
     * result that carries extras; read only by back to decide whether to ask before leaving.
     */
    private boolean isChanged = false;
    //个人患病数量
    private int mPersonalIllCount = 0;
    /**
     * Created during setup, shown when an upload starts, and closed by dismissDialog on either
     * upload outcome.
     */
    private CustomProgressDialog mProgressDialog;


    /**
     * Runs once the annotated views are bound, so every view field used during setup is already
     * non-null.
     */
    @AfterViews
    void myCreate() {
        ActivityManager.getInstance().pushActivity(this);
        initView();
    }


    /**
     * 初始化界面
     */
    private void initView() {
        saveSelectPrevalence();
    }


    /**
     * 初始化标题、保存按钮、选择回调，并读取传入的健康信息
     */
    private void saveSelectPrevalence() {
        mProgressDialog = new CustomProgressDialog(this, "正在保存");
        mTvTitle.setText("个人健康信息");
        mBtnSave.setText("确定");
        mBtnSave.setBackgroundColor(getResources().getColor(R.color.transparent));
        mBtnSave.setVisibility(View.VISIBLE);
        // The callback must exist before any popup is opened, because each choose method passes
        // mChooseDoseResult into the popup it builds.
        handlerChooseResult();
        // The default object is replaced by the "health" extra when that extra is present.
        mHealthInfo = new HealthInfo();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            HealthInfo health = (HealthInfo) bundle.get("health");
            if (health != null) {
                mHealthInfo = health;
            }
        }
        // Measurements always start from a fresh object rather than the incoming one;
        // handlerMeasureInfo then copies incoming values in through the setters, so an incoming
        // value of 0 is not carried over.
        mHealthMeasureInfo = new HealthMeasureInfo();
        mPresenter.setHealthInfomationListener(this);
        // Must come after mHealthMeasureInfo is created, since the setters reached from here write
        // into it.
        handlerDefaultData();
    }

    /**
     * 处理默认值
     */
    public void handlerDefaultData() {
        if (mHealthInfo != null) {
            handlerHabits();
            handlerIllCount();
            handlerMeasureInfo();
        }
    }

    /**
     * 处理测量值
     */
    private void handlerMeasureInfo() {
        // Only non-zero values reach the labels; with no measure object every measurement label
        // stays empty.
        HealthMeasureInfo measureInfo = mHealthInfo.getMeasure();
        if (measureInfo != null) {
            setPluseValue(measureInfo.getPulse());
            setFpgValue(measureInfo.getFpg());
            setHdlcValue(measureInfo.getHdlc());
            setLdlcValue(measureInfo.getLdlc());
            setTcValue(measureInfo.getTc());
            setTgValue(measureInfo.getTg());
        }
    }

    /**
     * 选择结果赋值给对应的字段
     */
    private void handlerChooseResult() {
        // The popup returns its value as a string, which must parse as a float or parseFloat
        // throws NumberFormatException. mChooseType is read when the callback runs, so it reflects
        // the most recently opened popup.
        mChooseDoseResult = s -> {
            isChanged = true;
            float dose = Float.parseFloat(s);
            switch (mChooseType) {
                case TYPE_PULSE:
                    // Bounds are inclusive: a pulse of 25 or 250 is accepted, 24.9 shows a toast
                    // and leaves the label and stored value unchanged.
                    if (matchValueValidity(dose, 250f, 25f)) {
                        setPluseValue(dose);
                    }

                    break;
                case TYPE_FPG:
                    if (matchValueValidity(dose, 30f, 2f)) {
                        setFpgValue(dose);
                    }
                    break;
                case TYPE_TC:
                    if (matchValueValidity(dose, 30f, 0.5f)) {
                        setTcValue(dose);
                    }
                    break;
                case TYPE_TG:
                    if (matchValueValidity(dose, 30f, 0.3f)) {
                        setTgValue(dose);
                    }
                    break;
                case TYPE_LDLC:
                    if (matchValueValidity(dose, 30f, 0.3f)) {
                        setLdlcValue(dose);
                    }
                    break;
                case TYPE_HDLC:
                    if (matchValueValidity(dose, 10f, 0.3f)) {
                        setHdlcValue(dose);
                    }
                    break;
                default:
                    break;
            }
        };
    }

    private void setHdlcValue(float dose) {
        if (dose != 0) {
            // The label uses the float's default string form, so 5 is shown as "5.0mmol/L"; the
            // choose methods strip the unit, so the popup is reopened with "5.0". A value of 0 is
            // ignored, leaving the previous label and stored value.
            mTvSelectHdlc.setText(dose + "mmol/L");
            mHealthMeasureInfo.setHdlc(dose);
        }
    }

    private void setLdlcValue(float dose) {
        if (dose != 0) {
            mTvSelectLdlc.setText(dose + "mmol/L");
            mHealthMeasureInfo.setLdlc(dose);
        }
    }

    private void setTgValue(float dose) {
        if (dose != 0) {
            mTvSelectTg.setText(dose + "mmol/L");
            mHealthMeasureInfo.setTg(dose);
        }
    }

    private void setTcValue(float dose) {
        if (dose != 0) {
            mTvSelectTc.setText(dose + "mmol/L");
            mHealthMeasureInfo.setTc(dose);
        }
    }

    private void setFpgValue(float dose) {
        if (dose != 0) {
            mTvSelectFpg.setText(dose + "mmol/L");
            mHealthMeasureInfo.setFpg(dose);
        }
    }

    private void setPluseValue(float dose) {
        if (dose != 0) {
            // The value is rounded once, so 72.6 shows "73bpm" and the stored pulse is 73 as well.
            int pulse = Math.round(dose);
            // The "##0" pattern prints the rounded integer without grouping separators or
            // decimals, e.g. 73 becomes "73bpm".
            mTvSelectPulse.setText((new DecimalFormat("##0")).format(pulse) + "bpm");
            mHealthMeasureInfo.setPulse(pulse);
        }
    }

    /**
     * 验证输入值的合法性
     *
     * @param s    输入值
     * @param up   上限
     * @param down 下限
     * @return 是否在范围内
     */
    private boolean matchValueValidity(Float s, float up, float down) {
        boolean b = true;
        // Returns false and shows a toast when s lies outside [down, up]; the boxed Float is
        // unboxed for the comparison.
        if (s > up || s < down) {
            b = false;
            Tools.Toast("请填写正确数值");
        }
        return b;
    }


    /**
     * 选择脉搏
     */
    @Click(R.id.tv_select_pulse)
    void choosePulse() {
        String pulse = mTvSelectPulse.getText().toString();
        if (!TextUtils.isEmpty(pulse)) {
            // Removes the unit suffix so the popup receives only the number; an empty label passes
            // an empty string through unchanged.
            pulse = pulse.replace("bpm", "");
        }
        mNumberSelectPopup = new Hundred2DecimalNumberSelectPopup(this, mChooseDoseResult, "脉搏", 1, "bpm");
        mNumberSelectPopup.showAtLocation(mLayoutParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, pulse);
        // Set after the popup is shown, which is still before the user can pick, so the callback
        // sees TYPE_PULSE when it fires.
        mChooseType = TYPE_PULSE;
    }


    /**
     * 选择空腹血糖
     */
    @Click(R.id.tv_select_FPG)
    void chooseFpg() {
        String fpg = mTvSelectFpg.getText().toString();
        if (!TextUtils.isEmpty(fpg)) {
            fpg = fpg.replace("mmol/L", "");
        }
        mNumberSelectPopup = new Hundred2DecimalNumberSelectPopup(this, mChooseDoseResult, "空腹血糖", 3, "mmol/L");
        mNumberSelectPopup.showAtLocation(mLayoutParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, fpg);
        mChooseType = TYPE_FPG;
    }

    /**
     * 总胆固醇
     */
    @Click(R.id.tv_select_TC)
    void chooseTc() {
        String tc = mTvSelectTc.getText().toString();
        if (!TextUtils.isEmpty(tc)) {
            tc = tc.replace("mmol/L", "");
        }
        mNumberSelectPopup = new Hundred2DecimalNumberSelectPopup(this, mChooseDoseResult, "总胆固醇", 3, "mmol/L");
        mNumberSelectPopup.showAtLocation(mLayoutParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, tc);
        mChooseType = TYPE_TC;
    }

    /**
     * 甘油三酯
     */
    @Click(R.id.tv_select_TG)
    void chooseTg() {
        String tg = mTvSelectTg.getText().toString();
        if (!TextUtils.isEmpty(tg)) {
            tg = tg.replace("mmol/L", "");
        }
        mNumberSelectPopup = new Hundred2DecimalNumberSelectPopup(this, mChooseDoseResult, "甘油三酯", 3, "mmol/L");
        mNumberSelectPopup.showAtLocation(mLayoutParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, tg);
        mChooseType = TYPE_TG;
    }

    /**
     * 低密度脂蛋白胆固醇
     */
    @Click(R.id.tv_select_LDLC)
    void chooseLdlc() {
        String ldlc = mTvSelectLdlc.getText().toString();
        if (!TextUtils.isEmpty(ldlc)) {
            ldlc = ldlc.replace("mmol/L", "");
        }
        mNumberSelectPopup = new Hundred2DecimalNumberSelectPopup(this, mChooseDoseResult, "低密度脂蛋白胆固醇", 3, "mmol/L");
        mNumberSelectPopup.showAtLocation(mLayoutParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, ldlc);
        mChooseType = TYPE_LDLC;
    }

    /**
     * 高密度脂蛋白胆固醇
     */
    @Click(R.id.tv_select_HDLC)
    void chooseHdlc() {
        String hdlc = mTvSelectHdlc.getText().toString();
        if (!TextUtils.isEmpty(hdlc)) {
            hdlc = hdlc.replace("mmol/L", "");
        }
        mNumberSelectPopup = new Hundred2DecimalNumberSelectPopup(this, mChooseDoseResult, "高密度脂蛋白胆固醇", 3, "mmol/L");
        mNumberSelectPopup.showAtLocation(mLayoutParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, hdlc);
        mChooseType = TYPE_HDLC;
    }

    /**
     * 患病史
     */
    @Click(R.id.layout_prevalence)
    void openPrevalence() {
        // Request code 10; onActivityResult tells the two child screens apart by result code, not
        // by this number.
        HealthInfoPrevalenceActivity_.intent(this).extra("health", mHealthInfo).startForResult(10);
        // Both disease labels are cleared before the child returns; handlerIllCount only refills
        // them when at least one disease is selected, and if the child returns without extras they
        // stay empty.
        mTvIllKinds.setText("");
        mTvSelectPrevalence.setText("");
    }

    /**
     * 生活方式
     */
    @Click(R.id.layout_habit)
    void openHabit() {
        // Request code 11; the lifestyle label is cleared here and rewritten by handlerHabits when
        // the child returns with a "health" extra.
        HealthInfoHabitActivity_.intent(this).extra("health", mHealthInfo).startForResult(11);
        mTvHabitContent.setText("");
    }


    /**
     * 点击保存
     */
    @Click(R.id.btn_right)
    void save() {
        //向服务器上传数据  ，成功了就直接返回
        if (!judgeInfoNull()) {
            // Height and weight come from shared preferences, defaulting to 0 and 0f when they
            // were never stored.
            mHealthMeasureInfo.setHeight(AppContext.getSharedPreferences().getInt("height", 0));
            mHealthMeasureInfo.setWeight(AppContext.getSharedPreferences().getFloat("weight", 0f));
            // Replaces any incoming measure object with the one built on this screen, so only
            // values set through the setters are uploaded.
            mHealthInfo.setMeasure(mHealthMeasureInfo);
            // The dialog is closed in onSuccess or onFailure, whichever the presenter calls.
            mProgressDialog.show();
            mPresenter.uploadHealthInfo(mHealthInfo, 0);
        } else {
            Tools.Toast("请填写数据后提交");
        }
    }

    /**
     * 判断信息是否全部为空
     *
     * @return 全部为空时返回 true
     */
    private boolean judgeInfoNull() {
        String viewStr;
        // Stays true only when all eight checked labels are empty; mTvSelectPrevalence is not
        // checked, but handlerIllCount writes it together with mTvIllKinds.
        boolean isNullOrEmpty = true;

        viewStr = mTvSelectPulse.getText().toString(); // 选择脉搏
        if (!TextUtils.isEmpty(viewStr)) {
            isNullOrEmpty = false;
        }

        viewStr = mTvSelectFpg.getText().toString(); // 选择空腹血糖
        if (!TextUtils.isEmpty(viewStr)) {
            isNullOrEmpty = false;
        }

        viewStr = mTvSelectHdlc.getText().toString(); // 选择高密度脂蛋白胆固醇
        if (!TextUtils.isEmpty(viewStr)) {
            isNullOrEmpty = false;
        }
        viewStr = mTvHabitContent.getText().toString(); // 选择生活方式
        if (!TextUtils.isEmpty(viewStr)) {
            isNullOrEmpty = false;
        }

        viewStr = mTvSelectLdlc.getText().toString(); // 选择低密度脂蛋白胆固醇
        if (!TextUtils.isEmpty(viewStr)) {
            isNullOrEmpty = false;
        }
        viewStr = mTvSelectTg.getText().toString(); // 选择总甘油三酯
        if (!TextUtils.isEmpty(viewStr)) {
            isNullOrEmpty = false;
        }
        viewStr = mTvSelectTc.getText().toString(); // 选择总胆固醇
        if (!TextUtils.isEmpty(viewStr)) {
            isNullOrEmpty = false;
        }

        viewStr = mTvIllKinds.getText().toString(); // 患病类型
        if (!TextUtils.isEmpty(viewStr)) {
            isNullOrEmpty = false;
        }

        return isNullOrEmpty;
    }

    /**
     * 返回
     */
    @Click(R.id.btn_back)
    void back() {
        // Asks for confirmation only when something is shown and an edit happened in this session;
        // otherwise the screen closes at once.
        if (!judgeInfoNull() && isChanged) { // 如果不为空，提示
            showAlertDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through the same confirmation logic as the title-bar back
        // button.
        back();
    }

    @SuppressLint("InflateParams")
    private void showAlertDialog() {

        LinearLayout layout_dialog = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.layout_sport_measure_stop_dialog, null);

        TextView tv_title = (TextView) layout_dialog.findViewById(R.id.et_verification_info);
        tv_title.setText(getString(R.string.string_ara_you_sure_discarded_edit));
        layout_dialog.findViewById(R.id.et_verification_info).setVisibility(View.VISIBLE);
        TextView btn_submit = (TextView) layout_dialog.findViewById(R.id.tv_submit);
        btn_submit.setText(R.string.string_determine);

        // The confirm button closes the dialog and the screen; the cancel button only closes the
        // dialog and keeps the edits.
        final AlertDialog dialog = DialogUtil.dialogCustom(this, "", layout_dialog, "",
                "", "", null);
        btn_submit.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
        layout_dialog.findViewById(R.id.tv_cancel)
                .setOnClickListener(view -> dialog.dismiss());

        // Installs the inflated layout with no surrounding spacing.
        dialog.setView(layout_dialog, 0, 0, 0, 0);
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                // Any returned bundle counts as a change, even when the child leaves the values as
                // they were.
                isChanged = true;
                HealthInfo info = (HealthInfo) bundle.get("health");
                // The returned object is not adopted wholesale: only the disease flags and stroke
                // data are copied, so measurements and lifestyle already in mHealthInfo are kept.
                if (Activity.RESULT_OK == resultCode) { // 如果是个人疾病史 ，把处理后的info赋值给mHealthInfo
                    mHealthInfo.setChd(info.isChd());
                    mHealthInfo.setDm(info.isDm());
                    mHealthInfo.setDsLip(info.isDsLip());
                    mHealthInfo.setHbp(info.isHbp());
                    mHealthInfo.setStroke(info.isStroke());
                    mHealthInfo.setStrokeData(info.getStrokeData());
                    handlerIllCount();
                } else if (Activity.RESULT_CANCELED == resultCode) { //习惯
                    // Lifestyle results are recognised by RESULT_CANCELED; only the related info
                    // is copied before the label is rebuilt.
                    mHealthInfo.setRelated(info.getRelated());
                    handlerHabits();
                }
            }
        }
    }

    /**
     * 处理生活习惯
     */
    private void handlerHabits() {
        // Builds the lifestyle label from smoking and drink count; smoking with 2 drinks gives
        // "吸烟,饮酒2杯", drinks only gives "饮酒2杯", neither gives an empty label.
        StringBuffer related_content = new StringBuffer("");
        HealthRelatedInfo relatedInfo = mHealthInfo.getRelated();
        if (null != relatedInfo) {
            boolean is_smoke = relatedInfo.getSmoke();
            int drink_count = relatedInfo.getDrink();
            if (is_smoke) { // 如果吸烟了
                related_content.append("吸烟");
            }

            if (drink_count != 0) { // 如果喝酒了
                if (is_smoke) {
                    related_content.append(",");
                }
                related_content.append("饮酒" + drink_count + "杯");
            }
            mTvHabitContent.setText(related_content);
            // Related info is rebuilt from the two values read above, with the drink count passed
            // before the smoking flag.
            mHealthInfo.setRelated(new HealthRelatedInfo(drink_count, is_smoke));
        }
    }

    /**
     * 处理选择的患病种数
     */
    private void handlerIllCount() {
        // The count is reset first, so repeated calls after each child result do not add to an
        // earlier total.
        mPersonalIllCount = 0;
        StringBuffer sb = new StringBuffer("(已选择");
        if (mHealthInfo.isChd()) { // 如果冠心出现
            sb.append("冠心病、");
            mPersonalIllCount++;
        }

        if (mHealthInfo.isDm()) { // 如果糖尿病出现
            sb.append("糖尿病、");
            mPersonalIllCount++;
        }

        if (mHealthInfo.isDsLip()) { // 如果血脂异常出现
            sb.append("血脂异常、");
            mPersonalIllCount++;
        }
        if (mHealthInfo.isHbp()) { // 如果高血压出现
            sb.append("高血压、");
            mPersonalIllCount++;
        }

        if (mHealthInfo.isStroke()) { // 如果卒中出现
            sb.append("卒中、");
            mPersonalIllCount++;
        }

        // TIA is read from the stroke data, which may be null, and counts as its own item.
        if (mHealthInfo.getStrokeData() != null && mHealthInfo.getStrokeData().getTia()) { // 如果短暂性脑缺血发作（TIA）出现
            sb.append("短暂性脑缺血发作（TIA）、");
            mPersonalIllCount++;
        }
        if (mPersonalIllCount != 0) {
            mTvIllKinds.setText("已选" + mPersonalIllCount + "种");
            // The substring drops the trailing "、"; with coronary disease and hypertension
            // selected this gives "(已选择冠心病、高血压2个选项)" and the short label "已选2种". With no selection
            // neither label is written.
            mTvSelectPrevalence.setText(sb.substring(0, sb.length() - 1) + mPersonalIllCount + "个选项)");
        }
    }


    @Override
    public void onSuccess(HealthInfoResult result) {
        Tools.Toast("保存成功");
        dismissDialog();

        // The intent only carries the result data back to the caller; setResult does not start the
        // named activity.
        Intent intent = new Intent(this, HealthInfoActivity.class);
        intent.putExtra("health", mHealthInfo);
        // Result code 101 is what the calling screen receives along with the updated "health"
        // extra.
        setResult(101, intent);
        finish();
    }

    @Override
    public void onFailure(int code) {
        dismissDialog();
        // The error code is handed to Tools.handlerErrorCode after the progress dialog is closed.
        Tools.handlerErrorCode(code);
    }

    /**
     * 关闭对话框
     */
    private void dismissDialog() {
        // Checks both creation and visibility, so either upload callback can call it whatever
        // state the dialog is in.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
