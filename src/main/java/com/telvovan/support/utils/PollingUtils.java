/*
 * Keeps the CPU awake by holding one partial wake lock between startPollingService and
 * stopPollingService; the lock is tagged with the headband measure service class name.
 */
package com.telvovan.support.utils;

import android.content.Context;
import android.os.PowerManager;

import com.telvovan.service.measure.headband.HeadbandMeasureService;

/**
 * 持有唤醒锁的工具类
 * 
 */
public class PollingUtils {

	private Context context;
	private PowerManager.WakeLock wakeLock = null;

	public PollingUtils(Context context) {
		this.context = context;
	}

	// 唤醒手机
	public void startPollingService() {
		// Repeated starts acquire the lock at most once, because it stays in the field until stop
		// releases it.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, HeadbandMeasureService.class.getCanonicalName());
			wakeLock.acquire();
		}
	}

	// 释放锁
	public void stopPollingService() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			// Clearing the field lets the next start create and acquire a fresh lock.
			wakeLock = null;
		}
	}
}
