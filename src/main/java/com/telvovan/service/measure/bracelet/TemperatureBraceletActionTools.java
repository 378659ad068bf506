/*
 * Maps the bracelet command codes queued by TemperatureBraceletActionLooperThread to log lines and
 * to the service intents that carry them out. handleMessage turns a code into a started service
 * intent, mostly for TemperatureBraceletActionService_ and for one code for the offline upload
 * service. printAction logs a command being sent, and printActionReply logs a reply with its
 * success flag. Codes without a case in a switch are skipped silently.
 */
package com.telvovan.service.measure.bracelet;

import android.content.Context;
import android.util.Log;

import com.telvovan.AppContext;
import com.telvovan.service.upload.offline.OfflineDataHandlerService_;
import com.telvovan.support.utils.Tools;

/**
 * <p>Description: 连接手环操作</p>
 */
public class TemperatureBraceletActionTools {

    /**
     * 手机同步手环系统时间、告知APP运行状态
     */
    public static final int REFRESH_STATE = 0x00;
    /**
     * 手机设置手环发热报警、测温间隔、温度单位
     */
    public static final int INIT_WARING_TEMP = 0x01;
    /**
     * 手机擦除Flash数据
     */
    public static final int ERASE_FLASH_DATA = 0x02;
    /**
     * 手机读取Flash数据
     */
    public static final int READ_FLASH_DATA = 0x03;
    /**
     * 开启离线数据上传
     */
    public static final int START_OFFLINE_UPLOAD = 0x04;
    /**
     * APP设置手环自动熄屏时间 1分钟
     */
    public static final int INIT_TURN_OFF_SCREEN = 0x05;
    /**
     * APP发送命令停止FLASH上传
     */
    public static final int STOP_READ_FLASH_DATA = 0x06;
    /**
     * APP读取手环设置状态信息命令
     */
    public static final int READ_STATE = 0x07;
    /**
     * APP读取一条手环实时体温命令
     */
    public static final int READ_ONCE_TEMP = 0x08;

    /**
     * The looper calls this with true from the parser's onResult and with false when a timed-out
     * code is re-sent. START_OFFLINE_UPLOAD has no case, so no reply is logged for it, and any
     * unknown code logs nothing.
     */
    public static void printActionReply(int ac, boolean isSuccess) {
        switch (ac) {
            case REFRESH_STATE:
                Log.e("cim", "<===== 结果: 手机同步手环系统时间、告知APP运行状态结果: " + (isSuccess ? "成功" : "失败"));
                break;
            case INIT_WARING_TEMP:
                Log.e("cim", "<===== 结果: 手机设置手环发热报警、测温间隔、温度单位结果: " + (isSuccess ? "成功" : "失败"));
                break;
            case ERASE_FLASH_DATA:
                Log.e("cim", "<===== 结果: 手机擦除Flash数据结果: " + (isSuccess ? "成功" : "失败"));
                break;
            case READ_FLASH_DATA:
                Log.e("cim", "<===== 结果: 手机读取Flash数据结果: " + (isSuccess ? "成功" : "失败"));
                break;
            case INIT_TURN_OFF_SCREEN:
                Log.e("cim", "<===== 结果: APP设置手环自动熄屏时间 1分钟结果: " + (isSuccess ? "成功" : "失败"));
                break;
            case STOP_READ_FLASH_DATA:
                Log.e("cim", "<===== 结果: APP发送命令停止FLASH上传结果: " + (isSuccess ? "成功" : "失败"));
                break;
            case READ_STATE:
                Log.e("cim", "<===== 结果: APP读取手环设置状态信息命令: " + (isSuccess ? "成功" : "失败"));
                break;
            case READ_ONCE_TEMP:
                Log.e("cim", "<===== 结果: APP读取一条手环实时体温命令: " + (isSuccess ? "成功" : "失败"));
                break;
        }
    }

    /**
     * Called from sendMessage for every code, even when the looper is not running;
     * STOP_READ_FLASH_DATA has no case here.
     */
    public static void printAction(int ac) {
        switch (ac) {
            case REFRESH_STATE:
                Log.e("cim", "=====> 指令: 手机同步手环系统时间、告知APP运行状态");
                break;
            case INIT_WARING_TEMP:
                Log.e("cim", "=====> 指令: 手机设置手环发热报警、测温间隔、温度单位");
                break;
            case ERASE_FLASH_DATA:
                Log.e("cim", "=====> 指令: 手机擦除Flash数据");
                break;
            case READ_FLASH_DATA:
                Log.e("cim", "=====> 指令: 手机读取Flash数据");
                break;
            case START_OFFLINE_UPLOAD:
                Log.e("cim", "=====> 指令: 开启离线数据上传");
                break;
            case INIT_TURN_OFF_SCREEN:
                Log.e("cim", "=====> 指令: APP设置手环自动熄屏时间 1分钟");
                break;
            case READ_STATE:
                Log.e("cim", "=====> 指令: APP读取手环设置状态信息命令");
                break;
            case READ_ONCE_TEMP:
                Log.e("cim", "=====> 指令: APP读取一条手环实时体温命令");
                break;
        }
    }

    /**
     * Starts the service for one code and returns at once; the work itself happens later in the
     * started service, so the caller gets no result. STOP_READ_FLASH_DATA and unknown codes start
     * nothing.
     */
    public static void handleMessage(Context context, int action) {
        switch (action) {
            case REFRESH_STATE:
                // The flag is 1 when Tools.isBackground reports the app in the background, and 0
                // otherwise.
                TemperatureBraceletActionService_.intent(context).setTimeAndState2BraceletAction(Tools.isBackground(context) ? 1 : 0).start();
                break;
            case INIT_WARING_TEMP:
                // The preference defaults 37.5 and 39 are the same values the service puts in
                // place of a zero threshold, so an unset preference and a stored zero send the
                // same limits.
                float temp1 = AppContext.getSharedPreferences().getFloat("baby_low_temperature_warning", 37.5f);
                float temp2 = AppContext.getSharedPreferences().getFloat("baby_high_temperature_warning", 39f);
                TemperatureBraceletActionService_.intent(context).setParameters2BraceletAction(temp1, temp2).start();
                break;
            case ERASE_FLASH_DATA:
                // The two flash codes share one service action and differ only in the argument: 0
                // for ERASE_FLASH_DATA, 1 for READ_FLASH_DATA.
                TemperatureBraceletActionService_.intent(context).operationFlashAction(0).start();
                break;
            case READ_FLASH_DATA:
                TemperatureBraceletActionService_.intent(context).operationFlashAction(1).start();
                break;
            case START_OFFLINE_UPLOAD:
                // This code starts the offline upload service instead of writing a bracelet
                // command.
                OfflineDataHandlerService_.intent(context).start();
                break;
            case INIT_TURN_OFF_SCREEN:
                TemperatureBraceletActionService_.intent(context).setTurnOffScreenTimeAction().start();
                break;
            case READ_STATE:
                TemperatureBraceletActionService_.intent(context).readBraceletParametersAction().start();
                break;
            case READ_ONCE_TEMP:
                TemperatureBraceletActionService_.intent(context).readOnceTemperatureAction().start();
                break;
        }
    }

}
