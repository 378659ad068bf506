/*
 * Uploads locally stored offline records in a loop of batches. Each pass reads headband, blood
 * pressure, temperature bracelet, device backup and intervention records, packs them into one
 * octet-stream request, and on a success code removes or flags what was sent. It then posts a
 * handler message to run the next pass. The loop ends, clearing mUploading and stopping the
 * service, on no network, no token, nothing to send, a non-success code or a request error.
 */
package com.telvovan.service.upload.offline;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.telvovan.AppContext;
import com.telvovan.data.local.BloodPressureHistoryDatabaseManager;
import com.telvovan.data.local.DeviceBackupDatabaseManager;
import com.telvovan.data.local.HeadbandDeviceHistoryDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletHistoryDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletInterventionDatabaseManager;
import com.telvovan.data.model.BpData;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.DeviceData;
import com.telvovan.data.model.TemperatureDBData;
import com.telvovan.data.model.UploadDeviceDataResult;
import com.telvovan.data.model.request.InterventionData;
import com.telvovan.data.remote.ApiUtils;
import com.telvovan.service.upload.DeviceDataUploadUtils;
import com.telvovan.support.utils.Tools;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.EService;

import rx.schedulers.Schedulers;

/**
 * 处理离线数据上传
 */
@EService
public class OfflineDataHandlerService extends Service {

    private static final int UPLOAD_INTERVAL = 3000;
    /**
     * The message "what" posted after a successful batch and removed again in onDestroy.
     */
    private static final int TYPE_UPLOAD = 1;

    // True while a batch loop is running, from its first read until it stops.
    private volatile boolean mUploading = false;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the service. Each follow-up pass therefore leaves the io thread the upload callback ran on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            uploadOfflineData();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("cim", "OfflineDataHandlerService onStartCommand");
        // Prevents a second start command from opening a parallel loop while one is already
        // running; the flag is cleared on every path that ends the loop.
        if (!mUploading) {
            mUploading = true;
            uploadOfflineData();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 上传所有数据
     */
    private void uploadOfflineData() {
        // A missing value gives -1, which selects the 10000-record batch size like any value other
        // than 1.
        int lastNetStatus = AppContext.getSharedPreferences().getInt("lastNetStatus", -1);

        if (Tools.isNetworkConnected(getApplicationContext()) && !TextUtils.isEmpty(AppContext.getSharedPreferences().getString("token", ""))) {
            // smaller batches when the last network status was 1
            ArrayList<DeviceData> headsetDatas = HeadbandDeviceHistoryDatabaseManager.getRangeCountDeviceDatas(lastNetStatus == 1 ? 100 : 10000);
            ArrayList<BpData> bpsetDatas = BloodPressureHistoryDatabaseManager.getRangeCountBloodPressureDatas(lastNetStatus == 1 ? 100 : 10000);
            ArrayList<TemperatureDBData> tbsetDatas = TemperatureBraceletHistoryDatabaseManager.getRangeCountBloodPressureDatas(lastNetStatus == 1 ? 100 : 10000);
            // Device backups are read in full rather than capped at the batch size.
            ArrayList<Device> devices = DeviceBackupDatabaseManager.getAllDevices();
            ArrayList<InterventionData> interventionDatas = TemperatureBraceletInterventionDatabaseManager.getRangeCountInterventionDatas(lastNetStatus == 1 ? 100 : 10000);

            Log.e("cim", "uploadOfflineData:" + headsetDatas.size() + "-" + bpsetDatas.size() + "-" + tbsetDatas.size() + "-"
                    + devices.size() + "-" + interventionDatas.size());
            // Example: counts 0-0-3-0-0 still trigger an upload; only when all five lists are
            // empty does the loop stop.
            if (headsetDatas.size() != 0 || bpsetDatas.size() != 0 || tbsetDatas.size() != 0 || devices.size() != 0 || interventionDatas.size() != 0) {
                uploadData(headsetDatas, bpsetDatas, tbsetDatas, devices, interventionDatas);
            } else {
                mUploading = false;
                stopSelf();
            }
        } else {
            mUploading = false;
            stopSelf();
        }
    }

    /**
     * 上传数据
     */
    private void uploadData(final ArrayList<DeviceData> headsetDatas, final ArrayList<BpData> bpsetDatas,
                            final ArrayList<TemperatureDBData> tbsetDatas, final ArrayList<Device> devices,
                            final ArrayList<InterventionData> interventionDatas) {
        // No observeOn is applied, so both the result and error callbacks run on the io scheduler
        // thread.
        ApiUtils.getKintonInstance().asyncUpload(
                RequestBody.create(MediaType.parse("application/octet-stream;charset=UTF-8"), DeviceDataUploadUtils.loadMsgParkAllDeviceData(headsetDatas,
                        bpsetDatas, tbsetDatas, devices, interventionDatas)))
                .subscribeOn(Schedulers.io())
                .subscribe((UploadDeviceDataResult resultObject) -> {
                    if (resultObject.code == 1) {// 上传数据成功
                        // 处理上传成功的数据
                        handlerUploadSuccess(headsetDatas, bpsetDatas, tbsetDatas, devices, interventionDatas);

                        // The next pass re-reads the tables; because this batch was just deleted
                        // or flagged, the read moves on to the following records until all lists
                        // come back empty.
                        mHandler.sendEmptyMessage(TYPE_UPLOAD);

                    } else {
                        Log.e("cim", "upload offline fail:" + resultObject.code);
                        // Only code 3001 is handed to Tools.handlerErrorCode; other failure codes
                        // are only logged before the loop stops.
                        if (resultObject.code == 3001) {
                            Tools.handlerErrorCode(resultObject.code);
                        }
                        mUploading = false;
                        stopSelf();
                    }
                }, throwable -> {
                    // A thrown error leaves every record in place, so the same batch is read again
                    // on the next start.
                    mUploading = false;
                    stopSelf();
                });

    }

    /**
     * 处理上传成功的数据
     */
    private void handlerUploadSuccess(ArrayList<DeviceData> headsetDatas, ArrayList<BpData> bpsetDatas,
                                      ArrayList<TemperatureDBData> tbsetDatas, ArrayList<Device> devices,
                                      ArrayList<InterventionData> interventionDatas) {
        // Deletion runs only for non-empty lists, which skips a database call when that table
        // contributed nothing to the batch.
        if (headsetDatas.size() != 0) {
            HeadbandDeviceHistoryDatabaseManager.deleteHistoryData(headsetDatas);
        }
        if (bpsetDatas.size() != 0) {
            BloodPressureHistoryDatabaseManager.deleteHistoryData(bpsetDatas);
        }
        if (tbsetDatas.size() != 0) {
            TemperatureBraceletHistoryDatabaseManager.deleteHistoryData(tbsetDatas);
        }

        if (headsetDatas.size() != 0) {
            // The headband time is taken from the last record of its batch.
            AppContext.getSharedPreferences().edit().putLong("hb_last_upload_time",
                    headsetDatas.get(headsetDatas.size() - 1).getInsert_time()).commit();
        }
        if (tbsetDatas.size() != 0) {
            // The bracelet time is taken from the first record of its batch.
            AppContext.getSharedPreferences().edit().putLong("tb_last_upload_time",
                    tbsetDatas.get(0).data.time).commit();
        }

        if (interventionDatas.size() != 0) {
            // Intervention rows are flagged as uploaded rather than deleted.
            TemperatureBraceletInterventionDatabaseManager.updateManyDataUploaded(interventionDatas);
        }

        // Deletes the device backups that were read above; one saved since stays for the next pass.
        DeviceBackupDatabaseManager.deleteBackupDevices(devices);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("cim", "OfflineDataHandlerService onDestroy");

        // Drops a queued next pass so no upload starts after the service is destroyed.
        mHandler.removeMessages(TYPE_UPLOAD);
        mHandler = null;
    }
}
