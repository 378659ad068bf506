package com.telvovan.tpt4a.parse;

/**
 * AC_ codes go out at index 3 of a command. ACK_ codes are read from index 3 of a reply. The two
 * sets reuse the same numbers, so a code's meaning depends on the direction.
 */
public class ActionCollections {

    // 6组实时控制
    public static int AC_SYNC_STATE = 0x00; // 设置时间和存储数据状态
    public static int AC_SET_PARAMETER = 0x01; // 设置参数(1~253)
    public static int AC_FLASH = 0x02; // 清空Flash(byte 4)和 读取Flash数据个数(byte 4)
    public static int AC_READ_STATE = 0x03; // 读取参数
    public static int AC_READ_ONCE = 0x04; // 读取测温数据
    public static int AC_TURN_OFF_SCREEN = 0x05; // 设置多少时间不佩戴自动息屏

    // 5组Ack回复
    public static int ACK_SYNC_TEMP = 0x00; // 同步测温数据
    public static int ACK_SYNC_FLASH_TEMP = 0x01; // 应答请求Flash数据
    public static int ACK_SYNC_STATE = 0x02; // 设置、读取状态的回复
    public static int ACK_REPLY = 0x03; // 应答，回复(0x00成功，0x01失败，0x02应答错误)

    public static int ACK_SYNC_FLASH_COUNT_TEMP = 0x04; // 同步Flash中数据的个数
}
