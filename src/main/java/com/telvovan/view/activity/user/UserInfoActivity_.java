/*
 * Extends UserInfoActivity with view lookup, click wiring, presenter lookup and an intent builder,
 * all through the org.androidannotations API. onCreate registers this activity as a listener on
 * its own OnViewChangedNotifier and obtains both presenters before the superclass onCreate runs.
 * Setting the content view then fires onViewChanged, which fills the view fields, attaches click
 * listeners that call superclass methods, and finally calls initView. IntentBuilder_ starts this
 * activity from a Context or a support Fragment, and sends the result to the fragment when one was
 * given.
 */
package com.telvovan.view.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.presenter.user.UserInfoSyncPresenter_;
import com.telvovan.presenter.user.UserInfoUploadPresenter_;
import com.telvovan.view.widget.CircleImageView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoActivity_ extends UserInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered while it was the current notifier in onCreate; each
     * setContentView overload asks it to call that listener back with this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Serves the lookups in onViewChanged, which casts each result explicitly, so an id bound
        // to a different view type fails at that cast.
        return findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // Makes onViewChangedNotifier_ the current notifier so the registration inside init_ lands
        // on this activity's own notifier; the previous notifier is put back before
        // setContentView.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so mSyncPresenter and mUploadPresenter are already set when
        // the superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the notifier is restored; the listener is still held in
        // onViewChangedNotifier_, so this call triggers onViewChanged, the view binding and
        // initView.
        setContentView(R.layout.layout_resgiter_info);
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mSyncPresenter = UserInfoSyncPresenter_.getInstance_(this);
        mUploadPresenter = UserInfoUploadPresenter_.getInstance_(this);
    }

    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    /**
     * The Fragment form keeps the fragment so startForResult delivers the result to it instead of
     * to its activity.
     */
    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    /**
     * Fills each view field from the current layout; an id missing from the layout yields null,
     * and each listener is attached only when its view was found.
     */
    public void onViewChanged(HasViews hasviews)
    {
        mTvTitle = (TextView)hasviews.internalFindViewById(R.id.tv_title);
        mTvName = (TextView)hasviews.internalFindViewById(R.id.et_name);
        mTvSex = (TextView)hasviews.internalFindViewById(R.id.et_sex);
        mTvDate = (TextView)hasviews.internalFindViewById(R.id.et_date);
        mTvHeight = (TextView)hasviews.internalFindViewById(R.id.et_height);
        mTvWeight = (TextView)hasviews.internalFindViewById(R.id.et_weight);
        mBtnSave = (Button)hasviews.internalFindViewById(R.id.btn_next);
        mBtnLogout = (Button)hasviews.internalFindViewById(R.id.btn_right);
        mParentLayout = (LinearLayout)hasviews.internalFindViewById(R.id.layout_parent);
        mImgHead = (CircleImageView)hasviews.internalFindViewById(R.id.settings_personal_info_image);
        mLayoutWarningSet = (RelativeLayout)hasviews.internalFindViewById(R.id.layout_warning_set);
        mLayoutContent = (ScrollView)hasviews.internalFindViewById(R.id.layout_content);
        mLayoutProgress = (LinearLayout)hasviews.internalFindViewById(R.id.layout_progress);
        // These views are looked up only to attach click listeners and are not kept in fields.
        View viewLayoutName = hasviews.internalFindViewById(R.id.layout_name);
        View viewLayoutBirthday = hasviews.internalFindViewById(R.id.layout_birthday);
        View viewLayoutSex = hasviews.internalFindViewById(R.id.layout_sex);
        View viewLayoutHeight = hasviews.internalFindViewById(R.id.layout_height);
        View viewLayoutWeight = hasviews.internalFindViewById(R.id.layout_weight);
        View viewBtnBack = hasviews.internalFindViewById(R.id.btn_back);
        View viewLayoutHead = hasviews.internalFindViewById(R.id.layout_head);
        if (mLayoutWarningSet != null)
            mLayoutWarningSet.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clicked)
                {
                    openWarningSet();
                }

            });
        if (viewLayoutName != null)
            viewLayoutName.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clicked)
                {
                    editName();
                }

            });
        if (viewLayoutBirthday != null)
            viewLayoutBirthday.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clicked)
                {
                    editBirthday();
                }

            });
        if (viewLayoutSex != null)
            viewLayoutSex.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clicked)
                {
                    chooseSex();
                }

            });
        if (viewLayoutHeight != null)
            viewLayoutHeight.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clicked)
                {
                    chooseHeight();
                }

            });
        if (viewLayoutWeight != null)
            viewLayoutWeight.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clicked)
                {
                    chooseWeight();
                }

            });
        if (viewBtnBack != null)
            viewBtnBack.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clicked)
                {
                    back();
                }

            });
        if (viewLayoutHead != null)
            viewLayoutHead.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clicked)
                {
                    editHeadImage();
                }

            });
        if (mBtnLogout != null)
            mBtnLogout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clicked)
                {
                    logout();
                }

            });
        if (mBtnSave != null)
            mBtnSave.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clicked)
                {
                    save();
                }

            });
        // Runs last, so it sees every field assigned and every listener set; because this method
        // runs on each setContentView, replacing the content view runs initView again.
        initView();
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Notifies after the layout is set, so lookups in onViewChanged see the new views; the
        // other two overloads do the same.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }


    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        /**
         * A fragment gets the result in its own onActivityResult; an Activity context starts
         * through ActivityCompat with lastOptions; any other context can only start the activity,
         * so requestCode is dropped and no result comes back.
         */
        public PostActivityStarter startForResult(int requestCode)
        {
            if (fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, requestCode);
            else
            if ((context instanceof Activity))
            {
                Activity activity = (Activity)context;
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else
            {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_(Context context)
        {
            super(context, UserInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The context is the fragment's current activity, so the fragment has to be attached
            // to an activity when the builder is made.
            super(fragment.getActivity(), UserInfoActivity_.class);
            fragmentSupport_ = fragment;
        }
    }

}
