/*
 * Dispatches intents by action name to the parent's six bracelet command methods, and provides a
 * builder that creates those intents. Each builder method sets one action string and its extras.
 * onHandleIntent reads the same action string and extra keys back and calls the matching parent
 * method. The action and extra constants are the only link between the two sides, so a key or type
 * changed on one side must be changed on the other.
 */
package com.telvovan.service.measure.bracelet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class TemperatureBraceletActionService_ extends TemperatureBraceletActionService {
    public static final String ACTION_SET_TIME_AND_STATE2_BRACELET_ACTION = "setTimeAndState2BraceletAction";
    public static final String ACTION_SET_PARAMETERS2_BRACELET_ACTION = "setParameters2BraceletAction";
    public static final String ACTION_READ_BRACELET_PARAMETERS_ACTION = "readBraceletParametersAction";
    public static final String ACTION_OPERATION_FLASH_ACTION = "operationFlashAction";
    public static final String ACTION_READ_ONCE_TEMPERATURE_ACTION = "readOnceTemperatureAction";
    public static final String ACTION_SET_TURN_OFF_SCREEN_TIME_ACTION = "setTurnOffScreenTimeAction";
    /**
     * background and ac travel as ints, and temp_low and temp_high as floats; each must be read
     * back with the same type.
     */
    public static final String BACKGROUND_EXTRA = "background";
    public static final String TEMP_LOW_EXTRA = "temp_low";
    public static final String TEMP_HIGH_EXTRA = "temp_high";
    public static final String AC_EXTRA = "ac";

    public static TemperatureBraceletActionService_.IntentBuilder_ intent(Context context) {
        return new TemperatureBraceletActionService_.IntentBuilder_(context);
    }

    /**
     * The parent's onHandleIntent runs first. Actions that need arguments are skipped when the
     * intent has no extras bundle. A bundle lacking a key yields 0 or 0.0f, which
     * setParameters2BraceletAction then replaces with its defaults. An unrecognised or null action
     * does nothing.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        final String action = intent.getAction();
        if (ACTION_SET_TIME_AND_STATE2_BRACELET_ACTION.equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                final int background = extras.getInt(BACKGROUND_EXTRA);
                super.setTimeAndState2BraceletAction(background);
            }
        } else if (ACTION_SET_PARAMETERS2_BRACELET_ACTION.equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                final float temp_low = extras.getFloat(TEMP_LOW_EXTRA);
                final float temp_high = extras.getFloat(TEMP_HIGH_EXTRA);
                super.setParameters2BraceletAction(temp_low, temp_high);
            }
        } else if (ACTION_READ_BRACELET_PARAMETERS_ACTION.equals(action)) {
            super.readBraceletParametersAction();
        } else if (ACTION_OPERATION_FLASH_ACTION.equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                final int ac = extras.getInt(AC_EXTRA);
                super.operationFlashAction(ac);
            }
        } else if (ACTION_READ_ONCE_TEMPERATURE_ACTION.equals(action)) {
            super.readOnceTemperatureAction();
        } else if (ACTION_SET_TURN_OFF_SCREEN_TIME_ACTION.equals(action)) {
            super.setTurnOffScreenTimeAction();
        }
    }

    /**
     * Each method sets the intent's action, adds its extras and returns this, so the call can be
     * chained into start() as TemperatureBraceletActionTools.handleMessage does.
     */
    public static class IntentBuilder_ extends ServiceIntentBuilder<TemperatureBraceletActionService_.IntentBuilder_> {
        public IntentBuilder_(Context context) {
            super(context, TemperatureBraceletActionService_.class);
        }

        public TemperatureBraceletActionService_.IntentBuilder_ setTimeAndState2BraceletAction(int background) {
            action(ACTION_SET_TIME_AND_STATE2_BRACELET_ACTION);
            super.extra(BACKGROUND_EXTRA, background);
            return this;
        }

        public TemperatureBraceletActionService_.IntentBuilder_ setParameters2BraceletAction(float temp_low, float temp_high) {
            action(ACTION_SET_PARAMETERS2_BRACELET_ACTION);
            // Passed as floats so that extras.getFloat in onHandleIntent finds them; an int stored
            // under these keys would be read back as 0.0f.
            super.extra(TEMP_LOW_EXTRA, temp_low);
            super.extra(TEMP_HIGH_EXTRA, temp_high);
            return this;
        }

        public TemperatureBraceletActionService_.IntentBuilder_ readBraceletParametersAction() {
            action(ACTION_READ_BRACELET_PARAMETERS_ACTION);
            return this;
        }

        public TemperatureBraceletActionService_.IntentBuilder_ operationFlashAction(int ac) {
            action(ACTION_OPERATION_FLASH_ACTION);
            super.extra(AC_EXTRA, ac);
            return this;
        }

        public TemperatureBraceletActionService_.IntentBuilder_ readOnceTemperatureAction() {
            action(ACTION_READ_ONCE_TEMPERATURE_ACTION);
            return this;
        }

        public TemperatureBraceletActionService_.IntentBuilder_ setTurnOffScreenTimeAction() {
            action(ACTION_SET_TURN_OFF_SCREEN_TIME_ACTION);
            return this;
        }
    }
}
