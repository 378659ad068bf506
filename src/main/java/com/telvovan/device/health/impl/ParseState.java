package com.telvovan.device.health.impl;

/**
 * PacketParser 的解析步骤，存放在它的 int 字段 state 中
 */
final class ParseState {
    /** 等待包头标识1（0xEB 或 0xEE） */
    static final int READ_FIRST_MARKER = 0;
    /** 等待包头标识2（0x90 或 0xFF） */
    static final int READ_SECOND_MARKER = 1;
    /** 读取包头 */
    static final int READ_HEADER = 2;
    /** 读取数据段 */
    static final int READ_CHUNK = 3;

    private ParseState() {
    }
}
