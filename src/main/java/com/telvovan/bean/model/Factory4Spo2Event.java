package com.telvovan.bean.model;

/**
 * 血氧通知 创建者 工厂
 *
 */
public class Factory4Spo2Event implements Factory4Notify{



    /* (non-Javadoc)
     * @see com.telvovan.bean.model.Factory4Notify#getEventCreater()
     */
    @Override
    public EventCreater getEventCreater() {
        // Builds a new NotifyCreate4Spo2 on every call; nothing is cached.
        return new NotifyCreate4Spo2();
    }


}
