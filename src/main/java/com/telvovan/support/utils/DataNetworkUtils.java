package com.telvovan.support.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.telvovan.AppContext;

/**
 * 网络工具类
 * 
 */
public class DataNetworkUtils {

	/**
	 * 为了保持WIFI常开,将wifi sleep策略改为永不休眠
	 * 
	 * @param context
	 */
	public static void setWifiNeverSleep(Context context) {
		int wifiSleepPolicy = Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.WIFI_SLEEP_POLICY,
				Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
		// 保存当前的wifi sleep策略，以便之后恢复
		SharedPreferences sp = AppContext.getSharedPreferences();
		SharedPreferences.Editor ed = sp.edit();
		// The current policy is stored before being overwritten so it can be restored. A second
		// call finds NEVER already set and keeps the earlier saved value.
		if (wifiSleepPolicy != Settings.Global.WIFI_SLEEP_POLICY_NEVER
				|| !sp.contains("wifi_sleep_policy")) {
			ed.putInt("wifi_sleep_policy", wifiSleepPolicy);
			ed.commit();
		}
		Settings.System.putInt(context.getContentResolver(),
				Settings.Global.WIFI_SLEEP_POLICY,
				Settings.Global.WIFI_SLEEP_POLICY_NEVER);
	}

	/**
	 * 恢复保存的wifi sleep策略
	 * 
	 * @param context
	 */
	public static void reductionWifiSleepPolicy(Context context) {
		SharedPreferences sp = null;
		int wifi_sleep_policy = 0;
		sp = AppContext.getSharedPreferences();
		// If nothing was saved, the system default policy is restored.
		wifi_sleep_policy = sp.getInt("wifi_sleep_policy",
				Settings.Global.WIFI_SLEEP_POLICY_DEFAULT);
		Settings.System.putInt(context.getContentResolver(),
				Settings.Global.WIFI_SLEEP_POLICY, wifi_sleep_policy);
		sp.edit().remove("wifi_sleep_policy").commit();
	}

}
