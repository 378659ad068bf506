/*
 * Contract for factories that hand out an EventCreater for one notification kind.
 */
package com.telvovan.bean.model;

/**
 * 通知创建者的工厂
 *
 */
public interface Factory4Notify
{
    public EventCreater getEventCreater( );
}
