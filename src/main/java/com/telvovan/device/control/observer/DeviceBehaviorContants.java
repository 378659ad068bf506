/*
 * Integer action codes passed as the first argument of IDevice.notifyAlls and
 * DeviceBehaviorObserver.notifyObserver, grouped by binding, headband, blood pressure, temperature
 * bracelet and scanning. Observers pick their reaction by comparing against these values, and any
 * extra data travels in the varargs that follow the code.
 */
package com.telvovan.device.control.observer;

public class DeviceBehaviorContants {
    //绑定相关
    public final static int DEVICE_BOUND_FOUND = 1;  //绑定，已找到设备
    public final static int DEVICE_BOUND_SUCCESS = 2;  //绑定，绑定设备成功
    public final static int DEVICE_BOUND_PREPARE = 3;  //绑定，正在尝试获通信方式...
    public final static int DEVICE_UNBOUND = 5; //解绑设备
    public final static int DEVICE_BOUND_FAIL = 6; //绑定设备失败
    //头带
    public final static int HEADBAND_MEASURE_ALERT = 7;  //提示框展示
    public final static int HEADBAND_MEASURE_ERROR = 8;  //测量异常
    public final static int HEADBAND_MEASURE_RESULT = 9;  //测量结果
    public final static int HEADBAND_MEASURE_STOP = 10; //测量结束

    //血压计
    public final static int BLOODPRESSURE_MEASURE_FAILED = 11; //测量失败
    public final static int BLOODPRESSURE_MEASURE_SUCCESS = 12; //测量成功
    public final static int BLOODPRESSURE_UPLOAD_SUCCESS = 20; //血压数据上传成功
    public final static int BLOODPRESSURE_UPLOAD_FAILED = 21; //血压数据上传失败

    public final static int TEMPERATURE_BRACELET_MEASURE_RESULT = 14; //测量结果
    public final static int TEMPERATURE_BRACELET_FLASH_READING = 15;
    public final static int TEMPERATURE_BRACELET_BABY_NAME_CHANGED = 17;
    public final static int TEMPERATURE_BRACELET_DISCONNECTED = 21;


    //扫描相关
    public final static int DEVICE_SCAN_RESULT = 18;  //扫描，广播展示
    public final static int DEVICE_SCAN_FINISH = 19; //设备扫描完成
}
