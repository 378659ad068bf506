/*
 * Binds the medical-history screen to its layout. It fills the title field, the confirm button
 * field and the checkbox list, hooks the rows and buttons to the superclass handlers, and provides
 * a launch builder. onCreate puts this activity's notifier in place so init_ can register the
 * activity with it, runs the superclass onCreate, puts the previous notifier back and sets the
 * layout. That setContentView fires the notifier, which calls onViewChanged. onViewChanged
 * collects the checkboxes into mCbList in a fixed order, attaches the listeners and ends with
 * myCreate, which pre-fills the boxes from the intent.
 */
package com.telvovan.view.activity.health;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvovan.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HealthInfoPrevalenceActivity_
    extends HealthInfoPrevalenceActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Instance notifier fired by each setContentView overload, so replacing the content runs
     * onViewChanged, and with it myCreate, again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Hands the call to the activity's lookup, so an id absent from the current layout gives
        // null.
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped for this activity's own before init_ registers, and the
        // caller's notifier is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put back before the layout is set. The callback still arrives because setContentView
        // fires the instance notifier that the listener was added to.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged, so mCbList and the other fields are empty
        // until this line.
        setContentView(R.layout.layout_health_info_personal_medical_history);
    }

    private void init_(Bundle savedInstanceState) {
        // The only setup here is registering the listener; there is no presenter to create on this
        // screen.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the superclass has inflated the layout, so the lookups that follow
        // find the new views.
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
     * Starts a launch for this screen from any Context.
     */
    public static HealthInfoPrevalenceActivity_.IntentBuilder_ intent(Context context) {
        return new HealthInfoPrevalenceActivity_.IntentBuilder_(context);
    }

    /**
     * Fragment variant: a result from this screen comes back to the fragment.
     */
    public static HealthInfoPrevalenceActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new HealthInfoPrevalenceActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mBtnSave = ((Button) hasViews.internalFindViewById(R.id.btn_right));
        // The list is built locally and assigned to mCbList only after all six lookups, so the
        // field is replaced whole.
        List<CheckBox> list_mCbList = new ArrayList<CheckBox>();
        CheckBox view_cb_select_high_blood_pressure = ((CheckBox) hasViews.internalFindViewById(R.id.cb_select_high_blood_pressure));
        CheckBox view_cb_select_diabetes_mellitus = ((CheckBox) hasViews.internalFindViewById(R.id.cb_select_diabetes_mellitus));
        CheckBox view_cb_select_dyslipidemia = ((CheckBox) hasViews.internalFindViewById(R.id.cb_select_dyslipidemia));
        CheckBox view_cb_select_coronary_heart_disease = ((CheckBox) hasViews.internalFindViewById(R.id.cb_select_coronary_heart_disease));
        CheckBox view_cb_select_apoplexy = ((CheckBox) hasViews.internalFindViewById(R.id.cb_select_apoplexy));
        CheckBox view_cb_select_transient_ischemic_attack = ((CheckBox) hasViews.internalFindViewById(R.id.cb_select_transient_ischemic_attack));
        View view_btn_back = hasViews.internalFindViewById(R.id.btn_back);
        View view_layout_high_blood_pressure = hasViews.internalFindViewById(R.id.layout_high_blood_pressure);
        View view_layout_diabetes_mellitus = hasViews.internalFindViewById(R.id.layout_diabetes_mellitus);
        View view_layout_dyslipidemia = hasViews.internalFindViewById(R.id.layout_dyslipidemia);
        View view_layout_coronary_heart_disease = hasViews.internalFindViewById(R.id.layout_coronary_heart_disease);
        View view_layout_apoplexy = hasViews.internalFindViewById(R.id.layout_apoplexy);
        View view_layout_transient_ischemic_attack = hasViews.internalFindViewById(R.id.layout_transient_ischemic_attack);
        // Boxes are added in fixed id order, and a box missing from the layout is skipped. That
        // shortens the list and shifts every later index: without the diabetes box, index 1 would
        // hold the dyslipidemia box and index 5 would be out of range.
        if (view_cb_select_high_blood_pressure!= null) {
            list_mCbList.add(view_cb_select_high_blood_pressure);
        }
        if (view_cb_select_diabetes_mellitus!= null) {
            list_mCbList.add(view_cb_select_diabetes_mellitus);
        }
        if (view_cb_select_dyslipidemia!= null) {
            list_mCbList.add(view_cb_select_dyslipidemia);
        }
        if (view_cb_select_coronary_heart_disease!= null) {
            list_mCbList.add(view_cb_select_coronary_heart_disease);
        }
        if (view_cb_select_apoplexy!= null) {
            list_mCbList.add(view_cb_select_apoplexy);
        }
        if (view_cb_select_transient_ischemic_attack!= null) {
            list_mCbList.add(view_cb_select_transient_ischemic_attack);
        }
        mCbList = list_mCbList;
        // Each listener is attached only if its view exists, so a missing view leaves the others
        // wired.
        if (view_btn_back!= null) {
            view_btn_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPrevalenceActivity_.this.back();
                }

            }
            );
        }
        // On this screen btn_right confirms by calling sure(), which returns the selections the
        // same way back() does.
        if (mBtnSave!= null) {
            mBtnSave.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPrevalenceActivity_.this.sure();
                }

            }
            );
        }
        // Each row is wired to the superclass method that flips the checkbox at that row's index.
        if (view_layout_high_blood_pressure!= null) {
            view_layout_high_blood_pressure.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPrevalenceActivity_.this.highBloodPressure();
                }

            }
            );
        }
        if (view_layout_diabetes_mellitus!= null) {
            view_layout_diabetes_mellitus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPrevalenceActivity_.this.diabetesMellitus();
                }

            }
            );
        }
        if (view_layout_dyslipidemia!= null) {
            view_layout_dyslipidemia.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPrevalenceActivity_.this.dyslipidemia();
                }

            }
            );
        }
        if (view_layout_coronary_heart_disease!= null) {
            view_layout_coronary_heart_disease.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPrevalenceActivity_.this.coronaryHeartDisease();
                }

            }
            );
        }
        if (view_layout_apoplexy!= null) {
            view_layout_apoplexy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPrevalenceActivity_.this.apoplexy();
                }

            }
            );
        }
        if (view_layout_transient_ischemic_attack!= null) {
            view_layout_transient_ischemic_attack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPrevalenceActivity_.this.transientIschemicAttack();
                }

            }
            );
        }
        // Runs after mCbList and the title and button fields are assigned, because myCreate writes
        // to them and pre-checks boxes by index.
        myCreate();
    }

    /**
     * Builds an Intent aimed at this class. startForResult chooses the fragment, an Activity, or a
     * plain start.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HealthInfoPrevalenceActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when it is present, the launch goes through the
         * fragment.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HealthInfoPrevalenceActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment must be attached, because its host activity supplies the context.
            super(fragment.getActivity(), HealthInfoPrevalenceActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment is tried first, then an Activity context with the request code and the
            // last options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity cannot receive a result, so the request
                    // code is dropped.
                    context.startActivity(intent);
                }
            }
            // Wraps the context for calls made after the launch.
            return new PostActivityStarter(context);
        }

    }

}
