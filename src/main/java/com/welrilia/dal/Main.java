/*
 * Entry point that runs Test.start, plus builders for test packets. Each packet gets a checksum in
 * indexes 15 and 16: the sum of every element's low byte, stored as high then low byte.
 */
package com.welrilia.dal;

public class Main
{
    public static void main(String[] args)
    {
        Test test = new Test();
        test.start();
    }

    /**
     * 构造带校验和的测试数据包
     */
    public static int[] AC4()
    {
        // Unset entries, 15 and 16 included, are zero, so the sum is 535 = 0x217, giving 0x02 and
        // 0x17.
        int[] ac = new int[17];

        ac[0] = 0xeb;
        ac[1] = 0x90;
        ac[2] = 0x08;

        ac[4] = 0x1;
        ac[6] = 0x0f;
        ac[7] = 0x42;
        ac[8] = 0x42;

        return check(ac);
    }

    //校验
    public static int[] check(int[] ac)
    {
        // Positions 15 and 16 are summed too, so they must be 0 before calling or their old values
        // count; bits above the low sixteen are dropped.
        int check = 0;

        for(int i = 0; i < ac.length; i++)
        {
            check += ac[i] & 0xFF;
        }

        // The (byte) cast sign-extends when stored into the int array, so a byte value of 0x80 or
        // more lands as a negative int.
        ac[15] = (byte) ((0xFF00 & check) >>> 8);  //高八位 userdata[8]
        ac[16] = (byte) (0x00FF & check);        //低八位 userdata[9]

        return ac;
    }

    /**
     * 构造带校验和的测试数据包
     */
    public static int[] AC0()
    {
        // The listed values sum to 527 = 0x20F, giving 0x02 and 0x0F.
        int[] ac = { 0xEB, 0x90, 0x00, 0x00, 0x01, 0x00, 0x0f, 0x42, 0x42, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

        int check = 0;

        for(int i = 0; i < ac.length; i++)
        {
            check += ac[i] & 0xFF;
        }

        ac[15] = (byte) ((0xFF00 & check) >>> 8);  //高八位 userdata[8]
        ac[16] = (byte) (check & 0x00FF);        //低八位 userdata[9]

        return ac;
    }

    /**
     * 只开机
     *
     * @param send_interval 发送间隔
     */
    public static byte[] GetStartDeviceOrder(int send_interval)
    {
        // send_interval is cast to byte, so only its low eight bits are sent.
        byte[] order = {
                (byte) 0xEB, (byte) 0x90, (byte) 0x0A,
                (byte) 0x01,
                (byte) 0x01, (byte) 0x00,
                (byte) 0x0F,
                (byte) 0x42, (byte) 0x42,                             //userdata[0]-userdata[1]
                (byte) 0x0A, (byte) 0x44, (byte) 0x2A, (byte) 0x7B,  //userdata[2]-userdata[5]
                (byte) 0x20, (byte) 0x00, (byte) 0x00, (byte) 0x00,   //userdata[6]-userdata[9]
                (byte) 0x04, (byte) 0x00,                             //userdata[10]-userdata[11]
                (byte) 0x1D, (byte) 0x00, (byte) send_interval,
                (byte) 0x02,
                (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
                (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
                (byte) 0x07, (byte) 0xD6, (byte) 0x14,
                (byte) 0xFF, (byte) 0xFF,
                (byte) 0xF0, (byte) 0x14,
                (byte) 0xFF, (byte) 0xFF,
                (byte) 0xF0 };

        // Indexes 15 and 16 are 0x00 in the literal, and the sum covers every byte, including
        // those after index 16.
        int check = 0;
        for(int i = 0; i < order.length; i++)
        {
            check += order[i] & 0xFF;
        }
        order[15] = (byte) ((0xFF00 & check) >>> 8);//高八位 userdata[8]
        order[16] = (byte) (0x00FF & check);        //低八位 userdata[9]

        return order;

    }

}
