/*
 * Subclass of FragmentHealthRecord that wires up what its annotations declare. In onCreate it
 * installs its own view-change notifier, fills three intent filters, gets the record presenter,
 * and registers three broadcast receivers on the host activity, which stay registered until
 * onDestroy. After onCreateView inflates the layout, onViewCreated fires onViewChanged, which
 * looks up the views, binds the click handlers and finally calls initPage. onDestroyView clears
 * the view references, and FragmentBuilder_ creates instances of this subclass.
 */
package com.telvovan.view.fragment.health;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.presenter.health.HealthRecordPresenter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentHealthRecord_
    extends FragmentHealthRecord
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned from onCreateView; view lookups use it and it is null once the view is
     * destroyed.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Each filter is paired with the receiver declared after it; the actions are added in init_.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards REFRESH_LIST broadcasts to refreshData.
     */
    private final BroadcastReceiver refreshDataReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            FragmentHealthRecord_.this.refreshData();
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Forwards upload-failure broadcasts to uploadFailure.
     */
    private final BroadcastReceiver uploadFailureReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            FragmentHealthRecord_.this.uploadFailure();
        }

    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    /**
     * Forwards REFRESH_REMIND broadcasts to refreshRemind.
     */
    private final BroadcastReceiver refreshRemindReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            FragmentHealthRecord_.this.refreshRemind();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this fragment's notifier current means the listener registration in init_
        // attaches to it; the previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so broadcasts can arrive even while no
        // view exists.
        getActivity().registerReceiver(refreshDataReceiver_, intentFilter1_);
        getActivity().registerReceiver(uploadFailureReceiver_, intentFilter2_);
        getActivity().registerReceiver(refreshRemindReceiver_, intentFilter3_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null:contentView_.<T>findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the fragment's layout when the superclass supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_health_record, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references so they are not held after the view is destroyed;
        // onViewChanged sets them again for the next view.
        contentView_ = null;
        mLvRecord = null;
        mLayoutProgress = null;
        mLayoutNoneNetwork = null;
        mTvHealthFeedback = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The presenter is obtained from the host activity rather than built here.
        mPresenter = HealthRecordPresenter_.getInstance_(getActivity());
        // These strings match the REFRESH_LIST, BP_DATA_UPLOAD_FAILURE and REFRESH_REMIND
        // constants in the parent class.
        intentFilter1_.addAction("com.telvovan.health.refresh_list");
        intentFilter2_.addAction("com.telvovan.health.upload_failure");
        intentFilter3_.addAction("com.telvovan.health.refresh_remind");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged now that the content view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is missing from the layout.
        mLvRecord = ((RecyclerView) hasViews.internalFindViewById(R.id.list_health_record));
        mLayoutProgress = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_progress_health));
        mLayoutNoneNetwork = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_health_record_none_network));
        mTvHealthFeedback = ((TextView) hasViews.internalFindViewById(R.id.tv_health_feedback));
        View view_layout_add_medication = hasViews.internalFindViewById(R.id.layout_add_medication);
        View view_ll_blood_pressure_measurement = hasViews.internalFindViewById(R.id.ll_blood_pressure_measurement);
        View view_layout_health_record_refresh = hasViews.internalFindViewById(R.id.layout_health_record_refresh);
        // Each click handler is bound only when its view was found.
        if (view_layout_add_medication!= null) {
            view_layout_add_medication.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentHealthRecord_.this.addMedication();
                }

            }
            );
        }
        if (mTvHealthFeedback!= null) {
            mTvHealthFeedback.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentHealthRecord_.this.openFeedback();
                }

            }
            );
        }
        if (view_ll_blood_pressure_measurement!= null) {
            view_ll_blood_pressure_measurement.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentHealthRecord_.this.bloodPressureMeasurementOnclick();
                }

            }
            );
        }
        if (view_layout_health_record_refresh!= null) {
            view_layout_health_record_refresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentHealthRecord_.this.refresh();
                }

            }
            );
        }
        // Runs after every view and listener is bound, so initPage sees the injected views.
        initPage();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, mirroring registration after super.onCreate.
        getActivity().unregisterReceiver(refreshDataReceiver_);
        getActivity().unregisterReceiver(uploadFailureReceiver_);
        getActivity().unregisterReceiver(refreshRemindReceiver_);
        super.onDestroy();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentHealthRecord>
    {


        @Override
        public FragmentHealthRecord build() {
            // Builds this subclass, not the base class, so the wiring above applies, and hands
            // over the builder's arguments.
            FragmentHealthRecord_ fragment_ = new FragmentHealthRecord_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
