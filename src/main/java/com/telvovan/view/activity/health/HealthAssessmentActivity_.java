/*
 * A final subclass of HealthAssessmentActivity that fills the base class's bound view fields and
 * presenter, attaches its click and check listeners, and provides intent builders to start it.
 * onCreate makes this instance's notifier current while super.onCreate runs, so that init_
 * registers the activity as its listener and sets the presenter. The previous notifier is then
 * restored and the layout is set. Each setContentView overload fires the notifier, which calls
 * onViewChanged. onViewChanged looks up every view, wires the listeners and calls initView last.
 */
package com.telvovan.view.activity.health;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.presenter.health.HealthAssessmentPresenter_;
import com.telvovan.view.widget.FixedExpandableListView;
import com.telvovan.view.widget.FixedListview;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HealthAssessmentActivity_ extends HealthAssessmentActivity implements HasViews, OnViewChangedListener {

    /**
     * Belongs to this instance. The setContentView overloads fire it, and it is the only path to
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Lets onViewChanged find views through the HasViews interface. An id missing from the layout
     * gives null.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier has to be current before init_, because registerOnViewChangedListener adds
        // to whichever notifier is current. Restoring the previous one afterwards keeps other
        // components' registrations separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the base class pushes the activity onto
        // ActivityManager before the views are bound and initView runs.
        setContentView(R.layout.layout_health_assessment);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The presenter is set before super.onCreate, so it exists by the time initView gives it
        // this activity as listener.
        mPresenter = HealthAssessmentPresenter_.getInstance_(this);
    }

    /**
     * Every overload notifies, so each setContentView call binds all fields again, reattaches the
     * listeners and runs initView again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builds a start intent from any Context. startForResult decides whether a result can be
     * returned.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Uses the fragment's activity as the context and keeps the fragment so that results go back
     * to it.
     */
    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Fields are assigned first and listeners second. Listeners are attached only to views that
     * were found, and each one forwards to the matching base method. initView runs last, so its
     * check of the day button already reaches chooseDateType.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mRbDay = ((RadioButton) hasViews.internalFindViewById(R.id.rb_health_assessment_day));
        mLayoutProgress = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_progress));
        mLayoutInputInfo = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_assessment_input_info));
        mTvSbp = ((TextView) hasViews.internalFindViewById(R.id.tv_sbp));
        mTvSbpChange = ((TextView) hasViews.internalFindViewById(R.id.tv_sbp_change));
        mTvDbp = ((TextView) hasViews.internalFindViewById(R.id.tv_dbp));
        mTvDbpChange = ((TextView) hasViews.internalFindViewById(R.id.tv_dbp_change));
        mTvDate = ((TextView) hasViews.internalFindViewById(R.id.tv_date));
        mTvDayMeasureTime = ((TextView) hasViews.internalFindViewById(R.id.tv_day_total_time));
        mTvWeekOrMonthMeasureDays = ((TextView) hasViews.internalFindViewById(R.id.tv_week_or_month_total_day));
        mTvWeekOrMonthMeasureTimes = ((TextView) hasViews.internalFindViewById(R.id.tv_week_or_month_total_time));
        mTvSummary = ((TextView) hasViews.internalFindViewById(R.id.tv_summary));
        mTvRemind = ((TextView) hasViews.internalFindViewById(R.id.tv_remind));
        mTvErrorInfo = ((TextView) hasViews.internalFindViewById(R.id.tv_error_info));
        mLvDayBp = ((FixedListview) hasViews.internalFindViewById(R.id.lv_day_bp));
        mLvWeekOrMonthBp = ((FixedExpandableListView) hasViews.internalFindViewById(R.id.lv_week_or_month_bp));
        mLayoutSummary = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_summary));
        mLayoutRemind = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_remind));
        mLayoutContent = ((ScrollView) hasViews.internalFindViewById(R.id.layout_assessment_content));
        mLayoutError = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_assessment_error));
        mLayoutFinishInfoByDay = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_finish_info_by_day));
        mLayoutFinishInfoByWeekOrMonth = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_finish_info_by_week_or_month));
        {
            View view = hasViews.internalFindViewById(R.id.layout_del_info);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HealthAssessmentActivity_.this.closeHealthInfoInput();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HealthAssessmentActivity_.this.back();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout_open_report_detail);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HealthAssessmentActivity_.this.openReportDetail();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout_assessment_input_info);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HealthAssessmentActivity_.this.openHealthInfoInput();
                    }

                });
            }
        }
        {
            // All three radio buttons forward both unchecking and checking to chooseDateType,
            // which ignores the unchecking call.
            View view = hasViews.internalFindViewById(R.id.rb_health_assessment_day);
            if (view != null) {
                ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                        HealthAssessmentActivity_.this.chooseDateType(compoundButton, check);
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rb_health_assessment_week);
            if (view != null) {
                ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                        HealthAssessmentActivity_.this.chooseDateType(compoundButton, check);
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rb_health_assessment_month);
            if (view != null) {
                ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                        HealthAssessmentActivity_.this.chooseDateType(compoundButton, check);
                    }

                });
            }
        }
        initView();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<HealthAssessmentActivity_.IntentBuilder_> {

        /**
         * Set only by the fragment constructor. When it is non-null, results are delivered to the
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HealthAssessmentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), HealthAssessmentActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * There are three paths. A fragment starts the activity itself. An Activity context uses
         * ActivityCompat with any stored options. Any other context gets a plain startActivity,
         * which drops requestCode, so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the same context, whichever path was taken.
            return new PostActivityStarter(context);
        }

    }

}
