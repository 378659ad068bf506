/*
 * Raises a body-temperature notification when a reading falls outside the configured range, then
 * holds off further ones for five minutes. createrOneNotify reads the low and high limits from
 * shared preferences, builds and stores a notification record, hands it to the caller's Handler
 * and sets a static flag that a delayed Runnable clears. These static fields are separate from the
 * blood-oxygen trigger's, so the two quiet periods run independently, and EventForStopTimer ends
 * this one early.
 */
package com.telvovan.bean.model;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.EventAdapter.EventBus;
import com.telvovan.AppContext;
import com.telvovan.bean.BeanNotification;
import com.telvovan.data.local.DataBaseManager4Notify;
import com.squareup.otto.Subscribe;

/**
 * 缺省温度的通知触发器
 */
public class NotifyCreate4Temp implements EventCreater {
	
	/**
	 * 当小于当前该值的时候进行通知的操作
	 */
	public static final String DEFAULT_LOW_TEMP="DEFAULT_LOW_TEMP";
	
	/**
	 * 当大于当前该值的时候进行通知的操作
	 */
	public static final String DEFAULT_HI_TEMP="DEFAULT_HI_TEMP";
	
	/**
	 * 缺省值为最低的温度
	 */
	public static final float DEFAULT_LOW_TEMP_VALUE=35;
	
	/**
	 * 缺省值为最高的温度
	 */
	public static final float DEFAULT_HI_TEMP_VALUE=39.5f;
	
	/**
	 * 缺省的定时器
	 */
	private static Handler mTimerHandler=new Handler();
	
	/**
	 * 运行在定时器中的线程
	 */
	private static Runnable mRun=new Runnable() {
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
	private String TAG="NotifyCreate4Temp";
	
	/**
	 * 通知时间间隔，默认为五分钟.
	 */
	private long mFiveMini=5*60*1000;
	
	public NotifyCreate4Temp() {
		EventBus.getInstance().register(this);
	}
	
	
	@Override
	public void createrOneNotify(int pType, float pfloat, String pContent,Handler pHandler) {
		try {
			if (!mTimer) {
				SharedPreferences _sp=AppContext.getSharedPreferences();
				float _low=_sp.getFloat(DEFAULT_LOW_TEMP, DEFAULT_LOW_TEMP_VALUE);
				float _hi=_sp.getFloat(DEFAULT_HI_TEMP, DEFAULT_HI_TEMP_VALUE);
				// Notifies when the reading is outside the range [low, high). With the defaults 35
				// and 39.5, readings of 34.8 and 39.5 notify and 37 does not. A NaN reading fails
				// both comparisons, so it notifies too.
				if (!(pfloat<_hi)||!(pfloat>=_low)) {
					BeanNotification _Notification=new BeanNotification();
					_Notification.setNOTITY_FLOAT_VALUE(pfloat);				
					_Notification.setNOTIFY_TYPE(11);
					_Notification.setNOTIFY_TIME(System.currentTimeMillis());
					String _family_id=AppContext.loginFamily.getFamilyId();
					_Notification.setNOTIFY_UID(_family_id);
					// A reading below low gets level 15, and one at or above high gets level 14. A
					// NaN reading matches neither branch, so no level is set here.
					if (pfloat<_low) {
						_Notification.setNOTIFY_LEVEL(15);
					}else if (pfloat>=_hi) {
						_Notification.setNOTIFY_LEVEL(14);
					}
					// As in the blood-oxygen trigger, the quiet period starts only after a
					// successful insert.
					if (DataBaseManager4Notify
							.instertOneNotifycation(_Notification)) {
						Message _Message=new Message();
						_Message.what=11;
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
			Log.e(TAG, "createrOneNotify failed", e);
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
