/*
 * Shows a daily summary of one of four measurement types, chosen by mChooseType, for a date picked
 * on a calendar widget. Changing the type through the title popup, or the date through onResult,
 * ends in handlerData. handlerData posts a request to the endpoint for the current type, with the
 * family token, the end time of the query and an optional uid. A successful reply goes through
 * handlerResult, which colors and fills three horizontal bars (max, avg, min), three round bars
 * (time high, normal and low), a status line and a ViewPager of hourly charts. Any failure goes
 * through handlerError, which zeroes them; network callbacks post back to the UI thread through
 * runOnUiThread before touching views.
 */
package com.telvovan;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvovan.data.model.DetailResult;
import com.telvovan.http.AsyncHttpClient;
import com.telvovan.http.AsyncHttpResponseHandler;
import com.telvovan.http.RequestParams;
import com.telvovan.utils.CalculationUtils;
import com.telvovan.utils.Tools;
import com.telvovan.view.widget.ChartRefreshUtils;
import com.telvovan.view.widget.RoundProgressBar;
import com.telvovan.view.widget.numberprogressbar.NumberProgressBar;
import com.telvovan.view.widget.sc.SpecialCalendarView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/**
 * Implements the calendar's date listener and one click listener shared by the back button, the
 * title and the three popup options.
 */
public class DetailActivity extends FragmentActivity implements
		SpecialCalendarView.onDateResultListener, View.OnClickListener {

	/**
	 * Measurement types. The value selects the labels and bar ranges in handlerTitleText, the
	 * request path in handlerData, and the thresholds in handlerResult and handlerStateText.
	 */
	public final static int TAG_HR = 0;
	public final static int TAG_SPO2 = 1;
	public final static int TAG_RA = 2;
	public final static int TAG_TEMP = 3;

	private ViewPager mPager;
	private TextView mTvBottomInfo;
	private LinearLayout mLayoutTitleText;
	private TextView mTvTitleText;
	private TextView mTvDateInfo;
	private TextView mDialogText1;
	private TextView mDialogText2;
	private TextView mDialogText3;

	/**
	 * Face icons shown left of the status line: smiling for an in-range day, crying for an
	 * out-of-range day or for no data.
	 */
	private Drawable mDrawableSmill;
	private Drawable mDrawableCry;

	private NumberProgressBar mNumberProgressBarHigh;
	private NumberProgressBar mNumberProgressBarAvg;
	private NumberProgressBar mNumberProgressBarLow;

	/**
	 * Round bars show the minutes spent high, normal and low, each out of the day's total.
	 */
	private RoundProgressBar mRoundProgressBarHigh;
	private RoundProgressBar mRoundProgressBarAvg;
	private RoundProgressBar mRoundProgressBarLow;

	private TextView mTvHighTime;
	private TextView mTvAvgTime;
	private TextView mTvLowTime;

	/**
	 * Currently shown measurement type, one of the TAG_ constants; it starts from the "tag" intent
	 * extra.
	 */
	private int mChooseType;

	/**
	 * Popup listing the three other measurement types; it is built once in initPopupWindows around
	 * mLayoutDetailTitle.
	 */
	private PopupWindow titileChooseDialog;
	private LinearLayout mLayoutDetailTitle;
	private ScrollView mLayoutContent;
	private LinearLayout mLayoutProgress;

	private ChartsAdapter mAdapter;

	/**
	 * Backing list handed to ChartsAdapter. The adapter sees changes only after
	 * notifyDataSetChanged, so the list is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<DetailResult.HourData> mListDatas;
	/**
	 * Parts of the selected date, unpadded, used only to build the status text.
	 */
	private String mMonth;
	private String mDay;
	private String mYear;
	private long mEndTime;//查询数据截止到的时间

	/**
	 * -1 means no "uid" parameter is sent with the request.
	 */
	private int mUid = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_details);

		// setBounds is needed because setCompoundDrawables draws each drawable using its own
		// bounds; without them the faces would not show.
		mDrawableSmill = getResources().getDrawable(
				R.drawable.bg_detail_smiling_face);
		mDrawableSmill.setBounds(0, 0, mDrawableSmill.getMinimumWidth(),
				mDrawableSmill.getMinimumHeight());
		mDrawableCry = getResources().getDrawable(R.drawable.bg_detail_cry_face);
		mDrawableCry.setBounds(0, 0, mDrawableCry.getMinimumWidth(),
				mDrawableCry.getMinimumHeight());

		findViewById(R.id.btn_back).setOnClickListener(this);
		mLayoutTitleText = (LinearLayout) findViewById(R.id.layout_title);
		mLayoutTitleText.setOnClickListener(this);
		mTvTitleText = (TextView) findViewById(R.id.tv_title);

		// Defaults to TAG_HR when the extra is missing; the uid defaults to -1.
		mChooseType = getIntent().getExtras().getInt("tag", 0);

		mUid = getIntent().getExtras().getInt("uid", -1);

		// Must run before initPopupWindows, which wraps the view this call inflates.
		initTitleDialog();

		mPager = (ViewPager) findViewById(R.id.vPager);

		mLayoutContent = (ScrollView) findViewById(R.id.layout_content);
		mLayoutProgress = (LinearLayout) findViewById(R.id.layout_progress);
		// The content shows at first; handlerData swaps to the progress layout as soon as the
		// first request starts.
		mLayoutContent.setVisibility(View.VISIBLE);
		mLayoutProgress.setVisibility(View.GONE);

		mNumberProgressBarHigh = (NumberProgressBar) findViewById(R.id.np_detail_progressbar_high);
		mNumberProgressBarAvg = (NumberProgressBar) findViewById(R.id.np_detail_progressbar_avg);
		mNumberProgressBarLow = (NumberProgressBar) findViewById(R.id.np_detail_progressbar_low);

		mRoundProgressBarHigh = (RoundProgressBar) findViewById(R.id.rp_detail_progress_high);
		mRoundProgressBarAvg = (RoundProgressBar) findViewById(R.id.rp_detail_progress_avg);
		mRoundProgressBarLow = (RoundProgressBar) findViewById(R.id.rp_detail_progress_low);

		mTvHighTime = (TextView) findViewById(R.id.tv_high_time);
		mTvAvgTime = (TextView) findViewById(R.id.tv_avg_time);
		mTvLowTime = (TextView) findViewById(R.id.tv_low_time);

		mTvBottomInfo = (TextView) findViewById(R.id.tv_detail_bottom_info);

		mTvDateInfo = (TextView) findViewById(R.id.tv_date_info);

		SpecialCalendarView mCalendarView = (SpecialCalendarView) findViewById(R.id.flipper_detail_date);
		mCalendarView.setOnDateResultListener(this);

		initPopupWindows();

		// Order matters: the adapter and mEndTime must exist before handlerTitleText(false) fires
		// the first request, whose result fills mListDatas.
		InitViewPager();

		initDate();
		handlerTitleText(false);

	}

	/**
	 * Creates the adapter over the empty shared list; pages appear only when handlerResult adds
	 * hourly data.
	 */
	private void InitViewPager() {

		mPager = (ViewPager) findViewById(R.id.vPager);
		mListDatas = new ArrayList<DetailResult.HourData>();
		mAdapter = new ChartsAdapter(getSupportFragmentManager(), mListDatas);
		mPager.setAdapter(mAdapter);
	}

	/**
	 * Sets the selected date to today and the query end time to the current moment. The "yyyy-M-d"
	 * pattern has no padding, so month 3 and day 7 become "3" and "7" in the status text.
	 */
	private void initDate() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		String currentDate = sdf.format(date); // 当期日期
		int month_c = Integer.parseInt(currentDate.split("-")[1]);
		int day_c = Integer.parseInt(currentDate.split("-")[2]);
		int year_c = Integer.parseInt(currentDate.split("-")[0]);
		mYear = year_c+"";
		mMonth = month_c+"";
		mDay = day_c+"";
		
		// This current-time value is the dateTime of the first request, until a calendar pick
		// replaces it.
		mEndTime = date.getTime();
	}

	/**
	 * Inflates the popup's content and hooks its three option views to onClick; handlerTitleText
	 * fills their texts later.
	 */
	private void initTitleDialog() {
		AppContext.getInstance();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mLayoutDetailTitle = (LinearLayout) inflater.inflate(
				R.layout.layout_details_title_pop, null);
		mDialogText1 = (TextView) mLayoutDetailTitle
				.findViewById(R.id.tv_detail_title_text1);
		mDialogText2 = (TextView) mLayoutDetailTitle
				.findViewById(R.id.tv_detail_title_text2);
		mDialogText3 = (TextView) mLayoutDetailTitle
				.findViewById(R.id.tv_detail_title_text3);

		mDialogText1.setOnClickListener(this);
		mDialogText2.setOnClickListener(this);
		mDialogText3.setOnClickListener(this);

	}

	/**
	 * Fills the round bars as shares of the day's total minutes. With 30 high, 60 normal and 10
	 * low, each bar's max is 100 and the bars show 30, 60 and 10. A total of 0 is replaced by 100,
	 * so no bar gets a max of zero and all three show empty.
	 */
	private void handlerRoundProgress(int high, int avg, int low) {
		int all = high + avg + low;
		if (all == 0) {
			all = 100;
		}
		mRoundProgressBarHigh.setMax(all);
		mRoundProgressBarAvg.setMax(all);
		mRoundProgressBarLow.setMax(all);
		mRoundProgressBarHigh.setProgress(high);
		mRoundProgressBarAvg.setProgress(avg);
		mRoundProgressBarLow.setProgress(low);

		mTvHighTime.setText(high + "分钟");
		mTvAvgTime.setText(avg + "分钟");
		mTvLowTime.setText(low + "分钟");
	}

	/**
	 * Each bar is reset to 0 and then incremented, so it ends exactly at the new value instead of
	 * adding to what it showed before.
	 */
	private void handlerHorizontalProgress(float max, float avg, float min) {
		mNumberProgressBarHigh.setProgress(0);
		mNumberProgressBarAvg.setProgress(0);
		mNumberProgressBarLow.setProgress(0);

		mNumberProgressBarHigh.incrementProgressBy(max);
		mNumberProgressBarAvg.incrementProgressBy(avg);
		mNumberProgressBarLow.incrementProgressBy(min);
	}

	/**
	 * Calendar scroll events need no action here.
	 */
	@Override
	public void onScroll() {

	}

	/**
	 * Called by the calendar when a date is picked. The query string gets a two-digit month and
	 * day, while mMonth and mDay keep the plain form for display: year Y, month 3, day "7" gives
	 * "Y-03-07" for CalculationUtils and "3", "7" for the status line. The day must be numeric or
	 * parseInt throws.
	 */
	@Override
	public void onResult(int year, int month, String day) {
		String month_s;
		if (month < 10) {
			month_s = "0" + month;
		} else {
			month_s = month + "";
		}
		mMonth = month+"";
		mDay = day;
		mYear = year+"";

		if (Integer.parseInt(day) < 10) {
			day = "0" + day;
		}

		// The parsed time of the chosen day replaces the current moment set by initDate and is
		// sent as dateTime.
		mEndTime = CalculationUtils.getLongDateByString(year + "-" + month_s
				+ "-" + day);

		handlerData();
	}

	/**
	 * Empties the shared list and tells the pager. Exceptions from the adapter are only printed,
	 * so the caller carries on and refills the list.
	 */
	private void clearChartsFragment() {

		try {
			mListDatas.clear();
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the focusable title popup at 100 by 120 dp. The background drawable lets touches
	 * outside close it. Dismissing the popup clears the title highlight that showPopupWindows set.
	 */
	private void initPopupWindows() {
		int width = (int) ChartRefreshUtils.dip2px(this, 100);
		int height = (int) ChartRefreshUtils.dip2px(this, 120);
		titileChooseDialog = new PopupWindow(mLayoutDetailTitle, width, height,
				true);
		titileChooseDialog.setOutsideTouchable(true);
		titileChooseDialog.setBackgroundDrawable(new BitmapDrawable());

		titileChooseDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mLayoutTitleText.setBackgroundResource(0);
			}
		});
	}

	/**
	 * Opens the popup just below the given view, aligned to its left edge, and highlights the
	 * title. A tap while the popup is already showing does nothing.
	 */
	private void showPopupWindows(View v) {
		if (titileChooseDialog != null) {
			if (!titileChooseDialog.isShowing()) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				titileChooseDialog.showAtLocation(v, Gravity.NO_GRAVITY,
						location[0], location[1] + v.getHeight());
				mLayoutTitleText.setBackgroundResource(R.drawable.bg_details_top_date);
			}
		}
	}

	/**
	 * Each popup option closes the popup first, then checks the network. When offline it shows a
	 * toast and returns, leaving the type and the data as they were.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_title:
			showPopupWindows(mLayoutTitleText);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_detail_title_text1:
			dissmissTitleDialog();
			if (!Tools.isNetworkConnected(getApplicationContext())) {
				Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
				return;
			}
			handlerDialogText(1);
			break;
		case R.id.tv_detail_title_text2:
			dissmissTitleDialog();
			if (!Tools.isNetworkConnected(getApplicationContext())) {
				Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
				return;
			}
			handlerDialogText(2);
			break;
		case R.id.tv_detail_title_text3:
			dissmissTitleDialog();
			if (!Tools.isNetworkConnected(getApplicationContext())) {
				Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
				return;
			}
			handlerDialogText(3);
			break;
		default:
			break;
		}
	}

	private void dissmissTitleDialog() {
		if (titileChooseDialog != null) {
			if (titileChooseDialog.isShowing()) {
				titileChooseDialog.dismiss();
			}
		}
	}

	/**
	 * Maps a popup slot to a type. The popup lists the three types other than the current one in
	 * TAG order, so a slot's meaning depends on the current title: with the TAG_SPO2 title, slots
	 * 1, 2 and 3 give TAG_HR, TAG_RA and TAG_TEMP. The title is compared with the exact strings
	 * handlerTitleText writes; an unmatched title leaves mChooseType unchanged.
	 */
	private void handlerDialogText(int index) {
		if (mTvTitleText.getText().equals("心率")) {
			switch (index) {
			case 1:
				mChooseType = TAG_SPO2;
				break;
			case 2:
				mChooseType = TAG_RA;
				break;
			case 3:
				mChooseType = TAG_TEMP;
				break;
			}
		} else if (mTvTitleText.getText().equals("血氧")) {
			switch (index) {
			case 1:
				mChooseType = TAG_HR;
				break;
			case 2:
				mChooseType = TAG_RA;
				break;
			case 3:
				mChooseType = TAG_TEMP;
				break;
			}
		} else if (mTvTitleText.getText().equals("呼吸率")) {
			switch (index) {
			case 1:
				mChooseType = TAG_HR;
				break;
			case 2:
				mChooseType = TAG_SPO2;
				break;
			case 3:
				mChooseType = TAG_TEMP;
				break;
			}
		} else if (mTvTitleText.getText().equals("体温")) {
			switch (index) {
			case 1:
				mChooseType = TAG_HR;
				break;
			case 2:
				mChooseType = TAG_SPO2;
				break;
			case 3:
				mChooseType = TAG_RA;
				break;
			}
		}
		handlerTitleText(false);
	}

	/**
	 * Relabels the screen for mChooseType: title, the three popup options in the order
	 * handlerDialogText expects, captions, units, help text, bar suffixes, decimals and bar
	 * maximums. With error false it then requests data. handlerError passes true so that
	 * relabelling does not start another request.
	 */
	private void handlerTitleText(boolean error) {

		switch (mChooseType) {
		case TAG_HR:
			mTvTitleText.setText("心率");
			mDialogText1.setText("血氧");
			mDialogText2.setText("呼吸率");
			mDialogText3.setText("体温");
			((TextView) findViewById(R.id.tv_detail_bottom_title))
					.setText("心率小常识");
			((TextView) findViewById(R.id.tv_detail_value_title))
					.setText("当前心率");
			((TextView) findViewById(R.id.tv_detail_value_title_unit))
			.setText("(bpm)");
			((TextView) findViewById(R.id.tv_round_progress))
			.setText("当日心率时长分析");
			
			mTvBottomInfo.setText(R.string.hr_info);

			mNumberProgressBarHigh.setSuffix("bpm");
			mNumberProgressBarAvg.setSuffix("bpm");
			mNumberProgressBarLow.setSuffix("bpm");
			
			mNumberProgressBarHigh.setDecimal(false);
			mNumberProgressBarAvg.setDecimal(false);
			mNumberProgressBarLow.setDecimal(false);

			// The heart-rate bar maximum is 220 minus the stored age; with the default age of 18
			// it is 202.
			int age = AppContext.getSharedPreferences().getInt("age",
					18);
			Log.e("cim", "age:" + age);
			
			mNumberProgressBarHigh.setMax(220-age);
			mNumberProgressBarAvg.setMax(220-age);
			mNumberProgressBarLow.setMax(220-age);
			
			mNumberProgressBarHigh.setDecimal(false);
			mNumberProgressBarAvg.setDecimal(false);
			mNumberProgressBarLow.setDecimal(false);
			break;
		case TAG_SPO2:
			mTvTitleText.setText("血氧");
			mDialogText1.setText("心率");
			mDialogText2.setText("呼吸率");
			mDialogText3.setText("体温");
			((TextView) findViewById(R.id.tv_detail_bottom_title))
					.setText("血氧小常识");
			((TextView) findViewById(R.id.tv_detail_value_title))
					.setText("当前血氧");
			((TextView) findViewById(R.id.tv_detail_value_title_unit))
			.setText("(%)");
			((TextView) findViewById(R.id.tv_round_progress))
			.setText("当日血氧时长分析");
			
			mTvBottomInfo.setText(R.string.spo2_info);

			
			mNumberProgressBarHigh.setSuffix("%");
			mNumberProgressBarAvg.setSuffix("%");
			mNumberProgressBarLow.setSuffix("%");
			mNumberProgressBarHigh.setDecimal(false);
			mNumberProgressBarAvg.setDecimal(false);
			mNumberProgressBarLow.setDecimal(false);

			// These bar maximums (120 here, 45 for the next two types) are the same caps that
			// handlerResult clamps max to.
			mNumberProgressBarHigh.setMax(120);
			mNumberProgressBarAvg.setMax(120);
			mNumberProgressBarLow.setMax(120);
			break;
		case TAG_RA:
			mTvTitleText.setText("呼吸率");
			mDialogText1.setText("心率");
			mDialogText2.setText("血氧");
			mDialogText3.setText("体温");
			((TextView) findViewById(R.id.tv_detail_bottom_title))
					.setText("呼吸率小常识");
			((TextView) findViewById(R.id.tv_detail_value_title))
					.setText("当前呼吸率");
			((TextView) findViewById(R.id.tv_detail_value_title_unit))
			.setText("(次/分)");
			((TextView) findViewById(R.id.tv_round_progress))
			.setText("当日呼吸率时长分析");
			
			mTvBottomInfo.setText(R.string.re_info);
			mNumberProgressBarHigh.setSuffix("次/分");
			mNumberProgressBarAvg.setSuffix("次/分");
			mNumberProgressBarLow.setSuffix("次/分");
			mNumberProgressBarHigh.setDecimal(false);
			mNumberProgressBarAvg.setDecimal(false);
			mNumberProgressBarLow.setDecimal(false);

			mNumberProgressBarHigh.setMax(45);
			mNumberProgressBarAvg.setMax(45);
			mNumberProgressBarLow.setMax(45);
			break;
		case TAG_TEMP:
			mTvTitleText.setText("体温");
			mDialogText1.setText("心率");
			mDialogText2.setText("血氧");
			mDialogText3.setText("呼吸率");
			((TextView) findViewById(R.id.tv_detail_bottom_title))
					.setText("体温小常识");
			((TextView) findViewById(R.id.tv_detail_value_title))
					.setText("当前体温");
			((TextView) findViewById(R.id.tv_detail_value_title_unit))
			.setText("(℃)");
			((TextView) findViewById(R.id.tv_round_progress))
			.setText("当日体温时长分析");
			
			mTvBottomInfo.setText(R.string.temp_info);
			mNumberProgressBarHigh.setSuffix("℃");
			mNumberProgressBarAvg.setSuffix("℃");
			mNumberProgressBarLow.setSuffix("℃");
			// Only temperature shows decimals on the bars.
			mNumberProgressBarHigh.setDecimal(true);
			mNumberProgressBarAvg.setDecimal(true);
			mNumberProgressBarLow.setDecimal(true);
			mNumberProgressBarHigh.setMax(45);
			mNumberProgressBarAvg.setMax(45);
			mNumberProgressBarLow.setMax(45);
			break;
		}
		
		if(!error){
			handlerData();
		}
	}

	/**
	 * Shows the progress layout, then posts the query. Parameters are added only when a family is
	 * logged in. The response callbacks may run off the UI thread, which is why showContent and
	 * handlerResult post to it.
	 */
	private void handlerData() {
		showContent(false);
		RequestParams maps = new RequestParams();

		if (AppContext.loginFamily != null) {
			maps.put("token", AppContext.loginFamily.getFamilyId());
			maps.put("platform", "mobile");
			maps.put("dateTime", mEndTime+"");
			if(mUid != -1){
				maps.put("uid", mUid+"");
			}

			Log.e("cim", mEndTime
					+ "\n" + "https://data.health.example/wearingbate/hr");
		}

		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://data.health.example/wearingbate/hr";

		// Each type has its own endpoint path; any other value keeps the heart-rate path set just
		// above.
		switch (mChooseType) {
		case TAG_HR:
			url = "https://data.health.example/wearingbate/hr";
			break;
		case TAG_SPO2:
			url = "https://data.health.example/wearingbate/spo2";
			break;
		case TAG_RA:
			url = "https://data.health.example/wearingbate/rr";
			break;
		case TAG_TEMP:
			url = "https://data.health.example/wearingbate/bt";
			break;
		}

		client.post(url, maps, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int returnCode,Header[] headers, byte[] responseContent) {
				// A 200 body is parsed with Gson into DetailResult. A result marked unsuccessful
				// goes to Tools.handlerErrorCode with its code; otherwise its data is shown and
				// the content is restored.
				if (returnCode == 200) {
					try {

						// An empty body shows the content again without changing the data displayed.
						if (responseContent == null
								|| responseContent.length == 0) {
							showContent(true);
							return;
						} else {

							Gson gson = new Gson();
							DetailResult db = gson.fromJson(new String(
									responseContent), DetailResult.class);
							if (!db.isSuccess()) {
								Tools.handlerErrorCode(DetailActivity.this,
										db.getCode(), null);
							} else {
								handlerResult(db.getData());
								showContent(true);
							}
						}
					} catch (Exception e) {
						// Parse or display errors land here. The recovery is posted to the UI
						// thread because handlerError and the toast touch views.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showContent(true);
								handlerError();
								Tools.Toast(getString(R.string.string_server_error));
							}
						});
					}
				} else {
					// Any status other than 200 is handled like a network failure: the content
					// shows again, the screen is zeroed and a toast appears.
					showContent(true);
					handlerError();
					Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
				}

			}

			@Override
			public void onFailure(int returnCode,Header[] headers, byte[] responseContent,
					Throwable error) {
				// A transport failure gets the same recovery as a status other than 200.
				showContent(true);
				handlerError();
				Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
			}

		});
	}

	/**
	 * Resets the screen to an empty day. The labels are reset without a new request, the status
	 * line says there is no data with the crying face, every bar and minute label goes to zero,
	 * and the chart pages are removed.
	 */
	private void handlerError() {
		handlerTitleText(true);
		mTvDateInfo.setText("对不起，无当日数据");
		mTvDateInfo.setCompoundDrawables(mDrawableCry, null, null, null);
		
		mNumberProgressBarHigh.setProgress(0);
		mNumberProgressBarAvg.setProgress(0);
		mNumberProgressBarLow.setProgress(0);

		mRoundProgressBarHigh.setProgress(0);
		mRoundProgressBarAvg.setProgress(0);
		mRoundProgressBarLow.setProgress(0);

		mListDatas.clear();
		mAdapter.notifyDataSetChanged();
		
		mTvHighTime.setText("0分钟");
		mTvAvgTime.setText("0分钟");
		mTvLowTime.setText("0分钟");
	}

	/**
	 * Switches between the content and the progress layout. It is posted to the UI thread so
	 * network callbacks can call it.
	 */
	private void showContent(final boolean show) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (show) {
				mLayoutContent.setVisibility(View.VISIBLE);
				mLayoutProgress.setVisibility(View.GONE);
			} else {
				mLayoutContent.setVisibility(View.GONE);
				mLayoutProgress.setVisibility(View.VISIBLE);
			}
				
			}
		});
		
	}

	/**
	 * Applies a successful result on the UI thread. max is first clamped to the bar maximum for
	 * the type, then each bar's reached color is picked from the type's range: blue inside it, red
	 * outside. After that the bars, minutes, status line and hourly pages are refilled, in that
	 * order.
	 */
	private void handlerResult(final DetailResult.Result result) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				float max = result.getMax();
				final float min = result.getMin();
				final float avg = result.getAvg();
				
				final int max_time = result.getHt();
				final int min_time = result.getLt();
				final int avg_time = result.getNt();

				int red_color = getResources().getColor(R.color.red3_text);
				int blue_color = getResources().getColor(R.color.blue_text4);
				int age = 0;
				
				switch (mChooseType) {
				case TAG_HR:
					age = AppContext.getSharedPreferences().getInt("age",
							18);
					// Same 220-minus-age ceiling as the bar maximum in handlerTitleText, so a
					// reading above it fills the bar instead of going past its end.
					if(max > 220-age){
						max = 220-age;
					}
					
					Log.e("cim", "age:" + age);

					// Heart-rate values from 60 up to below 100 are blue and anything else is red;
					// an average of 72 is blue, 55 is red.
					if (max < 60) {
						mNumberProgressBarHigh.setReachedBarColor(red_color);
					}
					if (max < 100 && max >= 60) {
						mNumberProgressBarHigh.setReachedBarColor(blue_color);
					}
					if (max >= 100) {
						mNumberProgressBarHigh.setReachedBarColor(red_color);
					}

					if (min < 60) {
						mNumberProgressBarLow.setReachedBarColor(red_color);
					}
					if (min < 100 && min >= 60) {
						mNumberProgressBarLow.setReachedBarColor(blue_color);
					}
					if (min >= 100) {
						mNumberProgressBarLow.setReachedBarColor(red_color);
					}

					if (avg < 60) {
						mNumberProgressBarAvg.setReachedBarColor(red_color);
					}
					if (avg < 100 && avg >= 60) {
						mNumberProgressBarAvg.setReachedBarColor(blue_color);
					}
					if (avg >= 100) {
						mNumberProgressBarAvg.setReachedBarColor(red_color);
					}

					break;
				case TAG_SPO2:
					if(max > 120){
						max = 120;
					}
					
					// Blood-oxygen values from 94 up to below 110 are blue; values under 94 are
					// red.
					if (max < 94) {
						mNumberProgressBarHigh.setReachedBarColor(red_color);
					}
					if (max < 110 && max >= 94) {
						mNumberProgressBarHigh.setReachedBarColor(blue_color);
					}

					if (min < 94) {
						mNumberProgressBarLow.setReachedBarColor(red_color);
					}
					if (min < 110 && min >= 94) {
						mNumberProgressBarLow.setReachedBarColor(blue_color);
					}

					if (avg < 94) {
						mNumberProgressBarAvg.setReachedBarColor(red_color);
					}
					if (avg < 110 && avg >= 94) {
						mNumberProgressBarAvg.setReachedBarColor(blue_color);
					}
					break;
				case TAG_RA:
					if(max > 45){
						max = 45;
					}

					// Respiration values from 12 up to below 30 are blue and anything else is red.
					if (max < 12) {
						mNumberProgressBarHigh.setReachedBarColor(red_color);
					}
					if (max < 30 && max >= 12) {
						mNumberProgressBarHigh.setReachedBarColor(blue_color);
					}
					if (max >= 30) {
						mNumberProgressBarHigh.setReachedBarColor(red_color);
					}

					if (min < 12) {
						mNumberProgressBarLow.setReachedBarColor(red_color);
					}
					if (min < 30 && min >= 12) {
						mNumberProgressBarLow.setReachedBarColor(blue_color);
					}
					if (min >= 30) {
						mNumberProgressBarLow.setReachedBarColor(red_color);
					}

					if (avg < 12) {
						mNumberProgressBarAvg.setReachedBarColor(red_color);
					}
					if (avg < 30 && avg >= 12) {
						mNumberProgressBarAvg.setReachedBarColor(blue_color);
					}
					if (avg >= 30) {
						mNumberProgressBarAvg.setReachedBarColor(red_color);
					}
					break;
				case TAG_TEMP:
					if (max > 45) {
						max = 45;
					}
					
					// Temperature bars are blue from 35 up to below 39 and red otherwise; the
					// status line in handlerStateText uses 36 and 38 instead.
					if (max < 35) {
						mNumberProgressBarHigh.setReachedBarColor(red_color);
					}
					if (max < 39 && max >= 35) {
						mNumberProgressBarHigh.setReachedBarColor(blue_color);
					}
					if (max >= 39) {
						mNumberProgressBarHigh.setReachedBarColor(red_color);
					}

					if (min < 35) {
						mNumberProgressBarLow.setReachedBarColor(red_color);
					}
					if (min < 39 && min >= 35) {
						mNumberProgressBarLow.setReachedBarColor(blue_color);
					}
					if (min >= 39) {
						mNumberProgressBarLow.setReachedBarColor(red_color);
					}

					if (avg < 35) {
						mNumberProgressBarAvg.setReachedBarColor(red_color);
					}
					if (avg < 39 && avg >= 35) {
						mNumberProgressBarAvg.setReachedBarColor(blue_color);
					}
					if (avg >= 39) {
						mNumberProgressBarAvg.setReachedBarColor(red_color);
					}
					break;
				}

				Log.e("cim", max + "-" + avg + "-" + min + "");
				handlerHorizontalProgress(max, avg, min);
				// The arguments go in as high, normal, low, matching the high/avg/low order of
				// handlerRoundProgress.
				handlerRoundProgress(max_time, avg_time, min_time);
				handlerStateText(avg);
				// The pager list is emptied before the new hours are added, so pages from the
				// previous day or type do not remain.
				clearChartsFragment();
				// With no hourly data, the status line just written by handlerStateText is
				// replaced with the no-data message and the crying face.
				if (result.getHd() == null || result.getHd().size() == 0) {
					mTvDateInfo.setText("对不起，无当日数据");
					mTvDateInfo.setCompoundDrawables(mDrawableCry,
							null, null, null);
				} else {
					mListDatas.addAll(result.getHd());
					mAdapter.setUnit(mChooseType);
					mAdapter.notifyDataSetChanged();
					// Jumps to the last page, the final entry of the hourly list.
					mPager.setCurrentItem(result.getHd().size()-1);
				}
				

			}
		});
	}

	/**
	 * Writes the dated status line from the average alone, with the smiling face when it is in
	 * range. Temperature counts 36 up to below 38 as normal, so 37.2 gives the normal text and
	 * 38.0 the high one. Blood oxygen has only two outcomes, split at 94.
	 */
	private void handlerStateText(float avg) {
		switch (mChooseType) {
		case TAG_HR:
			if (avg < 60) {
				mTvDateInfo.setText(mYear+"年"+mMonth+"月"+mDay+"日心率过缓");
				mTvDateInfo.setCompoundDrawables(
						mDrawableCry, null, null, null);
			} else if (avg >= 60 && avg < 100) {
				mTvDateInfo.setText("恭喜！"+mYear+"年"+mMonth+"月"+mDay+"日心率正常");
				mTvDateInfo.setCompoundDrawables(
						mDrawableSmill, null, null, null);

			} else if (avg >= 100) {
				mTvDateInfo.setText(mYear+"年"+mMonth+"月"+mDay+"日心率过速");
				mTvDateInfo.setCompoundDrawables(
						mDrawableCry, null, null, null);
			}

			break;
		case TAG_SPO2:
			if (avg < 94) {
				mTvDateInfo.setText(mYear+"年"+mMonth+"月"+mDay+"日血氧过低");
				mTvDateInfo.setCompoundDrawables(
						mDrawableCry, null, null, null);
			} else if (avg >= 94) {
				mTvDateInfo.setText("恭喜！"+mYear+"年"+mMonth+"月"+mDay+"日血氧正常");
				mTvDateInfo.setCompoundDrawables(
						mDrawableSmill, null, null, null);
			}
			break;
		case TAG_RA:
			if (avg < 12) {
				mTvDateInfo.setText(mYear+"年"+mMonth+"月"+mDay+"日呼吸交换过缓");
				mTvDateInfo.setCompoundDrawables(
						mDrawableCry, null, null, null);
			} else if (avg >= 12 && avg < 30) {
				mTvDateInfo.setText("恭喜！"+mYear+"年"+mMonth+"月"+mDay+"日呼吸正常");
				mTvDateInfo.setCompoundDrawables(
						mDrawableSmill, null, null, null);
			} else if (avg >= 30) {
				mTvDateInfo.setText(mYear+"年"+mMonth+"月"+mDay+"日呼吸交换过快");
				mTvDateInfo.setCompoundDrawables(
						mDrawableCry, null, null, null);
			}
			break;
		case TAG_TEMP:
			if (avg < 36) {
				mTvDateInfo.setText(mYear+"年"+mMonth+"月"+mDay+"日体温过低");
				mTvDateInfo.setCompoundDrawables(
						mDrawableCry, null, null, null);
			} else if (avg >= 36 && avg < 38) {
				mTvDateInfo.setText("恭喜！"+mYear+"年"+mMonth+"月"+mDay+"日体温正常");
				mTvDateInfo.setCompoundDrawables(
						mDrawableSmill, null, null, null);
			} else if (avg >= 38) {
				mTvDateInfo.setText(mYear+"年"+mMonth+"月"+mDay+"日体温过高");
				mTvDateInfo.setCompoundDrawables(
						mDrawableCry, null, null, null);
			}
			break;
		}
	}

}
