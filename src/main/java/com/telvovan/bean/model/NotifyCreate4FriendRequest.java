/*
 * Turns an incoming friend-request JSON string into a stored notification. pContent is parsed with
 * Gson into JsonFriendRequest, and the sender's uid, face and name are copied onto a type-14
 * BeanNotification for the logged-in family. The bean is then stored, and message 14 carrying it
 * is posted to pHandler. pType and pfloat are not read.
 */
package com.telvovan.bean.model;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvovan.AppContext;
import com.telvovan.bean.BeanNotification;
import com.telvovan.data.model.JsonFriendRequest;
import com.telvovan.data.local.DataBaseManager4Notify;
import com.google.gson.Gson;

/**
 * 过滤通知 把 好友添加请求通知插入到 通知数据表
 *
 */
public class NotifyCreate4FriendRequest implements EventCreater
{
    private String TAG = NotifyCreate4FriendRequest.class.getSimpleName();

    @Override
    public void createrOneNotify(int pType, float pfloat, String pContent, Handler pHandler) 
    {
        try{
           
            Gson        gson            = new Gson();
            // A null pContent throws on the String copy and malformed JSON throws from Gson; both
            // land in the catch below, so nothing is stored or sent.
            JsonFriendRequest _request  = gson.fromJson( new String(pContent), JsonFriendRequest.class);//得到发过来的请求
            String _uid                 = _request.getUid();                        //请求者uid
            String _face                = _request.getFace();                       //请求者face
            String _name                = _request.getName();                       //请求者name
            String _family_id           = AppContext.loginFamily.getFamilyId();     //家庭成员id
            
            // The request goes on only when findRequestNotify returns true for this family and
            // sender uid; a false result logs and returns before anything is stored.
            if( !DataBaseManager4Notify.findRequestNotify( _family_id , _uid) ){
                Log.e(TAG, "++had one same reqeust ++");
                return ;
            }
            
            BeanNotification _notifyBeanNotification = new BeanNotification();
            // NOTIFY_DEL is set to 17 here, while the other creators in this package leave it
            // unset.
            _notifyBeanNotification.setNOTIFY_DEL(17);
            _notifyBeanNotification.setNOTIFY_FRIEND_FACE(_face);
            _notifyBeanNotification.setNOTIFY_FRIEND_NAME(_name);
            _notifyBeanNotification.setNOTIFY_FRIEND_UID(_uid);
            _notifyBeanNotification.setNOTIFY_TYPE(14);                            //好友通知
            _notifyBeanNotification.setNOTIFY_TIME(System.currentTimeMillis());
            _notifyBeanNotification.setNOTIFY_UID(_family_id);
            
            DataBaseManager4Notify.instertOneNotifycation(_notifyBeanNotification);
            
            Message _Message    = new Message();
            _Message.what       = 14;
            _Message.obj        = _notifyBeanNotification;
            pHandler.sendMessage(_Message);
        }catch(Exception e){
            Log.e(TAG, "create friend request notify failed", e);
            
        }
    }
    
}
