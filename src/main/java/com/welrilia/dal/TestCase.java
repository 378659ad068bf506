package com.welrilia.dal;

import com.welrilia.Device;

/**
 * The sample packets Test feeds to the device before its own: the AC0 and AC4 packets and the
 * start-device answer built in Main, then health data packets whose surface temperature rises.
 */
public class TestCase
{
    public static void Test(Device device)
    {
        device.PutDatas(Main.AC0());
        device.PutDatas(Main.AC4());
        // Same sample interval as the device's own start order (GetSampleFrequence less 3).
        device.PutDatas(toInts(Main.GetStartDeviceOrder(device.GetSampleFrequence() - 3)));

        // Test builds the health data packets (making it starts a Device of its own, with the same
        // key, which prints its start lines). Raw temperatures are (degrees - 20) * 8: the
        // surroundings stay at 25.0 and the skin goes from 33.0 to 34.0 degrees.
        Test builder = new Test();
        for(int surface = 104; surface <= 112; surface += 2)
        {
            device.PutDatas(builder.getTestPacket(40, surface));
        }
    }

    private static int[] toInts(byte[] order)
    {
        int[] datas = new int[order.length];
        for(int i = 0; i < order.length; i++)
        {
            datas[i] = order[i] & 0xFF;
        }
        return datas;
    }
}
