/*
 * Reads pending readings from local stores for four kinds of source (headband, blood pressure,
 * temperature bracelet and bracelet intervention events), packs them with MessagePack, deflates
 * the bytes and posts them as an octet-stream body through ApiUtils.getKintonInstance().upload on
 * the RxJava io scheduler. Every payload has the same layout: the stored "token", the string
 * "mobile", a five-count header (headband, blood pressure, bracelet, device, intervention), then
 * one array per record in that order. Each single-kind packer is therefore the combined layout
 * with the other counts set to zero. A result code of 1 clears or marks the sent rows and moves
 * saved progress, while 3001 is handed to Tools.handlerErrorCode.
 */
package com.telvovan.service.upload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.telvovan.AppContext;
import com.telvovan.data.local.BloodPressureHistoryDatabaseManager;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.local.HeadbandDeviceHistoryDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletHistoryDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletInterventionDatabaseManager;
import com.telvovan.data.model.BpData;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.DeviceData;
import com.telvovan.data.model.TemperatureDBData;
import com.telvovan.data.model.UploadDeviceDataResult;
import com.telvovan.data.model.request.ChildBandUploadData;
import com.telvovan.data.model.request.InterventionData;
import com.telvovan.data.remote.ApiUtils;
import com.telvovan.device.model.IDevice;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.DeflaterOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.msgpack.MessagePack;
import org.msgpack.packer.Packer;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Has only static methods and no fields; progress between calls is kept in shared preferences and
 * in the local stores.
 */
public class DeviceDataUploadUtils {

    /**
     * Sends only the single record returned by getLastData, and only when the network check
     * passes. On success its uploaded flag is set to 1 and the same object is written back through
     * updateDataUploaded from inside the subscriber.
     */
    public static void uploadOnlineTbInterventionData(final Context context) {
        final InterventionData last_data = TemperatureBraceletInterventionDatabaseManager.getLastData();

        byte[] merged = null;
        if (last_data != null) {
            if (Tools.isNetworkConnected(context)) {
                merged = loadMsgParkTbInterventionSetData(last_data);
                // No observeOn is applied, so the result and error callbacks below run off the
                // main thread, on the io scheduler or the client's own thread.
                Observable<UploadDeviceDataResult> observable = ApiUtils.getKintonInstance().upload(RequestBody.create(MediaType.parse("application/octet-stream;charset=UTF-8"), merged));
                observable.subscribeOn(Schedulers.io())
                        .subscribe(result -> {
                            // Codes other than 1 and 3001 are dropped without a log, and the
                            // record keeps its uploaded value.
                            if (result.code == 1) {
                                last_data.uploaded = 1;
                                TemperatureBraceletInterventionDatabaseManager.updateDataUploaded(last_data);
                                Log.e("cim", "upload tb intervention success");
                            } else if (result.code == 3001) {
                                Tools.handlerErrorCode(result.code);
                            }
                        }, throwable -> {
                            Log.e("cim", "upload tb intervention fail:" + throwable.getMessage());
                        });
            }
        }
    }

    /**
     * Uploads bracelet temperature rows in two-minute windows, starting at the value saved under
     * "tb_last_upload_time", and sends at most one window per call. Times here are longs in the
     * YEAR_MONTH_DAY_HOUR_MIN_SEC digit form, not milliseconds, so they compare in time order only
     * because that form runs from the largest unit to the smallest.
     */
    public static void uploadOnlineBraceletSetData(final Context context) {
        long now_time = Long.parseLong(CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC));

        // A missing key falls back to now, and a stored 0 is treated the same way, so with no
        // saved progress the window opens at the current moment.
        long start_time = AppContext.getSharedPreferences().getLong("tb_last_upload_time", now_time);
        if (start_time == 0) {
            start_time = now_time;
        }
        Log.e("cim", "start_time:" + start_time);
        Calendar calendar = Calendar.getInstance();
        // The digit form is turned back into milliseconds so Calendar can add the two minutes.
        // Calendar rolls over into hours, days and months, so a start at minute 59 ends at minute
        // 1 of the next hour.
        calendar.setTimeInMillis(CalculationUtils.getSecondByDate(String.valueOf(start_time), CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC));
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 2);

        // Converted back to the digit form so it can be compared with stored row times.
        long end_time = CalculationUtils.getLongDateBySecond(calendar.getTimeInMillis(), CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);


        ArrayList<TemperatureDBData> datas = TemperatureBraceletDatabaseManager.getRangeTimeDeviceDatas(start_time, end_time);
        // The skip only applies when the empty window lies wholly in the past. An empty window
        // that still reaches now is kept, so rows arriving in the next minutes fall into the same
        // window on a later call.
        if (datas.size() == 0 && end_time < now_time) {
            // Nothing was recorded in this past window, so the next window starts just before the
            // next stored record, or just before now if there is none.
            long next_time = now_time;
            for (TemperatureDBData data : TemperatureBraceletDatabaseManager.getRangeTimeDeviceDatas(start_time, now_time)) {
                next_time = Math.min(next_time, data.data.time);
            }
            calendar.setTimeInMillis(CalculationUtils.getSecondByDate(String.valueOf(next_time), CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC) - 1000);
            // Written synchronously with commit(). The check below then still sees datas as empty,
            // so this call sends nothing and only moves the start. With no later rows, next_time
            // stays now and the start becomes one second before now.
            AppContext.getSharedPreferences().edit().putLong("tb_last_upload_time", CalculationUtils.getLongDateBySecond(calendar.getTimeInMillis(), CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC)).commit();
        }
        // When offline, nothing is saved, so the same window is read again on the next call.
        if (datas.size() != 0) {
            byte[] merged = null;
            if (Tools.isNetworkConnected(context)) {
                ArrayList<ChildBandUploadData> upload_datas = new ArrayList<ChildBandUploadData>();
                for (TemperatureDBData data : datas) {
                    upload_datas.add(new ChildBandUploadData(data.data.time, data.data.coreTemperature, data.data.objectiveTemperature, data.data.ambientTemperature));
                }

                // Packs every row in the window under header {0, 0, n, 0, 0}.
                merged = loadMsgParkTbSetData(datas);
                Observable<UploadDeviceDataResult> observable = ApiUtils.getKintonInstance().upload(RequestBody.create(MediaType.parse("application/octet-stream;charset=UTF-8"), merged));
                observable.subscribeOn(Schedulers.io())
                        .subscribe(result -> {
                            if (result.code == 1) {
                                Log.e("cim", "upload tb success");
                                // Sent rows are removed through the history manager, although they
                                // were read through TemperatureBraceletDatabaseManager.
                                TemperatureBraceletHistoryDatabaseManager.deleteHistoryData(datas);
                                // The next window starts at the time of the list's final element,
                                // so the order in which getRangeTimeDeviceDatas returns rows
                                // decides how far progress moves.
                                AppContext.getSharedPreferences().edit().putLong("tb_last_upload_time", datas.get(datas.size() - 1).data.time).commit();
                            } else if (result.code == 3001) {
                                Tools.handlerErrorCode(result.code);
                            }
                        }, throwable -> {
                            Log.e("cim", "upload tb fail:" + throwable.getMessage());
                        });
            }
        }
    }

    /**
     * Sends headband rows from the earliest history time up to that time plus a fixed 9000, in
     * whatever unit getFirstDataTime uses. The start is read from the history store, not from
     * "hb_last_upload_time", which is only written in this file.
     */
    public static void uploadOnlineHeadsetData(final Context context) {
        long start_time = HeadbandDeviceHistoryDatabaseManager.getFirstDataTime();
        long end_time = start_time + 9000;

        ArrayList<DeviceData> datas = HeadbandDeviceDatabaseManager.getRangeTimeDeviceDatas(start_time, end_time);

        // An empty range sends nothing and moves nothing, so the next call builds the same window
        // again.
        if (datas.size() != 0) {
            byte[] merged = null;
            if (Tools.isNetworkConnected(context)) {
                merged = loadMsgParkHeadSetData(datas);
                Observable<UploadDeviceDataResult> observable = ApiUtils.getKintonInstance().upload(RequestBody.create(MediaType.parse("application/octet-stream;charset=UTF-8"), merged));
                observable.subscribeOn(Schedulers.io())
                        .subscribe(result -> {
                            // Logged for every result, including failure codes.
                            Log.e("cim", "upload hd success:" + result.toString());
                            if (result.code == 1) {
                                // The next call's start is read from the same history store these
                                // rows are deleted from.
                                HeadbandDeviceHistoryDatabaseManager.deleteHistoryData(datas);

                                //修改上传时间
                                AppContext.getSharedPreferences().edit().putLong("hb_last_upload_time", datas.get(datas.size() - 1).getInsert_time()).commit();
                            } else if (result.code == 3001) {
                                Tools.handlerErrorCode(result.code);
                            }
                        }, throwable -> {
                            Log.e("cim", "upload hd fail:" + throwable.getMessage());
                        });
            }
        }
    }

    /**
     * Sends the record returned by getLastData and reports the outcome two ways: to the device
     * through notifyAlls, with 20 on success and 21 on failure, and to the app through broadcasts.
     * A null device or no record sends nothing. The network check uses the application context
     * because no Context is passed in.
     */
    public static void uploadOnlineBloodPressureData(IDevice device) {
        final BpData bd = BloodPressureHistoryDatabaseManager.getLastData();

        //传递数据
        if (bd != null && device != null) {
            if (Tools.isNetworkConnected(AppContext.getInstance().getApplicationContext())) {
                byte[] merged = loadMsgParkBpSetData(bd);
                Observable<UploadDeviceDataResult> observable = ApiUtils.getKintonInstance().upload(RequestBody.create(MediaType.parse("application/octet-stream;charset=UTF-8"), merged));
                observable.subscribeOn(Schedulers.io())
                        .subscribe(result -> {
                            if (result.code == 1) {
                                device.notifyAlls(20);
                                // Only this record's id is deleted from the history store.
                                BloodPressureHistoryDatabaseManager.deleteHistoryData(bd.id);

                                SharedPreferences.Editor editor = AppContext.getSharedPreferences().edit();
                                // last_health_handler_type becomes 2 when "already_has_bp_data" is
                                // set and 0 otherwise; that flag is only read here.
                                if (AppContext.getSharedPreferences().getBoolean("already_has_bp_data", false)) {
                                    editor.putInt("last_health_handler_type", 2);
                                } else {
                                    editor.putInt("last_health_handler_type", 0);
                                }
                                editor.commit();

                                // Listeners of this action are told to reload after the preference
                                // change above is committed.
                                AppContext.getInstance().sendBroadcast(new Intent("com.telvovan.health.refresh_list"));
                            } else {
                                //上传血压数据失败
                                device.notifyAlls(21);
                                // Any code other than 1 counts as a failure and fires both the
                                // broadcast and notifyAlls(21); 3001 also goes to
                                // handlerErrorCode.
                                AppContext.getInstance().sendBroadcast(new Intent("com.telvovan.health.upload_failure"));
                                if (result.code == 3001) {
                                    Tools.handlerErrorCode(result.code);
                                }
                            }
                        }, throwable -> {
                            // Transport errors take the same failure path as a bad result code,
                            // but without handlerErrorCode.
                            AppContext.getInstance().sendBroadcast(new Intent("com.telvovan.health.upload_failure"));
                            //上传血压数据失败
                            device.notifyAlls(21);
                            Log.e("cim", "upload bp data fail-------------------" + throwable.getMessage());
                        });
            }
        }

    }

    /**
     * Packs one intervention event under header {0, 0, 0, 0, 1} as a three-float row: the two
     * halves of the time, then the event type. Returns null if packing fails.
     */
    private static byte[] loadMsgParkTbInterventionSetData(InterventionData tbData) {
        byte[] mergedData = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            MessagePack msgPack = new MessagePack();
            Packer packer = msgPack.createPacker(output);
            packer.write(AppContext.getSharedPreferences().getString("token", ""));
            packer.write("mobile");
            packer.write(new int[]{0, 0, 0, 0, 1});
            // The time's digits are split into two seven-digit floats because a float holds every
            // integer up to 16777216 exactly, while a fourteen-digit number would lose its low
            // digits. For example, 12345678901234 is sent as 1234567 and 8901234. A leading zero
            // in the second half disappears, as with 0123456 becoming 123456. A value shorter than
            // fourteen digits makes substring throw StringIndexOutOfBoundsException, which the
            // IOException catch does not stop.
            packer.write(new float[]{Float.parseFloat(String.valueOf(tbData.time).substring(0, 7)), Float.parseFloat(String.valueOf(tbData.time).substring(7, 14)), tbData.type});
            mergedData = jzLib(output.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mergedData;
    }

    /**
     * Packs one blood pressure record under header {0, 1, 0, 0, 0} as the two time halves followed
     * by sbp, dbp and pulse. Returns null if packing fails.
     */
    public static byte[] loadMsgParkBpSetData(BpData BpData) {
        byte[] mergedData = null;
        try {
            Log.e("cim", "loadMsgParkBpSetData:" + BpData.toString());
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            MessagePack msgPack = new MessagePack();
            Packer packer = msgPack.createPacker(output);
            packer.write(AppContext.getSharedPreferences().getString("token", ""));
            packer.write("mobile");
            packer.write(new int[]{0, 1, 0, 0, 0});
            packer.write(new float[]{Float.parseFloat(String.valueOf(BpData.time).substring(0, 7)), Float.parseFloat(String.valueOf(BpData.time).substring(7, 14)),
                    BpData.getSbp(), BpData.getDbp(), BpData.getPulse()});
            mergedData = jzLib(output.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mergedData;
    }

    /**
     * Packs bracelet rows under header {0, 0, n, 0, 0}, each as the two time halves followed by
     * core, objective and ambient temperature. An IOException is swallowed without a log and gives
     * null.
     */
    public static byte[] loadMsgParkTbSetData(ArrayList<TemperatureDBData> BpData) {
        byte[] mergedData = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            MessagePack msgPack = new MessagePack();
            Packer packer = msgPack.createPacker(output);
            packer.write(AppContext.getSharedPreferences().getString("token", ""));
            packer.write("mobile");
            packer.write(new int[]{0, 0, BpData.size(), 0, 0});

            for (int i = 0; i < BpData.size(); i++) {
                TemperatureDBData data = BpData.get(i);
                packer.write(new float[]{Float.parseFloat(String.valueOf(data.data.time).substring(0, 7)), Float.parseFloat(String.valueOf(data.data.time).substring(7, 14)),
                        data.data.coreTemperature, data.data.objectiveTemperature, data.data.ambientTemperature});
            }
            // An empty list still yields a valid payload: the header with a zero count and no
            // rows.
            mergedData = jzLib(output.toByteArray());
        } catch (IOException e) {

        }

        return mergedData;
    }

    /**
     * Packs headband rows under header {n, 0, 0, 0, 0}, each as a 34-float array. The position of
     * each value is the wire format, so inserting or reordering a field shifts every later value
     * for the receiver. An IOException gives null without a log.
     */
    public static byte[] loadMsgParkHeadSetData(ArrayList<DeviceData> lsSourceData) {
        byte[] mergedData = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            org.msgpack.MessagePack msgPack = new org.msgpack.MessagePack();
            Packer packer = msgPack.createPacker(output);
            packer.write(AppContext.getSharedPreferences().getString("token", ""));
            packer.write("mobile");
            packer.write(new int[]{lsSourceData.size(), 0, 0, 0, 0});
            for (int i = 0; i < lsSourceData.size(); i++) {
                DeviceData data = lsSourceData.get(i);
                // The headband insert time is first formatted with getStringDateBySecond into the
                // same fourteen-digit form that the other kinds store directly, and is then split
                // as they are.
                String time = CalculationUtils.getStringDateBySecond(data.getInsert_time(), CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);
                packer.write(new float[]{Float.parseFloat(time.substring(0, 7)), Float.parseFloat(time.substring(7, 14)), data.getHeart_rate(),
                        data.getSpo2(), data.getBody_temperature(), data.getEnvironment_temperature(),
                        data.getBody_posture(), data.getStep_counter(), data.getRed_ac(),
                        data.getIr_ac(), data.getRaw_environment_temperature(), data.getDynamic_degree(),
                        data.getBreath_pause_type(), data.getBreath_pause_degree(), data.getRespiration_rate(),
                        data.getActivity_type(), data.getActivity_degree(), data.getFall_detection_index(),
                        data.getRed_dc(), data.getIr_dc(), data.getSignal_state(),
                        data.getOverall_health_state(), data.getSleep_quality(), data.getCalories_estimation(),
                        data.getBody_temperature_from_unit(), data.getBody_temperature_parm_1(), data.getBody_temperature_parm_2(),
                        data.getBattery(), data.getRaw_surface_temperature(),
                        data.getTest1(), data.getTest2(), data.getTest3(),
                        data.getTest4(), data.getTest5()
                });
            }
            mergedData = jzLib(output.toByteArray());
        } catch (IOException e) {

        }

        return mergedData;
    }


    /**
     * Builds the combined payload with all five sections. The header counts must match the rows
     * written after them, in the same order, because nothing else in the stream marks where one
     * section ends. A null list throws NullPointerException at the header, before anything is
     * written.
     */
    public static byte[] loadMsgParkAllDeviceData(final ArrayList<DeviceData> headSetDataList, final ArrayList<BpData> bpDataList,
                                                  final ArrayList<TemperatureDBData> batchSetDataList, final ArrayList<Device> lisDevices, final ArrayList<InterventionData> interventionDatas) {
        byte[] mergedData = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            org.msgpack.MessagePack msgPack = new org.msgpack.MessagePack();
            Packer packer = msgPack.createPacker(output);
            packer.write(AppContext.getSharedPreferences().getString("token", ""));
            packer.write("mobile");
            packer.write(new int[]{headSetDataList.size(), bpDataList.size(), batchSetDataList.size(), lisDevices.size(), interventionDatas.size()});

            for (int i = 0; i < headSetDataList.size(); i++) {
                DeviceData data = headSetDataList.get(i);
                String time = CalculationUtils.getStringDateBySecond(data.getInsert_time(), CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);
                packer.write(new float[]{Float.parseFloat(time.substring(0, 7)), Float.parseFloat(time.substring(7, 14)), data.getHeart_rate(),
                        data.getSpo2(), data.getBody_temperature(), data.getEnvironment_temperature(),
                        data.getBody_posture(), data.getStep_counter(), data.getRed_ac(),
                        data.getIr_ac(), data.getRaw_environment_temperature(), data.getDynamic_degree(),
                        data.getBreath_pause_type(), data.getBreath_pause_degree(), data.getRespiration_rate(),
                        data.getActivity_type(), data.getActivity_degree(), data.getFall_detection_index(),
                        data.getRed_dc(), data.getIr_dc(), data.getSignal_state(),
                        data.getOverall_health_state(), data.getSleep_quality(), data.getCalories_estimation(),
                        data.getBody_temperature_from_unit(), data.getBody_temperature_parm_1(), data.getBody_temperature_parm_2(),
                        data.getBattery(), data.getRaw_surface_temperature(),
                        data.getTest1(), data.getTest2(), data.getTest3(),
                        data.getTest4(), data.getTest5()
                });
            }
            for (int i = 0; i < bpDataList.size(); i++) {
                BpData data = bpDataList.get(i);
                packer.write(new float[]{Float.parseFloat(String.valueOf(data.time).substring(0, 7)), Float.parseFloat(String.valueOf(data.time).substring(7, 14)),
                        data.getSbp(), data.getDbp(), data.getPulse()});
            }
            for (int i = 0; i < batchSetDataList.size(); i++) {
                TemperatureDBData data = batchSetDataList.get(i);
                packer.write(new float[]{Float.parseFloat(String.valueOf(data.data.time).substring(0, 7)), Float.parseFloat(String.valueOf(data.data.time).substring(7, 14)),
                        data.data.coreTemperature, data.data.objectiveTemperature, data.data.ambientTemperature});
            }


            // Device rows are eight-string arrays: formatted last update time, action, type,
            // address, name, form version, hardware type and market type name. Appending "" turns
            // a null into the text "null", while empty hardware or market names become "default".
            // getLastUpdateTime must hold digits, because a NumberFormatException from
            // Long.parseLong is not caught.
            for (int i = 0; i < lisDevices.size(); i++) {
                Device device = lisDevices.get(i);
                Log.e("cim", "device info:" + lisDevices.toString());
                String hardwareType = TextUtils.isEmpty(device.getHardwareType()) ? "default" : device.getHardwareType();
                String markettypeName = TextUtils.isEmpty(device.getMarkettypeName()) ? "default" : device.getMarkettypeName();
                packer.write(new String[]{CalculationUtils.getStringDateBySecond(Long.parseLong(device.getLastUpdateTime()), CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC),
                        device.getAction()+"",device.getDeviceType()+"",
                        device.getDeviceAddr()+"",device.getDeviceName()+"",
                        device.getFormVersion()+"",hardwareType,
                        markettypeName
                });

            }

            // Same three-float layout as the single intervention packer.
            for (int i = 0; i < interventionDatas.size(); i++) {
                InterventionData data = interventionDatas.get(i);
                packer.write(new float[]{Float.parseFloat(String.valueOf(data.time).substring(0, 7)), Float.parseFloat(String.valueOf(data.time).substring(7, 14)), data.type});
            }

            mergedData = jzLib(output.toByteArray());
        } catch (IOException e) {
            // On IOException the message is logged and null is returned.
            Log.e("cim", "ex:" + e.getMessage().toString());
        }

        return mergedData;
    }

    /**
     * Compresses with DeflaterOutputStream's default Deflater, which yields zlib-wrapped deflate
     * data, and returns null on IOException. An empty input still produces a short non-empty zlib
     * stream.
     */
    public static byte[] jzLib(byte[] src) {
        ByteArrayOutputStream outputStream = null;
        DeflaterOutputStream deflaterOutputStream = null;
        byte[] result = null;
        try {
            outputStream = new ByteArrayOutputStream();
            deflaterOutputStream = new DeflaterOutputStream(outputStream);
            deflaterOutputStream.write(src);
            // Closing finishes the deflater and writes the remaining compressed bytes and the
            // trailer. Reading outputStream before this point would give a truncated stream.
            deflaterOutputStream.close();
            result = outputStream.toByteArray();
        } catch (IOException e) {
        } finally {
            try {
                // Closing a ByteArrayOutputStream has no effect, and the second close of the
                // already closed deflater stream does nothing further.
                if (outputStream != null)
                    outputStream.close();
                if (deflaterOutputStream != null)
                    deflaterOutputStream.close();
            } catch (IOException e) {
                // a failed close discards the compressed result
                result = null;
            }
        }

        return result;
    }
}
