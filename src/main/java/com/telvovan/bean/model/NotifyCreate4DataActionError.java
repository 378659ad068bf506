/*
 * Records one data-error notification for the logged-in family. It builds a BeanNotification of
 * type 15 carrying pValue and the current time, then stores it. Only if the store call reports
 * success does it send message 15 with the bean to the caller's Handler. pfloat and pContent are
 * not read.
 */
package com.telvovan.bean.model;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvovan.AppContext;
import com.telvovan.bean.BeanNotification;
import com.telvovan.data.local.DataBaseManager4Notify;

/**
 * 过滤通知 把 数据错误的通知插入到 通知数据表
 *
 */
public class NotifyCreate4DataActionError implements EventCreater
{

    /* (non-Javadoc)
     * @see com.telvovan.bean.model.EventCreater#createrOneNotify(int, float, java.lang.String, android.os.Handler)
     */
    @Override
    public void createrOneNotify(int pValue, float pfloat, String pContent, Handler pHandler) 
    {
        try
        {
            BeanNotification _Notification           =new BeanNotification();
            _Notification.setNOTIFY_INT_VALUE(pValue);
            _Notification.setNOTIFY_TYPE( 15 );
            _Notification.setNOTIFY_TIME(System.currentTimeMillis());
            String _family_id = AppContext.loginFamily.getFamilyId();
            _Notification.setNOTIFY_UID( _family_id );                //通知对应的用户 为登录用户
            // A false result means no message is sent; any exception, such as a null
            // AppContext.loginFamily or a null pHandler reached after a successful store, is
            // logged and swallowed.
            if( DataBaseManager4Notify.instertOneNotifycation(_Notification) )
            {//添加一条通知记录
                Message _Message    = new Message();
                _Message.what       = 15;
                _Message.obj        = _Notification;
                pHandler.sendMessage(_Message);
            }
        }
        catch (Exception e) 
        {
            Log.e("NotifyCreate4DataActionError", "createrOneNotify failed", e);
        }
    }

    
}
