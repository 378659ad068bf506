/*
 * Test harness that registers itself as every listener of one Device, with debug on. start sets a
 * user profile and runs TestCase.Test, then feeds three raw arrays in order through PutDatas. It
 * then fetches and prints an upgrade order and feeds one more array. The callbacks have empty
 * bodies, so anything delivered to them is ignored. getTestPacket builds a 40-entry packet with
 * the same checksum layout as Main.
 */
package com.welrilia.dal;

import com.telvovan.device.health.impl.Alert;
import com.telvovan.device.health.impl.IAlert;
import com.telvovan.device.health.impl.IStartDevice;
import com.welrilia.Device;
import com.welrilia.DeviceParm;
import com.welrilia.DeviceVersion;
import com.welrilia.FirmwareUpgrade;
import com.welrilia.HealthData;
import com.welrilia.IDeviceParm;
import com.welrilia.IFirmwareUpgrade;
import com.welrilia.IHealthData;
import com.welrilia.ILowerLimitParm;
import com.welrilia.IReadVersion;
import com.welrilia.IUpperLimitParm;
import com.welrilia.LimitParm;
import com.welrilia.Print;
import com.welrilia.UpOrder;

public class Test implements IHealthData, IReadVersion, IStartDevice, IAlert, IUpperLimitParm, ILowerLimitParm, IDeviceParm, IFirmwareUpgrade
{
    Device device = null;

    public Test()
    {
        // The identifier string is passed as it stands.
        device = new Device("360#OEM#3532141333156");

        device.setDebug(true);
    }

    @Override
    public void Process(HealthData hd)
    {

    }

    @Override
    public void Process(DeviceVersion dv)
    {

    }

    @Override
    public void Process()
    {

    }

    @Override
    public void Process(Alert alert)
    {

    }

    @Override
    public void Process_UpperLimitParm(LimitParm up)
    {

    }

    @Override
    public void Process_UpperSuccess()
    {

    }

    @Override
    public void Process_LowerLimitParm(LimitParm lp)
    {

    }

    @Override
    public void Process_DeviceParm(DeviceParm dp)
    {

    }

    @Override
    public void send_upgrade_packet(FirmwareUpgrade fu)
    {

    }

    public void start()
    {
        // Listeners and user profile are set before TestCase.Test and before any data is fed.
        device.SetReadVersionListener(this);
        device.SetStartDeviceListener(this);
        device.SetHealthDataListener(this);
        device.SetAlertListener(this);
        device.SetReadUpperLimitParmListener(this);
        device.SetReadLowerLimitParmListener(this);
        device.SetReadDeviceParmListener(this);
        device.SetFirmwareUpgradeListener(this);

        device.SetUserAge(30);
        device.SetUserHeight(1.80f);
        device.SetUserSex(0);
        device.SetUserWeight(60f);
        device.setRefTc(0.35d);

        TestCase.Test(device);

        // d1, d2 and d3 are passed one after another; d1 opens with the same 0xeb, 0x90 values
        // that start the packets built in Main.
        int[] d1 = { 0xeb, 0x90, 0x15, 0x41, 0x01, 0x00, };
        device.PutDatas(d1);

        int[] d2 = { 0x0F, 0x42, 0x42, 0x00, 0x00, 0x00, 0x00, 0x2A, 0x00, 0x14, 0xAA, 0x08, 0x00, 0x27, 0x62, 0x01, 0x02, 0x03, 0x04, 0x05, };

        device.PutDatas(d2);

        int[] d3 = { 0x0, 0x02, 0x20, 0x41, 0x63, 0x10, 0x03, 0x0, 0x0, 0x09,
                0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF,
                0x02, 0x16, 0x43, 0x08, 0x12, 0x14, 0x20, };
        device.PutDatas(d3);

        // Passes null and uses the returned UpOrder without a null check.
        UpOrder uporder = device.GetUpgradeOrder(null);
        // Concatenating the byte array uses its default toString, so this line shows the array
        // reference; the next call passes the array itself.
        Print.wr("up_order", "State:" + uporder.getState() + ", note:"
                + uporder.getNotes() + ", order:" + uporder.getOrder());
        Print.wr("得到升级指令", uporder.getOrder());

        int[] d12 = { 0xeb, 0x90, 0x12, 0x0, 0x01, 0x0, 0x0f, 0x42, 0x42, 0x56, 0x78, 0x9A, 0xBC, 0x03, 0x0, 0x04, 0xB7, 0x6F, 0x0, 0x0, };
        device.PutDatas(d12);

    }

    /**
     * Places data009 at index 28 and data012 at index 31; indexes not assigned stay 0.
     */
    public int[] getTestPacket(int data009, int data012)
    {
        int[] data = new int[40];
        data[0] = 0xeb;
        data[1] = 0x90;
        data[2] = 0x04;
        data[3] = 0xC1;
        data[4] = 0x01;
        data[6] = 0x0f;
        data[7] = 0x42;
        data[8] = 0x42;
        data[9] = 0x0a;
        data[10] = 0x44;
        data[11] = 0x2a;
        data[12] = 0x84;
        data[13] = 0x17;
        data[15] = 0x07;
        data[16] = 0xF1;
        data[19] = 0x14;
        data[20] = 0x4E;
        data[21] = 0x63;
        data[24] = 0x41;
        data[25] = 0x4C;
        data[28] = data009;
        data[29] = 0x01;
        data[30] = 0xAF;
        data[31] = data012;
        data[32] = 0x0B;
        data[33] = 0x01;
        data[34] = 0x01;
        data[35] = 0x01;
        data[36] = 0x52;
        data[37] = 0x37;
        data[38] = 0x04;
        data[39] = 0x64;

        // The earlier values at 15 and 16 are cleared so they are not counted in the sum that
        // replaces them.
        data[15] = 0;
        data[16] = 0;
        int check = 0;
        for(int i = 0; i < data.length; i++)
        {
            check += data[i] & 0xFF;
        }

        // As in Main, the byte cast stores values of 0x80 or more as negative ints.
        data[15] = (byte) ((0xFF00 & check) >>> 8);  //高八位 userdata[8]
        data[16] = (byte) (0x00FF & check);        //低八位 userdata[9]

        return data;
    }
}
