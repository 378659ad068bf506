/*
 * Connects the base-info detail activity to its layout, to two user presenters and to its click
 * handlers, and offers a builder for starting it. onCreate registers this activity on its own
 * notifier and fetches the sync and upload presenters before the parent onCreate runs. It then
 * restores the previous notifier and inflates the layout. That inflation calls onViewChanged,
 * which fills the inherited view fields, wires the six row clicks plus back and save, and ends
 * with init. Any later setContentView call repeats this binding.
 */
package com.telvovan.view.activity.health;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

public final class HealthInfoBaseActivity_
    extends HealthInfoBaseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives only the listener registered in init_, while it is swapped in as the current
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public HealthInfoBaseActivity_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The same order is required here: swap the notifier, register and set the presenters, run
        // the parent onCreate, then restore the notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This inflation is what triggers onViewChanged and init; before this line no view field
        // is set.
        setContentView(R.layout.layout_health_info_base_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mSyncPresenter = UserInfoSyncPresenter_.getInstance_(this);
        // Both presenters exist before super.onCreate, so the parent onCreate may use them.
        mUploadPresenter = UserInfoUploadPresenter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify after the content is replaced, so replacing the content runs
        // the binding and init again.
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

    public static HealthInfoBaseActivity_.IntentBuilder_ intent(Context context) {
        return new HealthInfoBaseActivity_.IntentBuilder_(context);
    }

    public static HealthInfoBaseActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new HealthInfoBaseActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Some ids differ from the other health screen; the head image here is
        // iv_health_base_info_head. Each cast throws ClassCastException if the view's type
        // differs.
        mTvName = ((TextView) hasViews.internalFindViewById(R.id.tv_health_base_info_name));
        mTvHeight = ((TextView) hasViews.internalFindViewById(R.id.tv_health_base_info_height));
        mTvWeight = ((TextView) hasViews.internalFindViewById(R.id.tv_health_base_info_weight));
        mTvSex = ((TextView) hasViews.internalFindViewById(R.id.tv_health_base_info_sex));
        mTvBirthday = ((TextView) hasViews.internalFindViewById(R.id.tv_health_base_info_birthday));
        mIvHead = ((CircleImageView) hasViews.internalFindViewById(R.id.iv_health_base_info_head));
        mParentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_parent));
        // The save button is both kept in mBtnSave and given its click handler below, whereas the
        // row layouts are only wired.
        mBtnSave = ((Button) hasViews.internalFindViewById(R.id.btn_right));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        // Each row layout opens its own editor; a row that is absent from the layout gets no
        // handler.
        View view_layout_health_base_info_head = hasViews.internalFindViewById(R.id.layout_health_base_info_head);
        View view_layout_health_base_info_name = hasViews.internalFindViewById(R.id.layout_health_base_info_name);
        View view_layout_health_base_info_sex = hasViews.internalFindViewById(R.id.layout_health_base_info_sex);
        View view_layout_health_base_info_birthday = hasViews.internalFindViewById(R.id.layout_health_base_info_birthday);
        View view_layout_health_base_info_weight = hasViews.internalFindViewById(R.id.layout_health_base_info_weight);
        View view_layout_health_base_info_height = hasViews.internalFindViewById(R.id.layout_health_base_info_height);
        View view_btn_back = hasViews.internalFindViewById(R.id.btn_back);
        if (view_layout_health_base_info_head!= null) {
            view_layout_health_base_info_head.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoBaseActivity_.this.openHeadEdit();
                }

            }
            );
        }
        if (view_layout_health_base_info_name!= null) {
            view_layout_health_base_info_name.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoBaseActivity_.this.openNameEdit();
                }

            }
            );
        }
        if (view_layout_health_base_info_sex!= null) {
            view_layout_health_base_info_sex.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoBaseActivity_.this.openSexEdit();
                }

            }
            );
        }
        if (view_layout_health_base_info_birthday!= null) {
            view_layout_health_base_info_birthday.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoBaseActivity_.this.openBirthdayEdit();
                }

            }
            );
        }
        if (view_layout_health_base_info_weight!= null) {
            view_layout_health_base_info_weight.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoBaseActivity_.this.openWeightEdit();
                }

            }
            );
        }
        if (view_layout_health_base_info_height!= null) {
            view_layout_health_base_info_height.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoBaseActivity_.this.openHeightEdit();
                }

            }
            );
        }
        if (view_btn_back!= null) {
            view_btn_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoBaseActivity_.this.back();
                }

            }
            );
        }
        // If the layout has no btn_right, mBtnSave stays null and save is never triggered by a
        // click.
        if (mBtnSave!= null) {
            mBtnSave.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthInfoBaseActivity_.this.save();
                }

            }
            );
        }
        // init runs only after every field is set and every present view is wired.
        init();
    }

    /**
     * Same launch rules as the other screen's builder, but it targets this activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HealthInfoBaseActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HealthInfoBaseActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), HealthInfoBaseActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment route returns the result to the fragment. An Activity context keeps the
            // request code and options, and any other context starts the activity without a
            // result.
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
            // The starter wraps the context used for the launch.
            return new PostActivityStarter(context);
        }

    }

}
