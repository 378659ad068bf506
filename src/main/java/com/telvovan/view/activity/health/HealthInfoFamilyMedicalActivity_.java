/*
 * Subclass that performs the runtime wiring the annotations on HealthInfoFamilyMedicalActivity
 * describe. It obtains the presenter, looks up views, fills the checkbox list, attaches click
 * listeners and then calls initView. Control runs from onCreate through init_, which registers
 * this activity as view-change listener, then setContentView, notifyViewChanged and finally
 * onViewChanged. IntentBuilder_ starts this subclass from a Context or a support Fragment,
 * optionally for a result.
 */
package com.telvovan.view.activity.health;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.presenter.health.HealthInformationPresenter_;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HealthInfoFamilyMedicalActivity_ extends HealthInfoFamilyMedicalActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; each setContentView overload fires it so onViewChanged runs whenever
     * the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier for the span of init_ and super.onCreate, so the
        // registration in init_ attaches to it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Layout is set only after the presenter is assigned, because onViewChanged ends in
        // initView, which calls mPresenter.
        setContentView(R.layout.layout_health_info_family_medical_history_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before any view binding because initView registers the activity as the
        // presenter's listener.
        mPresenter = HealthInformationPresenter_.getInstance_(this);
    }

    /**
     * Each overload calls super first so the views exist before the notifier triggers the lookups.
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

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Every annotated view is found through internalFindViewById; an id absent from the layout
     * yields null, and its binding or listener is skipped.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvTitle = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        mBtnSave = (Button) hasViews.internalFindViewById(R.id.btn_right);
        // Boxes are added in the declared id order, giving the 0 to 4 indices the base class uses;
        // a null lookup is not added.
        ArrayList<CheckBox> list_mCbList = new ArrayList<CheckBox>();
        CheckBox view_cb_family_history_select_high_blood_pressure = (CheckBox) hasViews.internalFindViewById(R.id.cb_family_history_select_high_blood_pressure);
        CheckBox view_cb_family_history_select_diabetes_mellitus = (CheckBox) hasViews.internalFindViewById(R.id.cb_family_history_select_diabetes_mellitus);
        CheckBox view_cb_family_history_select_hyperlipidemia = (CheckBox) hasViews.internalFindViewById(R.id.cb_family_history_select_hyperlipidemia);
        CheckBox view_cb_family_history_select_myocardial_infarction = (CheckBox) hasViews.internalFindViewById(R.id.cb_family_history_select_myocardial_infarction);
        CheckBox view_cb_family_history_select_brain_death = (CheckBox) hasViews.internalFindViewById(R.id.cb_family_history_select_brain_death);
        View view_layout_high_blood_pressure = hasViews.internalFindViewById(R.id.layout_high_blood_pressure);
        View view_layout_diabetes_mellitus = hasViews.internalFindViewById(R.id.layout_diabetes_mellitus);
        View view_layout_hyperlipidemia = hasViews.internalFindViewById(R.id.layout_hyperlipidemia);
        View view_layout_myocardial_infarction = hasViews.internalFindViewById(R.id.layout_myocardial_infarction);
        View view_layout_brain_death = hasViews.internalFindViewById(R.id.layout_brain_death);
        View view_btn_back = hasViews.internalFindViewById(R.id.btn_back);
        if (view_cb_family_history_select_high_blood_pressure != null) {
            list_mCbList.add(view_cb_family_history_select_high_blood_pressure);
        }
        if (view_cb_family_history_select_diabetes_mellitus != null) {
            list_mCbList.add(view_cb_family_history_select_diabetes_mellitus);
        }
        if (view_cb_family_history_select_hyperlipidemia != null) {
            list_mCbList.add(view_cb_family_history_select_hyperlipidemia);
        }
        if (view_cb_family_history_select_myocardial_infarction != null) {
            list_mCbList.add(view_cb_family_history_select_myocardial_infarction);
        }
        if (view_cb_family_history_select_brain_death != null) {
            list_mCbList.add(view_cb_family_history_select_brain_death);
        }
        // The list is rebuilt and replaced each time the content view changes.
        mCbList = list_mCbList;
        // Each row layout forwards its click to the matching toggle method on the base class.
        if (view_layout_high_blood_pressure != null) {
            view_layout_high_blood_pressure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HealthInfoFamilyMedicalActivity_.this.highBloodPressure();
                }
            });
        }
        if (view_layout_diabetes_mellitus != null) {
            view_layout_diabetes_mellitus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HealthInfoFamilyMedicalActivity_.this.diabetesMellitus();
                }
            });
        }
        if (view_layout_hyperlipidemia != null) {
            view_layout_hyperlipidemia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HealthInfoFamilyMedicalActivity_.this.hyperlipidemia();
                }
            });
        }
        if (view_layout_myocardial_infarction != null) {
            view_layout_myocardial_infarction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HealthInfoFamilyMedicalActivity_.this.myocardialInfarction();
                }
            });
        }
        if (view_layout_brain_death != null) {
            view_layout_brain_death.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HealthInfoFamilyMedicalActivity_.this.brainDeath();
                }
            });
        }
        // The back button goes through back(), so the discard check applies here as well as on the
        // system back key.
        if (view_btn_back != null) {
            view_btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HealthInfoFamilyMedicalActivity_.this.back();
                }
            });
        }
        // The save button's listener is set on the same view already stored in mBtnSave.
        if (mBtnSave != null) {
            mBtnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HealthInfoFamilyMedicalActivity_.this.save();
                }
            });
        }
        // initView runs last, once every field and listener is in place, as the @AfterViews
        // contract requires.
        initView();
    }

    /**
     * Targets this subclass rather than the base class, so the wiring above runs when the screen
     * is started.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<HealthInfoFamilyMedicalActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HealthInfoFamilyMedicalActivity_.class);
        }

        /**
         * Takes its context from fragment.getActivity() and keeps the fragment so the result is
         * delivered back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), HealthInfoFamilyMedicalActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment receives the result in its own onActivityResult; an Activity context uses
         * ActivityCompat with any stored options; any other Context cannot receive a result, so it
         * starts normally and the request code is not used.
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
            return new PostActivityStarter(context);
        }

    }

}
