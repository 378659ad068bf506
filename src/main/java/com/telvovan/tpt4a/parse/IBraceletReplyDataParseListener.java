/*
 * Receives status byte 4 of each reply packet that passes the check.
 */
package com.telvovan.tpt4a.parse;

public interface IBraceletReplyDataParseListener {

    // 0x00成功;0x01失败;0x02应答出错
    void onResult(int reply);
}
