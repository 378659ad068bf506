/*
 * Shows a user's health profile: base details read from shared preferences, measured blood values,
 * personal and family medical history, and habits drawn as tags. On creation the screen shows a
 * progress state and asks the injected presenter to sync. The presenter answers through onSuccess
 * or onFailure, and success fills every section from the returned HealthInfo. Edit actions open
 * three editor activities, each passed the current HealthInfo as the "health" extra, and
 * onActivityResult redraws only the section that matches the returned result code. Every section
 * handler writes its part into mHealthInfo, so that field must be set before any handler runs.
 */
package com.telvovan.view.activity.health;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.HealthFamilyInfo;
import com.telvovan.data.model.HealthInfo;
import com.telvovan.data.model.HealthInfoResult;
import com.telvovan.data.model.HealthMeasureInfo;
import com.telvovan.data.model.HealthRelatedInfo;
import com.telvovan.data.model.HealthStrokeDataInfo;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.presenter.health.HealthInformationPresenter;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.CircleImageView;
import com.telvovan.view.widget.tagview.Tag;
import com.telvovan.view.widget.tagview.TagView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_health_info)
public class HealthInfoActivity extends BaseActivity implements HealthInformationPresenter.IHealthInfomationListener{

	/**
	 * Result codes the editor activities return; onActivityResult switches on these, not on the
	 * request codes 1 to 3 used to start the editors.
	 */
	public static final int RESULT_BY_BASE_INFO = 102;

	public static final int RESULT_BY_PERSON_HEALTH_INFO = 101;

	public static final int RESULT_BY_MEDICAL_HISTORY = 103;
	
	@ViewById(R.id.img_health_base_info_head)
	CircleImageView mIvHead;
	
	@ViewById(R.id.tv_health_base_info_name)
	TextView mTvName;
	@ViewById(R.id.tv_health_base_info_birthday)
	TextView mTvBirthday;
	@ViewById(R.id.tv_health_base_info_sex)
	TextView mTvSex;
	@ViewById(R.id.tv_title)
	TextView mTvTitle;
	@ViewById(R.id.tv_health_base_info_height)
	TextView mTvHeight;
	@ViewById(R.id.tv_health_base_info_weight)
	TextView mTvWeight;
	@ViewById(R.id.layout_health_network)
	LinearLayout mLayoutNetWorkError;
	@ViewById(R.id.tv_fpg_content)
	TextView mTvFpg;
	@ViewById(R.id.tv_tc_content)
	TextView mTvTc;
	@ViewById(R.id.tv_tg_content)
	TextView mTvTg;
	@ViewById(R.id.tv_hdlc_content)
	TextView mTvHdlc;
	@ViewById(R.id.tv_ldlc_content)
	TextView mTvLdlc;
	@ViewById(R.id.tv_pluse_content)
	TextView mTvPluse;
	@ViewById(R.id.line_health_person)
	View mLinePersonHealthTop;
	@ViewById(R.id.layout_health_person_text)
	LinearLayout mLayoutHealthPersonContent;
	@ViewById(R.id.layout_health_family_history_forward_write)
	RelativeLayout mLayoutHealthFamilyHistoryForwardWrite;
	@ViewById(R.id.layout_health_person_forward_write)
	RelativeLayout mLayoutHealthPersonForwardWrite;
	@ViewById(R.id.layout_health_person_fpg)
	RelativeLayout mLayoutHealthPersonFpg;
	@ViewById(R.id.layout_health_person_tc)
	RelativeLayout mLayoutHealthPersonTc;
	@ViewById(R.id.layout_health_person_tg)
	RelativeLayout mLayoutHealthPersonTg;
	@ViewById(R.id.layout_health_person_ldlc)
	RelativeLayout mLayoutHealthPersonLdlc;
	@ViewById(R.id.layout_health_person_hdhc)
	RelativeLayout mLayoutHealthPersonHdhc;
	@ViewById(R.id.layout_health_person_pluse)
	RelativeLayout mLayoutHealthPersonPluse;
	@ViewById(R.id.tag_family_medical_history)
	TagView mTagFamilyMedicalHistory;
	@ViewById(R.id.tag_person_medical_history)
	TagView mTagPersonMedicalHistory;
	@ViewById(R.id.tag_habit)
	TagView mTagHabit;
	@ViewById(R.id.layout_person_medical_history)
	RelativeLayout mLayoutPersonMedicalHistoryTags;
	@ViewById(R.id.layout_progress)
	LinearLayout mLayoutProgress;
	@ViewById(R.id.layout_parent_content)
	ScrollView mLayoutParent;
	@ViewById(R.id.layout_habit)
	RelativeLayout mLayoutHabitTags;
	@ViewById(R.id.line_habit)
	View mLineHabit;
	@ViewById(R.id.line_person_medical_history)
	View mLinePersonMedicalHistory;
	@ViewById(R.id.tv_last_update_time)
	TextView mTvLastUpdateTime;
	
	/**
	 * Tag colours cached in myCreate, before any data arrives, so the medical history tag builders
	 * can use them.
	 */
	private int mColorTransparent;
	private int mColorText;
	private int mColorBorder;
	
	/**
	 * Shared model that is updated section by section and handed to the person and family editors.
	 */
	private HealthInfo mHealthInfo;
	@Bean
	HealthInformationPresenter mPresenter;
	
	/**
	 * Tag labels for each TagView; each list is appended to, so it must be cleared together with
	 * its tag view before a redraw.
	 */
	private ArrayList<String> mPersonMedicalHistoryInfos = new ArrayList<String>();
	private ArrayList<String> mHabitInfos = new ArrayList<String>();
	private ArrayList<String> mMedicalInfos = new ArrayList<String>();
	
	@AfterViews
	void myCreate(){
		ActivityManager.getInstance().pushActivity(this);
		initView();
		mColorTransparent = getResources().getColor(R.color.transparent);
		mColorText = getResources().getColor(R.color.gray_text4);
		mColorBorder = getResources().getColor(R.color.item_press_color);
		
		handlerInitData();
	}
	
	/**
	 * Hides the content behind the progress view until onSuccess or onFailure restores it.
	 */
	private void handlerInitData() {
		showProgress(true);
		mPresenter.syncHealthInfo();
		mPresenter.setHealthInfomationListener(this);
	}
	
	@Click(R.id.tv_network_refresh)
	void refresh(){
		showError(false);
		handlerInitData();
	}
	

	private void initView() {
		// Base info comes only from shared preferences, so it can be drawn before the network
		// result arrives.
		mTvTitle.setText("健康信息");
		refreshBaseInfo();
	}
	
	@Click(R.id.layout_back)
	public void backActivity() {
		finish();
	}
	
	@Click(R.id.tv_health_base_info_edit)
	public void openHealthBaseInfoEdit(){
		// Base info has no model object to pass; on result code 102 it is re-read from
		// preferences.
		HealthInfoBaseActivity_.intent(this).startForResult(1);
	}
	
	@Click({R.id.tv_health_person_info_edit, R.id.layout_health_person_text})
	public void openHealthPersonInfo(){
		HealthInfoPersonActivity_.intent(this).extra("health", mHealthInfo).startForResult(2);
		
	}
	
	@Click({R.id.layout_health_family_history_forward_write, R.id.tv_health_family_medical_history_edit})
	public void openFamilyMedicalHistory(){
		HealthInfoFamilyMedicalActivity_.intent(this).extra("health", mHealthInfo).startForResult(3);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only for a saved result, and stamps the current local time
		// rather than a server time.
		if (resultCode == RESULT_BY_BASE_INFO){
			refreshBaseInfo();
			refreshTime();
		}else if (resultCode == RESULT_BY_PERSON_HEALTH_INFO || resultCode == RESULT_BY_MEDICAL_HISTORY){
			handlerActivityResult(data, resultCode);
			refreshTime();
		}
	}

	private void refreshTime() {
		// Formats the device's current date and time with the year-month-day-hour-minute pattern
		// from CalculationUtils.
		mTvLastUpdateTime.setText("上次更新时间: " + CalculationUtils.getCurrentDate(CalculationUtils.MINUS_YEAR_MONTH_DAY_HOUR_MIN));
	}

	/**
	 * Reads the edited HealthInfo from the "health" extra and redraws one section. If nothing was
	 * loaded yet, the returned object becomes mHealthInfo; otherwise the section handlers copy its
	 * fields into the existing one. The preference flag records that the user has entered health
	 * data. Lists and tag views are cleared first because the handlers only append, so a second
	 * save would otherwise show every tag twice.
	 */
	private void handlerActivityResult(Intent data, int resultCode) {
		Bundle bundle = data.getExtras();
		if (bundle != null){
			HealthInfo info = (HealthInfo) bundle.get("health");
			if (info != null){
				AppContext.getSharedPreferences().edit().putBoolean("health_info_already_input", true).commit();
				if (mHealthInfo == null){
					mHealthInfo = info;
				}
				
				if (resultCode == RESULT_BY_PERSON_HEALTH_INFO){
					mPersonMedicalHistoryInfos.clear();
					mHabitInfos.clear();
					mTagHabit.removeAllTags();
					mTagPersonMedicalHistory.removeAllTags();
					handlerPersonHealthInfo(info);
				}else if (resultCode == RESULT_BY_MEDICAL_HISTORY){
					mMedicalInfos.clear();
					mTagFamilyMedicalHistory.removeAllTags();
					handlerFamilyMedicalHistoryInfo(info);
				}
			}
		}
	}

	/**
	 * With no family object, or all five flags false, only the prompt row shows. Otherwise each
	 * true flag adds one label in a fixed order. For example, with dm and hbp set, two tags
	 * appear: diabetes, then hypertension. The family object is stored on mHealthInfo in both
	 * cases.
	 */
	private void handlerFamilyMedicalHistoryInfo(HealthInfo health) {
		HealthFamilyInfo info = health.getFamily();
		if (info != null){
			mHealthInfo.setFamily(info);
			// The prompt row and the tag list exclude each other: the prompt shows only when no
			// flag is set.
			if (!info.isAcs() && !info.isDm() && !info.isDsLip() && !info.isHbp() && !info.isStroke()){
				mLayoutHealthFamilyHistoryForwardWrite.setVisibility(View.VISIBLE);
			}else{
				mLayoutHealthFamilyHistoryForwardWrite.setVisibility(View.GONE);
				if (info.isAcs()){
					mMedicalInfos.add("<55/65岁心梗");
				}
				if (info.isDm()){
					mMedicalInfos.add("糖尿病");
				}
				if (info.isDsLip()){
					mMedicalInfos.add("血脂异常");
				}
				if (info.isHbp()){
					mMedicalInfos.add("高血压");
				}
				if (info.isStroke()){
					mMedicalInfos.add("卒中");
				}
				
				for (int i = 0; i < mMedicalInfos.size(); i++) {
					Tag tag = new Tag(mMedicalInfos.get(i));
					tag.tagTextColor = mColorText;
					tag.radius = 6.0f;
					tag.tagTextSize = 14.0f;
					tag.layoutColor = mColorTransparent;
					tag.layoutBorderSize = 1.0f;
					tag.layoutBorderColor = mColorBorder;
					mTagFamilyMedicalHistory.addTag(tag);
				}
			}
		}else{
			mLayoutHealthFamilyHistoryForwardWrite.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The order matters because all three handlers write the same prompt row visibility and the
	 * last one wins. The measure handler shows the prompt when there is no measure object, and the
	 * history and habit handlers hide it when they find data. The result of the history step also
	 * picks the habit card's background.
	 */
	private void handlerPersonHealthInfo(HealthInfo info) {
		handlerPersonHealthMeasureInfo(info);
		boolean has_medical = handlerHealthPersonMedicalHistory(info);
		handlerHealthPersonHabitInfo(info, has_medical);
	}

	/**
	 * Copies the five disease flags and any stroke data into mHealthInfo, then builds one tag per
	 * true flag. TIA comes from the stroke data object, and a null stroke object counts as no TIA.
	 * Returns true when at least one tag was added.
	 */
	private boolean handlerHealthPersonMedicalHistory(HealthInfo info) {
		boolean hasMedicalHistory = false;
		boolean tia = false;
		
		HealthStrokeDataInfo strokeData = info.getStrokeData();
		if (strokeData != null){
			tia = strokeData.getTia();
			mHealthInfo.setStrokeData(strokeData);
		}
		
		mHealthInfo.setChd(info.isChd());
		mHealthInfo.setDm(info.isDm());
		mHealthInfo.setDsLip(info.isDsLip());
		mHealthInfo.setHbp(info.isHbp());
		mHealthInfo.setStroke(info.isStroke());

		// When there is no history, only the divider is hidden; the prompt row is left as the
		// measure handler set it.
		if (!info.isChd() && !info.isDm() && !info.isDsLip() && !info.isHbp() && !info.isStroke() && !tia){
			mLinePersonMedicalHistory.setVisibility(View.GONE);
		}else{/*至少有一种病史*/
			mLinePersonMedicalHistory.setVisibility(View.VISIBLE);

			mLayoutHealthPersonForwardWrite.setVisibility(View.GONE);

			if (info.isChd()){
				mPersonMedicalHistoryInfos.add("冠心病");
			}
			if (info.isDm()){
				mPersonMedicalHistoryInfos.add("糖尿病");
			}
			if (info.isDsLip()){
				mPersonMedicalHistoryInfos.add("血脂异常");
			}
			if (info.isHbp()){
				mPersonMedicalHistoryInfos.add("高血压");
			}
			if (info.isStroke()){
				mPersonMedicalHistoryInfos.add("卒中");
			}
			if (tia){
				mPersonMedicalHistoryInfos.add("TIA");
			}

			for (int i = 0; i < mPersonMedicalHistoryInfos.size(); i++) {
				Tag tag = new Tag(mPersonMedicalHistoryInfos.get(i));
				tag.tagTextColor = mColorText;
				tag.radius = 6.0f;
				tag.tagTextSize = 14.0f;
				tag.layoutColor = mColorTransparent;
				tag.layoutBorderSize = 1.0f;
				tag.layoutBorderColor = mColorBorder;
				mTagPersonMedicalHistory.addTag(tag);
			}
			hasMedicalHistory = true;
		}
		return hasMedicalHistory;
	}

	/**
	 * Runs only with a related object. A drink count of 0 adds no drinking tag; a count of 2 gives
	 * a label with "2" followed by the per-day unit. If no habit tag results, the habit card still
	 * shows, but empty.
	 */
	private void handlerHealthPersonHabitInfo(HealthInfo info, boolean has_medical) {
		HealthRelatedInfo relatedInfo = info.getRelated();
		if (relatedInfo != null){
			mHealthInfo.setRelated(relatedInfo);
			mLayoutHealthPersonForwardWrite.setVisibility(View.GONE);
			mLineHabit.setVisibility(View.VISIBLE);
			mLayoutHabitTags.setVisibility(View.VISIBLE);
			
			int drink_count = relatedInfo.getDrink();
			boolean is_smoke = relatedInfo.getSmoke();
			
			if (drink_count != 0){
				mHabitInfos.add("饮酒 " + drink_count + "杯/天");
			}
			if (is_smoke){
				mHabitInfos.add("吸烟");
			}
			
			for (int i = 0; i < mHabitInfos.size(); i++) {
				Tag tag = new Tag(mHabitInfos.get(i));
				// Unlike the history tags, these colours are read again here instead of from the
				// cached fields.
				tag.tagTextColor = Color.parseColor("#333333");
				tag.radius = 6.0f;
				tag.tagTextSize = 14.0f;
				tag.layoutColor = getResources().getColor(R.color.transparent);
				tag.layoutBorderSize = 1.0f;
				tag.layoutBorderColor = getResources().getColor(R.color.item_press_color);
				mTagHabit.addTag(tag);
			}
			
			// With no medical history, the history tag row is hidden and the habit card takes the
			// bottom-rounded background, so it closes the card on its own. With history present,
			// it takes the middle background.
			if (!has_medical){
				mLayoutPersonMedicalHistoryTags.setVisibility(View.GONE);
				mLayoutHabitTags.setBackgroundResource(R.drawable.bg_health_card_bottom);
			}else{
				mLayoutPersonMedicalHistoryTags.setVisibility(View.VISIBLE);
				mLayoutHabitTags.setBackgroundResource(R.drawable.bg_health_card_middle);
			}
		}else{
			// With no related object, the history tag row's visibility is left unchanged.
			mLineHabit.setVisibility(View.GONE);
			mLayoutHabitTags.setVisibility(View.GONE);
		}
	}

	/**
	 * A value of exactly 0 counts as not entered, and its row is hidden. Shown values use the
	 * float's default text, so 5.6f shows as "5.6mmol/L". measure_count counts the visible rows:
	 * if any row shows, the block and its top line show and the prompt is hidden. If none shows,
	 * the prompt is left unchanged.
	 */
	private void handlerPersonHealthMeasureInfo(HealthInfo info) {
		HealthMeasureInfo measureInfo = info.getMeasure();
		if (measureInfo != null){
			int measure_count = 0;
			mHealthInfo.setMeasure(measureInfo);
			float fpg = measureInfo.getFpg();
			float tc = measureInfo.getTc();
			float tg = measureInfo.getTg();
			float ldlc = measureInfo.getLdlc();
			float hdlc = measureInfo.getHdlc();
			float pluse = measureInfo.getPulse();
			
			if (fpg != 0.0){
				mLayoutHealthPersonFpg.setVisibility(View.VISIBLE);
				mTvFpg.setText(fpg +"mmol/L");
				measure_count++;
			}else{
				mLayoutHealthPersonFpg.setVisibility(View.GONE);
			}
			if (tc != 0.0){
				mLayoutHealthPersonTc.setVisibility(View.VISIBLE);
				mTvTc.setText(tc +"mmol/L");
				measure_count++;
			}else{
				mLayoutHealthPersonTc.setVisibility(View.GONE);
			}
			if (tg != 0.0){
				mLayoutHealthPersonTg.setVisibility(View.VISIBLE);
				mTvTg.setText(tg +"mmol/L");
				measure_count++;
			}else{
				mLayoutHealthPersonTg.setVisibility(View.GONE);
			}
			if (ldlc != 0.0){
				mLayoutHealthPersonLdlc.setVisibility(View.VISIBLE);
				mTvLdlc.setText(ldlc +"mmol/L");
				measure_count++;
			}else{
				mLayoutHealthPersonLdlc.setVisibility(View.GONE);
			}
			if (hdlc != 0.0){
				mLayoutHealthPersonHdhc.setVisibility(View.VISIBLE);
				mTvHdlc.setText(hdlc +"mmol/L");
				measure_count++;
			}else{
				mLayoutHealthPersonHdhc.setVisibility(View.GONE);
			}
			if (pluse != 0){
				mLayoutHealthPersonPluse.setVisibility(View.VISIBLE);
				// "##0" drops decimals with DecimalFormat's default half-even rounding: 72.6 shows
				// as "73bpm" and 72.5 as "72bpm".
				mTvPluse.setText(new DecimalFormat("##0").format(pluse)+"bpm");
				measure_count++;
			}else{
				mLayoutHealthPersonPluse.setVisibility(View.GONE);
			}
			
			if (measure_count != 0){
				mLayoutHealthPersonContent.setVisibility(View.VISIBLE);
				mLinePersonHealthTop.setVisibility(View.VISIBLE);
				mLayoutHealthPersonForwardWrite.setVisibility(View.GONE);
			}else{
				mLayoutHealthPersonContent.setVisibility(View.GONE);
				mLinePersonHealthTop.setVisibility(View.GONE);
			}
		}else{
			mLayoutHealthPersonContent.setVisibility(View.GONE);
			mLayoutHealthPersonForwardWrite.setVisibility(View.VISIBLE);
			mLinePersonHealthTop.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Missing preferences fall back to defaults: an empty name and birthday, "0" for height and
	 * "0.0" for weight. Sex 0 maps to the man string, and every other value maps to the woman
	 * string.
	 */
	private void refreshBaseInfo(){
		mTvName.setText(AppContext.getSharedPreferences().getString("name", ""));
		mTvBirthday.setText(AppContext.getSharedPreferences().getString("birthday", ""));
		mTvSex.setText(AppContext.getSharedPreferences().getInt("sex", 0) == 0 ? getString(R.string.string_man) : getString(R.string.string_woman));
		mTvHeight.setText(AppContext.getSharedPreferences().getInt("height", 0) + getString(R.string.string_cm));
		mTvWeight.setText(AppContext.getSharedPreferences().getFloat("weight", 0) + getString(R.string.string_kg));
		handlerUserHeadImage();
	}
	
	private void handlerUserHeadImage() {
		String url = AppContext.getSharedPreferences().getString("head_addr_url", "");
		// An empty or missing URL uses the bundled default head icon. Otherwise Picasso loads the
		// URL after Tools.handlerImageUrl adjusts it.
		if (!TextUtils.isEmpty(url)){
			Picasso.with(this).load(Tools.handlerImageUrl(url)).into(mIvHead);
		}else{
			mIvHead.setImageResource(R.drawable.icon_head_big);
		}
	}

	@Override
	public void onSuccess(HealthInfoResult result) {
		showProgress(false);
		if (result.data != null){
			// Assigned before the handlers run because they call setters on mHealthInfo, which
			// here is the same object they read from.
			mHealthInfo = result.data.health;
			handlerPersonHealthInfo(result.data.health);
			handlerFamilyMedicalHistoryInfo(result.data.health);
			handlerLastUpdateTime(result);
		}
	}

	private void handlerLastUpdateTime(HealthInfoResult result) {
		// An empty time leaves the label unchanged instead of clearing it.
		String time = result.data.getTime();
		if (!TextUtils.isEmpty(time)){
			mTvLastUpdateTime.setText("上次更新时间: " + time);
		}
	}

	@Override
	public void onFailure(int code) {
		showProgress(false);
		showError(true);
		Tools.handlerErrorCode(code);
	}
	
	private void showError(boolean show) {
		mLayoutNetWorkError.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	private void showProgress(boolean show) {
		// The content becomes INVISIBLE, not GONE, so its layout space stays reserved while the
		// progress view shows.
		mLayoutParent.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
	    mLayoutProgress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
	
}
