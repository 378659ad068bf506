/*
 * Reads the backed-up record for a device type, posts its bind or unbind details to the server on
 * an IO thread, and on a response saves the record back to local storage. The confirmation dialogs
 * stop every measuring device before notifying the caller's listener. The measuring and bounding
 * checks and the stop routine all read the same three devices held by AppContext: headband, blood
 * pressure and bracelet. The address check tests a scanned string against two fixed formats.
 */
package com.telvovan.device.support;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.local.DeviceBackupDatabaseManager;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletDatabaseManager;
import com.telvovan.data.model.Contants;
import com.telvovan.data.model.Device;
import com.telvovan.device.model.IDevice;
import com.telvovan.support.utils.CimLogger;
import com.telvovan.support.utils.DialogUtil;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.bound.IStopMeasureListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.schedulers.Schedulers;

public class Tools4Bound {

    public static void uploadBindActionResult(final Context ctx, final int type) {
        // The database lookup runs on the calling thread, because just() takes an already computed
        // value; only the filter and the upload move to an IO thread. A null record or no network
        // ends the chain with nothing sent.
        Observable.just(DeviceBackupDatabaseManager.getDevice(type))
                .filter(device -> device != null && Tools.isNetworkConnected(ctx))
                .subscribeOn(Schedulers.io())
                .subscribe(device -> {
                    HashMap<String, String> _maps = new HashMap<>();
                    // A missing token is sent as an empty string.
                    _maps.put("token", AppContext.getInstance().getSharedPreferences().getString("token", ""));
                    _maps.put("bluetooth", device.getDeviceAddr());
                    _maps.put("type", device.getDeviceType() + "");
                    _maps.put("name", device.getDeviceName());
                    _maps.put("platform", "mobile");
                    _maps.put("version", device.getFormVersion());
                    _maps.put("hardwareType", device.getHardwareType() + "");
                    _maps.put("markettypeName", device.getMarkettypeName() + "");

                    // Action 0 means a bind and goes to the bound endpoint; any other value goes
                    // to the unbound endpoint.
                    String url = device.getAction() == 0 ? Contants.UPLOAD_BOUND_DEVICE_INFO : Contants.UPLOAD_UNBOUND_DEVICE_INFO;

                    OkHttpUtils.post()
                            .url(url)
                            .params(_maps)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    // On failure nothing is stored, so the backup record keeps its
                                    // previous upload state.
                                    CimLogger.e(e.getMessage(), e);
                                }

                                @Override
                                public void onResponse(String response) {
                                    // Runs for any response body; the body is not inspected.
                                    updateDeviceUploaded(device, type, device.getAction());
                                }
                            }

                    );
                });
    }

    /**
     * Only for a bind (ac 0) is the device flagged as uploaded and copied into the table for its
     * type: 1 headband, 2 blood pressure, 3 temperature bracelet; any other type skips this. The
     * backup record is written in every case, so for ac 1 only the backup is updated.
     */
    private static void updateDeviceUploaded(Device device, int type, int ac) {
        if (ac == 0) {
            device.setHadUpload(1);
            switch (type) {
                case 1:
                    HeadbandDeviceDatabaseManager.insertHeadbandDevice(device);
                    break;
                case 2:
                    BloodPressureDatabaseManager.insertBloodPressureDevice(device);
                    break;
                case 3:
                    TemperatureBraceletDatabaseManager.insertTempBraceletDevice(device);
                    break;
            }
        }
        DeviceBackupDatabaseManager.insertOrUpdateBackupDevice(device);

    }

    /**
     * bind only selects the prompt wording; with either wording, confirming stops every measuring
     * device.
     */
    public static void showStopMeasureDialog(Context context, boolean bind, final IStopMeasureListener lis) {
        LinearLayout layout_dialog = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_ok_cancel_dialog, null);

        TextView tv_title = (TextView) layout_dialog.findViewById(R.id.tv_dialog_content);
        tv_title.setText(bind ? R.string.string_are_you_sure_bind_device : R.string.string_are_you_sure_unbind_device);

        TextView tv_submit = (TextView) layout_dialog.findViewById(R.id.tv_ok);
        tv_submit.setText(R.string.string_determine);

        AlertDialog dialog = DialogUtil.dialogCustom(context, "", layout_dialog, "", "", "", null);

        // The dialog is dismissed first, then all measurement is stopped, and only after that is
        // the listener told; lis may be null.
        tv_submit.setOnClickListener(view -> {
            dialog.dismiss();
            stopAllMeasure();
            if (lis != null) {
                lis.onStopped();
            }
        });
        layout_dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> dialog.dismiss());

        // Zero spacing lets the inflated layout fill the dialog.
        dialog.setView(layout_dialog, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Same flow as showStopMeasureDialog, but with a fixed prompt text rather than a bind or
     * unbind string resource.
     */
    public static void showStopMeasure4HealthManagerDialog(Context context, final IStopMeasureListener lis) {
        LinearLayout layout_dialog = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_ok_cancel_dialog, null);

        ((TextView) layout_dialog.findViewById(R.id.tv_dialog_content)).setText("确定停止设备测量？");

        TextView tv_submit = (TextView) layout_dialog.findViewById(R.id.tv_ok);
        tv_submit.setText(R.string.string_determine);

        AlertDialog dialog = DialogUtil.dialogCustom(context, "", layout_dialog, "", "", "", null);

        tv_submit.setOnClickListener(view -> {
            dialog.dismiss();
            stopAllMeasure();
            if (lis != null) {
                lis.onStopped();
            }
        });
        layout_dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> dialog.dismiss());

        dialog.setView(layout_dialog, 0, 0, 0, 0);
        dialog.show();
    }


    /**
     * 校验mac地址是否有效
     */
    public static boolean isRightBluetoothAddress(String str_Mac) {
        // Format one: a single digit, '#', six colon-separated pairs, '#', then seven characters,
        // e.g. 1#AB:CD:EF:01:23:45#ABCDEFG. Any letter or digit is accepted in each pair, not only
        // hex digits.
        Pattern p1 = Pattern.compile("[0-9]{1}#[a-zA-Z0-9]{2}:[a-zA-Z0-9]{2}:[a-zA-Z0-9]{2}:[a-zA-Z0-9]{2}:[a-zA-Z0-9]{2}:[a-zA-Z0-9]{2}#[a-zA-Z0-9]{7}");
        Matcher m1 = p1.matcher(str_Mac);
        // Format two: eleven letters or digits, '#', then the six pairs, with nothing after.
        Pattern p2 = Pattern.compile("[a-zA-Z0-9]{11}#[a-zA-Z0-9]{2}:[a-zA-Z0-9]{2}:[a-zA-Z0-9]{2}:[a-zA-Z0-9]{2}:[a-zA-Z0-9]{2}:[a-zA-Z0-9]{2}");
        Matcher m2 = p2.matcher(str_Mac);

        // matches() requires the whole string to fit, so extra leading or trailing text fails both
        // formats.
        return m1.matches() || m2.matches();
    }

    /**
     * True if any of the three devices exists and reports measuring; an absent device counts as
     * idle.
     */
    public static boolean haveDeviceMeasuring() {
        IDevice device_hb = AppContext.getInstance().getHeadbandMeasureDevice();
        IDevice device_bp = AppContext.getInstance().getBloodpressureMeasureDevice();
        IDevice device_tb = AppContext.getInstance().getBraceletMeasureDevice();
        return (device_tb != null && device_tb.isMeasuring()) || (device_bp != null && device_bp.isMeasuring()) || (device_hb != null && device_hb.isMeasuring());
    }


    /**
     * Same check as haveDeviceMeasuring, using the bounding state instead.
     */
    public static boolean haveDeviceBounding() {
        IDevice device_hb = AppContext.getInstance().getHeadbandMeasureDevice();
        IDevice device_bp = AppContext.getInstance().getBloodpressureMeasureDevice();

        IDevice device_tb = AppContext.getInstance().getBraceletMeasureDevice();
        return (device_tb != null && device_tb.isBounding()) || (device_bp != null && device_bp.isBounding()) || (device_hb != null && device_hb.isBounding());
    }

    /**
     * Sends stop to each device that exists, whether or not it is measuring, in the order
     * headband, blood pressure, bracelet.
     */
    public static void stopAllMeasure() {
        IDevice device_hb = AppContext.getInstance().getHeadbandMeasureDevice();
        IDevice device_bp = AppContext.getInstance().getBloodpressureMeasureDevice();

        IDevice device_tb = AppContext.getInstance().getBraceletMeasureDevice();

        if (device_hb != null) {
            device_hb.prefromStopMeasure();
        }
        if (device_bp != null) {
            device_bp.prefromStopMeasure();
        }
        if (device_tb != null) {
            device_tb.prefromStopMeasure();
        }
    }

}
