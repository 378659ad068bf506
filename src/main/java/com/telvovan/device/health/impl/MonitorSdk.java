/*
 * Builds the command frames sent to the monitoring device and decodes the frames it returns.
 * Outgoing commands are byte arrays starting EB 90, and several carry a
 * ThermalEstimator.secondsSince2009 timestamp at offsets 9-12 and a 16-bit byte sum at 15-16.
 * Incoming values go through PutDatas into a ring buffer and a packet parser. Processing
 * dispatches a packet by its lead bytes and header fields to loggers and to registered listeners.
 * A firmware upgrade needs a version reply first, to fill _device_version, then GetUpgradeOrder;
 * after that, device acknowledgements step FirmwareUpgrade through the blocks.
 */
package com.telvovan.device.health.impl;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MonitorSdk {
	/**
	 * Static, so each new MonitorSdk replaces the config seen by every instance.
	 */
	static SdkConfig POWER = null;
	
	
	/**
	 * SDK内部接收数据缓冲区
	 */
	private IntRingBuffer ringbuffer;
	/**
	 * SDK数据解析器
	 */
	private PacketParser pakagedata;

	private ThermalEstimator bt;
	private IntervalTracker bp;
	/** 用户数据：年龄、身高、性别、体重 */
	private MetabolicCalculator ce;
	private ActivityTracker sq;
	private SlidingSum sc;
	/** spo2 */
	private RateEstimator spo2;
	private ThresholdEvaluator oot;

	/**
	 * Callbacks set through the Set...Listener methods; each may stay null, and Processing checks
	 * for null before calling any it uses.
	 */
	private IAlert iAlert;
	private IStartDevice iStartDevice;
	private ParmListener iLowerLimitParm;
	private ParmListener iUpperLimitParm;
	private IHealthData iHealthData;
	private ParmListener iDeviceParm;
	private IReadVersion iReadVersion;
	/**
	 * Filled only by a version reply (code 8), and only while a version listener is registered;
	 * GetUpgradeOrder stops with code 1 while it is null.
	 */
	private DeviceVersion _device_version = null;
	private ParmListener iFirmwareUpgrade;// 0X6F 升级
	/**
	 * Replaced by each successful GetUpgradeOrder; while it is null, upgrade replies from the
	 * device build no block packets.
	 */
	private FirmwareUpgrade upgradestate = null;

	private final String sdk_version = "v1.2.2.2 beta";

	/**
	 * 获取SDK版本
	 * 
	 * @return
	 */
	public String getSDKVersion() {
		return sdk_version;
	}

	/**
	 * 修改Device
	 * @param workMode
	 * @return
	 */
	public byte[] GetChangeWorkModeOrder_2_flash(int workMode) {
		// Any nonzero workMode is treated as 1.
		byte mode = 0;
		if (workMode == 0) {
			mode = 0;
		} else {
			mode = 1;
		}

		// Fixed frame with no checksum step. GetClearDataOrder_2_flash and
		// GetTransferDataOrder_2_flash share offsets 0-15 with it and differ only at 16-18.
		byte[] b = new byte[20];
		b[0] = (byte) 0XEB;
		b[1] = (byte) 0X90;
		b[2] = 0X1C;
		b[3] = 0X00;
		b[4] = 0X01;
		b[5] = 0X00;
		b[6] = 0X0F;
		b[7] = 0X42;
		b[8] = 0X42;
		b[9] = 0X0B;
		b[10] = (byte) 0XA3;
		b[11] = 0X1C;
		b[12] = 0X0F;
		b[13] = 0X03;
		b[14] = 0X00;
		b[15] = 0X03;
		b[16] = (byte) (0X08 + mode);// 0X08 或 0X09
		b[17] = 0X01;
		b[18] = mode;
		b[19] = 0x00;
		return b;
	}

	/**
	 * 清除Device内的数据
	 * 
	 * @return
	 */
	public byte[] GetClearDataOrder_2_flash() {
		byte[] b = new byte[20];
		b[0] = (byte) 0XEB;
		b[1] = (byte) 0X90;
		b[2] = 0X1C;
		b[3] = 0X00;
		b[4] = 0X01;
		b[5] = 0X00;
		b[6] = 0X0F;
		b[7] = 0X42;
		b[8] = 0X42;
		b[9] = 0X0B;
		b[10] = (byte) 0XA3;
		b[11] = 0X1C;
		b[12] = 0X0F;
		b[13] = 0X03;
		b[14] = 0X00;
		b[15] = 0X03;
		b[16] = 0X0B;
		b[17] = 0X04;
		b[18] = 0X00;
		b[19] = 0x00;
		return b;
	}

	/**
	 * 获取实时数据
	 * 
	 * @return
	 */
	public byte[] GetCurrenDataOrder() {
		// GetRealTimeDataOrder_2_flash embeds these same 17 bytes as its payload.
		byte[] b = new byte[17];
		b[0] = (byte) 0XEB;
		b[1] = (byte) 0X90;
		b[2] = (byte) 0X00;
		b[3] = (byte) 0X00;
		b[4] = (byte) 0X01;
		b[5] = (byte) 0X00;
		b[6] = (byte) 0X0F;
		b[7] = (byte) 0X42;
		b[8] = (byte) 0X42;
		b[9] = (byte) 0X00;
		b[10] = (byte) 0X00;
		b[11] = (byte) 0X00;
		b[12] = (byte) 0X00;
		b[13] = (byte) 0X00;
		b[14] = (byte) 0X00;
		b[15] = (byte) 0X02;
		b[16] = (byte) 0X0F;
		return b;
	}

	/**
	 * 获取Device Parm
	 * 
	 * @return
	 */
	public byte[] GetDeviceParmOrder() {
		// The four 42-byte read requests differ only at offsets 16 and 17. The value at 17 (7
		// here, 3 upper, 5 lower, 8 version) equals the errorcode values that Processing branches
		// on for power 10.
		byte b[] = new byte[42];
		b[0] = (byte) 0XEB;
		b[1] = (byte) 0X90;
		b[2] = (byte) 0X14;
		b[3] = (byte) 0X41;
		b[4] = (byte) 0X01;
		b[5] = (byte) 0X00;
		b[6] = (byte) 0X0F;
		b[7] = (byte) 0X42;
		b[8] = (byte) 0X42;
		b[9] = (byte) 0X00;
		b[10] = (byte) 0X00;
		b[11] = (byte) 0X00;
		b[12] = (byte) 0X00;
		b[13] = (byte) 0X03;
		b[14] = (byte) 0X00;
		b[15] = (byte) 0X02;
		b[16] = (byte) 0X6E;
		b[17] = (byte) 0X07;
		b[18] = (byte) 0X00;
		b[19] = (byte) 0X00;
		b[20] = (byte) 0X00;
		b[21] = (byte) 0X00;
		b[22] = (byte) 0X00;
		b[23] = (byte) 0X00;
		b[24] = (byte) 0X00;
		b[25] = (byte) 0X00;
		b[26] = (byte) 0X00;
		b[27] = (byte) 0X00;
		b[28] = (byte) 0X00;
		b[29] = (byte) 0X00;
		b[30] = (byte) 0X00;
		b[31] = (byte) 0X00;
		b[32] = (byte) 0X00;
		b[33] = (byte) 0X00;
		b[34] = (byte) 0X00;
		b[35] = (byte) 0X00;
		b[36] = (byte) 0X00;
		b[37] = (byte) 0X00;
		b[38] = (byte) 0X00;
		b[39] = (byte) 0X00;
		b[40] = (byte) 0X00;
		b[41] = (byte) 0X00;
		return b;
	}

	/**
	 * 上限
	 * 
	 * @return
	 */
	public byte[] GetReadUpperLimitParmOrder() {
		byte b[] = new byte[42];
		b[0] = (byte) 0XEB;
		b[1] = (byte) 0X90;
		b[2] = (byte) 0X14;
		b[3] = (byte) 0X41;
		b[4] = (byte) 0X01;
		b[5] = (byte) 0X00;
		b[6] = (byte) 0X0F;
		b[7] = (byte) 0X42;
		b[8] = (byte) 0X42;
		b[9] = (byte) 0X00;
		b[10] = (byte) 0X00;
		b[11] = (byte) 0X00;
		b[12] = (byte) 0X00;
		b[13] = (byte) 0X03;
		b[14] = (byte) 0X00;
		b[15] = (byte) 0X02;
		b[16] = (byte) 0X6A;
		b[17] = (byte) 0X03;
		b[18] = (byte) 0X00;
		b[19] = (byte) 0X00;
		b[20] = (byte) 0X00;
		b[21] = (byte) 0X00;
		b[22] = (byte) 0X00;
		b[23] = (byte) 0X00;
		b[24] = (byte) 0X00;
		b[25] = (byte) 0X00;
		b[26] = (byte) 0X00;
		b[27] = (byte) 0X00;
		b[28] = (byte) 0X00;
		b[29] = (byte) 0X00;
		b[30] = (byte) 0X00;
		b[31] = (byte) 0X00;
		b[32] = (byte) 0X00;
		b[33] = (byte) 0X00;
		b[34] = (byte) 0X00;
		b[35] = (byte) 0X00;
		b[36] = (byte) 0X00;
		b[37] = (byte) 0X00;
		b[38] = (byte) 0X00;
		b[39] = (byte) 0X00;
		b[40] = (byte) 0X00;
		b[41] = (byte) 0X00;
		return b;
	}

	/**
	 * 获取版本
	 * 
	 * @return
	 */
	public byte[] GetReadVersionOrder() {
		byte b[] = new byte[42];
		b[0] = (byte) 0XEB;
		b[1] = (byte) 0X90;
		b[2] = (byte) 0X14;
		b[3] = (byte) 0X41;
		b[4] = (byte) 0X01;
		b[5] = (byte) 0X00;
		b[6] = (byte) 0X0F;
		b[7] = (byte) 0X42;
		b[8] = (byte) 0X42;
		b[9] = (byte) 0X00;
		b[10] = (byte) 0X00;
		b[11] = (byte) 0X00;
		b[12] = (byte) 0X00;
		b[13] = (byte) 0X03;
		b[14] = (byte) 0X00;
		b[15] = (byte) 0X02;
		b[16] = (byte) 0X6F;
		b[17] = (byte) 0X08;
		b[18] = (byte) 0X00;
		b[19] = (byte) 0X00;
		b[20] = (byte) 0X00;
		b[21] = (byte) 0X00;
		b[22] = (byte) 0X00;
		b[23] = (byte) 0X00;
		b[24] = (byte) 0X00;
		b[25] = (byte) 0X00;
		b[26] = (byte) 0X00;
		b[27] = (byte) 0X00;
		b[28] = (byte) 0X00;
		b[29] = (byte) 0X00;
		b[30] = (byte) 0X00;
		b[31] = (byte) 0X00;
		b[32] = (byte) 0X00;
		b[33] = (byte) 0X00;
		b[34] = (byte) 0X00;
		b[35] = (byte) 0X00;
		b[36] = (byte) 0X00;
		b[37] = (byte) 0X00;
		b[38] = (byte) 0X00;
		b[39] = (byte) 0X00;
		b[40] = (byte) 0X00;
		b[41] = (byte) 0X00;
		return b;
	}

	/**
	 * lower
	 * 
	 * @return
	 */
	public byte[] GetReadlowerLimitParmOrder() {
		byte b[] = new byte[42];
		b[0] = (byte) 0XEB;
		b[1] = (byte) 0X90;
		b[2] = (byte) 0X14;
		b[3] = (byte) 0X41;
		b[4] = (byte) 0X01;
		b[5] = (byte) 0X00;
		b[6] = (byte) 0X0F;
		b[7] = (byte) 0X42;
		b[8] = (byte) 0X42;
		b[9] = (byte) 0X00;
		b[10] = (byte) 0X00;
		b[11] = (byte) 0X00;
		b[12] = (byte) 0X00;
		b[13] = (byte) 0X03;
		b[14] = (byte) 0X00;
		b[15] = (byte) 0X02;
		b[16] = (byte) 0X6C;
		b[17] = (byte) 0X05;
		b[18] = (byte) 0X00;
		b[19] = (byte) 0X00;
		b[20] = (byte) 0X00;
		b[21] = (byte) 0X00;
		b[22] = (byte) 0X00;
		b[23] = (byte) 0X00;
		b[24] = (byte) 0X00;
		b[25] = (byte) 0X00;
		b[26] = (byte) 0X00;
		b[27] = (byte) 0X00;
		b[28] = (byte) 0X00;
		b[29] = (byte) 0X00;
		b[30] = (byte) 0X00;
		b[31] = (byte) 0X00;
		b[32] = (byte) 0X00;
		b[33] = (byte) 0X00;
		b[34] = (byte) 0X00;
		b[35] = (byte) 0X00;
		b[36] = (byte) 0X00;
		b[37] = (byte) 0X00;
		b[38] = (byte) 0X00;
		b[39] = (byte) 0X00;
		b[40] = (byte) 0X00;
		b[41] = (byte) 0X00;

		return b;
	}

	/**
	 * 使用Data CMD ，ID ，时间，来获取实时数据
	 * 
	 * @return
	 */
	public byte[] GetRealTimeDataOrder_2_flash() {
		// The frame is a 20-byte timestamped header, followed at offsets 20-36 by the frame
		// GetCurrenDataOrder returns; b[13] holds that payload length, 20.
		byte[] b = new byte[17 + 20];
		b[0] = (byte) 0XEB;
		b[1] = (byte) 0X90;
		b[2] = (byte) 0X1C;
		b[3] = (byte) 0X00;
		b[4] = (byte) 0X01;
		b[5] = (byte) 0X00;
		b[6] = (byte) 0X0F;
		b[7] = (byte) 0X42;
		b[8] = (byte) 0X42;
		// 时间戳
		long l = ThermalEstimator.secondsSince2009();
		// Writes the low 32 bits of the timestamp, most significant byte first.
		b[9] = (byte) ((l & 0XFF000000) >>> 24);
		b[10] = (byte) ((l & 0XFF0000) >>> 16);
		b[11] = (byte) ((l & 0XFF00) >>> 8);
		b[12] = (byte) ((l & 0XFF));
		// 时间戳end
		b[13] = 14 + 6;
		b[14] = 0X00;
		b[15] = 0X00;
		b[16] = (byte) 0X00;
		b[17] = (byte) 0X02;
		b[18] = (byte) 0X00;
		b[19] = (byte) 0X11;
		// 该包载荷
		b[20] = (byte) 0XEB;
		b[21] = (byte) 0X90;
		b[22] = (byte) 0X00;
		b[23] = (byte) 0X00;
		b[24] = (byte) 0X01;
		b[25] = (byte) 0X00;
		b[26] = (byte) 0X0F;
		b[27] = (byte) 0X42;
		b[28] = (byte) 0X42;
		b[29] = (byte) 0X00;
		b[30] = (byte) 0X00;
		b[31] = (byte) 0X00;
		b[32] = (byte) 0X00;
		b[33] = (byte) 0X00;
		b[34] = (byte) 0X00;
		b[35] = (byte) 0X02;
		b[36] = (byte) 0X0F;

		// 累计和校验，写入偏移15和16
		int num = 0;
		for (int i = 0; i < b.length; i++) {
			num += b[i] & 0XFF;
		}
		// Offsets 15 and 16 were still zero during the sum, so the stored value excludes itself. A
		// sum above 0xFFFF keeps only its low 16 bits.
		b[15] = (byte) ((num & 0XFF00) >>> 8);
		b[16] = (byte) ((num & 0XFF));
		return b;
	}

	
	/**
	 * 获取Device采样频率
	 * @return
	 */
	public int GetSampleFrequence(){
		// Inverse of SetSampleFrequence: a stored offset of 6 returns 9 seconds.
		return SdkConfig.sampleOffset + 3;
	}

	/**
	 * 启动Device
	 * 
	 * @return
	 */
	public byte[] GetStartDeviceOrder() {
		// 49-byte start command with the timestamp at 9-12, the SdkConfig sample code at 21 and
		// fixed bytes after it; the byte sum is written last, as in the other timestamped
		// commands.
		byte[] b = new byte[49];
		b[0] = (byte) 0XEB;
		b[1] = (byte) 0X90;
		b[2] = (byte) 0X0A;
		b[3] = (byte) 0X01;
		b[4] = (byte) 0X01;
		b[5] = (byte) 0X00;
		b[6] = (byte) 0X0F;
		b[7] = (byte) 0X42;
		b[8] = (byte) 0X42;
		// 时间戳
		long l = ThermalEstimator.secondsSince2009();
		b[9] = (byte) ((l & 0XFF000000) >>> 24);
		b[10] = (byte) ((l & 0XFF0000) >>> 16);
		b[11] = (byte) ((l & 0XFF00) >>> 8);
		b[12] = (byte) ((l & 0XFF));
		// 时间戳end
		b[13] = 0X20;
		b[14] = 0X00;
		b[15] = 0X00;
		b[16] = 0X00;
		b[17] = 0X04;
		b[18] = 0X00;
		b[19] = 0X1D;
		b[20] = 0X00;
		b[21] = (byte)SdkConfig.getSampleCode();
		b[22] = 0X02;
		b[23] = (byte) 0XFF;
		b[24] = (byte) 0XFF;
		b[25] = (byte) 0XFF;
		b[26] = (byte) 0XFF;
		b[27] = (byte) 0XFF;
		b[28] = (byte) 0XFF;
		b[29] = (byte) 0XFF;
		b[30] = (byte) 0XFF;
		b[31] = (byte) 0XFF;
		b[32] = (byte) 0XFF;
		b[33] = (byte) 0XFF;
		b[34] = (byte) 0XFF;
		b[35] = (byte) 0XFF;
		b[36] = (byte) 0XFF;
		b[37] = (byte) 0XFF;
		b[38] = (byte) 0XFF;
		b[39] = (byte) 0X07;
		b[40] = (byte) 0XD6;
		b[41] = (byte) 0X14;
		b[42] = (byte) 0XFF;
		b[43] = (byte) 0XFF;
		b[44] = (byte) 0XF0;
		b[45] = (byte) 0X14;
		b[46] = (byte) 0XFF;
		b[47] = (byte) 0XFF;
		b[48] = (byte) 0XF0;
		// 累计和校验，写入偏移15和16
		int num = 0;
		for (int i = 0; i < b.length; i++) {
			num += b[i] & 0XFF;
		}
		b[15] = (byte) ((num & 0XFF00) >>> 8);
		b[16] = (byte) ((num & 0XFF));
		return b;
	}

	/**
	 * 时间从2009-1-1 00:00:00 到 当前本地时间 每个字节单位为1秒 返回的数据单位为 毫秒
	 * 
	 * @param packet
	 * @return
	 */
	long GetTime(int[] packet) {
		long time = -1;
		try {
			// Rebuilds the four big-endian bytes at 9-12, scales seconds to milliseconds, then
			// adds the epoch milliseconds of 2009-01-01 00:00:00 parsed in the JVM default time
			// zone.
			time = ((packet[9] << 24) + (packet[10] << 16) + (packet[11] << 8)
					+ (packet[12])) * 1000L;
			time += new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
					"2009-01-01 00:00:00").getTime();

		} catch (ParseException e) {
		}
		return time;
	}

	/**
	 * 传输数据
	 * 
	 * @return
	 */
	public byte[] GetTransferDataOrder_2_flash() {
		byte[] b = new byte[20];
		b[0] = (byte) 0XEB;
		b[1] = (byte) 0X90;
		b[2] = (byte) 0X1C;
		b[3] = (byte) 0X00;
		b[4] = (byte) 0X01;
		b[5] = (byte) 0X00;
		b[6] = (byte) 0X0F;
		b[7] = (byte) 0X42;
		b[8] = (byte) 0X42;
		b[9] = (byte) 0X0B;
		b[10] = (byte) 0XA3;
		b[11] = (byte) 0X1C;
		b[12] = (byte) 0X0F;
		b[13] = (byte) 0X03;
		b[14] = (byte) 0X00;
		b[15] = (byte) 0X03;
		b[16] = (byte) 0X0A;
		b[17] = (byte) 0X03;
		b[18] = (byte) 0X00;
		b[19] = 0x00;
		return b;
	}
	
	/**
	 * 获取升级指令
	 * 
	 * @return
	 */
	public DeviceMessage GetUpgradeOrder(File bin){
		// A null file yields null data. Checks run in this order and return codes 1 (no version),
		// 2 (no data), 4 (old firmware), 5 (short file) and 3 (hardware mismatch); code 0 returns
		// the upgrade frame.
		byte[] data = bin == null ? null : ThermalEstimator.readFile(bin);//读取文件
		String msg = "";
		if(_device_version == null){
			msg = "没有读取Device版本!";
			return new DeviceMessage(1,null,msg);
		}
		if(data == null){
			msg = "升级文件为空!";
			return new DeviceMessage(2,null,msg);
		}
		if(_device_version.getVersionInt()<5671){
			msg = "当前设备的固件版本过低，最低版本要求为v1.6.2.7!";
			return new DeviceMessage(4,null,msg);
		}
		// 1616 bytes is exactly what the 15-byte descriptor copied from offset 1601 needs (1601 +
		// 15 = 1616).
		if(data.length<1616){
			msg = "升级文件长度不足!";
			return new DeviceMessage(5,null,msg);
		}
		byte[] temp = new byte[15];
		System.arraycopy(data, 1601, temp, 0, 15);
		// Hardware type is the high nibble of descriptor byte 0, and the version digits are both
		// nibbles of bytes 2 and 4, printed in hex: bytes 0x16 and 0x27 give v1.6.2.7.
		int devicetype = (((temp[0]&0XF0))>>>4);
		int version_main = ((temp[2]&0XF0)>>>4);
		int version_minor = (((temp[2]&0XF)));
		int version_miniv = ((temp[4]&0XF0)>>>4);
		int version_mini = temp[4]&0XF;
		StringBuilder sb = new StringBuilder();
		sb.append("v").append(Integer.toHexString(version_main))
		.append(".").append(Integer.toHexString(version_minor))
		.append(".").append(Integer.toHexString(version_miniv))
		.append(".").append(Integer.toHexString(version_mini));
		String version = sb.toString();
		sb = new StringBuilder();
		// Release date is bytes 12 and 10 joined, then 8, then 6, each in hex, separated by
		// dashes.
		sb.append(ThermalEstimator.toHexByte(temp[12]))
		.append(ThermalEstimator.toHexByte(temp[10]))
		.append("-")
		.append(ThermalEstimator.toHexByte(temp[8]))
		.append("-")
		.append(ThermalEstimator.toHexByte(temp[6]));
		String ReleaseDate = sb.toString();
		
		String msg_bef = "当前设备信息:{硬件类型："+_device_version.getHardwareType()+",版本："+_device_version.getVersion()+",发布日期："+_device_version.getReleasedate()+"}";
		String msg_aft = "升级包信息：{适用硬件类型："+DeviceVersion.GetHardwareType(devicetype)+",版本："+version.toUpperCase()+",发布日期："+ReleaseDate+"}";
		System.out.println(msg_bef);
		System.out.println(msg_aft);
		if(_device_version.getDevicetype() != devicetype){
			msg = "设备硬件不匹配!";
			return new DeviceMessage(3,null,msg);
		}
		// The state is set before the frame is returned, so the device's power-9, code-111 reply
		// can build block 0 from it.
		upgradestate = new FirmwareUpgrade(this,data);
		//长度20 整包
		byte[] firstbyte = {
				(byte)0XEB, (byte)0X90, (byte)0X12, (byte)0X00,
				(byte)0X01, (byte)0X00, (byte)0X0F, (byte)0X42,
				(byte)0X42, (byte)0X56, (byte)0X78, (byte)0X9A,
				(byte)0XBC, (byte)0X03, (byte)0X00, (byte)0X04,
				(byte)0XB7, (byte)0X6F, (byte)0X00, (byte)0X00
		};
		msg = "升级检测通过！"+msg_bef+","+msg_aft;
		return new DeviceMessage(0,firstbyte,msg);
	}
	/**
	 * 设置上下限参数
	 * 
	 * @param valueup
	 * 上限参数
	 * @param valuedown
	 * 下限参数
	 * @return
	 */
	public byte[] getSetUpperAndLowerLimitParmOrder(float[] valueup,
			float[] valuedown) {
		// Upper values fill offsets from 20 and lower values from 40. Each array may hold at most
		// 20 entries before the regions overlap or the 60-byte frame overflows.
		int length = 60;
		byte[] b = new byte[length];
		b[0] = (byte) 0XEB;
		b[1] = (byte) 0X90;
		b[2] = (byte) 0X04;
		b[3] = (byte) 0XC1;
		b[4] = (byte) 0X01;
		b[5] = (byte) 0X00;
		b[6] = (byte) 0X0F;
		b[7] = (byte) 0X42;
		b[8] = (byte) 0X42;
		// 时间戳
		long l = ThermalEstimator.secondsSince2009();
		b[9] = (byte) ((l & 0XFF000000) >>> 24);
		b[10] = (byte) ((l & 0XFF0000) >>> 16);
		b[11] = (byte) ((l & 0XFF00) >>> 8);
		b[12] = (byte) ((l & 0XFF));
		// 时间戳end
		b[13] = 43;
		b[14] = 0X00;
		b[15] = 0X00;
		b[16] = 0;
		b[17] = 03;
		b[18] = 0;
		b[19] = 40;

		for (int i = 0; i < valueup.length; i++) {
			// Index 2 is stored as 16*v - 470 and index 3 as 2*v + 100; other entries are
			// truncated. For example, 36.5 at index 2 becomes 584 - 470 = 114, and 10 at index 3
			// becomes 120.
			if (i == 2) {
				b[20 + i] = (byte) (16 * valueup[i] - 470);
			} else if (i == 3) {
				b[20 + i] = (byte) (2*valueup[i]+100);
			}else{
				b[20 + i] = (byte) valueup[i];
			}
		}

		for (int i = 0; i < valuedown.length; i++) {
			if (i == 2) {
				b[40 + i] = (byte) (16 * valuedown[i] - 470);
			} else if (i == 3) {
				b[40 + i] = (byte) (2*valuedown[i] + 100);
			}else{
				b[40 + i] = (byte) valuedown[i];
			}
		}

		// 累计和校验，写入偏移15和16
		int num = 0;
		for (int i = 0; i < b.length; i++) {
			num += b[i] & 0XFF;
		}
		b[15] = (byte) ((num & 0XFF00) >>> 8);
		b[16] = (byte) ((num & 0XFF));
		return b;
	}

	/**
	 * 处理接收数据
	 * 
	 * @param packet
	 */
	void Processing(int[] packet) {
		// 235 and 144 are 0xEB 0x90, the lead bytes of the outgoing commands. The 238 and 255
		// tested below are 0xEE 0xFF, the lead of FirmwareUpgrade block packets.
		if (packet[0] == 235 && packet[1] == 144) {
			// power is bits 1-4 of byte 2: 0x14 gives 20 >>> 1 = 10, the parameter and version
			// branch.
			int power = (packet[2] & 0X1F) >>> 1;// 设备功能状态 2 实时数据 3
													// 警报数据 10版本
			int type = packet[3] & 0X1F;// 类型 断点数据 1
			int errorcode = 0;
			// Packets of 17 elements or fewer get errorcode -1, which matches none of the
			// errorcode tests below.
			if(packet.length>17){
				errorcode = packet[17];
			}else{
				errorcode = -1;
			}
			// This is tested before the type check, so the breakpoint branch is reached only when
			// errorcode is not 0.
			if (power == 2 && errorcode ==0) {// 实时数据
				HealthData healthdata = new HealthData(packet, GetTime(packet),bt, bp, ce,sq, sc, spo2,oot);
				DeviceLogger.logHealthData(healthdata);
				if (iHealthData != null) {
					iHealthData.Process(healthdata);
				}
			} else if (power == 2 && type == 1) {// 断点数据
				if (iUpperLimitParm != null) {
				}
			} else if (power == 10) {// Device Parm,lower parm, uper parm,
										// version
				if (errorcode == 3) {// 上限
					DeviceParams params = new DeviceParams(packet);
					DeviceLogger.logUpperLimitAlarm(params);

				} else if (errorcode == 5) {// 下限
					DeviceParams params = new DeviceParams(packet);
					DeviceLogger.logLowerLimitAlarm(params);
					
				} else if (errorcode == 7) {// Device 参数
					ParmData parm = new ParmData(packet);
					DeviceLogger.logDeviceParams(parm);

				} else if (errorcode == 8) {
					// Switches the estimator and evaluator to the reported device type whether or
					// not a version listener is set.
					DeviceVersion version = new DeviceVersion(packet);
					DeviceLogger.logVersion(version);
					bt.setMode(version.getDevicetype());
					oot.setMode(version.getDevicetype());
					if (iReadVersion!= null) {
						_device_version = version;
						iReadVersion.Process(version);
					}
				} else {
					ThermalEstimator.logInts("收到未处理的数据包AC" + power + ": ",
							packet);
				}
			} else if (power == 5) {// Device started
				// 通知Device 开启成功
				DeviceLogger.logStartup();
				if (iStartDevice != null) {
					iStartDevice.Process();
				}

			} else if (power == 3) {// 警报
				Alert alert = new Alert(packet, new Date(GetTime(packet)));
				DeviceLogger.logAlert(alert);
				// Alert types 5, 6 and 7 also carry HealthData decoded from the same packet with
				// the same timestamp.
				if(alert.getAlertType()==5 ||alert.getAlertType()==6 ||alert.getAlertType()==7 ){
					alert.setHealthData(new HealthData(packet,GetTime(packet),bt, bp, ce,sq, sc, spo2,oot));
				}
				if (iAlert != null) {
					iAlert.Process(alert);
				}
			}else if(power ==9 && errorcode == 111){//升级包
				if (iFirmwareUpgrade != null) {
					DeviceLogger.logModeSwitch();
					if(upgradestate!=null){
						byte[] b = upgradestate.buildBlockPacket(0, 0);
						System.out.println("---------start");
						ThermalEstimator.logMessage("升级包（Device ACK）", ","+"总块数："+upgradestate.blockCount+"，当前第"+(upgradestate.blockIndex)+"块,第"+(upgradestate.sendCount+1)+"次发送");
						ThermalEstimator.logBytes("升级块-"+upgradestate.blockIndex+"/"+(upgradestate.sendCount+1), b);
					}
				}
			} else {
				ThermalEstimator.logInts("收到未处理的数据包 AC" + power + ": ", packet);
			}
		}else if (packet[0] == 238 && packet[1] == 255) {// EE
			int length = packet.length;
			int count = packet[7];
			int state = packet[6];
			int[] binary = new int[8];
			String binaryString = "";
			// Turns the status byte into 8 bits, most significant first: status 4 becomes
			// 00000100.
			for (int i = 0; i < 8; i++) {
				binary[i] = state & 0x01;
				state = state >>> 1;
				String temp = binaryString;
				binaryString = binary[i] + temp;
			}

			System.out.println("---------");
			if (upgradestate != null) {
				ThermalEstimator.logMessage("升级包（Device ACK）", "len=" + length + ",count=" + count
						+ ", status=" + binaryString+","+"总块数："+upgradestate.blockCount+"，当前第"+(upgradestate.blockIndex)+"块,第"+(upgradestate.sendCount+1)+"次发送");
			}
			// Each block is built twice. After an ack for send 0 the same block is rebuilt as send
			// 1; after an ack for send 1 the next block is built as send 0. buildBlockPacket
			// updates the fields this test reads.
			if (upgradestate != null && upgradestate.blockIndex < upgradestate.blockCount) {
				if (upgradestate.sendCount == 0) {
					byte[] buff = upgradestate.buildBlockPacket(upgradestate.blockIndex, 1);// 发送升级数据包第二次
					ThermalEstimator.logBytes("升级块-"+upgradestate.blockIndex+"/"+(upgradestate.sendCount+1), buff);
				} else if (upgradestate.sendCount == 1) {
					byte[] buff = upgradestate.buildBlockPacket(upgradestate.blockIndex + 1, 0);// 发送升级包下一块第一次
					ThermalEstimator.logBytes("升级块-"+upgradestate.blockIndex+"/"+(upgradestate.sendCount+1), buff);
				} else {
					ThermalEstimator.logMessage("升级出错","错误的发送次数！ "+upgradestate.sendCount);
				}
			}
			
		}
	}

	/**
	 * 向缓冲区写入数据并解析
	 */
	public void PutDatas(int[] datas) {
		if (DeviceLogger.shouldLog(1))
			ThermalEstimator.logInts("PutDatas", datas); // 日志；
		// Each value is masked to 0-255, and the parser runs after every single push rather than
		// once per call.
		for (int i = 0; i < datas.length; i++) {
			ringbuffer.push(datas[i] & 0XFF);
			pakagedata.parse();
		}
	}

	/** 警报监听 */
	public void SetAlertListener(IAlert _alert) {
		this.iAlert = _alert;
	}

	public void SetFirmwareUpgradeListener(ParmListener _alert) {
		this.iFirmwareUpgrade = _alert;
	}
	
	/** 实时数据监听 */
	public void SetHealthDataListener(IHealthData _data_) {
		this.iHealthData = _data_;
	}

	/** 获取Device当前参数 */
	public void SetReadDeviceParmListener(ParmListener _parm_) {
		this.iDeviceParm = _parm_;
	}

	/** 获取Device下限参数 */
	public void SetReadLowerLimitParmListener(ParmListener _parm_) {
		this.iLowerLimitParm = _parm_;
	}

	/** 获取Device上限参数 */
	public void SetReadUpperLimitParmListener(ParmListener _parm_) {
		this.iUpperLimitParm = _parm_;
	}

	/** 获取Device版本 */
	public void SetReadVersionListener(IReadVersion _parm_) {
		this.iReadVersion = _parm_;
	}

	/**
	 * 日志调试开关
	 * 
	 * @param level
	 */
	public void setDebug(boolean level) {
		DeviceLogger.loggingEnabled = level;
		ThermalEstimator.logFlag("更新CIM SDK Debug状态：", DeviceLogger.loggingEnabled);
	}

	/**
	 * 日志标注等级
	 * 
	 * @param level
	 */
	public void setDebugLevel(int level) {
		// Any nonzero level is stored as 1.
		if (level == 0) {
			DeviceLogger.logLevel = 0;
		} else {
			DeviceLogger.logLevel = 1;
		}

	}

	/**
	 * 启动Device时通知
	 */
	public void SetStartDeviceListener(IStartDevice _startdevice) {
		this.iStartDevice = _startdevice;
	}

	public MonitorSdk(String channelname) {
		// Sets the static config first, then the ring buffer and the parser, which is given this
		// instance. The window size is set once here from the sample code; SetSampleFrequence does
		// not change it.
		POWER = new SdkConfig(channelname);
		// 初始化数据缓冲区
		ringbuffer = new IntRingBuffer();
		// 初始化数据解析器
		pakagedata = new PacketParser(ringbuffer,this);

		bt = new ThermalEstimator();
		bp = new IntervalTracker();
		ce = new MetabolicCalculator();
		sq = new ActivityTracker();
		sc = new SlidingSum();
		spo2 = new RateEstimator();
		sc.setWindowSize(SdkConfig.getSampleCode() + 3);
		oot = new ThresholdEvaluator();
		ThermalEstimator.logFlag("CIM SDK Debug状态",DeviceLogger.loggingEnabled);
		ThermalEstimator.logMessage("默认采样频率",GetSampleFrequence()+"秒/次");
	}

	/** 设置用户年龄 */
	public void SetUserAge(int age) {
		ce.setAge(age);
	}

	/** 设置用户身高 */
	public void SetUserHeight(float heightInCm) {
		ce.setHeight(heightInCm);
	}

	/** 设置用户性别 */
	public void SetUserSex(int sex) {
		ce.setSex(sex);
	}

	/** 设置用户体重 */
	public void SetUserWeight(float weightInKg) {
		ce.setWeight(weightInKg);
	}

	/**
	 * 设置用户自定义采样频率
	 * 
	 * @param second
	 *            采样间隔（秒），3-255 且为3的倍数
	 * @return
	 */
	public boolean SetSampleFrequence(int second) {
		// Accepts 3 to 255 in steps of 3 and stores an offset from 3: 9 seconds stores 6. Rejected
		// values leave the static setting unchanged and return false.
		if(second<3 ||second>255 || second%3!=0){
			return false;
		}
		SdkConfig.sampleOffset = second-3;
		ThermalEstimator.logMessage("修改采样频率",GetSampleFrequence()+"秒/次");
		return true;
	}
}
