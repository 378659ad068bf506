/*
 * Callback for upper-limit values read as LimitParm, plus a notice once limit commands are sent.
 */
package com.welrilia;

public interface IUpperLimitParm {

    /**
     * 设置上限事件通知
     * @param msg
     */
    public void Process_UpperLimitParm(LimitParm msg);

    /**
     * 发送上下限指令-完成通知
     */
    public void Process_UpperSuccess();
}
