/*
 * Binds the personal health-information screen to its layout, routes its taps to the superclass
 * handlers, and offers a builder that launches the screen. onCreate puts this activity's own
 * notifier in place, registers the activity with it and gets the presenter. It then runs the
 * superclass onCreate, puts the previous notifier back and sets the layout. Setting the layout
 * fires the notifier, which calls onViewChanged. That method fills every view field, attaches the
 * click listeners and calls myCreate last, so myCreate runs only after the lookups are done.
 */
package com.telvovan.view.activity.health;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.presenter.health.HealthInformationPresenter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HealthInfoPersonActivity_
    extends HealthInfoPersonActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier fired by each setContentView overload, so any later change of content
     * runs onViewChanged, and with it myCreate, again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Lets onViewChanged look views up through the HasViews interface by handing the call to the
     * activity's own lookup, which gives null for an id that is not in the current layout.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this activity's notifier is
        // installed first and the caller's notifier is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so mPresenter is already assigned while the superclass
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put back before the layout is set. The notifier that fires on setContentView is the
        // instance field, not the static current one, so the listener registered in init_ still
        // gets the callback.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged, which binds the views and ends by calling
        // myCreate, so no view field holds a view before this line.
        setContentView(R.layout.layout_health_info_personal_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The presenter comes from its factory method, with this activity passed as the context.
        mPresenter = HealthInformationPresenter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the superclass has inflated the layout, so the lookups in
        // onViewChanged find the new views.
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
     * Starts a launch for this screen from any Context; the caller adds extras and then starts it.
     */
    public static HealthInfoPersonActivity_.IntentBuilder_ intent(Context context) {
        return new HealthInfoPersonActivity_.IntentBuilder_(context);
    }

    /**
     * Fragment variant: a result requested through this builder comes back to the fragment, not to
     * its host activity.
     */
    public static HealthInfoPersonActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new HealthInfoPersonActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Assigns each view field by id and then wires the row and button taps. Each cast assumes the
     * view with that id has the stated type.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mLayoutParent = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_parent));
        mTvSelectPulse = ((TextView) hasViews.internalFindViewById(R.id.tv_select_pulse));
        mTvSelectFpg = ((TextView) hasViews.internalFindViewById(R.id.tv_select_FPG));
        mTvSelectTc = ((TextView) hasViews.internalFindViewById(R.id.tv_select_TC));
        mTvSelectTg = ((TextView) hasViews.internalFindViewById(R.id.tv_select_TG));
        mTvSelectLdlc = ((TextView) hasViews.internalFindViewById(R.id.tv_select_LDLC));
        mTvSelectHdlc = ((TextView) hasViews.internalFindViewById(R.id.tv_select_HDLC));
        mTvHabitContent = ((TextView) hasViews.internalFindViewById(R.id.tv_habit_content));
        mTvIllKinds = ((TextView) hasViews.internalFindViewById(R.id.tv_ill_kinds));
        mTvSelectPrevalence = ((TextView) hasViews.internalFindViewById(R.id.tv_select_prevalence));
        mLayoutPrevalence = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_prevalence));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mBtnSave = ((Button) hasViews.internalFindViewById(R.id.btn_right));
        // Rows that are only clicked, never kept, are held in locals. Any row missing from the
        // layout comes back null.
        View view_layout_pulse = hasViews.internalFindViewById(R.id.layout_pulse);
        View view_layout_FPG = hasViews.internalFindViewById(R.id.layout_FPG);
        View view_layout_TC = hasViews.internalFindViewById(R.id.layout_TC);
        View view_layout_TG = hasViews.internalFindViewById(R.id.layout_TG);
        View view_layout_LDLC = hasViews.internalFindViewById(R.id.layout_LDLC);
        View view_layout_HDLC = hasViews.internalFindViewById(R.id.layout_HDLC);
        View view_layout_habit = hasViews.internalFindViewById(R.id.layout_habit);
        View view_btn_back = hasViews.internalFindViewById(R.id.btn_back);
        // The null check lets the layout leave out any of these views: a missing view gets no
        // listener and the others are still wired.
        if (view_layout_pulse!= null) {
            view_layout_pulse.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPersonActivity_.this.choosePulse();
                }

            }
            );
        }
        if (view_layout_FPG!= null) {
            view_layout_FPG.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPersonActivity_.this.chooseFpg();
                }

            }
            );
        }
        if (view_layout_TC!= null) {
            view_layout_TC.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPersonActivity_.this.chooseTc();
                }

            }
            );
        }
        if (view_layout_TG!= null) {
            view_layout_TG.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPersonActivity_.this.chooseTg();
                }

            }
            );
        }
        if (view_layout_LDLC!= null) {
            view_layout_LDLC.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPersonActivity_.this.chooseLdlc();
                }

            }
            );
        }
        if (view_layout_HDLC!= null) {
            view_layout_HDLC.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPersonActivity_.this.chooseHdlc();
                }

            }
            );
        }
        // The prevalence row is kept as a field and is also made clickable, with its tap calling
        // openPrevalence.
        if (mLayoutPrevalence!= null) {
            mLayoutPrevalence.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPersonActivity_.this.openPrevalence();
                }

            }
            );
        }
        if (view_layout_habit!= null) {
            view_layout_habit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPersonActivity_.this.openHabit();
                }

            }
            );
        }
        // btn_right is the save button on this screen, so its tap calls save().
        if (mBtnSave!= null) {
            mBtnSave.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPersonActivity_.this.save();
                }

            }
            );
        }
        if (view_btn_back!= null) {
            view_btn_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoPersonActivity_.this.back();
                }

            }
            );
        }
        // Called last, after every lookup and listener, so the superclass setup sees the bound
        // fields. A view absent from the layout leaves its field null.
        myCreate();
    }

    /**
     * Builds an Intent aimed at this class. Extras come from the base builder, and startForResult
     * chooses how to launch.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HealthInfoPersonActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when it is present, startForResult launches
         * through the fragment.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HealthInfoPersonActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment must be attached, because its host activity supplies the context.
            super(fragment.getActivity(), HealthInfoPersonActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: the fragment first, then an Activity context with the request code
            // and the last options, and otherwise a plain start.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity cannot receive a result, so requestCode is
                    // dropped and the screen starts without one.
                    context.startActivity(intent);
                }
            }
            // Wraps the context for calls made after the launch.
            return new PostActivityStarter(context);
        }

    }

}
