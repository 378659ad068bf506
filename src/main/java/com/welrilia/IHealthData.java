package com.welrilia;

/**
 * 健康数据获取时间通知
 */
public interface IHealthData {

    /**
     * 健康数据获取时间通知
     * @param msg
     */
    public void Process(HealthData msg);
}
