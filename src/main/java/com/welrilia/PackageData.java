/*
 * Reassembles framed packets from bytes held in a RingBuffer and hands each packet that passes its
 * checksum to a Device. packaging() is a resumable state machine: m_step, packettype and
 * packagebuffer persist between calls, so a header collected in one call can wait for its payload
 * until a later call finds enough bytes buffered. Two frame kinds are recognised, one opening 0xEB
 * 0x90 with a 17-entry header and one opening 0xEE 0xFF with a 10-entry header. When a frame is
 * finished or abandoned the loop exits, check() verifies its 16-bit sum, and the buffer is cleared
 * whether or not it passes.
 */
package com.welrilia;

import java.util.ArrayList;

public class PackageData {

    /**
     * Parse states in the order a frame is read; packaging() returns early whenever the current
     * state lacks input and resumes from the stored state on the next call.
     */
    private enum PacketStep {
        read_first_marker,
        read_second_marker,
        read_header,
        read_chunk
    }

    /**
     * Entries of the frame being assembled, markers included, so indices match the wire layout; it
     * is only cleared after check() has run.
     */
    ArrayList<Integer> packagebuffer = new ArrayList<Integer>();
    PacketStep m_step = PacketStep.read_first_marker;
    /**
     * 0 for the 0xEB 0x90 frame, 1 for the 0xEE 0xFF frame, -1 before any first marker has been
     * seen.
     */
    int packettype = -1;
    RingBuffer rf;
    Device dp;

    public PackageData(RingBuffer _rf, Device _dp) {
        rf = _rf;
        dp = _dp;
    }

    /**
     * Call this after new bytes have been put into rf. It returns without checking anything when
     * it runs out of input mid-frame. It breaks out of the loop, and so checks and clears
     * packagebuffer, when a frame completes, when a header is rejected, or when rf is empty at the
     * top of the loop. The last case includes a call made with nothing buffered: an empty
     * packagebuffer then fails check() on length or type and is logged.
     */
    public void packaging() {
        while (true) {
            if (rf.getCount() <= 0) {
                break;
            }

            if (m_step == PacketStep.read_first_marker) {
                // Bytes that match neither first marker are logged and dropped, so the stream
                // resynchronises on the next 0xEB or 0xEE.
                while (rf.getCount() > 0) {
                    int RecTemp = rf.get();
                    if (RecTemp == 0xEB) {
                        packettype = 0;
                        m_step = PacketStep.read_second_marker;
                        break;
                    } else if (RecTemp == 0xEE) {
                        packettype = 1;
                        m_step = PacketStep.read_second_marker;
                        break;
                    } else {
                        Print.wr("首字节错误", Tool.IntToHex(RecTemp));
                    }
                }

                // Returning here keeps m_step, so a marker found as the last buffered byte is
                // paired with its second marker on the next call.
                if (rf.getCount() <= 0) {
                    return;
                }
            }

            if (m_step == PacketStep.read_second_marker) {
                if (rf.getCount() > 0) {
                    int RecTemp = rf.get();
                    // A wrong second byte sends the parser back to scanning for a first marker;
                    // the already consumed first marker is not looked at again.
                    if (packettype == 0) {
                        if (RecTemp == 0x90) {
                            m_step = PacketStep.read_header;
                        } else {
                            m_step = PacketStep.read_first_marker;
                        }
                    } else if (packettype == 1) {
                        if (RecTemp == 0xFF) {
                            m_step = PacketStep.read_header;
                        } else {
                            m_step = PacketStep.read_first_marker;
                        }
                    } else {
                        Print.wr("数据包类型异常", "Step:read_second_marker");
                    }
                } else {
                    return;
                }

                if (rf.getCount() <= 0) {
                    return;
                }
            }

            if (m_step == PacketStep.read_header) {
                // The header is read only once all of it is buffered, so a partial header never
                // enters packagebuffer.
                int len = rf.getCount();
                if (packettype == 0) {
                    // 15 more bytes fill indices 2 to 16 behind the two markers, giving a 17-entry
                    // header.
                    if (len >= 15) {
                        packagebuffer.add(0xEB);
                        packagebuffer.add(0x90);
                        for (int i = 2; i < 17; i++) {
                            packagebuffer.add(rf.get());
                        }
                        // Index 13 holds the payload length, accepted only from 1 to 49. On
                        // success the method returns, so the payload is read on a later call even
                        // if it is already buffered.
                        if (packagebuffer.get(13) > 0 && packagebuffer.get(13) < 50) {
                            m_step = PacketStep.read_chunk;
                            return;
                        } else {
                            m_step = PacketStep.read_first_marker; //数据包不正确解读包头错误
                            // Leaving the loop here means the rejected header still goes through
                            // check() and is then cleared.
                            break;
                        }
                    } else {
                        return;
                    }
                } else if (packettype == 1) {
                    // 8 more bytes fill indices 2 to 9, giving a 10-entry header.
                    if (len >= 8) {
                        packagebuffer.add(0xEE);
                        packagebuffer.add(0xFF);
                        for (int i = 2; i < 10; i++) {
                            packagebuffer.add(rf.get());
                        }
                        // Indices 2 and 3 form a big-endian payload length, accepted from 1 to
                        // 2047; for example 0x01 and 0x00 give 256.
                        int pglen = (packagebuffer.get(2) << 8) + packagebuffer.get(3);
                        if (pglen > 0 && pglen < 2048) {
                            m_step = PacketStep.read_chunk;
                            return;
                        } else {
                            m_step = PacketStep.read_first_marker; //数据包不正确解读包头错误
                            break;
                        }
                    } else {
                        return;
                    }
                } else {
                    Print.wr("数据包类型异常", "Step：read_header");
                }
            }

            if (m_step == PacketStep.read_chunk) {
                int len = rf.getCount();
                if (packettype == 0) {
                    // The payload follows the header at index 17; with a length entry of 5 it
                    // occupies indices 17 to 21, for 22 entries in all.
                    if (len >= packagebuffer.get(13)) {
                        for (int m = 17; m < packagebuffer.get(13) + 17; m++) {
                            packagebuffer.add(rf.get());
                        }
                        m_step = PacketStep.read_first_marker; //获取数据正常
                        break;
                    } else {
                        return;
                    }
                } else if (packettype == 1) {
                    // The length is taken again from the stored header because the header and
                    // payload are read in separate calls.
                    int pglen = (packagebuffer.get(2) << 8) + packagebuffer.get(3);
                    if (len >= pglen) {
                        for (int m = 10; m < pglen + 10; m++) {
                            packagebuffer.add(rf.get());
                        }
                        m_step = PacketStep.read_first_marker; //获取数据正常
                        break;
                    } else {
                        return;
                    }
                } else {
                    Print.wr("数据包类型异常", "Step：read_chunk");
                }
            }
        }
        // Every exit from the loop restarts parsing at the first marker, including an exit caused
        // by an empty rf.
        m_step = PacketStep.read_first_marker;

        //处理接收到的数据
        int[] pk = new int[packagebuffer.size()];
        // Copying into a new array lets packagebuffer be cleared before dp.Processing runs without
        // affecting pk.
        for (int i = 0; i < packagebuffer.size(); i++) {
            pk[i] = packagebuffer.get(i);
        }

        // packettype still holds the kind of the frame just assembled, which selects where the
        // checksum sits.
        if (check(pk, packettype)) {
            packagebuffer.clear();
            dp.Processing(pk);
        } else {
            Print.wr("收到Device数据异常(校验出错):", pk);
            packagebuffer.clear();
        }
    }

    /**
     * The stored checksum is a big-endian 16-bit value inside the header, at indices 15 and 16 for
     * type 0 and 8 and 9 for type 1; every other entry, markers and payload included, is summed
     * and the low 16 bits must match. Example: entries summing to 0x12345 pass only if the two
     * checksum entries are 0x23 and 0x45.
     */
    private boolean check(int[] datas, int packettype) {
        boolean b = false;
        if (packettype == 0) {
            // A type-0 frame shorter than its header cannot hold its checksum, so it fails before
            // any index is read.
            if (datas == null || datas.length < 17) {
                Print.wr("!!==========ERROR:数据包长度小于17字节，校验不正确==========!!");
                return false;
            }

            //验证校验值
            int ichk = ((datas[15] & 0xFF) << 8) + (datas[16] & 0xFF);
            int check = 0;
            for (int i = 0; i < datas.length; i++) {
                if (i != 15 && i != 16) {
                    check += datas[i];
                }
            }
            b = ichk == (check & 0xFFFF);

        } else if (packettype == 1) {
            if (datas == null || datas.length < 10) {
                Print.wr("!!==========ERROR:数据包长度小于10字节，校验不正确==========!!");
                return false;
            }

            //验证校验值
            int ichk = ((datas[8] & 0xFF) << 8) + (datas[9] & 0xFF);
            int check = 0;
            for (int i = 0; i < datas.length; i++) {
                if (i != 8 && i != 9) {
                    check += datas[i];
                }
            }
            b = ichk == (check & 0xFFFF);
        } else {
            Print.wr("!!==========ERROR:数据包类型错误，校验不正确==========!!");
            return false;
        }
        return b;
    }
}
