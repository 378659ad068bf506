/*
 * Stores an alert when a respiratory reading leaves a configured band, then mutes this class's
 * alerts for five minutes. Each unmuted call reads the low and high limits from SharedPreferences,
 * with defaults 12 and 40. It stores a type-13 BeanNotification with level 15 below the band or 14
 * at or above it. On a successful store it sends message 13 to pHandler and sets the static mTimer
 * until mRun clears it. An EventForStopTimer from the EventBus ends the mute early. This mTimer is
 * separate from NotifyCreate4HeartRate's, so one class's mute does not block the other.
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
 * 把 呼吸率通知插入到 通知数据表
 *
 */
public class NotifyCreate4Respiratory implements EventCreater
{
    public static final String  DEFAULT_HI_RESPIRATORY         = "DEFAULT_HI_RESPIRATORY";
    public static final String  DEFAULT_LOW_RESPIRATORY        = "DEFAULT_LOW_RESPIRATORY";
    
    public static final int     DEFAULT_LOW_RESPRIATORY_VALUE  = 12;
    public static final int     DEFAULT_HI_RESPIRATORY_VALUE  = 40;

    private String TAG                          = NotifyCreate4Respiratory.class.getSimpleName();
    private long mFiveMini                      = 5*60*1000;  //五分钟
    private static final Handler mTimerHandler  = new Handler();


    public NotifyCreate4Respiratory( ){
        EventBus.getInstance().register(this);
    }

    @Override
    public void createrOneNotify(int pType, float pfloat, String pContent, Handler pHandler) {
        try{
            // While mTimer is true the reading is dropped without being checked, so a mute set by
            // any instance of this class silences all of them.
            if( mTimer == false ){
                SharedPreferences _sp = AppContext.getSharedPreferences();
                int _Low      = _sp.getInt(DEFAULT_LOW_RESPIRATORY, DEFAULT_LOW_RESPRIATORY_VALUE);//默认 12
                int _hi       = _sp.getInt(DEFAULT_HI_RESPIRATORY, DEFAULT_HI_RESPIRATORY_VALUE );//默认 40

                // The low bound is exclusive but the high bound inclusive: with the defaults,
                // readings from 12 to 39 store nothing, 11 gives level 15 and 40 gives level 14.
                if( pType < _Low  ||  pType >= _hi ){
                    BeanNotification _Notification           =new BeanNotification();
                    _Notification.setNOTIFY_INT_VALUE(pType);
                    _Notification.setNOTIFY_TYPE( 13 );
                    _Notification.setNOTIFY_TIME(System.currentTimeMillis());
                    String _family_id = AppContext.loginFamily.getFamilyId();
                    _Notification.setNOTIFY_UID( _family_id );                 //通知对应的用户 为登录用户
                    
                    if( pType < _Low ){
                        _Notification.setNOTIFY_LEVEL( 15 );
                    }else if( pType >= _hi ){
                        _Notification.setNOTIFY_LEVEL( 14 );
                    }
                    
                    if( DataBaseManager4Notify.instertOneNotifycation(_Notification) ){
                        //添加一条通知记录
                        Message _Message    = new Message();
                        _Message.what       = 13;
                        _Message.obj        = _Notification;
                        pHandler.sendMessage(_Message);

                        mTimer = true;
                        if( (mRun != null) && (mTimerHandler != null) ){
                            Log.e(TAG,TAG+"++++开始计时++++");
                            mTimerHandler.postDelayed(mRun,  mFiveMini);
                        }
                    }
                }
            }   
        }catch ( Exception e ){
            Log.e(TAG, "createrOneNotify failed", e);
        }
    }
    
    /**事件订阅： 停止定时器**/
    @Subscribe
    public void onEventForStopTimer(EventForStopTimer pEvent)
    {
        // Removing mRun before clearing mTimer stops the pending post from firing later; calling
        // this while unmuted just clears a flag that is already false.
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
