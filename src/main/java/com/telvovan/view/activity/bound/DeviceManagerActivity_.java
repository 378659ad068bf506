/*
 * Subclass that does the view binding and click wiring declared by annotations on
 * DeviceManagerActivity, and supplies a builder for intents that open it. During onCreate it
 * briefly installs its own OnViewChangedNotifier, so that init_ registers this activity on that
 * notifier, and then restores the previous one. Setting the content view fires the notifier, which
 * calls onViewChanged. That fills the fields from the layout, attaches the click listeners and
 * only then runs initView, so the parent's setup sees bound views.
 */
package com.telvovan.view.activity.bound;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovan.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeviceManagerActivity_
    extends DeviceManagerActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. The listener registered in init_ lives here and is fired by each
     * setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier look up views through this activity's own hierarchy.
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current at that moment, hence the swap before
        // it and the restore after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent onCreate runs while the swap is active. The content view is set only
        // afterward, so onViewChanged and initView follow the parent's onCreate.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.layout_activity_device_manager);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is attached is what triggers onViewChanged; all three
        // overloads do this.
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

    public static DeviceManagerActivity_.IntentBuilder_ intent(Context context) {
        return new DeviceManagerActivity_.IntentBuilder_(context);
    }

    public static DeviceManagerActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new DeviceManagerActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mTvNone = ((TextView) hasViews.internalFindViewById(R.id.tv_none));
        mLayoutLocalBoundedDevices = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_bounded_list));
        {
            // The list keeps the hb, bp, tb order. It has three entries only when the layout
            // contains all three rows, which the fixed indices 0 to 2 in handlerData require. Each
            // row that is found also gets its click handler here.
            List<RelativeLayout> view = new ArrayList<RelativeLayout>();
            RelativeLayout innerView;
            innerView = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_bounded_hb));
            if (innerView!= null) {
                view.add(innerView);
                innerView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        openHbInfo();
                    }

                });
            }
            innerView = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_bounded_bp));
            if (innerView!= null) {
                view.add(innerView);
                innerView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        openBpInfo();
                    }

                });
            }
            innerView = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_bounded_tb));
            if (innerView!= null) {
                view.add(innerView);
                innerView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        openTbInfo();
                    }

                });
            }
            mLayoutBoundedItems = view;
        }
        {
            // Built in the same order as the rows, so index i in mTvDeviceMacs pairs with row i in
            // mLayoutBoundedItems.
            List<TextView> view = new ArrayList<TextView>();
            TextView innerView;
            innerView = ((TextView) hasViews.internalFindViewById(R.id.tv_hb_device_mac));
            if (innerView!= null) {
                view.add(innerView);
            }
            innerView = ((TextView) hasViews.internalFindViewById(R.id.tv_bp_device_mac));
            if (innerView!= null) {
                view.add(innerView);
            }
            innerView = ((TextView) hasViews.internalFindViewById(R.id.tv_tb_device_mac));
            if (innerView!= null) {
                view.add(innerView);
            }
            mTvDeviceMacs = view;
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout_bound);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        boundNew();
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
                        back();
                    }

                });
            }
        }
        // Called last, once every field above is set.
        initView();
    }

    /**
     * Builder returned by intent(...); extras are added through ActivityIntentBuilder before start
     * or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<DeviceManagerActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, DeviceManagerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context and keeps the fragment, so results
            // are delivered to it.
            super(fragment.getActivity(), DeviceManagerActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Result routing: a fragment start delivers to the fragment, and an Activity context
            // goes through ActivityCompat with any stored options. Any other context cannot
            // receive results, so it starts without the request code.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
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
