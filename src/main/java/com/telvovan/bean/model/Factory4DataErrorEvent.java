/*
 * Supplies a new NotifyCreate4DataActionError on every getEventCreater call, for the data-error
 * notification path.
 */
package com.telvovan.bean.model;

/**
 * 数据错误通知 创建者 工厂
 *
 */
public class Factory4DataErrorEvent implements Factory4Notify{


    /* (non-Javadoc)
     * @see com.telvovan.bean.model.Factory4Notify#getEventCreater()
     */
    @Override
    public EventCreater getEventCreater() {
        return new NotifyCreate4DataActionError();
    }
}
