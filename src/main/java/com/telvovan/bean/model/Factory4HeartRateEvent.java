/*
 * Each getEventCreater call builds a new NotifyCreate4HeartRate instance.
 */
package com.telvovan.bean.model;

/**
 * 心率通知 创建者 工厂
 *
 */
public class Factory4HeartRateEvent implements Factory4Notify
{
    @Override
    public EventCreater getEventCreater( )
    {
        return new  NotifyCreate4HeartRate();
    }
}
