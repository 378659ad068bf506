/*
 * Rebuilds checksummed packets from the bytes queued in an IntRingBuffer and hands each valid one
 * to the listener's Processing method. parse() is a state machine whose state, packet type and
 * partial buffer survive between calls, so a packet split across several reads resumes where it
 * stopped. The first byte picks the layout. 235 then 144 starts type 0, with a 17-byte header
 * whose element 13 gives the payload length. 238 then 255 starts type 1, with a 10-byte header
 * whose elements 2 and 3 give it. Each call completes at most one packet, then checks it and
 * returns, leaving any later bytes queued.
 */
package com.telvovan.device.health.impl;

import java.util.ArrayList;

/**
 * 数据包解析
 */
public final class PacketParser {
    /**
     * The packet in progress as Integers, including the two marker bytes, which are re-added once
     * matched; it is cleared after each checksum check.
     */
    private ArrayList buffer;
    private IntRingBuffer input;
    private MonitorSdk listener;
    private int packetType;
    private int state;

    public PacketParser(IntRingBuffer input, MonitorSdk listener) {
        this.buffer = new ArrayList();
        this.state = ParseState.READ_FIRST_MARKER;
        this.packetType = -1;
        this.input = input;
        this.listener = listener;
    }

    public final void parse() {
        int headerIndex = 2;
        boolean isValid = false;
        if (this.input.size() <= 0) {
            return;
        }
        while (this.input.size() > 0) {
            if (this.state == ParseState.READ_FIRST_MARKER) {
                // Bytes that are neither marker are logged and dropped until a marker turns up or
                // the input runs out.
                while (this.input.size() > 0) {
                    int b = this.input.pop();
                    if (b == 235) {
                        this.packetType = 0;
                        this.state = ParseState.READ_SECOND_MARKER;
                        break;
                    } else if (b == 238) {
                        this.packetType = 1;
                        this.state = ParseState.READ_SECOND_MARKER;
                        break;
                    } else {
                        LogUtil.log("首字节错误", LogUtil.formatByte(b));
                    }
                }
                // If the input runs out here after a marker was seen, READ_SECOND_MARKER is kept,
                // so the next call continues from it.
                if (this.input.size() <= 0) {
                    return;
                }
                continue;
            }
            if (this.state == ParseState.READ_SECOND_MARKER) {
                if (this.input.size() > 0) {
                    int marker = this.input.pop();
                    // A wrong second byte is consumed, and the search for a first marker restarts
                    // after it.
                    if (this.packetType == 0) {
                        if (marker == 144) {
                            this.state = ParseState.READ_HEADER;
                        } else {
                            this.state = ParseState.READ_FIRST_MARKER;
                        }
                    } else if (this.packetType == 1) {
                        if (marker == 255) {
                            this.state = ParseState.READ_HEADER;
                        } else {
                            this.state = ParseState.READ_FIRST_MARKER;
                        }
                    } else {
                        LogUtil.log("数据包类型异常", "Step:read_second_marker");
                    }
                    if (this.input.size() <= 0) {
                        return;
                    }
                    continue;
                }
                return;
            }
            if (this.state == ParseState.READ_HEADER) {
                int len = this.input.size();
                if (this.packetType == 0) {
                    // Waits until all 15 remaining header bytes (indices 2 to 16) are queued, so a
                    // header is never popped in part.
                    if (len < 15) {
                        return;
                    }
                    this.buffer.add(Integer.valueOf(235));
                    this.buffer.add(Integer.valueOf(144));
                    for (; headerIndex < 17; headerIndex++) {
                        this.buffer.add(Integer.valueOf(this.input.pop()));
                    }
                    // Element 13 is the payload length and must be 1 to 49.
                    if (((Integer) this.buffer.get(13)).intValue() > 0 && ((Integer) this.buffer.get(13)).intValue() < 50) {
                        this.state = ParseState.READ_CHUNK;
                        if (this.input.size() <= 0) {
                            return;
                        }
                        continue;
                    }
                    this.state = ParseState.READ_FIRST_MARKER;
                } else {
                    if (this.packetType != 1) {
                        LogUtil.log("数据包类型异常", "Step：read_header");
                        continue;
                    }
                    // Waits for the 8 header bytes at indices 2 to 9.
                    if (len < 8) {
                        return;
                    }
                    this.buffer.add(Integer.valueOf(238));
                    this.buffer.add(Integer.valueOf(255));
                    for (int i2 = 2; i2 < 10; i2++) {
                        this.buffer.add(Integer.valueOf(this.input.pop()));
                    }
                    // Big-endian length: elements 1 and 44 give 256 + 44 = 300, making a
                    // 310-element packet. The accepted range is 1 to 2047.
                    int packetLen = (((Integer) this.buffer.get(2)).intValue() << 8) + ((Integer) this.buffer.get(3)).intValue();
                    if (packetLen > 0 && packetLen < 2048) {
                        this.state = ParseState.READ_CHUNK;
                        if (this.input.size() <= 0) {
                            return;
                        }
                        continue;
                    }
                    this.state = ParseState.READ_FIRST_MARKER;
                }
            } else {
                if (this.state != ParseState.READ_CHUNK) {
                    continue;
                }
                int len = this.input.size();
                if (this.packetType == 0) {
                    // The type 0 payload is popped only once all of it is queued, and it lands
                    // after the 17 header elements.
                    if (len < ((Integer) this.buffer.get(13)).intValue()) {
                        return;
                    }
                    for (int i2 = 17; i2 < ((Integer) this.buffer.get(13)).intValue() + 17; i2++) {
                        this.buffer.add(Integer.valueOf(this.input.pop()));
                    }
                    this.state = ParseState.READ_FIRST_MARKER;
                } else {
                    if (this.packetType != 1) {
                        LogUtil.log("数据包类型异常", "Step：read_chunk");
                        continue;
                    }
                    int packetLen = (((Integer) this.buffer.get(2)).intValue() << 8) + ((Integer) this.buffer.get(3)).intValue();
                    // The type 1 payload is taken piecemeal: whatever is queued is appended, and
                    // later calls continue until packetLen + 10 elements are held.
                    while (this.input.size() > 0 && this.buffer.size() < packetLen + 10) {
                        this.buffer.add(Integer.valueOf(this.input.pop()));
                    }
                    if (this.buffer.size() < packetLen + 10) {
                        return;
                    }
                    this.state = ParseState.READ_FIRST_MARKER;
                }
            }
            break;
        }
        // State is reset before the check, so a failed packet is not retried and scanning resumes
        // at the next marker.
        this.state = ParseState.READ_FIRST_MARKER;
        int[] data = new int[this.buffer.size()];
        for (int index = 0; index < this.buffer.size(); index++) {
            data[index] = ((Integer) this.buffer.get(index)).intValue();
        }
        if (this.packetType == 0) {
            if (data.length >= 17) {
                // Elements 15 and 16 hold a big-endian checksum of all other elements, summed and
                // cut to 16 bits. For example, a sum of 70000 becomes 4464, which needs 17 and 112
                // there.
                int checksum = ((data[15] & 255) << 8) + (data[16] & 255);
                int sum = 0;
                for (int i = 0; i < data.length; i++) {
                    if (!(i == 15 || i == 16)) {
                        sum += data[i];
                    }
                }
                if (checksum == (sum & 65535)) {
                    isValid = true;
                }
            } else {
                System.out.println("!!==========ERROR:数据包长度小于17字节，校验不正确==========!!");
            }
        } else if (this.packetType == 1) {
            if (data.length >= 10) {
                // The same rule, with the checksum in elements 8 and 9.
                int checksum = ((data[8] & 255) << 8) + (data[9] & 255);
                int sum = 0;
                for (int i = 0; i < data.length; i++) {
                    if (!(i == 8 || i == 9)) {
                        sum += data[i];
                    }
                }
                if (checksum == (sum & 65535)) {
                    isValid = true;
                }
            } else {
                System.out.println("!!==========ERROR:数据包长度小于10字节，校验不正确==========!!");
            }
        } else {
            System.out.println("!!==========ERROR:数据包类型错误，校验不正确==========!!");
        }
        // The listener receives the whole packet, markers and checksum included, while a failed
        // one is only logged; the buffer is emptied either way.
        if (isValid) {
            this.buffer.clear();
            this.listener.Processing(data);
            return;
        }
        LogUtil.logData("收到Device数据异常(校验出错):", data);
        this.buffer.clear();
    }
}
