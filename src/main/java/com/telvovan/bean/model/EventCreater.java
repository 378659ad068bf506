package com.telvovan.bean.model;

import android.os.Handler;

/**
 * 创建一个通知
 *
 */
public interface EventCreater
{
    /**创建一个通知**/
    public void createrOneNotify(int pValue, float pfloat, String pContent, Handler pHandler);
}
