/*
 * Wraps MonitorSdk behind a shared instance and renames its calls. It provides the command bytes
 * for reading the version and for starting measurement, passes received headband data to the SDK
 * for parsing, and registers the measurement, alert, health-data and version listeners and the
 * user's profile values. Each method only forwards to the matching inherited SDK method.
 */
package com.telvovan.dpt4a.hd;

import com.telvovan.device.health.impl.IAlert;
import com.telvovan.device.health.impl.IHealthData;
import com.telvovan.device.health.impl.IReadVersion;
import com.telvovan.device.health.impl.IStartDevice;
import com.telvovan.device.health.impl.MonitorSdk;

/**
 * 头环指令工具
 */
public class HeadbandOrderTools extends MonitorSdk {

    /**
     * The shared instance is created on the first getInstance call and returned on every later
     * call.
     */
    private static HeadbandOrderTools INSTANCE = null;

    public HeadbandOrderTools(String key) {
        super(key);
    }

    public static HeadbandOrderTools getInstance() {
        if (INSTANCE == null) {
            // The key string is passed unchanged to the MonitorSdk constructor.
            INSTANCE = new HeadbandOrderTools("YOUR_SDK_LICENSE_KEY");
        }
        return INSTANCE;
    }

    /**
     * 获取读取软硬件版本指令
     */
    public byte[] getReadVersionCommand() {
        return super.GetReadVersionOrder();
    }

    /**
     * 获取开始测量指令
     */
    public byte[] getStartCommand() {
        return super.GetStartDeviceOrder();
    }

    /**
     * 接受头环的指令返回数据进行解析
     */
    public void parseData(int[] commands) {
        super.PutDatas(commands);
    }

    /**
     * 设置测量监听等
     */
    public void setMeasureListener(IStartDevice istartdevice, IAlert ialert, IHealthData ihealthdata) {
        // Registers the start, alert and health-data listeners together, each through its own SDK
        // setter.
        super.SetStartDeviceListener(istartdevice);
        super.SetAlertListener(ialert);
        super.SetHealthDataListener(ihealthdata);
    }

    /**
     * 设置读取硬件软件等监听
     */
    public void setReadVersionListener(IReadVersion ireadversion) {
        super.SetReadVersionListener(ireadversion);
    }

    /**
     * 设置用户信息
     * @param age 年龄
     * @param sex 性别
     * @param heights 身高
     * @param weight 体重
     */
    public void setUserInfo(int age, int sex, float heights, float weight) {
        // Each profile value goes to its own SDK setter. The coding of sex is not defined in this
        // class.
        super.SetUserAge(age);
        super.SetUserSex(sex);
        super.SetUserHeight(heights);
        super.SetUserWeight(weight);
    }

}
