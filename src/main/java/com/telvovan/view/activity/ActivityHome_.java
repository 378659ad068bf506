/*
 * Extends ActivityHome with eight broadcast receivers, each of which passes its intent to one
 * ActivityHome handler method. It also sets the home layout and runs myCreate once the views
 * exist. During onCreate, init_ registers the receivers and an OnViewChangedListener; onDestroy
 * unregisters the receivers before the superclass runs. The static intent factories return
 * IntentBuilder_, which starts this activity from a Context or a support Fragment.
 */
package com.telvovan.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.telvovan.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityHome_
    extends ActivityHome
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance. Listeners registered during init_ attach to it, and each
     * setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Satisfies HasViews by delegating directly to the activity's findViewById.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
    /**
     * Each IntentFilter is paired with the receiver declared after it. init_ gives every filter
     * exactly one action and registers each pair.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onAction1_heartrateReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onAction1_heartrate(intent);
        }

    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver onAction1_dataactionerrorReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onAction1_dataactionerror(intent);
        }

    };
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver onAction1_friendrequestReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onAction1_friendrequest(intent);
        }

    };
    private final IntentFilter intentFilter4_ = new IntentFilter();
    private final BroadcastReceiver onAction1_respiratoryReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onAction1_respiratory(intent);
        }

    };
    private final IntentFilter intentFilter5_ = new IntentFilter();
    private final BroadcastReceiver onAction1_spo2Receiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onAction1_spo2(intent);
        }

    };
    private final IntentFilter intentFilter6_ = new IntentFilter();
    private final BroadcastReceiver onAction1_tempReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onAction1_temp(intent);
        }

    };
    private final IntentFilter intentFilter7_ = new IntentFilter();
    private final BroadcastReceiver onAction1_temperaturebraceletReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onAction1_temperaturebracelet(intent);
        }

    };
    private final IntentFilter intentFilter8_ = new IntentFilter();
    private final BroadcastReceiver onAction1_temperaturebracelet_connection_brokenReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onAction1_temperaturebracelet_connection_broken(intent);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the static current one, so the
        // registration in init_ lands on it. The previous notifier is restored after
        // super.onCreate, so later registrations go back to whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView calls notifyViewChanged, which reaches onViewChanged and
        // myCreate after the layout is in place.
        setContentView(R.layout.layout_activity_home_screen);
    }

    private void init_(Bundle savedInstanceState) {
        // A receiver fires only for broadcasts whose action string equals its filter's action
        // exactly, so senders must use these same strings.
        intentFilter1_.addAction("com.telvovan.action.HEART_RATE_TO_UI");
        intentFilter2_.addAction("com.telvovan.action.DATA_ERROR_TO_UI");
        intentFilter3_.addAction("com.telvovan.action.FRIEND_REQUEST_TO_UI");
        intentFilter4_.addAction("com.telvovan.action.RESPIRATION_RATE_TO_UI");
        intentFilter5_.addAction("com.telvovan.action.SPO2_TO_UI");
        intentFilter6_.addAction("com.telvovan.action.BODY_TEMPERATURE_TO_UI");
        intentFilter7_.addAction("com.telvovan.action.TEMPERATURE_BRCELET_TO_UI");
        intentFilter8_.addAction("com.telvovan.action.TEMPERATURE_BRCELET_CONNECTION_BROKEN_TO_UI");
        // Attaches this activity to the notifier installed just before init_ was called.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Registered without a Handler, so onReceive runs on the main thread. No broadcast is
        // handled until onCreate returns, by which point the layout is already set.
        registerReceiver(onAction1_heartrateReceiver_, intentFilter1_);
        registerReceiver(onAction1_dataactionerrorReceiver_, intentFilter2_);
        registerReceiver(onAction1_friendrequestReceiver_, intentFilter3_);
        registerReceiver(onAction1_respiratoryReceiver_, intentFilter4_);
        registerReceiver(onAction1_spo2Receiver_, intentFilter5_);
        registerReceiver(onAction1_tempReceiver_, intentFilter6_);
        registerReceiver(onAction1_temperaturebraceletReceiver_, intentFilter7_);
        registerReceiver(onAction1_temperaturebracelet_connection_brokenReceiver_, intentFilter8_);
    }

    /**
     * All three setContentView overloads notify only after the superclass call, so views can be
     * found when myCreate runs. Calling setContentView again runs myCreate again.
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

    /**
     * Build on the returned builder and then start it, for example with startForResult.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onDestroy() {
        // Each receiver registered in init_ is unregistered once here. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so these calls must stay
        // paired with the registrations.
        unregisterReceiver(onAction1_heartrateReceiver_);
        unregisterReceiver(onAction1_dataactionerrorReceiver_);
        unregisterReceiver(onAction1_friendrequestReceiver_);
        unregisterReceiver(onAction1_respiratoryReceiver_);
        unregisterReceiver(onAction1_spo2Receiver_);
        unregisterReceiver(onAction1_tempReceiver_);
        unregisterReceiver(onAction1_temperaturebraceletReceiver_);
        unregisterReceiver(onAction1_temperaturebracelet_connection_brokenReceiver_);
        super.onDestroy();
    }

    /**
     * Runs myCreate every time the notifier fires, once per setContentView call.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        myCreate();
    }

    @SuppressWarnings("unused")
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityHome_.IntentBuilder_>
    {

        /**
         * Null when the builder was created from a Context. In that case startForResult uses the
         * context instead.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityHome_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity serves as the context for building the intent, and the
            // fragment is kept so results come back to it.
            super(fragment.getActivity(), ActivityHome_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three routes: through the fragment if there is one, through ActivityCompat if the
            // context is an Activity, otherwise a plain start.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    // lastOptions is passed along only on this route.
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so requestCode and
                    // lastOptions are dropped here.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
