package com.telvovan.bean.model;

/**
 * 事件：停止定时器
 *
 */
public class EventForStopTimer {

}
