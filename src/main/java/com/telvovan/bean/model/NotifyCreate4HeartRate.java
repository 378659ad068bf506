/*
 * Stores an alert when a heart-rate reading falls outside a configured band, then mutes further
 * alerts for five minutes. Each unmuted call reads the band from SharedPreferences. A reading
 * outside it is stored as a type-10 BeanNotification and, if the store succeeds, sent as message
 * 10 to pHandler. The static mTimer flag is then set, and mRun is posted to clear it. An
 * EventForStopTimer on the EventBus cancels the pending reset and clears the flag at once. The
 * flag and Runnable are static, so all instances share one mute window.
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
 * 把 心率通知插入到 通知数据表
 *
 */
public class NotifyCreate4HeartRate implements EventCreater
{
    public static final String  DEFAULT_HI_HEARTRATE        = "DEFAULT_HI_HEARTRATE";
    public static final String  DEFAULT_LOW_HEARTRATE       = "DEFAULT_LOW_HEARTRATE";
    public static final int     DEFAULT_LOW_HEARTRATE_VALUE = 40;

    private int mAge                            = 25;
    private String TAG                          = NotifyCreate4HeartRate.class.getSimpleName();
    private long mFiveMini                      = 5*60*1000;//五分钟
    private static final Handler mTimerHandler  = new Handler();

    public NotifyCreate4HeartRate( ){
        EventBus.getInstance().register(this);
    }

    @Override
    public void createrOneNotify(int pValue, float pfloat, String pContent, Handler pHandler) {
        try{
            if( mTimer == false ){                                  //未在计时中
                SharedPreferences sp = AppContext.getSharedPreferences();
                mAge = sp.getInt("age", 25);
                int _low_value = sp.getInt(DEFAULT_LOW_HEARTRATE, DEFAULT_LOW_HEARTRATE_VALUE);
                // The default upper limit is 200 minus age, so age 25 gives 175; a result below
                // zero falls back to 180, and a stored DEFAULT_HI_HEARTRATE overrides either.
                int _hi_value  = 200 - mAge;
                if( _hi_value < 0 ){
                    _hi_value = 180;
                }
                _hi_value = sp.getInt(DEFAULT_HI_HEARTRATE, _hi_value);
                // Both bounds are exclusive: with low 40 and high 175, readings from 40 to 175
                // store nothing, 38 is stored with level 15 and 180 with level 14.
                if( pValue < _low_value ||  pValue > _hi_value ){
                    BeanNotification _Notification           =new BeanNotification();
                    _Notification.setNOTIFY_INT_VALUE(pValue);
                    _Notification.setNOTIFY_TYPE( 10 );
                    _Notification.setNOTIFY_TIME(System.currentTimeMillis());
                    String _family_id = AppContext.loginFamily.getFamilyId();
                    _Notification.setNOTIFY_UID( _family_id );                                  //通知对应的用户 为登录用户
                    
                    if( pValue < _low_value ) {
                        _Notification.setNOTIFY_LEVEL( 15 );
                    }else if( pValue > _hi_value ) {
                        _Notification.setNOTIFY_LEVEL( 14 );
                    }
                    
                    if( DataBaseManager4Notify.instertOneNotifycation(_Notification) ){
                        //添加一条通知记录
                        Message _Message    = new Message();
                        _Message.what       = 10;
                        _Message.obj        = _Notification;
                        pHandler.sendMessage(_Message);
                        
                        // The mute starts only after a successful store; a failed insert leaves
                        // mTimer false, so the next out-of-band reading tries again.
                        mTimer = true;
                        if( (mRun != null) && (mTimerHandler != null) ){
                            Log.e(TAG,TAG+"++++开始计时++++");
                            mTimerHandler.postDelayed(mRun,  mFiveMini);
                        }
                    }
                }
            }  
        }catch ( Exception e ) {
            Log.e(TAG, "heart rate notify failed, value=" + pValue, e);
        }
    }
    
    /**事件订阅：停止定时器**/
    @Subscribe
    public void onEventForStopTimer(EventForStopTimer pEvent){
        if( (mRun != null) && (mTimerHandler != null) ){
            mTimerHandler.removeCallbacks(mRun);
            mTimer =false;
        }
    }
    
    /**定时监测器**/
    private static Runnable mRun = new Runnable() {
        @Override
        public void run()  {
            mTimer = false;
        }
    };
    
    /**定时器**/
    protected static boolean mTimer = false;
}
