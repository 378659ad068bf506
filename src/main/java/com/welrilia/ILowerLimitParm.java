package com.welrilia;

/**
 * 读下限事件通知
 */
public interface ILowerLimitParm {

    /**
     * 读下限事件通知
     * @param msg
     */
    public void Process_LowerLimitParm(LimitParm msg);
}
