/*
 * Extends HeadbandOrTemperatureBraceletDetailActivity with view binding and launch helpers.
 * onCreate registers the activity with its own OnViewChangedNotifier, runs the parent's onCreate,
 * and then sets layout_details. Each setContentView override fires the notifier, which calls
 * onViewChanged to assign the parent's view fields, attach click handlers and finally call
 * initView. IntentBuilder_ builds the Intent that starts this class and chooses how to launch it
 * when a result is wanted.
 */
package com.telvovan.view.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.view.widget.RoundProgressBar;
import com.telvovan.view.widget.numberprogressbar.NumberProgressBar;
import com.telvovan.view.widget.sc.SpecialCalendarView;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeadbandOrTemperatureBraceletDetailActivity_ extends
		HeadbandOrTemperatureBraceletDetailActivity implements HasViews,
		OnViewChangedListener {

	/**
	 * Owned by this activity; it binds views whenever one of the setContentView overrides notifies
	 * it.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The shared notifier is swapped for this activity's own before init_ registers the
		// listener, so the registration lands on this instance rather than on whichever notifier
		// was current. The previous notifier is put back after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout here fires the notifier, so view binding and initView follow the
		// parent's onCreate.
		setContentView(R.layout.layout_details);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);

	}

	/**
	 * Each overload notifies after the base call, so any content set later rebinds every field and
	 * runs initView again.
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

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(
			android.support.v4.app.Fragment supportFragment) {
		return new IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Fields whose ids are not in the layout are left null.
		mTvDateInfo = (TextView) hasViews.internalFindViewById(R.id.tv_date_info);
		mTvBottomInfo = (TextView) hasViews
				.internalFindViewById(R.id.tv_detail_bottom_info);
		mIvNone = (ImageView) hasViews.internalFindViewById(R.id.iv_none);
		mLayoutTitleText = (LinearLayout) hasViews.internalFindViewById(R.id.layout_title);
		mLayoutProgress = (LinearLayout) hasViews.internalFindViewById(R.id.layout_progress_exclude_bp);
        mTvTitleText = (TextView) hasViews.internalFindViewById(R.id.tv_title);
		mDetailViewPage = (ViewPager) hasViews.internalFindViewById(R.id.vPager);
		mCalendarView = (SpecialCalendarView) hasViews
				.internalFindViewById(R.id.flipper_detail_date);
		{
			NumberProgressBar view_np_detail_progressbar_high = (NumberProgressBar) hasViews
					.internalFindViewById(R.id.np_detail_progressbar_high);
			NumberProgressBar view_np_detail_progressbar_avg = (NumberProgressBar) hasViews
					.internalFindViewById(R.id.np_detail_progressbar_avg);
			NumberProgressBar view_np_detail_progressbar_low = (NumberProgressBar) hasViews
					.internalFindViewById(R.id.np_detail_progressbar_low);
			// Lists are built in high, avg, low order from the bars the layout holds. A missing id
			// is skipped rather than stored as null, so a layout without the avg bar gives a
			// two-entry list with low at index 1.
			ArrayList<NumberProgressBar> temp_mNumberProgressBars = new ArrayList<NumberProgressBar>();
			if (view_np_detail_progressbar_high != null) {
				temp_mNumberProgressBars.add(view_np_detail_progressbar_high);
			}
			if (view_np_detail_progressbar_avg != null) {
				temp_mNumberProgressBars.add(view_np_detail_progressbar_avg);
			}
			if (view_np_detail_progressbar_low != null) {
				temp_mNumberProgressBars.add(view_np_detail_progressbar_low);
			}
			mNumberProgressBars = temp_mNumberProgressBars;
		}
		{
			RoundProgressBar view_rp_detail_progress_high = (RoundProgressBar) hasViews
					.internalFindViewById(R.id.rp_detail_progress_high);
			RoundProgressBar view_rp_detail_progress_avg = (RoundProgressBar) hasViews
					.internalFindViewById(R.id.rp_detail_progress_avg);
			RoundProgressBar view_rp_detail_progress_low = (RoundProgressBar) hasViews
					.internalFindViewById(R.id.rp_detail_progress_low);
			ArrayList<RoundProgressBar> temp_mRoundProgressBars = new ArrayList<RoundProgressBar>();
			if (view_rp_detail_progress_high != null) {
				temp_mRoundProgressBars.add(view_rp_detail_progress_high);
			}
			if (view_rp_detail_progress_avg != null) {
				temp_mRoundProgressBars.add(view_rp_detail_progress_avg);
			}
			if (view_rp_detail_progress_low != null) {
				temp_mRoundProgressBars.add(view_rp_detail_progress_low);
			}
			mRoundProgressBars = temp_mRoundProgressBars;
		}
		{
			TextView view_tv_high_time = (TextView) hasViews
					.internalFindViewById(R.id.tv_high_time);
			TextView view_tv_avg_time = (TextView) hasViews
					.internalFindViewById(R.id.tv_avg_time);
			TextView view_tv_low_time = (TextView) hasViews
					.internalFindViewById(R.id.tv_low_time);
			// The duration texts follow the same order and the same skipping rule.
			ArrayList<TextView> temp_mTvStatusDurations = new ArrayList<TextView>();
			if (view_tv_high_time != null) {
				temp_mTvStatusDurations.add(view_tv_high_time);
			}
			if (view_tv_avg_time != null) {
				temp_mTvStatusDurations.add(view_tv_avg_time);
			}
			if (view_tv_low_time != null) {
				temp_mTvStatusDurations.add(view_tv_low_time);
			}
			mTvStatusDurations = temp_mTvStatusDurations;
		}
		View view_btn_back = hasViews.internalFindViewById(R.id.btn_back);
		if (view_btn_back != null) {
			view_btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					HeadbandOrTemperatureBraceletDetailActivity_.this.back();
				}
			});
		}

        // Tapping the title area opens showChooseDialog; no handler is set when the layout has no
        // layout_title.
        if(mLayoutTitleText!=null){
            mLayoutTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChooseDialog();
                }
            });
        }

		// initView runs last, so it can use every field and listener assigned above.
		initView();
	}

	/**
	 * Fluent builder for the Intent that opens this activity, created from a Context or from a
	 * support Fragment whose activity supplies the context.
	 */
	public static class IntentBuilder_ extends
			ActivityIntentBuilder<IntentBuilder_> {

		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context,
					HeadbandOrTemperatureBraceletDetailActivity_.class);
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(),
					HeadbandOrTemperatureBraceletDetailActivity_.class);
			// Kept so that a result goes back to the fragment rather than to its host activity.
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// A fragment start sends the result to the fragment. An Activity context starts
			// through ActivityCompat with the stored lastOptions, and any other context falls back
			// to startActivity, which ignores requestCode.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					ActivityCompat.startActivityForResult(activity, intent,
							requestCode, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
			return new PostActivityStarter(context);
		}
	}
}
