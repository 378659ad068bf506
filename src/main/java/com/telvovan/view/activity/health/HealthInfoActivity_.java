/*
 * Connects the health information activity to its layout, presenter and click handlers, and offers
 * a builder for starting it. onCreate makes this class's notifier current, registers the activity
 * as its listener and fetches the presenter, then runs the parent onCreate, restores the previous
 * notifier and inflates the layout. Every setContentView overload then notifies the listener. That
 * makes onViewChanged look up the views into the inherited fields, attach the click handlers and
 * finally call myCreate. The nested builder launches the activity from a plain context or from a
 * support fragment.
 */
package com.telvovan.view.activity.health;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.presenter.health.HealthInformationPresenter_;
import com.telvovan.view.widget.CircleImageView;
import com.telvovan.view.widget.tagview.TagView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HealthInfoActivity_
    extends HealthInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: only listeners registered while it is the current notifier, which
     * here means during init_, are told when the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the id is not in the current content view; the caller's cast decides
        // the widget type.
        return findViewById(id);
    }

    public HealthInfoActivity_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_ so that the registration in init_ lands on this
        // instance's notifier. The previous notifier is put back after the parent onCreate, so
        // later registrations go to it and not to this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The views are not bound yet while the parent onCreate runs, so every view field is still
        // null there.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires notifyViewChanged, which runs onViewChanged and with it
        // myCreate, only after the parent onCreate has finished.
        setContentView(R.layout.layout_health_info);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The presenter is assigned before super.onCreate, so the parent onCreate can already use
        // mPresenter.
        mPresenter = HealthInformationPresenter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the parent has replaced the content. Calling any
        // setContentView again therefore re-binds every view field and runs myCreate again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HealthInfoActivity_.IntentBuilder_ intent(Context context) {
        return new HealthInfoActivity_.IntentBuilder_(context);
    }

    /**
     * The fragment form records the fragment so that startForResult can send the result back to
     * it.
     */
    public static HealthInfoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new HealthInfoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's widget type. If the view with that id has another
        // type, a ClassCastException is thrown here; if the id is absent, the field is left null.
        mLayoutParent = ((ScrollView) hasViews.internalFindViewById(R.id.layout_parent_content));
        mLayoutProgress = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_progress));
        mLayoutNetWorkError = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_health_network));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mTvLastUpdateTime = ((TextView) hasViews.internalFindViewById(R.id.tv_last_update_time));
        mIvHead = ((CircleImageView) hasViews.internalFindViewById(R.id.img_health_base_info_head));
        mTvName = ((TextView) hasViews.internalFindViewById(R.id.tv_health_base_info_name));
        mTvBirthday = ((TextView) hasViews.internalFindViewById(R.id.tv_health_base_info_birthday));
        mTvHeight = ((TextView) hasViews.internalFindViewById(R.id.tv_health_base_info_height));
        mTvWeight = ((TextView) hasViews.internalFindViewById(R.id.tv_health_base_info_weight));
        mTvSex = ((TextView) hasViews.internalFindViewById(R.id.tv_health_base_info_sex));
        mLayoutHealthPersonForwardWrite = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_health_person_forward_write));
        mTagHabit = ((TagView) hasViews.internalFindViewById(R.id.tag_habit));
        mTagPersonMedicalHistory = ((TagView) hasViews.internalFindViewById(R.id.tag_person_medical_history));
        // These three views are kept as plain View, so no cast is applied.
        mLinePersonMedicalHistory = hasViews.internalFindViewById(R.id.line_person_medical_history);
        mLineHabit = hasViews.internalFindViewById(R.id.line_habit);
        mLinePersonHealthTop = hasViews.internalFindViewById(R.id.line_health_person);
        mLayoutHealthPersonFpg = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_health_person_fpg));
        mLayoutHealthPersonPluse = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_health_person_pluse));
        mLayoutHealthPersonTc = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_health_person_tc));
        mLayoutHealthPersonTg = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_health_person_tg));
        mLayoutHealthPersonLdlc = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_health_person_ldlc));
        mLayoutHealthPersonHdhc = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_health_person_hdhc));
        mLayoutHabitTags = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_habit));
        mLayoutPersonMedicalHistoryTags = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_person_medical_history));
        mLayoutHealthPersonContent = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_health_person_text));
        mTvFpg = ((TextView) hasViews.internalFindViewById(R.id.tv_fpg_content));
        mTvTc = ((TextView) hasViews.internalFindViewById(R.id.tv_tc_content));
        mTvTg = ((TextView) hasViews.internalFindViewById(R.id.tv_tg_content));
        mTvLdlc = ((TextView) hasViews.internalFindViewById(R.id.tv_ldlc_content));
        mTvHdlc = ((TextView) hasViews.internalFindViewById(R.id.tv_hdlc_content));
        mTvPluse = ((TextView) hasViews.internalFindViewById(R.id.tv_pluse_content));
        mLayoutHealthFamilyHistoryForwardWrite = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_health_family_history_forward_write));
        mTagFamilyMedicalHistory = ((TagView) hasViews.internalFindViewById(R.id.tag_family_medical_history));
        // Click targets are looked up as plain views and are not stored in fields. A handler is
        // attached only when its view exists, so a layout without one of these ids gets no handler
        // for it.
        View view_layout_error_refresh = hasViews.internalFindViewById(R.id.layout_error_refresh);
        View view_btn_back = hasViews.internalFindViewById(R.id.btn_back);
        View view_tv_health_base_info_edit = hasViews.internalFindViewById(R.id.tv_health_base_info_edit);
        View view_tv_health_person_forward_write = hasViews.internalFindViewById(R.id.tv_health_person_forward_write);
        View view_tv_health_person_edit = hasViews.internalFindViewById(R.id.tv_health_person_edit);
        View view_tv_health_family_medical_history_forward_write = hasViews.internalFindViewById(R.id.tv_health_family_medical_history_forward_write);
        View view_tv_health_family_medical_history_edit = hasViews.internalFindViewById(R.id.tv_health_family_medical_history_edit);
        if (view_layout_error_refresh!= null) {
            view_layout_error_refresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoActivity_.this.refresh();
                }

            }
            );
        }
        if (view_btn_back!= null) {
            view_btn_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoActivity_.this.backActivity();
                }

            }
            );
        }
        if (view_tv_health_base_info_edit!= null) {
            view_tv_health_base_info_edit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoActivity_.this.openHealthBaseInfoEdit();
                }

            }
            );
        }
        // The forward-write text and the edit text of the personal section both open
        // openHealthPersonInfo. The family history pair below works the same way with
        // openFamilyMedicalHistory.
        if (view_tv_health_person_forward_write!= null) {
            view_tv_health_person_forward_write.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoActivity_.this.openHealthPersonInfo();
                }

            }
            );
        }
        if (view_tv_health_person_edit!= null) {
            view_tv_health_person_edit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoActivity_.this.openHealthPersonInfo();
                }

            }
            );
        }
        if (view_tv_health_family_medical_history_forward_write!= null) {
            view_tv_health_family_medical_history_forward_write.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoActivity_.this.openFamilyMedicalHistory();
                }

            }
            );
        }
        if (view_tv_health_family_medical_history_edit!= null) {
            view_tv_health_family_medical_history_edit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoActivity_.this.openFamilyMedicalHistory();
                }

            }
            );
        }
        // Runs last, after every field is bound and every present view has its handler, so
        // myCreate sees the bound fields.
        myCreate();
    }

    /**
     * Builder that holds an intent for this activity; startForResult decides which object launches
     * it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HealthInfoActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HealthInfoActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity, read at this moment, becomes the context for the intent.
            super(fragment.getActivity(), HealthInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A launch through the fragment delivers the result to that fragment rather than to
            // its activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // From an Activity context, the request code and any options are passed on. From
                // any other context the activity is started plainly: requestCode is dropped and no
                // result comes back.
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the context, whichever launch path was taken.
            return new PostActivityStarter(context);
        }

    }

}
