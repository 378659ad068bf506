/*
 * Shows one day's detail for a single measured sign (heart rate, blood oxygen, respiration rate,
 * body temperature or bracelet temperature), chosen by mChooseType. initView reads the type and
 * uid from the intent, builds the title popup, sets today as the date, writes the labels and then
 * calls handlerData. handlerData asks the server for that type and date on an io thread and
 * handles the reply on the main thread. A good reply fills the horizontal value bars, the duration
 * rings, the status line and a pager of charts; a failure resets them all. Picking a date in the
 * calendar (onResult) or a new type in the popup changes the shared state (mEndTime and the date
 * strings, or mChooseType), then runs the same label and request path again.
 */
package com.telvovan.view.activity.detail;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.DetailResult;
import com.telvovan.data.model.request.DetailRequest;
import com.telvovan.data.remote.ApiUtils;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseFragmentActivity;
import com.telvovan.view.widget.ChartRefreshUtils;
import com.telvovan.view.widget.RoundProgressBar;
import com.telvovan.view.widget.numberprogressbar.NumberProgressBar;
import com.telvovan.view.widget.sc.SpecialCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @desc 测量详情 心率/血氧/呼吸率/体温/儿童体温
 */
@EActivity(R.layout.layout_details)
public class HeadbandOrTemperatureBraceletDetailActivity extends BaseFragmentActivity implements SpecialCalendarView.onDateResultListener {

    /**
     * Each TAG value is sent to the server as the data type in DetailRequest and also chooses the
     * labels, thresholds and popup mapping below; TAG_HR is the fallback when the extras lack
     * "tag".
     */
    public static final int TAG_HR = 1;
    public static final int TAG_SPO2 = 2;
    public static final int TAG_RA = 3;
    public static final int TAG_TEMP = 4;
    /**
     * For this type the title arrow is not drawn and showChooseDialog returns at once, so the
     * popup never opens.
     */
    public static final int TAG_TEMP_BRACELET = 5;

    /**
     * These three buttons live in the popup; handlerProperties relabels them for each type, and
     * their click position (0, 1 or 2) maps to a new type in the handlerDialogChoose* methods.
     */
    private Button mDialogButton1;
    private Button mDialogButton2;
    private Button mDialogButton3;
    /**
     * Order matters: index 0 is the high ring, 1 the average ring and 2 the low ring, matching the
     * argument order of handlerRoundProgress.
     */
    @ViewsById({R.id.rp_detail_progress_high, R.id.rp_detail_progress_avg, R.id.rp_detail_progress_low})
    List<RoundProgressBar> mRoundProgressBars;
    @ViewsById({R.id.tv_high_time, R.id.tv_avg_time, R.id.tv_low_time})
    List<TextView> mTvStatusDurations;
    /**
     * Index 0 shows the maximum, 1 the average and 2 the minimum; the per-type color methods and
     * handlerHorizontalProgress rely on this order.
     */
    @ViewsById({R.id.np_detail_progressbar_high, R.id.np_detail_progressbar_avg, R.id.np_detail_progressbar_low})
    List<NumberProgressBar> mNumberProgressBars;
    @ViewById(R.id.vPager)
    ViewPager mDetailViewPage;
    private PopupWindow titleChooseDialog;

    /**
     * Unpadded date parts, used only to build the status text; mEndTime carries the same date to
     * the server.
     */
    private String mYear, mMonth, mDay;
    // 数据显示:正常,心率过缓..
    @ViewById(R.id.tv_date_info)
    TextView mTvDateInfo;

    private Drawable mDrawableSmile;
    private Drawable mDrawableCry;

    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and never
     * replaced.
     */
    private ArrayList<DetailResult.HourData> mListDatas = new ArrayList<>();

    private LinearLayout mLayoutDetailTitle;

    // 默认 -1
    private int mUid = -1;

    @ViewById(R.id.flipper_detail_date)
    SpecialCalendarView mCalendarView;

    @ViewById(R.id.tv_title)
    TextView mTvTitleText;
    // 图表类型
    private int mChooseType;
    @ViewById(R.id.layout_title)
    LinearLayout mLayoutTitleText;

    private HeadbandOrTemperatureBraceletChartsAdapter mAdapter;
    // 底部信息
    @ViewById(R.id.tv_detail_bottom_info)
    TextView mTvBottomInfo;
    // 进度
    @ViewById(R.id.layout_progress_exclude_bp)
    LinearLayout mLayoutProgress;
    // 无数据
    @ViewById(R.id.iv_none)
    ImageView mIvNone;

    // 选择日期
    private long mEndTime;

    /**
     * Holds only the latest request; onDestroy unsubscribes it.
     */
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pairs with popActivity in onDestroy.
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a pending request so its callbacks do not update views of a destroyed activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        ActivityManager.getInstance().popActivity(this);
    }

    @AfterViews
    void initView() {
        // Without any extras mChooseType keeps its field default 0, which none of the switches
        // handle; the TAG_HR default applies only when extras exist but lack "tag".
        Bundle data = getIntent().getExtras();
        if (data != null) {
            mChooseType = data.getInt("tag", TAG_HR);
            mUid = data.getInt("uid", -1);
        }
        // Bounds are set by hand because setCompoundDrawables, used for these faces later, draws a
        // drawable at its own bounds and would show nothing with empty bounds.
        mDrawableSmile = getResources().getDrawable(
                R.drawable.bg_detail_smiling_face);
        mDrawableSmile.setBounds(0, 0, mDrawableSmile.getMinimumWidth(),
                mDrawableSmile.getMinimumHeight());
        mDrawableCry = getResources().getDrawable(R.drawable.bg_detail_cry_face);
        mDrawableCry.setBounds(0, 0, mDrawableCry.getMinimumWidth(), mDrawableCry.getMinimumHeight());

        // date dialog
        mCalendarView.setOnDateResultListener(this);

        // The adapter must exist before handlerData or handlerError, which notify it;
        // initTitleDialog must run before handlerTitleAndBottomInfoText because handlerProperties
        // sets text on the popup buttons that initTitleDialog creates.
        mAdapter = new HeadbandOrTemperatureBraceletChartsAdapter(getSupportFragmentManager(), mListDatas);
        // view pager
        mDetailViewPage.setAdapter(mAdapter);

        // choose dialog
        initTitleDialog();

        // 初始化日期
        initDate();

        // 初始化文字说明
        handlerTitleAndBottomInfoText();

        // 请求
        handlerData();
    }

    @Click(R.id.btn_back)
    void back() {
        finish();
    }

    /**
     * "yyyy-M-d" has no leading zeros, so for month 3, day 5 the split gives "3" and "5", and the
     * date strings stay unpadded like those set in onResult.
     */
    private void initDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        String currentDate = sdf.format(date);
        int month_c = Integer.parseInt(currentDate.split("-")[1]);
        int day_c = Integer.parseInt(currentDate.split("-")[2]);
        int year_c = Integer.parseInt(currentDate.split("-")[0]);

        mYear = "" + year_c;
        mMonth = "" + month_c;
        mDay = "" + day_c;

        // Today's end time is the moment the screen opened, in milliseconds from Date.getTime.
        mEndTime = date.getTime();
    }

    @SuppressWarnings("deprecation")
    private void initTitleDialog() {
        // 儿童贴不需要选择其他的
        if (mChooseType != TAG_TEMP_BRACELET) {
            // The down arrow is drawn only for types that can switch through the popup.
            Drawable left = getResources().getDrawable(
                    R.drawable.icon_bottom_arrow);
            mTvTitleText.setCompoundDrawablePadding((int) ChartRefreshUtils.dip2px(this, 5));
            mTvTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, left, null);
        }

        // Inflated with no parent because the PopupWindow below hosts it.
        mLayoutDetailTitle = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_details_title_pop, null);
        mDialogButton1 = (Button) mLayoutDetailTitle.findViewById(R.id.tv_detail_title_1);
        mDialogButton2 = (Button) mLayoutDetailTitle.findViewById(R.id.tv_detail_title_2);
        mDialogButton3 = (Button) mLayoutDetailTitle.findViewById(R.id.tv_detail_title_3);

        // The index is a button position, not a type; handlerDialogChoose turns it into a type
        // based on the current one.
        mDialogButton1.setOnClickListener(v -> showTitleDialog(0));

        mDialogButton2.setOnClickListener(v -> showTitleDialog(1));

        mDialogButton3.setOnClickListener(v -> showTitleDialog(2));

        // The popup is 100 by 120 dp, converted to pixels.
        int width = (int) ChartRefreshUtils.dip2px(this, 100);
        int height = (int) ChartRefreshUtils.dip2px(this, 120);

        // A focusable popup with outside touch and a non-null background closes when the user taps
        // outside it.
        titleChooseDialog = new PopupWindow(mLayoutDetailTitle, width, height, true);
        titleChooseDialog.setOutsideTouchable(true);
        titleChooseDialog.setBackgroundDrawable(new BitmapDrawable());
        // Clears the highlight background that showChooseDialog puts on the title.
        titleChooseDialog.setOnDismissListener(() -> mLayoutTitleText.setBackgroundResource(0));
    }

    @Click(R.id.layout_title)
    void showChooseDialog() {
        // 儿童贴不需要
        if (mChooseType == TAG_TEMP_BRACELET) return;

        // Keeps a second tap from showing the popup again while it is open.
        if (titleChooseDialog != null && !titleChooseDialog.isShowing()) {
            int[] location = new int[2];
            mLayoutTitleText.getLocationOnScreen(location);
            // Gravity 0 makes x and y plain screen coordinates, so the popup sits just below the
            // title's left edge.
            titleChooseDialog.showAtLocation(mLayoutTitleText, 0, location[0], location[1] + mLayoutTitleText.getHeight());
            mLayoutTitleText.setBackgroundResource(R.drawable.bg_details_top_date);
        }
    }

    /**
     * Every ring uses the day's total minutes as its max, so each shows its share; for example 30,
     * 60 and 10 minutes give a max of 100 and rings of 30%, 60% and 10%. With no minutes the max
     * becomes 100 so it is never zero, and all rings stay empty.
     */
    private void handlerRoundProgress(int high, int avg, int low) {
        int all = high + avg + low;
        if (all == 0) {
            all = 100;
        }
        mRoundProgressBars.get(0).setMax(all);
        mRoundProgressBars.get(1).setMax(all);
        mRoundProgressBars.get(2).setMax(all);

        mRoundProgressBars.get(0).setProgress(high);
        mRoundProgressBars.get(1).setProgress(avg);
        mRoundProgressBars.get(2).setProgress(low);
        // Each label shows a ring's raw minutes followed by the word for minutes.
        mTvStatusDurations.get(0).setText(high + "分钟");
        mTvStatusDurations.get(1).setText(avg + "分钟");
        mTvStatusDurations.get(2).setText(low + "分钟");
    }

    /**
     * Bars are zeroed first because incrementProgressBy adds to the current progress; without the
     * reset a second load of 80 after 70 would show 150.
     */
    private void handlerHorizontalProgress(float max, float avg, float min) {
        mNumberProgressBars.get(0).setProgress(0);
        mNumberProgressBars.get(1).setProgress(0);
        mNumberProgressBars.get(2).setProgress(0);

        mNumberProgressBars.get(0).incrementProgressBy(max);
        mNumberProgressBars.get(1).incrementProgressBy(avg);
        mNumberProgressBars.get(2).incrementProgressBy(min);
    }

    /**
     * 日期选择结果
     */
    @Override
    public void onResult(int year, int month, String day) {
        // The month is padded with a zero for the "yyyy-MM-dd" pattern, while mMonth keeps the
        // unpadded value for the status text.
        String month_s;
        if (month < 10) {
            month_s = "0" + month;
        } else {
            month_s = "" + month;
        }

        mMonth = "" + month;
        mDay = day;
        mYear = "" + year;

        // The day string must parse as an integer or parseInt throws; month 3 with day "7" becomes
        // "year-03-07".
        mEndTime = CalculationUtils.getSecondByDate(year + "-" + month_s + "-" + (Integer.parseInt(day) < 10 ? "0" + day : day),
                "yyyy-MM-dd");

        // The new date is requested with the current type.
        handlerData();
    }

    /**
     * Calendar scrolling needs no response here.
     */
    @Override
    public void onScroll() {

    }

    /**
     * Any exception from clearing or notifying the adapter is printed and ignored, so the result
     * handling goes on.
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
     * 关闭dialog并切换数据类型
     */
    private void showTitleDialog(int index) {
        // The popup closes first in every case; without a network the type stays as it was and
        // only a toast is shown.
        dismissTitleDialog();
        if (!Tools.isNetworkConnected(getApplicationContext())) {
            Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
            return;
        }

        // 进行网络请求
        handlerDialogChoose(index);
    }

    /**
     * dismiss
     */
    private void dismissTitleDialog() {
        if (titleChooseDialog != null && titleChooseDialog.isShowing()) {
            titleChooseDialog.dismiss();
        }
    }

    /**
     * 根据pop dialog选择切换图表类型
     */
    private void handlerDialogChoose(int index) {
        // An index outside 0 to 2 leaves mChooseType unchanged in every mapping method, yet the
        // labels and the request below still run.
        if (mChooseType == TAG_HR) {
            // 心率选择: 0-SPO2,1-RA,2-TEMP
            handlerDialogChooseHr(index);
        } else if (mChooseType == TAG_SPO2) {
            // 血氧选择: 0-HR,1-RA,2-TEMP
            handlerDialogChooseSpo2(index);
        } else if (mChooseType == TAG_RA) {
            // 呼吸率选择: 0-HR,1-SPO2,2-TEMP
            handlerDialogChooseRa(index);
        } else if (mChooseType == TAG_TEMP) {
            // 体温: 0: HR, 1: SPO2: 2, RA
            handlerDialogChooseTemp(index);
        } else if (mChooseType == TAG_TEMP_BRACELET) {
            // 儿童体温: 0: HR, 1: SPO2: 2, RA
            handlerDialogChooseTb(index);
        }

        // 重新绑定文字
        handlerTitleAndBottomInfoText();
        // 重新请求服务器
        handlerData();
    }

    /**
     * Positions 0, 1 and 2 become heart rate, blood oxygen and respiration.
     */
    private void handlerDialogChooseTb(int index) {
        switch (index) {
            case 0:
                // HR
                mChooseType = TAG_HR;
                break;
            case 1:
                // SPO2
                mChooseType = TAG_SPO2;
                break;
            case 2:
                // RA
                mChooseType = TAG_RA;
                break;
        }
    }

    /**
     * Same mapping as for the bracelet; it must follow the button labels that the temperature case
     * passes to handlerProperties.
     */
    private void handlerDialogChooseTemp(int index) {
        switch (index) {
            case 0:
                // HR
                mChooseType = TAG_HR;
                break;
            case 1:
                // SPO2
                mChooseType = TAG_SPO2;
                break;
            case 2:
                // RA
                mChooseType = TAG_RA;
                break;
        }
    }

    /**
     * Positions map to heart rate, blood oxygen and temperature, in the order of the labels set
     * for respiration.
     */
    private void handlerDialogChooseRa(int index) {
        switch (index) {
            case 0:
                // HR
                mChooseType = TAG_HR;
                break;
            case 1:
                // SPO2
                mChooseType = TAG_SPO2;
                break;
            case 2:
                // TEMP
                mChooseType = TAG_TEMP;
                break;
        }
    }

    /**
     * Positions map to heart rate, respiration and temperature, in the order of the labels set for
     * blood oxygen.
     */
    private void handlerDialogChooseSpo2(int index) {
        switch (index) {
            case 0:
                // HR
                mChooseType = TAG_HR;
                break;
            case 1:
                // RA
                mChooseType = TAG_RA;
                break;
            case 2:
                // TEMP
                mChooseType = TAG_TEMP;
                break;
        }
    }

    /**
     * Positions map to blood oxygen, respiration and temperature, matching the labels text1 to
     * text3 set for heart rate.
     */
    private void handlerDialogChooseHr(int index) {
        switch (index) {
            case 0:
                // SPO2
                mChooseType = TAG_SPO2;
                break;
            case 1:
                // RA
                mChooseType = TAG_RA;
                break;
            case 2:
                //TEMP
                mChooseType = TAG_TEMP;
                break;
        }
    }

    /**
     * 设置title bottom text
     */
    private void handlerTitleAndBottomInfoText() {
        // The heart rate bar max is 220 minus the stored age, which defaults to 18, so the usual
        // max is 202.
        switch (mChooseType) {
            case TAG_HR:
                // 用户年龄
                int age = AppContext.getSharedPreferences().getInt("age", 18);
                handlerProperties("心率", "血氧", "呼吸率", "体温", "血压", "儿童体温", R.string.hr_info, "bpm", false, 220 - age);
                break;
            case TAG_SPO2:
                handlerProperties("血氧", "心率", "呼吸率", "体温", "血压", "儿童体温", R.string.spo2_info, "%", false, 120);
                break;
            case TAG_RA:
                handlerProperties("呼吸率", "心率", "血氧", "体温", "血压", "儿童体温", R.string.re_info, "次/分", false, 45);
                break;
            case TAG_TEMP:
                handlerProperties("体温", "心率", "血氧", "呼吸率", "血压", "儿童体温", R.string.temp_info, "℃", true, 45);
                break;
            case TAG_TEMP_BRACELET:
                handlerProperties("儿童体温", "心率", "血氧", "呼吸率", "体温", "血压", R.string.tb_temp_info, "℃", true, 45);
                break;
            default:
                break;
        }
    }

    /**
     * text1 to text3 become the popup labels and must match the index mapping of the current type;
     * the bracelet type reuses the temperature tips header, while the others build it from the
     * title.
     */
    private void handlerProperties(String title, String text1, String text2, String text3, String text4, String text5, int bottom_info, String suffix, boolean hasDecimal, int maxProgress) {
        mTvTitleText.setText(title);
        mDialogButton1.setText(text1);
        mDialogButton2.setText(text2);
        mDialogButton3.setText(text3);
        if (mChooseType == TAG_TEMP_BRACELET) {
            ((TextView) findViewById(R.id.tv_detail_bottom_title)).setText("体温小贴士");
        } else {
            ((TextView) findViewById(R.id.tv_detail_bottom_title)).setText(title + "小贴士");
        }
        ((TextView) findViewById(R.id.tv_detail_value_title)).setText("当前" + title);
        ((TextView) findViewById(R.id.tv_detail_value_title_unit)).setText("(" + suffix + ")");
        ((TextView) findViewById(R.id.tv_round_progress)).setText("当日" + title + "时长分析");
        // bottom_info is a string resource id, so the int overload of setText looks it up.
        mTvBottomInfo.setText(bottom_info);

        // 横向进度条单位
        mNumberProgressBars.get(0).setSuffix(suffix);
        mNumberProgressBars.get(1).setSuffix(suffix);
        mNumberProgressBars.get(2).setSuffix(suffix);

        // 横向进度条是否有小数
        mNumberProgressBars.get(0).setDecimal(hasDecimal);
        mNumberProgressBars.get(1).setDecimal(hasDecimal);
        mNumberProgressBars.get(2).setDecimal(hasDecimal);

        // 横向进度条maxProgress
        mNumberProgressBars.get(0).setMax(maxProgress);
        mNumberProgressBars.get(1).setMax(maxProgress);
        mNumberProgressBars.get(2).setMax(maxProgress);
    }

    /**
     * Shows the loading layout and hides the empty image before each request; if no token is
     * stored an empty string is sent.
     */
    private void handlerData() {
        // progress
        mLayoutProgress.setVisibility(View.VISIBLE);
        mIvNone.setVisibility(View.GONE);
        DetailRequest request = new DetailRequest(AppContext.getSharedPreferences()
                .getString("token", ""), mUid, mEndTime, mChooseType);

        // The request runs on an io thread, and both callbacks run on the main thread, where they
        // may touch views.
        mSubscription = ApiUtils.getKintonInstance()
                .getDeviceData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(doResultAction(), doErrorAction());
    }

    @NonNull
    private Action1<Throwable> doErrorAction() {
        // On a failed call the screen is reset to the no-data state before the server error toast.
        return e -> {
            handlerError();
            Tools.Toast(getString(R.string.string_server_error));
        };
    }

    /**
     * 网络结果处理
     */
    @NonNull
    private Action1<DetailResult> doResultAction() {
        // A code of 1 means success; any other code resets the screen, shows the empty image and
        // passes the code to Tools.handlerErrorCode.
        return detailResult -> {
            // 隐藏progress
            mLayoutProgress.setVisibility(View.GONE);
            if (detailResult.code == 1) {
                handlerResult(detailResult.data);
            } else {
                handlerError();
                mIvNone.setVisibility(View.VISIBLE);
                Tools.handlerErrorCode(detailResult.code);
            }
        };
    }

    /**
     * Reapplying the labels also resets the bar max, unit and decimal flag for the current type
     * before every value is zeroed and the charts are emptied.
     */
    private void handlerError() {
        // 错误，数据初始化
        handlerTitleAndBottomInfoText();
        mLayoutProgress.setVisibility(View.GONE);
        mTvDateInfo.setText("对不起，无当日数据");
        mTvDateInfo.setCompoundDrawables(mDrawableCry, null, null, null);
        mNumberProgressBars.get(0).setProgress(0);
        mNumberProgressBars.get(1).setProgress(0);
        mNumberProgressBars.get(2).setProgress(0);
        mRoundProgressBars.get(0).setProgress(0);
        mRoundProgressBars.get(1).setProgress(0);
        mRoundProgressBars.get(2).setProgress(0);
        mListDatas.clear();
        mAdapter.notifyDataSetChanged();
        mTvStatusDurations.get(0).setText("0分钟");
        mTvStatusDurations.get(1).setText("0分钟");
        mTvStatusDurations.get(2).setText("0分钟");
    }

    private void handlerResult(DetailResult.Result result) {
        // The callback already runs on the main thread, so this block runs at once.
        runOnUiThread(() -> {
            float max = result.getMax();
            float min = result.getMin();
            float avg = result.getAvg();
            // The three durations go to handlerRoundProgress in high, average, low order as getHt,
            // getNt and getLt.
            int max_time = result.getHt();
            int min_time = result.getLt();
            int avg_time = result.getNt();
            int red_color = getResources().getColor(R.color.red3_text);
            int blue_color = getResources().getColor(R.color.blue_text4);
            // 进度条颜色
            switch (mChooseType) {
                case TAG_HR:
                    max = handlerHrProgress(max, min, avg, red_color, blue_color);
                    break;
                case TAG_SPO2:
                    max = handlerSpo2Progress(max, red_color, blue_color);
                    break;
                case TAG_RA:
                    max = handlerRaProgress(max, min, avg, red_color, blue_color);
                    break;
                case TAG_TEMP:
                case TAG_TEMP_BRACELET:
                    max = handlerTempProgress(max, min, avg, red_color, blue_color);
                    break;
                default:
                    break;
            }

            // 进度条
            handlerHorizontalProgress(max, avg, min);
            handlerRoundProgress(max_time, avg_time, min_time);

            // 数据说明
            handlerStateText(avg);

            // The chart list is cleared first, so an empty reply leaves no old charts.
            clearChartsFragment();
            // 无数据
            if (result.getHd() == null || result.getHd().size() == 0) {
                // With no chart data the status line set just above is replaced by the no-data
                // text and face, while the bars and rings keep the values just shown.
                mTvDateInfo.setText("对不起，无当日数据");
                mTvDateInfo.setCompoundDrawables(mDrawableCry, null, null, null);
                mIvNone.setVisibility(View.VISIBLE);
                return;
            }
            // The adapter gets the type as its unit before it is notified, then the pager jumps to
            // the last item.
            mListDatas.addAll(result.getHd());
            // type
            mAdapter.setUnit(mChooseType);
            mAdapter.notifyDataSetChanged();
            // setCurrentItem
            mDetailViewPage.setCurrentItem(result.getHd().size() - 1);
        });
    }

    /**
     * Caps max at 45; each of max (bar 0), min (bar 2) and avg (bar 1) is blue from 35 up to below
     * 39 and red otherwise, so 37.2 is blue and 39.0 is red.
     */
    private float handlerTempProgress(float max, float min, float avg, int red_color, int blue_color) {
        if (max > 45) {
            max = 45;
        }
        if (max < 35) {
            mNumberProgressBars.get(0).setReachedBarColor(red_color);
        }
        if (max < 39 && max >= 35) {
            mNumberProgressBars.get(0).setReachedBarColor(blue_color);
        }
        if (max >= 39) {
            mNumberProgressBars.get(0).setReachedBarColor(red_color);
        }

        if (min < 35) {
            mNumberProgressBars.get(2).setReachedBarColor(red_color);
        }
        if (min < 39 && min >= 35) {
            mNumberProgressBars.get(2).setReachedBarColor(blue_color);
        }
        if (min >= 39) {
            mNumberProgressBars.get(2).setReachedBarColor(red_color);
        }

        if (avg < 35) {
            mNumberProgressBars.get(1).setReachedBarColor(red_color);
        }
        if (avg < 39 && avg >= 35) {
            mNumberProgressBars.get(1).setReachedBarColor(blue_color);
        }
        if (avg >= 39) {
            mNumberProgressBars.get(1).setReachedBarColor(red_color);
        }
        return max;
    }

    /**
     * Caps max at 45; each value is blue from 12 up to below 30 and red otherwise, so 11 is red,
     * 20 blue and 30 red.
     */
    private float handlerRaProgress(float max, float min, float avg, int red_color, int blue_color) {
        if (max > 45) {
            max = 45;
        }
        if (max < 12) {
            mNumberProgressBars.get(0).setReachedBarColor(red_color);
        }
        if (max < 30 && max >= 12) {
            mNumberProgressBars.get(0).setReachedBarColor(blue_color);
        }
        if (max >= 30) {
            mNumberProgressBars.get(0).setReachedBarColor(red_color);
        }

        if (min < 12) {
            mNumberProgressBars.get(2).setReachedBarColor(red_color);
        }
        if (min < 30 && min >= 12) {
            mNumberProgressBars.get(2).setReachedBarColor(blue_color);
        }
        if (min >= 30) {
            mNumberProgressBars.get(2).setReachedBarColor(red_color);
        }

        if (avg < 12) {
            mNumberProgressBars.get(1).setReachedBarColor(red_color);
        }
        if (avg < 30 && avg >= 12) {
            mNumberProgressBars.get(1).setReachedBarColor(blue_color);
        }
        if (avg >= 30) {
            mNumberProgressBars.get(1).setReachedBarColor(red_color);
        }
        return max;
    }

    /**
     * Caps max at 120; all three bars take their color from max alone, red below 94 and blue from
     * 94 up to below 110, so a max of 97 makes all three blue.
     */
    private float handlerSpo2Progress(float max, int red_color, int blue_color) {
        if (max > 120) {
            max = 120;
        }
        if (max < 94) {
            mNumberProgressBars.get(0).setReachedBarColor(red_color);
        }
        if (max < 110 && max >= 94) {
            mNumberProgressBars.get(0).setReachedBarColor(blue_color);
        }
        if (max < 94) {
            mNumberProgressBars.get(1).setReachedBarColor(red_color);
        }
        if (max < 110 && max >= 94) {
            mNumberProgressBars.get(1).setReachedBarColor(blue_color);
        }
        if (max < 94) {
            mNumberProgressBars.get(2).setReachedBarColor(red_color);
        }
        if (max < 110 && max >= 94) {
            mNumberProgressBars.get(2).setReachedBarColor(blue_color);
        }
        return max;
    }

    /**
     * Caps max at 220 minus the stored age, so age 30 gives 190; each value is blue from 60 up to
     * below 100 and red otherwise.
     */
    private float handlerHrProgress(float max, float min, float avg, int red_color, int blue_color) {
        int age = AppContext.getSharedPreferences().getInt("age", 18);
        if (max > 220 - age) {
            max = 220 - age;
        }
        if (max < 60) {
            mNumberProgressBars.get(0).setReachedBarColor(red_color);
        }
        if (max < 100 && max >= 60) {
            mNumberProgressBars.get(0).setReachedBarColor(blue_color);
        }
        if (max >= 100) {
            mNumberProgressBars.get(0).setReachedBarColor(red_color);
        }

        if (min < 60) {
            mNumberProgressBars.get(2).setReachedBarColor(red_color);
        }
        if (min < 100 && min >= 60) {
            mNumberProgressBars.get(2).setReachedBarColor(blue_color);
        }
        if (min >= 100) {
            mNumberProgressBars.get(2).setReachedBarColor(red_color);
        }

        if (avg < 60) {
            mNumberProgressBars.get(1).setReachedBarColor(red_color);
        }
        if (avg < 100 && avg >= 60) {
            mNumberProgressBars.get(1).setReachedBarColor(blue_color);
        }
        if (avg >= 100) {
            mNumberProgressBars.get(1).setReachedBarColor(red_color);
        }
        return max;
    }

    /**
     * The status text is chosen from the average alone; both temperature types share one rule set.
     */
    private void handlerStateText(float avg) {
        switch (mChooseType) {
            case TAG_HR:
                // 心率
                handlerHrStateText(avg);

                break;
            case TAG_SPO2:
                // 血氧
                handlerSpo2StateText(avg);
                break;
            case TAG_RA:
                // 呼吸率
                handlerRaStateText(avg);
                break;
            case TAG_TEMP:
            case TAG_TEMP_BRACELET:
                // 体温
                handlerTempStateText(avg);
                break;
            default:
                break;
        }
    }

    /**
     * 体温文字说明
     *
     * @param avg 平均体温
     */
    private void handlerTempStateText(float avg) {
        // Uses 36 and 38, not the 35 and 39 used for bar color, so an average of 38.5 reads as
        // high while its bar stays blue.
        if (avg < 36) {
            // 体温过低
            mTvDateInfo.setText(mYear + "年" + mMonth + "月" + mDay
                    + "日体温过低");
            mTvDateInfo.setCompoundDrawables(mDrawableCry, null, null, null);
        } else if (avg >= 36 && avg < 38) {
            // 正常
            mTvDateInfo.setText("恭喜！" + mYear + "年" + mMonth
                    + "月" + mDay + "日体温正常");
            mTvDateInfo.setCompoundDrawables(mDrawableSmile, null, null, null);
        } else if (avg >= 38) {
            // 体温过高
            mTvDateInfo.setText(mYear + "年" + mMonth + "月" + mDay
                    + "日体温过高");
            mTvDateInfo.setCompoundDrawables(mDrawableCry, null, null, null);
        }
    }

    /**
     * 呼吸率文字说明
     *
     * @param avg 平均呼吸率
     */
    private void handlerRaStateText(float avg) {
        // Below 12 reads as slow, 12 up to below 30 as normal with a smile, and 30 or more as
        // fast.
        if (avg < 12) {
            // 呼吸率过缓
            mTvDateInfo.setText(mYear + "年" + mMonth + "月" + mDay
                    + "日呼吸交换过缓");
            mTvDateInfo.setCompoundDrawables(mDrawableCry, null, null, null);
        } else if (avg >= 12 && avg < 30) {
            // 正常
            mTvDateInfo.setText("恭喜！" + mYear + "年" + mMonth
                    + "月" + mDay + "日呼吸正常");
            mTvDateInfo
                    .setCompoundDrawables(mDrawableSmile, null, null, null);
        } else if (avg >= 30) {
            // 呼吸率过快
            mTvDateInfo.setText(mYear + "年" + mMonth + "月" + mDay
                    + "日呼吸交换过快");
            mTvDateInfo.setCompoundDrawables(mDrawableCry, null, null, null);
        }
    }

    /**
     * 血氧文字说明
     *
     * @param avg 平均血氧
     */
    private void handlerSpo2StateText(float avg) {
        // Any average of 94 or more counts as normal; below 94 reads as low with the crying face.
        if (avg < 94) {
            // 血氧过低
            mTvDateInfo.setText(mYear + "年" + mMonth + "月" + mDay
                    + "日血氧过低");
            mTvDateInfo.setCompoundDrawables(mDrawableCry, null, null, null);
        } else if (avg >= 94) {
            // 正常
            mTvDateInfo.setText("恭喜！" + mYear + "年" + mMonth
                    + "月" + mDay + "日血氧正常");
            mTvDateInfo
                    .setCompoundDrawables(mDrawableSmile, null, null, null);
        }
    }

    /**
     * 心率文字说明
     *
     * @param avg 平均心率
     */
    private void handlerHrStateText(float avg) {
        // Below 60 reads as slow, 60 up to below 100 as normal with a smile, and 100 or more as
        // fast.
        if (avg < 60) {
            // 心率过缓
            mTvDateInfo.setText(mYear + "年" + mMonth + "月" + mDay
                    + "日心率过缓");
            mTvDateInfo.setCompoundDrawables(mDrawableCry, null, null, null);
        } else if (avg >= 60 && avg < 100) {
            // 正常
            mTvDateInfo.setText("恭喜！" + mYear + "年" + mMonth
                    + "月" + mDay + "日心率正常");
            mTvDateInfo
                    .setCompoundDrawables(mDrawableSmile, null, null, null);
        } else if (avg >= 100) {
            // 心率过速
            mTvDateInfo.setText(mYear + "年" + mMonth + "月" + mDay
                    + "日心率过速");
            mTvDateInfo.setCompoundDrawables(mDrawableCry, null, null, null);
        }
    }
}
