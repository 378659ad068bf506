package com.telvovan.bean.model;

/**
 * 体温通知 创建者 工厂
 *
 */
public class Factory4TempEvent implements Factory4Notify{



    /* (non-Javadoc)
     * @see com.telvovan.bean.model.Factory4Notify#getEventCreater()
     */
    @Override
    public EventCreater getEventCreater() {
        // Builds a new NotifyCreate4Temp on every call; nothing is cached.
        return new NotifyCreate4Temp();
    }


}
