/*
 * Weight-loss planning form: the user enters current weight, target weight and a number of days.
 * It derives the kilograms to lose, the total calories at 7700 kcal per kg, the calories per day
 * and the daily minutes each of several activities would take. Pressing Done on the last field
 * previews the figures. The save button writes the same figures to the database as a SportPlan and
 * closes the screen. Both paths run jugdeInput first and stop at the first invalid field. Leaving
 * the target field also previews the kilograms to lose.
 */
package com.telvovan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvovan.data.model.SportPlan;
import com.telvovan.data.local.SportPlanDatabaseManager;
import com.telvovan.utils.Tools;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 运动计算(自定义)
 * @ClassName: SportPlanActivity
 */
public class SportPlanActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener,
		View.OnFocusChangeListener {

	/**
	 * The four inputs are linked in order by the keyboard Next action; each accepts at most three
	 * characters.
	 */
	private EditText mEtWeight;
	private EditText mEtTarget;
	private EditText mEtTargetDay;
	private EditText mEtTargetPie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_custom_plan);
		// 返回
		findViewById(R.id.btn_back).setOnClickListener(this);
		// 保存
		findViewById(R.id.btn_connect).setOnClickListener(this);
		
		// 初始化
		mEtWeight = (EditText) findViewById(R.id.et_weight);
		mEtTarget = (EditText) findViewById(R.id.et_target);
		mEtTargetDay = (EditText) findViewById(R.id.et_target_day);
		mEtTargetPie = (EditText) findViewById(R.id.et_sport);
		
		// With three characters, a weight with a fraction can only be below 10 (for example
		// "9.5"), so weights in the 20–500 range are effectively whole numbers.
		mEtWeight.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		mEtTarget.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		mEtTargetDay.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		mEtTargetPie.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		
		mEtWeight.setOnEditorActionListener(this);
		mEtTarget.setOnEditorActionListener(this);
		mEtTargetDay.setOnEditorActionListener(this);
		mEtTargetPie.setOnEditorActionListener(this);
		
		// Only the et_target case acts in onFocusChange; focus changes on the other two fields
		// fall through to default.
		mEtTarget.setOnFocusChangeListener(this);
		mEtTargetDay.setOnFocusChangeListener(this);
		mEtTargetPie.setOnFocusChangeListener(this);
		mEtWeight.requestFocus();
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 左上角返回键
		case R.id.btn_back:
			finish();// 退出当前界面
			break;
		// 保存按钮
		case R.id.btn_connect:
			// 保存当前填写信息至数据库
			handlerSave();
			break;
		}
	}

	/**
	 * 保存当前填写信息至数据库
	 */
	private void handlerSave() {
		// 获取自定义的数值
		String weight = mEtWeight.getText().toString();// 体重
		String target = mEtTarget.getText().toString();// 目标
		String day = mEtTargetDay.getText().toString();// 天数
		// The exercise share is fixed at 100 percent, so the sport loss below always equals the
		// full loss.
		String pie = "100";// 运动消耗
		// 判断用户输入内容是否正确
		boolean isTrue = jugdeInput(weight, target, day, pie);
		// 当都正确时则做相应的处理
		if (isTrue) {
			// 减重目标(kg)
			Double i_weight = Double.parseDouble(weight) - Double.parseDouble(target);
			// 运动消耗(kg)
			Double i_weight3 = i_weight * Double.parseDouble(pie) / 100;
			// 总运动热量消耗
			Double i_kacl1 = i_weight3 * 7700;
			// 每天运动消耗热量
			Double i_kcal2 = i_kacl1 / Double.parseDouble(day);
			// Example: 80 kg to 70 kg over 100 days gives a loss of 10 kg, a sport loss of 10 kg,
			// 77000 kcal in total and 770 kcal per day.
			SportPlan plan = new SportPlan();
			plan.setCurrent_weight(Double.parseDouble(weight));
			plan.setTarget_weight(Double.parseDouble(target));
			// Days are parsed as a double and cast, so any fraction is truncated before storing.
			plan.setTarget_days((int) Double.parseDouble(day));
			plan.setTarget_loss_weight_per(Integer.parseInt(pie));
			plan.setCustom_loss_weight(i_weight);
			plan.setCustom_sport_loss_weight(i_weight3);
			plan.setCustom_heat_consumption(i_kacl1);
			plan.setCustom_heat_consumption_of_day(i_kcal2);
			// 插入数据至数据表
			boolean isInsert = SportPlanDatabaseManager.insertOrUpdatePlanData(plan);
			if (isInsert) {
				Tools.Toast("保存成功");
			} else {
				Tools.Toast("更新成功");
			}
			finish();// 退出当前界面
		}
	}

	/**
	 * EditTextView绑定设置监听事件
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true consumes the keyboard action; any other action, or an unknown view,
		// returns false so default handling applies.
		boolean result = true;
		switch (v.getId()) {
		// 当前体重
		case R.id.et_weight:
			// 功能：下一个
			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				mEtTarget.requestFocus();
			} else {
				result = false;
			}
			break;
		// 目标体重
		case R.id.et_target:
			// 功能：下一个
			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				// 直接获取焦点
				mEtTargetDay.requestFocus();
			} else {
				result = false;
			}
			break;
		// 目标时间
		case R.id.et_target_day:
			// 功能：下一个
			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				// 直接获取焦点
				mEtTargetPie.requestFocus();
			} else {
				result = false;
			}
			break;
		// 运动减重目标
		case R.id.et_sport:
			// 功能：完成操作
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				// 关闭软键盘
				hideInputMethod(this);
				// 自定义设置
				handlerCustomOtherDatas();
			} else {
				result = false;
			}
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * 自定义设置
	 */
	private void handlerCustomOtherDatas() {
		// 获取自定义的数值
		String weight = mEtWeight.getText().toString();// 体重
		String target = mEtTarget.getText().toString();// 目标
		String day = mEtTargetDay.getText().toString();// 天数
		String pie = "100";// 运动消耗
		// 判断用户输入内容是否正确
		boolean isTrue = jugdeInput(weight, target, day, pie);
		// Logs the validation outcome under the "cim" tag.
		Log.e("cim", "handlerCustomOtherDatas:" + isTrue);
		// 当都正确时则做相应的处理
		if (isTrue) {
			// 当前重量(kg)
			Double i_weight_default = Double.parseDouble(weight);
			// 减重目标(kg)
			Double i_weight = i_weight_default - Double.parseDouble(target);
			// 运动消耗(kg)
			Double i_weight3 = i_weight * Double.parseDouble(pie) / 100;
			// 总运动热量消耗
			Double i_kacl1 = i_weight3 * 7700;
			// 每天运动消耗热量
			Double i_kcal2 = i_kacl1 / Double.parseDouble(day);
			// 进行数值的刷新
			((TextView) findViewById(R.id.tv_custom_target)).setText(i_weight + "kg");
			((TextView) findViewById(R.id.tv_custom_target_sport)).setText(i_weight3 + "kg");

			((TextView) findViewById(R.id.tv_kacl)).setText(new DecimalFormat("##0").format(i_kacl1) + "Kcal");
			((TextView) findViewById(R.id.tv_kacl_sport)).setText(new DecimalFormat("##0").format(i_kcal2) + "Kcal");

			// 每天所需各项运动时长(分钟)
			double kacl_paobu1 = (i_kcal2 * 200) / i_weight_default / 3.5 / 8.7;// 跑步
			double kacl_paobu2 = (i_kcal2 * 200) / i_weight_default / 3.5 / 10.5;// 跑步
			double kacl_yumaoqiu = (i_kcal2 * 200) / i_weight_default / 3.5 / 5.9;// 羽毛球
			double kacl_pashan = (i_kcal2 * 200) / i_weight_default / 3.5 / 7.2;// 爬山
			double kacl_youyong = (i_kcal2 * 200) / i_weight_default / 3.5 / 6;// 游泳
			double kacl_zixingche1 = (i_kcal2 * 200) / i_weight_default / 3.5 / 3.5;// 自行车
			double kacl_zixingche2 = (i_kcal2 * 200) / i_weight_default / 3.5 / 7;// 自行车

			((TextView) findViewById(R.id.tv_buxing1)).setText("需要" + new DecimalFormat("##0").format(kacl_paobu1) + "分钟");
			((TextView) findViewById(R.id.tv_buxing2)).setText("需要" + new DecimalFormat("##0").format(kacl_paobu2) + "分钟");
			((TextView) findViewById(R.id.tv_yumaoqiu)).setText("需要" + new DecimalFormat("##0").format(kacl_yumaoqiu)
					+ "分钟");
			((TextView) findViewById(R.id.tv_pashan)).setText("需要" + new DecimalFormat("##0").format(kacl_pashan)
					+ "分钟");
			((TextView) findViewById(R.id.tv_youyong)).setText("需要" + new DecimalFormat("##0").format(kacl_youyong)
					+ "分钟");
			((TextView) findViewById(R.id.tv_zixingche1)).setText("需要" + new DecimalFormat("##0").format(kacl_zixingche1)
					+ "分钟");
			((TextView) findViewById(R.id.tv_zixingche2)).setText("需要" + new DecimalFormat("##0").format(kacl_zixingche2)
					+ "分钟");

			// The activity section is shown only after a valid preview.
			findViewById(R.id.tv_sport_type).setVisibility(View.VISIBLE);
			findViewById(R.id.hs_sport_type).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断内容
	 * @param weight 体重
	 * @param target 目标
	 * @param day 天数
	 * @param pie 运动减重百分比
	 */
	private boolean jugdeInput(String weight, String target, String day, String pie) {
		// Checks run in order, and each failure shows one toast and returns false. The numeric
		// checks come before any parseDouble of weight, target and day, so the range checks get
		// parseable text.
		boolean result;
		if (TextUtils.isEmpty(weight)) {
			result=false;
			Tools.Toast("当前体重不能为空");
		} else if (TextUtils.isEmpty(target)) {
			result=false;
			Tools.Toast("目标体重不能为空");
		} else if (TextUtils.isEmpty(day)) {
			result=false;
			Tools.Toast("目标天数不能为空");
		} else if (TextUtils.isEmpty(pie)) {
			result=false;
			Tools.Toast("运动锻炼减重目标不能为空");
		} else if (!isNumeric(weight)) {
			result=false;
			Tools.Toast("当前体重请输入数字");
		} else if (!isNumeric(target)) {
			result=false;
			Tools.Toast("目标体重请输入数字");
		} else if (!isNumeric(day)) {
			result=false;
			Tools.Toast("目标天数请输入数字");
		} else if (Double.parseDouble(weight) < Double.parseDouble(target)) {
			result=false;
			Tools.Toast("目标体重大于原体重");
		} else if (Double.parseDouble(weight) > 500 || Double.parseDouble(weight) < 20) {
			result=false;
			Tools.Toast("填写体重过轻或过重");
		} else if (Double.parseDouble(target) > 500 || Double.parseDouble(target) < 20) {
			result=false;
			Tools.Toast("填写目标体重过轻或过重");
		} else if (Double.parseDouble(day) <= 0 || Double.parseDouble(day) < (Double.parseDouble(weight) - Double.parseDouble(target)) * 7) {
			result=false;
			Tools.Toast("目标天数过低");
		} else if (Double.parseDouble(day) > 3000) {
			result=false;
			Tools.Toast("目标天数过高");
		} else if (!isNumeric(pie)) {
			result=false;
			Tools.Toast("运动锻炼减重目标请输入数字");
		} else if (Double.parseDouble(pie) > 100 && Double.parseDouble(pie) < 1) {
			result=false;
			Tools.Toast("运动锻炼减重目标范围为1-100");
		} else {
			result=true;
		}
		return result;
	}

	/**
	 * 判断是否是数字
	 * 
	 * @param str
	 * @return
	 */
	public boolean isNumeric(String str) {
		// Matches digits with an optional fractional part: "70" and "70.5" pass, while "-5", ".5"
		// and "70." fail.
		Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		}
		return false;
	}

	/**
	 * 关闭软键盘
	 * 
	 * @param context
	 */
	public static void hideInputMethod(Activity context) {
		// peekDecorView returns null before the window's decor view exists, in which case nothing
		// is hidden.
		View view = context.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// 自定义归属体重计算
	private void handlerCustomWeight() {
		// The preview runs only when both fields hold numbers. Subtraction happens before string
		// concatenation, so 80 and 70 display "10.0kg".
		String s1 = mEtTarget.getText().toString();
		String s2 = mEtWeight.getText().toString();
		if (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2) && isNumeric(s1) && isNumeric(s2)) {
			double tagert = Double.parseDouble(s1);
			double weight = Double.parseDouble(s2);
			((TextView) findViewById(R.id.tv_custom_target)).setText(weight - tagert + "kg");
		}

	}

	/**
	 * 监听输入框焦点
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		// 目标体重失去焦点时计算减重目标
		case R.id.et_target:
			// Acts only when et_target loses focus, not when it gains it.
			if (!hasFocus) {
				handlerCustomWeight();
			}
			break;

		default:
			break;
		}

	}
}
