/*
 * Extends BluetoothBoundActivity to supply its presenter, find its views and attach click handlers
 * through the AndroidAnnotations view-change notifier. onCreate registers this activity as a
 * listener and sets mPresenter before super.onCreate runs, then inflates layout_activity_bound.
 * Each setContentView override fires notifyViewChanged, which calls onViewChanged to fill the view
 * fields, bind the back, retry and start-measure clicks, and finally call init(). The nested
 * IntentBuilder_ launches this activity from a Context or a support Fragment.
 */
package com.telvovan.view.activity.bound;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.presenter.device.bound.BluetoothBoundPresenter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BluetoothBoundActivity_ extends BluetoothBoundActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; the listeners registered while it is the current notifier are called
     * once a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier's listeners look views up by id through the activity's own
        // findViewById.
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ attaches to it; the
        // previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so mPresenter is already assigned when the parent's onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged through the override below, so view fields and
        // init() are set up only after super.onCreate has finished.
        setContentView(R.layout.layout_activity_bound);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mPresenter = BluetoothBoundPresenter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged after inflation so the view lookups search the new layout; the other
        // two overloads do the same.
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
     * Entry point used as intent(context).extra(...).start(), as the history adapter does.
     */
    public static BluetoothBoundActivity_.IntentBuilder_ intent(Context context) {
        return new BluetoothBoundActivity_.IntentBuilder_(context);
    }

    /**
     * Fragment variant, so a result from startForResult is delivered to that fragment.
     */
    public static BluetoothBoundActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new BluetoothBoundActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned without checks; an id absent from the layout leaves its field null.
        mTvOpen = ((TextView) hasViews.internalFindViewById(R.id.tv_open_bluetooh));
        mTvState = ((TextView) hasViews.internalFindViewById(R.id.tv_state));
        mImgDeviceType = ((ImageView) hasViews.internalFindViewById(R.id.icon_device_type));
        mImgBoundResult = ((ImageView) hasViews.internalFindViewById(R.id.img_result));
        mImgScanRound1 = ((ImageView) hasViews.internalFindViewById(R.id.iv_bound1));
        mImgScanRound2 = ((ImageView) hasViews.internalFindViewById(R.id.iv_bound2));
        mImgScanRound3 = ((ImageView) hasViews.internalFindViewById(R.id.iv_bound3));
        mImgBounding = ((ImageView) hasViews.internalFindViewById(R.id.icon_bounding1));
        mLayoutBounding = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_bounding));
        mLayoutBounded = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_bounded));
        mLayoutAnimationSet = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_animation_set));
        mLayoutScan = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_scan));
        mLayoutState = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_state));
        mBtnTryAgain = ((Button) hasViews.internalFindViewById(R.id.btn_try_again));
        mBtnStartUse = ((Button) hasViews.internalFindViewById(R.id.btn_tb_use));
        // The back button has no field, so it is looked up only to attach its click listener, and
        // only when the view exists.
        View view_btn_back = hasViews.internalFindViewById(R.id.btn_back);
        if (view_btn_back != null) {
            view_btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BluetoothBoundActivity_.this.back();
                }
            });
        }
        if (mBtnTryAgain != null) {
            mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BluetoothBoundActivity_.this.retry();
                }
            });
        }
        if (mBtnStartUse != null) {
            mBtnStartUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BluetoothBoundActivity_.this.startMeasure();
                }
            });
        }
        // Called last, after every field is assigned and every listener is attached.
        init();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<BluetoothBoundActivity_.IntentBuilder_> {

        /**
         * Set only by the Fragment constructor; a non-null value selects the fragment path in
         * startForResult.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BluetoothBoundActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must already be attached, since getActivity supplies the context for
            // the intent.
            super(fragment.getActivity(), BluetoothBoundActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order: the fragment first, then an Activity context with lastOptions, and
            // otherwise a plain startActivity.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent,
                        requestCode);
            } else {
                if ((context instanceof Activity)) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode,
                            lastOptions);
                } else {
                    // A non-Activity context cannot receive results, so requestCode is dropped on
                    // this path.
                    context.startActivity(intent);
                }
            }
            // Returns a starter wrapping the context for follow-up calls after the launch.
            return new PostActivityStarter(context);
        }
    }

}
