/*
 * Each getEventCreater call returns a new NotifyCreate4Respiratory, which registers itself on the
 * event bus when it is constructed.
 */
package com.telvovan.bean.model;

/**
 * 呼吸率通知 创建者 工厂
 *
 */
public class Factory4RespiratoryEvent implements Factory4Notify{


    /* (non-Javadoc)
     * @see com.telvovan.bean.model.Factory4Notify#getEventCreater()
     */
    @Override
    public EventCreater getEventCreater() {
        return new NotifyCreate4Respiratory();
    }
}
