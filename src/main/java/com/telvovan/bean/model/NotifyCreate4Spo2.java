/*
 * Raises a low blood-oxygen notification from a reading, then holds off further ones for five
 * minutes. createrOneNotify compares the reading with a threshold kept in shared preferences,
 * stores a notification record, passes it to the caller's Handler and sets a static flag that a
 * delayed Runnable clears later. Because the flag and the timer Handler are static, every instance
 * shares one quiet period, and the EventForStopTimer subscription ends it early.
 */
package com.telvovan.bean.model;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.EventAdapter.EventBus;
import com.telvovan.AppContext;
import com.telvovan.bean.BeanNotification;
import com.telvovan.data.local.DataBaseManager4Notify;
import com.squareup.otto.Subscribe;

/**
 * 缺省最小血氧值的通知触发器
 */
public class NotifyCreate4Spo2 implements EventCreater {
	
	/**
	 * 当小于当前该值的时候进行通知的操作
	 */
	public static final String DEFAULT_LOW_SPO="DEFAULT_LOW_SPO";
	
	/**
	 * 缺省的血氧值为大于等于 90
	 */
	public static final int DEFAULT_LOW_SPO_VALUE=90;
	
	/**
	 * 缺省的定时器
	 */
	private static Handler mTimerHandler=new Handler();
	
	/**
	 * 运行在定时器中的线程
	 */
	private static Runnable mRun=new Runnable() {
		// Ends the quiet period when the five-minute delay runs out, so the next low reading can
		// notify again.
		@Override
		public void run() {
			mTimer=false;
		}
	};
	
	/**
	 * 计时器
	 */
	protected static boolean mTimer=false;
	
	/**
	 * LOG TAG;
	 */
	private String TAG="NotifyCreate4Spo2";
	
	/**
	 * 通知时间间隔，默认为五分钟.
	 */
	private long mFiveMini=5*60*1000;
	
	public NotifyCreate4Spo2() {
		EventBus.getInstance().register(this);
	}
	
	
	@Override
	public void createrOneNotify(int pType, float pfloat, String pContent,Handler pHandler) {
		try {
			if (!mTimer) {
				int _Low=AppContext
						.getSharedPreferences().getInt(DEFAULT_LOW_SPO, DEFAULT_LOW_SPO_VALUE);
				// The reading arrives in pType and the check includes the threshold itself: with
				// the default of 90, readings of 90 and 88 notify, while 91 does not.
				if (pType <=_Low) {
					BeanNotification _Notification=new BeanNotification();
					_Notification.setNOTIFY_INT_VALUE(pType);				
					_Notification.setNOTIFY_TYPE(12);
					_Notification.setNOTIFY_TIME(System.currentTimeMillis());
					String _family_id=AppContext.loginFamily.getFamilyId();
					_Notification.setNOTIFY_UID(_family_id);
					if (pType <=_Low) {
						_Notification.setNOTIFY_LEVEL(15);
					}
					// The Handler message and the quiet period start only when the database insert
					// succeeds, so after a failed insert the next reading can try again.
					if (DataBaseManager4Notify
							.instertOneNotifycation(_Notification)) {
						Message _Message=new Message();
						_Message.what=12;
						_Message.obj=_Notification;
						pHandler.sendMessage(_Message);
						mTimer=true;
						if (mRun!=null&&mTimerHandler!=null) {
							Log.e(TAG,TAG+"++++开始计时++++");
							mTimerHandler.postDelayed(mRun, mFiveMini);
						}
					}	
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "SpO2 notification failed", e);
		}
		
	}

	@Subscribe
	public void onEventForStopTimer(EventForStopTimer pEvent){
		if (mRun!=null&&mTimerHandler!=null) {
			mTimerHandler.removeCallbacks(mRun);
			mTimer=false;
		}
	}
}
