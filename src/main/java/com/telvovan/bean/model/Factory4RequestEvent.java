/*
 * Returns a fresh NotifyCreate4FriendRequest on each getEventCreater call, so no creator state
 * carries over between calls.
 */
package com.telvovan.bean.model;

/**
 * 得到请求通知创建者的工厂类
 *
 */
public class Factory4RequestEvent implements Factory4Notify
{

    /* (non-Javadoc)
     * @see com.telvovan.bean.model.Factory4Notify#getEventCreater()
     */
    @Override
    public EventCreater getEventCreater() 
    {
        return new NotifyCreate4FriendRequest();
    }

}
