/*
 * Runs bracelet commands requested by intents. Each action method builds a command byte array
 * through BraceletAction and hands it to handlerAction, which writes it to the Bluetooth LE
 * controller held by AppContext. Nothing is queued or retried here; a command is dropped when
 * there is no controller or it is not connected.
 */
package com.telvovan.service.measure.bracelet;

import android.util.Log;

import com.telvovan.AppContext;
import com.telvovan.bluetoothsdk.BluetoothLEController;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.Tools;
import com.telvovan.tpt4a.action.BraceletAction;

import org.androidannotations.annotations.EIntentService;
import org.androidannotations.annotations.ServiceAction;
import org.androidannotations.api.support.app.AbstractIntentService;

@EIntentService
public class TemperatureBraceletActionService extends AbstractIntentService {
    public TemperatureBraceletActionService() {
        super("TemperatureBraceletActionService");
    }

    @ServiceAction
    void setTimeAndState2BraceletAction(int background) {
        String today = CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);
        // Each two-digit field is read as hexadecimal, so its digits land in the two halves of the
        // byte: "24" becomes 0x24 (36), not 24. This relies on the date string holding two-digit
        // fields from position 2 to 14.
        int year = Integer.parseInt(today.substring(2, 4), 16);
        int month = Integer.parseInt(today.substring(4, 6), 16);
        int day = Integer.parseInt(today.substring(6, 8), 16);
        int hour = Integer.parseInt(today.substring(8, 10), 16);
        int min = Integer.parseInt(today.substring(10, 12), 16);
        int sec = Integer.parseInt(today.substring(12, 14), 16);
        handlerAction(BraceletAction.getInstance().getSetTimeAndState2BraceletAction(year, month, day, hour, min, sec, background));
    }

    @ServiceAction
    void setParameters2BraceletAction(float temp_low, float temp_high) {
        // A value of zero is taken as unset and replaced by 37.5 or 39; only the first two bytes
        // of each split result are passed on.
        byte[] low = Tools.splitFloatDigital(temp_low == 0 ? 37.5f : temp_low);
        byte[] high = Tools.splitFloatDigital(temp_high == 0 ? 39f : temp_high);

        handlerAction(BraceletAction.getInstance().getSetParameters2BraceletAction(low[0], low[1], high[0], high[1], 0x06, 0x00));
    }

    @ServiceAction
    void readBraceletParametersAction() {
        handlerAction(BraceletAction.getInstance().getBraceletParametersAction());
    }

    @ServiceAction
    void operationFlashAction(int ac) {
        handlerAction(BraceletAction.getInstance().getOperationFlashAction(ac));
    }

    @ServiceAction
    void readOnceTemperatureAction() {
        handlerAction(BraceletAction.getInstance().getReadOnceTemperatureAction());
    }

    @ServiceAction
    void setTurnOffScreenTimeAction() {
        handlerAction(BraceletAction.getInstance().getSetTurnOffScreenTimeAction(0x01));
    }

    /**
     * When the controller is null or not in state 6, the command is dropped without any retry.
     */
    private void handlerAction(byte[] data) {
        BluetoothLEController bluetoothController = AppContext.getInstance().getBluetoothLEController();
        if (bluetoothController != null) {
            // connection state 6 means connected
            Log.e("cim", "action service bluetooth connected: " + (bluetoothController.getConnectionState() == 6));
            if (bluetoothController.getConnectionState() == 6) {
                bluetoothController.write(data);
            }
        }
    }

}
