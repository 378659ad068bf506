/*
 * Device-side network and storage helpers. One pair of methods switches the system Wi-Fi sleep
 * policy to never and later restores the saved value through the app's shared preferences. Two
 * methods copy the local database out to external storage or replace it with a bundled raw
 * resource. Two upload methods read device records from local tables, build a JSON array by hand
 * and post it, then delete the sent rows on a success reply. The history upload can also ask a
 * Handler to call it again later. Further methods upload a local image through OSS on a worker
 * thread, or register the stored device with the server and mark it updated locally.
 */
package com.telvovan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.DeviceData;
import com.telvovan.bean.UploadDeviceInfo;
import com.telvovan.bean.UploadDeviceResult;
import com.telvovan.db.DeviceDatabaseManager;
import com.telvovan.db.DeviceHistoryDatabaseManager;
import com.telvovan.db.FamilyDatabaseManager;
import com.telvovan.db.UploadDatabaseManager;
import com.telvovan.http.AsyncHttpClient;
import com.telvovan.http.AsyncHttpResponseHandler;
import com.telvovan.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 网络相关工具
 */
public class DataNetworkUtils
{

	/**
	 * These are Handler message codes. Of the shown methods, only uploadHead sends any:
	 * UPLOAD_HEAD_DATA_SUCCESS with the resource URL as obj, and UPLOAD_HEAD_DATA_FAIL.
	 */
	public static final int NETWORK_ERROR = 1000;

	public static final int UPLOAD_DEVICE_DATA_SUCCESS = 1001;

	public static final int UPLOAD_DEVICE_DATA_FAIL = 1002;

	public static final int GET_DEVICE_DATA_SUCCESS = 1003;

	public static final int GET_DEVICE_DATA_FAIL = 1004;

	public static final int UPLOAD_HEAD_DATA_SUCCESS = 1005;

	public static final int UPLOAD_HEAD_DATA_FAIL = 1006;

	/**
	 * Meant to be paired with reductionWifiSleepPolicy. The current policy (0 if unset) is saved
	 * unless it is already NEVER and a value is already stored. This way a second call does not
	 * replace the earlier saved policy with NEVER.
	 */
	public static void setWifiNeverSleep(Context context)
	{
		int WIFI_SLEEP_POLICY = Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.WIFI_SLEEP_POLICY, 0);
		Log.e("cim", "---> 修改前的Wifi休眠策略值 WIFI_SLEEP_POLICY="
				+ WIFI_SLEEP_POLICY);

		SharedPreferences sp = AppContext.getSharedPreferences();
		SharedPreferences.Editor ed = sp.edit();
		if (WIFI_SLEEP_POLICY != Settings.System.WIFI_SLEEP_POLICY_NEVER || !sp.contains(Settings.System.WIFI_SLEEP_POLICY))
		{
			ed.putInt(Settings.System.WIFI_SLEEP_POLICY, WIFI_SLEEP_POLICY);
			ed.commit();
		}

		Settings.System.putInt(context.getContentResolver(),
				Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
	}

	/**
	 * Restores the saved value, or 0 when nothing was saved. It then removes the key, so the next
	 * setWifiNeverSleep records the policy again.
	 */
	public static void reductionWifiSleepPolicy(Context context)
	{
		SharedPreferences sp = AppContext.getSharedPreferences();
		int wifi_sleep_policy = sp.getInt(Settings.System.WIFI_SLEEP_POLICY, 0);
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.WIFI_SLEEP_POLICY, wifi_sleep_policy);
		sp.edit().remove(Settings.System.WIFI_SLEEP_POLICY).commit();
	}

	/**
	 * Copies the database byte for byte to a fixed external path, and does nothing when the
	 * database file is missing. The target directory must already exist; every error is only
	 * printed.
	 */
	public static void copyDb(Context context)
	{
		File file = context.getDatabasePath("cim120.db");
		if (file.exists())
		{
			FileOutputStream fos = null;
			InputStream is = null;
			try
			{
				fos = new FileOutputStream("/sdcard/cim120/cim120.db");
				is = new FileInputStream(file);
				byte[] buffer = new byte[1024 * 4];
				int len;
				while ((len = is.read(buffer)) != -1)
				{
					fos.write(buffer, 0, len);
				}
				fos.flush();
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				try
				{
					fos.close();
				} catch (Exception e2)
				{
					e2.printStackTrace();
				}
				try
				{
					if (is != null)
					{
						is.close();
					}
				} catch (Exception e3)
				{
					e3.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes the current database file and rewrites it with the whole raw resource read into
	 * memory. Errors are printed and the method returns normally.
	 */
	public static void inserDb(Context context)
	{
		File file = context.getDatabasePath("cim120.db");
		try
		{
			if (file.exists())
			{
				file.delete();
			}
			file.createNewFile();

			InputStream in = context.getResources().openRawResource(
					R.raw.cim120);
			// 读取全部数据
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] tmp = new byte[1024 * 4];
			int len;
			while ((len = in.read(tmp)) != -1)
			{
				bos.write(tmp, 0, len);
			}
			byte[] buf = bos.toByteArray();
			in.close();

			// 将raw目录里的cim120写到数据库文件
			FileOutputStream out = new FileOutputStream(file);
			out.write(buf);
			out.close();

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 上传更新数据到服务器
	 * 
	 * @param context
	 */
	public static void postDeviceData(Context context)
	{
		// The upload window runs from the last recorded upload time to the time
		// DeviceDatabaseManager derives from the current clock.
		long start_time = UploadDatabaseManager.getFamilyLastUploadTime();
		long end_time = DeviceDatabaseManager.getLastUpdateTime(System
				.currentTimeMillis());
		Log.e("cim", "postDeviceData:" + CalculationUtils.getDateBySecond2(start_time)
				+ "-" + CalculationUtils.getDateBySecond2(end_time));
		final ArrayList<DeviceData> datas = DeviceDatabaseManager
				.getRangeTimeDeviceDatas(start_time, end_time);
		StringBuffer json = new StringBuffer("");
		// Each record becomes an object with collect_at, a fixed collect_rate of 3, a 32-value
		// device_data array, type 1 and alarm, followed by a comma. Array positions carry the
		// meaning, so the order should stay in step with postHistoryDeviceData, which differs only
		// at position 17.
		for (int i = 0; i < datas.size(); i++)
		{
			DeviceData data = datas.get(i);
			json.append("{\"collect_at\":"
					+ data.getInsert_time()
					+ ",\"collect_rate\":"
					+ 3
					+ ","
					+ "\"device_data\":["
					+ data.getHeart_rate()
					+ ","
					+ data.getSpo2()
					+ ","
					+ data.getBody_temperature()
					+ ","
					+ data.getEnvironment_temperature()
					+ ","
					+ data.getBody_posture()
					+ ","
					+ data.getStep_counter()
					+ ","
					+ data.getRed_ac()
					+ ","
					+ data.getIr_ac()
					+ ","
					+ data.getRaw_environment_temperature()
					+ ","
					+ data.getDynamic_degree()
					+ ","
					+ data.getBreath_pause_type()
					+ ","
					+ data.getBreath_pause_degree()
					+ ","
					+ data.getRespiration_rate()
					+ ","
					+ data.getActivity_type()
					+ ","
					+ data.getActivity_degree()
					+ ","
					+ data.getFall_detection_index()
					+ ","
					+ data.getRed_dc()
					+ ","
					+ data.getIr_dc()
					+ ","
					+ data.getSignal_state()
					+ ","
					+ data.getOverall_health_state()
					+ ","
					+ data.getSleep_quality()
					+ ","
					+ data.getCalories_estimation()
					+ ","
					+ data.getBody_temperature_from_unit()
					+ ","
					+ data.getBody_temperature_parm_1()
					+ ","
					+ data.getBody_temperature_parm_2()
					+ ","
					+ data.getBattery()
					+ ","
					+ data.getRaw_surface_temperature()
					+ ","
					+ data.getTest1()
					+ ","
					+ data.getTest2()
					+ ","
					+ data.getTest3()
					+ ","
					+ data.getTest4()
					+ ","
					+ data.getTest5()
					+ "],"
					+ "\"type\":1,"
					+ "\"alarm\":" + data.getAlarm() + "},");
		}
		// An empty record list sends nothing. Otherwise the trailing comma is cut off and the
		// objects are wrapped in brackets.
		if (json.length() > 0)
		{
			RequestParams maps = new RequestParams();
			maps.put("token", AppContext.loginFamily.getFamilyId());
			Device _device =AppContext.bindingdevice;
			// With no bound device the method returns without posting, so the upload time stays
			// where it was.
			if (_device==null) return;
			maps.put("sn", _device.getDeviceAddr());
			maps.put("platform", "mobile");
			maps.put("device_data", "[" + json.substring(0, json.length() - 1)
					+ "]");
			AsyncHttpClient client = new AsyncHttpClient();
			client.post("https://data.wearcloud.example/wearingbate/upload", maps,
					new AsyncHttpResponseHandler()
					{
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody)
						{
							Log.e("cim", responseBody == null ? "" : new String(responseBody));
							// Only a 200 reply with a non-empty body is parsed into
							// UploadDeviceResult. Malformed JSON is only printed.
							if (statusCode == 200 && responseBody != null)
							{
								try
								{
									if (responseBody.length == 0)
									{
										return;
									}
									Gson gson = new Gson();
									UploadDeviceResult u_r = gson.fromJson(new String(responseBody), UploadDeviceResult.class);
									if (u_r.isSuccess())
									{
										// 保存此次同步时间点
										long last_time = 0L;
										// The new upload time is the insert time of the list's
										// last element. The next call starts its window there.
										if (datas.size() != 0)
										{
											last_time = datas.get(
													datas.size() - 1)
													.getInsert_time();
										}
										DeviceHistoryDatabaseManager
												.deleteHistoryData(datas);
										UploadDatabaseManager
												.updateFamilyLastUploadTime(last_time);
									}
									else if (u_r.getCode() == 3001)
									{
										// 别处登录提示
										Intent _Intent = new Intent(
												"com.telvovan.logout");
										AppContext.getInstance()
												.getBaseContext()
												.sendBroadcast(_Intent);
									}
								} catch (JsonSyntaxException e)
								{
									e.printStackTrace();
								}

							}
						}

						// Failures are ignored. The upload time is not advanced, so the same
						// window is sent on the next call.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error)
						{

						}
					});
		}
	}

	/**
	 * 上传历史数据
	 * 
	 * @param context
	 * @param h
	 *            未传完时用于发送继续上传的消息
	 * @param time
	 *            截止时间点
	 */
	public static void postHistoryDeviceData (final Context context, final Handler h, final long time) {

		// The batch of rows comes from the history table as DeviceHistoryDatabaseManager selects
		// it. The JSON is built the same way as in postDeviceData.
		final ArrayList<DeviceData> datas = DeviceHistoryDatabaseManager.getRangeTimeDeviceDatas();
		Log.e("cim", "postHistoryDeviceData:" + CalculationUtils.getDateBySecond2(System.currentTimeMillis()));
		StringBuffer json = new StringBuffer("");
		for (int i = 0; i < datas.size(); i++) {
			DeviceData data = datas.get(i);
			json.append("{\"collect_at\":"
					+ data.getInsert_time()
					+ ",\"collect_rate\":"
					+ 3
					+ ","
					+ "\"device_data\":["
					+ data.getHeart_rate()
					+ ","
					+ data.getSpo2()
					+ ","
					+ data.getBody_temperature()
					+ ","
					+ data.getEnvironment_temperature()
					+ ","
					+ data.getBody_posture()
					+ ","
					+ data.getStep_counter()
					+ ","
					+ data.getRed_ac()
					+ ","
					+ data.getIr_ac()
					+ ","
					+ data.getRaw_environment_temperature()
					+ ","
					+ data.getDynamic_degree()
					+ ","
					+ data.getBreath_pause_type()
					+ ","
					+ data.getBreath_pause_degree()
					+ ","
					+ data.getRespiration_rate() + "," + data.getActivity_type()
					+ "," + data.getActivity_degree() + ","
					+ data.getFall_detection_index() + ","
					// 第17位上传的是ac
					+ data.getRed_ac() + ","
					+ data.getIr_dc() + "," + data.getSignal_state() + ","
					+ data.getOverall_health_state() + ","
					+ data.getSleep_quality() + ","
					+ data.getCalories_estimation() + ","
					+ data.getBody_temperature_from_unit() + ","
					+ data.getBody_temperature_parm_1() + ","
					+ data.getBody_temperature_parm_2() + ","
					+ data.getBattery()
					+ ","
					+ data.getRaw_surface_temperature()
					+ ","
					+ data.getTest1()
					+ ","
					+ data.getTest2()
					+ ","
					+ data.getTest3()
					+ ","
					+ data.getTest4()
					+ ","
					+ data.getTest5()
					+ "],"
					+ "\"type\":1,"
					+ "\"alarm\":" + data.getAlarm() + "},");
		}
		// As in postDeviceData: nothing is posted when there are no rows or no bound device.
		if (json.length() > 0)
		{
			RequestParams maps = new RequestParams();
			maps.put("token", AppContext.loginFamily.getFamilyId());
			Device _device = AppContext.bindingdevice;
			if (_device == null) return;
			maps.put("sn", _device.getDeviceAddr());
			maps.put("platform", "mobile");
			maps.put("device_data", "[" + json.substring(0, json.length() - 1) + "]");

			AsyncHttpClient client = new AsyncHttpClient();
			client.post("https://data.wearcloud.example/wearingbate/upload", maps,
					new AsyncHttpResponseHandler()
					{
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
						{
							Log.e("cim", responseBody == null ? "" : new String(responseBody));
							if (statusCode == 200 && responseBody != null)
							{
								try
								{
									if (responseBody.length == 0) {
										return;
									}
									Gson gson = new Gson();
									UploadDeviceResult u_r = gson.fromJson(new String(responseBody), UploadDeviceResult.class);
									if (u_r.isSuccess())
									{
										// Sent rows are deleted before the remaining count is
										// logged, so the count shows what is still waiting.
										DeviceHistoryDatabaseManager.deleteHistoryData(datas);

										int count = DeviceHistoryDatabaseManager.getDeiveDataCount();
										Log.e("cim", "postHistoryDeviceData Count:"+count);

										// Continues only when a Handler was given and the newest
										// sent record is older than the cutoff. For example, with
										// a cutoff of 1000 and a last insert time of 900, message
										// 4 is posted after 30 seconds so the caller can run the
										// next batch. At or past the cutoff the chain stops.
										long lastdata_time = datas.get(datas.size() - 1).getInsert_time();
										// 如果这次上传时间点没超过截止时间，稍后继续上传剩余的历史数据
										if (h != null && lastdata_time < time) {
											h.sendEmptyMessageDelayed(4, 30000);
										}
									} else if (u_r.getCode() == 3001) {
										// 别处登录提示
										Intent _Intent = new Intent("com.telvovan.logout");
										AppContext.getInstance().getBaseContext().sendBroadcast(_Intent);
									}
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}

							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

						}
					});
		}
	}

	/**
	 * 上传头像到阿里云
	 */
	public static void uploadHead(final Activity ac, final String path,
			final Handler h)
	{
		// Runs on a new thread because the OSS service and bucket are set up before each upload.
		// The Handler must not be null, since every outcome that sends a message uses it.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// 创建 OSSService 用于获取 OSSBucket
				OSSService ossService = OSSServiceProvider.getService();
				ossService.setApplicationContext(AppContext.getInstance());

				// 设置全局默认的bucket acl 控制 (Bucket和Object共享)
				ossService
						.setGlobalDefaultACL(AccessControlList.PUBLIC_READ_WRITE);

				// 设置全局默认的endpoint host id (Bucket和Object共享)
				ossService.setGlobalDefaultHostId("oss-cn-beijing.aliyuncs.com");

				// 设置阿里云标准授权时间 (Bucket和Object共享)
				ossService.setCustomStandardTimeWithEpochSec(System
						.currentTimeMillis() / 1000);

				// 获取 OSS Bucket Object
				OSSBucket sampleBucket = ossService
						.getOssBucket("image-bucket");

				// 设置 Bucket acl
				sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ_WRITE);

				// 设置 bucket 使用的 cdn
				sampleBucket.setCdnAccelerateHostId("image.wearcloud.example");

				// 获取 OSSFile
				int lastIndex = path.lastIndexOf("/");
				// The object key uses only the part after the last slash: /a/b/x.png is stored as
				// /face/x.png.
				String file_name = path.substring(lastIndex + 1, path.length());
				final OSSFile bigfFile = ossService.getOssFile(sampleBucket,
						"/face/" + file_name);

				File file = new File(path);
				// A missing file sends UPLOAD_HEAD_DATA_FAIL at once. A FileNotFoundException from
				// setUploadFilePath is only logged and sends no message.
				if (file.exists())
				{
					try
					{
						// 设置文件上传时的本地文件路径
						bigfFile.setUploadFilePath(path, "image/png");
						// The upload continues in the background. The callbacks report the result
						// to the Handler: the resource URL on success, or the fail code.
						bigfFile.ResumableUploadInBackground(new SaveCallback()
						{
							@Override
							public void onSuccess(String objectKey)
							{
								String url = bigfFile.getResourceURL();
								h.obtainMessage(UPLOAD_HEAD_DATA_SUCCESS, url)
										.sendToTarget();
							}

							@Override
							public void onProgress(String objectKey,
									int byteCount, int totalSize)
							{
								Log.e("cim", "onProgress:" + byteCount + "-"
										+ totalSize);
							}

							@Override
							public void onFailure(String objectKey,
									OSSException ossException)
							{
								Log.e("cim", "uploadHead ex:"
										+ ossException.getMessage());
								h.sendEmptyMessage(UPLOAD_HEAD_DATA_FAIL);
							}
						});
					} catch (FileNotFoundException e)
					{
						Log.e("cim", "FileNotFoundException ex:" + e.toString());
					}
				}
				else
				{
					h.sendEmptyMessage(UPLOAD_HEAD_DATA_FAIL);
				}

			}
		}).start();
	}

	/**
	 * 上传历史设备
	 */
	public static void uploadHistoryDevice(final String addr) {
		// The request fields come from the device returned by DeviceDatabaseManager.getDevices(),
		// not from addr.
		Device device = DeviceDatabaseManager.getDevices();
		RequestParams _maps = new RequestParams();
		_maps.put("token", AppContext.loginFamily.getFamilyId());
		_maps.put("bluetooth", device.getDeviceAddr());
		_maps.put("type", "1");
		_maps.put("name", device.getDeviceName());
		_maps.put("version", device.getFormVersion());
		_maps.put("hardwareType", device.getHardwareType());
		_maps.put("markettypeName", device.getMarkettypeName());
		AsyncHttpClient _client = new AsyncHttpClient();
		_client.post("https://data.wearcloud.example/wearingbate/binding", _maps, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.e("cim", "uploadHistoryDevice:" + (responseBody == null ? "" : new String(responseBody)));
				if (statusCode == 200 && responseBody != null) {
					try {
						if (responseBody.length == 0) {
							return;
						}
						Gson gson = new Gson();
						UploadDeviceInfo _uploadRespose = gson.fromJson(new String(responseBody), UploadDeviceInfo.class);
						// On success the stored device is rewritten with its own fields, the
						// current millis as a string in the fourth argument and 1 in the sixth. A
						// failed request or an unsuccessful reply changes nothing locally.
						if (_uploadRespose.isSuccess()) {
							Device _device = new Device(device.getDeviceAddr(), device.getDeviceType(),
									device.getDeviceName(), System.currentTimeMillis() + "",
									device.getFormVersion(), 1, device.getHardwareType(), device.getMarkettypeName());
							FamilyDatabaseManager.updateDevice(_device);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}
}
