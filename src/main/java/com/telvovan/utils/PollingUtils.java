/*
 * Holds one partial wake lock for the given context so the CPU keeps running while polling. Start
 * acquires the lock once, and stop releases it.
 */
package com.telvovan.utils;

import android.content.Context;
import android.os.PowerManager;

import com.telvovan.service.DeviceDataService;

/**
 * 轮询工具类
 */
public class PollingUtils {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 唤醒锁
	 */
	private PowerManager.WakeLock wakeLock;

	public PollingUtils(Context context) {
		this.context = context;
	}

	/**
	 * 开启轮询服务
	 */
	public void startPollingService() {
		// Acquires only when no lock object exists, so repeated starts do not stack acquisitions.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					DeviceDataService.class.getCanonicalName());
			wakeLock.acquire();
		}
	}

	/**
	 * 停止轮询服务
	 */
	public void stopPollingService() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}
}
