/*
 * Builds the byte-array commands an app sends to a wearable device and turns the device's replies
 * into listener callbacks. Each command method of Device returns a fresh array that starts with
 * 0xEB 0x90. Some of these arrays carry a timestamp from Tool.getCheckTime and a 16-bit byte sum,
 * and the others are fixed. Incoming bytes enter through PutDatas into a RingBuffer shared with
 * PackageData. Processing splits a complete packet by its first two bytes: it parses EB90 replies
 * into typed objects for the registered listeners and only logs EEFF upgrade replies. A firmware
 * upgrade needs a set order of calls: a version reply must be stored first, then GetUpgradeOrder
 * checks the file and creates the UpgradeState that the upgrade ACK later reads block 0 from.
 */
package com.welrilia;

import com.telvovan.device.health.impl.Alert;
import com.telvovan.device.health.impl.IAlert;
import com.telvovan.device.health.impl.IStartDevice;

import java.io.File;
import java.util.Date;

/**
 * 功能：手机获取，处理，回复，指令，数据
 *
 */
public class Device {
	/**
	 * Names the two packet headers, 0xEB 0x90 and 0xEE 0xFF, that Processing tells apart by the
	 * first two bytes.
	 */
	enum PackageType {
		EB90, EEFF
	}

	/**
	 * Holds one firmware file cut into 512-byte blocks, plus the error counter that
	 * getUpgradeBlock writes into each block header. GetUpgradeOrder replaces it with a fresh
	 * instance for each accepted file.
	 */
	class UpgradeState {
		/**
		 * 块长度，指每次发送OTA数据包的正文部分的长度
		 */
		final int block_length = 512;

		/**
		 * 需要升级的文件
		 */
		byte[] file = null;
		/**
		 * 块的数量
		 */
		int count_blocks = 0;
		/**
		 * 当前索引号
		 */
		int current_index = 0;

		/**
		 * 是否编码错误，只有编码错误了，才会改变count_error的数值。
		 */
		boolean is_error = false;
		/**
		 * 错误次数编码
		 */
		int count_error = 0;
		/**
		 * 已经发送的次数，包括重发次数
		 */
		int send_times = 0;

		public UpgradeState(byte[] filebytes) {
			file = filebytes;
			// Rounds up so a short tail gets its own block: a 1616-byte file gives 1616/512 = 3
			// full blocks and 80 bytes left over, so 4 blocks, the last holding 80 bytes. A null
			// filebytes throws here.
			count_blocks = file.length / block_length
					+ (file.length % block_length > 0 ? 1 : 0);
			current_index = 0;
			is_error = false;
			count_error = 0;
		}

		/**
		 * 添加错误次数
		 */
		public void AddErrorTimes() {
			count_error += 1;
			// Each new error count starts its send count over from zero; ClearErrorTimes resets
			// both counters.
			send_times = 0;
		}

		/**
		 * 重置错误次数
		 */
		public void ClearErrorTimes() {
			count_error = 0;
			send_times = 0;
		}

		/**
		 * 获取小块升级包
		 * 
		 * @param index
		 * @return
		 */
		public byte[] getUpgradeBlock(int index) {
			byte[] bock;
			// index must lie in 0..count_blocks-1. Every block but the last is full length, and
			// the last takes what remains: block 3 of a 1616-byte file is 1616 - 1536 = 80 bytes.
			if (index < count_blocks - 1) {
				bock = new byte[block_length];
			} else {
				bock = new byte[file.length - index * block_length];
			}
			System.arraycopy(file, index * block_length, bock, 0, bock.length);
			// 拼接升级包的包头，10个字节
			byte[] headerpacker = new byte[10];
			headerpacker[0] = (byte) (0xEE & 0xFF);
			headerpacker[1] = (byte) (0xFF & 0xFF);
			// The body length goes big-endian into bytes 2 and 3, so 512 becomes 0x02 0x00. Only
			// the low byte of the index fits in byte 4, so index 256 is written as 0.
			headerpacker[2] = (byte) (((0 + bock.length) & 0xFF00) >>> 8);
			headerpacker[3] = (byte) ((0 + bock.length) & 0xFF);
			headerpacker[4] = (byte) (index & 0xFF);
			headerpacker[5] = (byte) ((0) & 0xFF);

			int states[] = new int[8];

			// states[i] ends up as bit i of header byte 6, because the string below is built from
			// states[7] down to states[0] and parsed in base 2.
			states[0] = (0) & 0x1;
			states[1] = (0) & 0x1;
			states[2] = (0) & 0x1;
			// The error count is squeezed into bits 3 and 4: 0 gives 0x00, 1 gives 0x08, 2 gives
			// 0x10, and 3 or more gives 0x18.
			if (this.count_error == 0) {
				states[3] = (0) & 0x1;
				states[4] = (0) & 0x1;
			} else if (this.count_error == 1) {
				states[3] = (1) & 0x1;
				states[4] = (0) & 0x1;
			} else if (this.count_error == 2) {
				states[3] = (0) & 0x1;
				states[4] = (1) & 0x1;
			} else {
				states[3] = (1) & 0x1;
				states[4] = (1) & 0x1;
			}
			states[5] = (0) & 0x1;
			states[6] = (0) & 0x1;
			states[7] = (0) & 0x1;
			headerpacker[6] = (byte) Integer.parseInt(("" + states[7]
					+ states[6] + states[5] + states[4] + states[3] + states[2]
					+ states[1] + states[0]), 2);

			// Byte 7 counts the blocks left including this one, low byte only: block 0 of a
			// 4-block file writes 4, and the last block writes 1.
			headerpacker[7] = (byte) ((count_blocks - index) & 0xFF);
			headerpacker[8] = (byte) (0);
			headerpacker[9] = (byte) (0);

			byte[] uporder = new byte[bock.length + 10];
			System.arraycopy(headerpacker, 0, uporder, 0, headerpacker.length);
			System.arraycopy(bock, 0, uporder, headerpacker.length, bock.length);

			// The sum runs over header and body while bytes 8 and 9 are still zero, then lands
			// there big-endian. Bits above 16 are dropped, so a sum of 70000 (0x11170) is stored
			// as 0x11 0x70.
			int check = 0;
			for (int i = 0; i < uporder.length; i++) {
				check = check + (uporder[i] & 0xFF);
			}
			uporder[8] = (byte) ((check & 0xFF00) >>> 8);
			uporder[9] = (byte) (check & 0xFF);

			return uporder;
		}
	}

	private final String sdk_version = "v1.2.0 beta";
	/**
	 * Static, so every Device shares it, and each constructor replaces it with a Power built from
	 * its own key. GetStartDeviceOrder reads its sample frequency.
	 */
	static Power POWER = null;

	private PackageData pakagedata;
	/**
	 * PutDatas writes bytes into this buffer, and the PackageData built over it in the constructor
	 * is asked to package after each write.
	 */
	private RingBuffer ringbuffer;

	/**
	 * Any listener may stay null; Processing checks each one before calling it, so a reply for an
	 * unset listener is only debug-printed.
	 */
	private IReadVersion iReadVersion;
	private IDeviceParm iDeviceParm;
	private IFirmwareUpgrade iFirmwareUpgrade;
	private IUpperLimitParm iUpperLimitParm;
	private ILowerLimitParm iLowerLimitParm;
	private IStartDevice iStartDevice;
	private IHealthData iHealthData;
	private IAlert iAlert;

	private BodyTemperature bt;
	private BreathPause bp;
	private CaloriesEstimation ce;
	private SleepQuality sq;
	private StepCounter sc;
	private SpO2C spo2;

	/**
	 * Read by GetUpgradeOrder for the hardware type and firmware version that the upgrade file is
	 * compared against.
	 */
	private DeviceVersion _device_version = null;
	/**
	 * Null until GetUpgradeOrder accepts a file; while it is null, the upgrade ACK in Processing
	 * sends nothing.
	 */
	private UpgradeState upgradestate = null;

	/**
	 * Creation order matters: POWER must exist before its sample frequency feeds ce and sc, and
	 * the ring buffer must exist before PackageData, which takes it along with this Device.
	 */
	public Device(String key) {
		POWER = new Power(key);
		ringbuffer = new RingBuffer();
		pakagedata = new PackageData(ringbuffer, this);
		bt = new BodyTemperature();
		bp = new BreathPause();
		ce = new CaloriesEstimation();
		sq = new SleepQuality();
		sc = new StepCounter();
		spo2 = new SpO2C();
		// ce and sc get the interval only here; SetSampleFrequence later changes only
		// Power.SampleFrequence and does not call these setters again.
		ce.setTimeIntervalDefault(POWER.get_SampleFrequence() + 3);
		sc.setSendInterval(POWER.get_SampleFrequence() + 3);
		// 默认温度补偿值
		bt.setOffset(0.28);
		Print.wr("CIM SDK Debug状态", Debug.OPEN_DEBUG);
		Print.wr("默认采样频率",
				new StringBuilder(String.valueOf(GetSampleFrequence()))
						.append("秒/次").toString());
	}

	public String getSDKVersion() {
		return this.sdk_version;
	}

	public void setDebug(boolean isOpen) {
		Debug.OPEN_DEBUG = isOpen;
		Print.wr("更新CIM SDK Debug状态：", Debug.OPEN_DEBUG);
	}

	/**
	 * 设置Debug等级
	 * 
	 * @param level
	 *            0：密码的数据也打印输出。<br>
	 *            1：不打印密码的数据。
	 */
	public void setDebugLevel(int level) {
		// Only 0 selects level 0; any other value, negatives included, becomes 1.
		if (level == 0) {
			Debug.DEBUG_LEVEL = 0;
		} else {
			Debug.DEBUG_LEVEL = 1;
		}
	}

	/**
	 * 重置温度补偿值
	 */
	public void resetOffset() {
		bt.resetOffset();
	}

	/**
	 * 获取温度补偿值。<br>
	 * 如果没有进行体温校准，温度补偿值默认0.28
	 * 
	 * @return
	 */
	public double getOffset() {
		return bt.getOffset();
	}

	/**
	 * 手动设置温度补偿值；
	 * 
	 * @param offset
	 */
	public void setOffset(double offset) {
		bt.setOffset(offset);
	}

	/**
	 * 体温校准
	 * 
	 * @param ref_tc
	 *            标准体温
	 * @return 0：设置成功,当前offset被更新；<br>
	 *         其他：设置不成功，offset不变。
	 */
	public int setRefTc(double ref_tc) {
		return bt.setRefTc(ref_tc);
	}

	/**
	 * 设置用户年龄
	 * 
	 * @param age
	 */
	public void SetUserAge(int age) {
		ce.setAge(age);
	}

	/**
	 * 设置用户身高
	 * 
	 * @param height
	 */
	public void SetUserHeight(float height) {
		ce.setHeight(height);
	}

	/**
	 * 设置用户体重
	 * 
	 * @param weight
	 */
	public void SetUserWeight(float weight) {
		ce.setWeight(weight);
	}

	/**
	 * 设置用户性别
	 * 
	 * @param sex
	 *            0：女；<br>
	 *            1：男
	 */
	public void SetUserSex(int sex) {
		ce.setSex(sex);
	}

	/**
	 * 设置Device ACK版本号回调监听
	 * 
	 * @param irv
	 */
	public void SetReadVersionListener(IReadVersion irv) {
		this.iReadVersion = irv;
	}

	/**
	 * 设置Device ACK读取参数回调监听
	 * 
	 * @param idp
	 */
	public void SetReadDeviceParmListener(IDeviceParm idp) {
		this.iDeviceParm = idp;
	}

	/**
	 * 设置Device ACK升级回调监听
	 * 
	 * @param ifu
	 */
	public void SetFirmwareUpgradeListener(IFirmwareUpgrade ifu) {
		this.iFirmwareUpgrade = ifu;
	}

	/**
	 * 设置Device ACK读取上限参数回调监听
	 * 
	 * @param iul
	 */
	public void SetReadUpperLimitParmListener(IUpperLimitParm iul) {
		this.iUpperLimitParm = iul;
	}

	/**
	 * 设置Device ACK读取下限参数回调监听
	 * 
	 * @param ill
	 */
	public void SetReadLowerLimitParmListener(ILowerLimitParm ill) {
		this.iLowerLimitParm = ill;
	}

	/**
	 * 设置Device ACK启动设备回调监听
	 * 
	 * @param isd
	 */
	public void SetStartDeviceListener(IStartDevice isd) {
		this.iStartDevice = isd;
	}

	/**
	 * 设置Device数据回调监听
	 * 
	 * @param ihd
	 */
	public void SetHealthDataListener(IHealthData ihd) {
		this.iHealthData = ihd;
	}

	/**
	 * 设置健康专家回调监听器
	 * <p>
	 * 
	 * @param ialert
	 */
	public void SetAlertListener(IAlert ialert) {
		this.iAlert = ialert;
	}

	/**
	 * 生成读取版本号指令
	 * 
	 * @return ACK:AC8
	 */
	public byte[] GetReadVersionOrder() {
		// This 42-byte request template is shared by the four read commands: zero timestamp, no
		// checksum, and only bytes 16 and 17 differ. Byte 17 here, 0x08, is the chunk type that
		// Processing handles as a version reply.
		byte[] buf = new byte[42];
		buf[0] = (byte) (0xEB & 0xFF);
		buf[1] = (byte) (0x90 & 0xFF);
		buf[2] = 20;

		buf[3] = 0x41;
		buf[4] = 0x01;
		buf[5] = 0;
		buf[6] = 0x0F;
		buf[7] = 0x42;
		buf[8] = 0x42;
		// 时间截回复为0
		buf[9] = 0;
		buf[10] = 0;
		buf[11] = 0;
		buf[12] = 0;
		buf[13] = 0x03;
		buf[14] = 0;

		buf[15] = 2;
		buf[16] = 0x6F;
		buf[17] = 0x08;
		return buf;
	}

	/**
	 * 生成读取上限参数指令
	 * 
	 * @return ACK:AC3
	 */
	public byte[] GetReadUpperLimitParmOrder() {
		byte[] buf = new byte[42];
		buf[0] = (byte) (0xEB & 0xFF);
		buf[1] = (byte) (0x90 & 0xFF);
		buf[2] = 20;

		buf[3] = 0x41;
		buf[4] = 0x01;
		buf[5] = 0;
		buf[6] = 0x0F;
		buf[7] = 0x42;
		buf[8] = 0x42;
		// 时间截回复为0
		buf[9] = 0;
		buf[10] = 0;
		buf[11] = 0;
		buf[12] = 0;
		buf[13] = 0x03;
		buf[14] = 0;

		buf[15] = 2;
		buf[16] = 0x6A;
		// 0x03 is the chunk type that Processing parses as upper limits.
		buf[17] = 0x03;
		return buf;
	}

	/**
	 * 生成读取下限参数指令
	 * 
	 * @return ACK:AC5
	 */
	public byte[] GetReadlowerLimitParmOrder() {
		byte[] buf = new byte[42];
		buf[0] = (byte) (0xEB & 0xFF);
		buf[1] = (byte) (0x90 & 0xFF);
		buf[2] = 20;

		buf[3] = 0x41;
		buf[4] = 0x01;
		buf[5] = 0;
		buf[6] = 0x0F;
		buf[7] = 0x42;
		buf[8] = 0x42;
		// 时间截回复为0
		buf[9] = 0;
		buf[10] = 0;
		buf[11] = 0;
		buf[12] = 0;
		buf[13] = 0x03;
		buf[14] = 0;

		buf[15] = 2;
		buf[16] = 0x6C;
		// 0x05 is the chunk type that Processing parses as lower limits.
		buf[17] = 0x05;

		return buf;
	}

	/**
	 * 生成设置上下限参数指令
	 * 
	 * @return 设置上下限数据包
	 */
	public byte[] getSetUpperAndLowerLimitParmOrder(float[] upperParms,
			float[] lowerParms) {
		// Upper values go from byte 20 and lower values from byte 40. Each array may hold at most
		// 20 entries: a longer upper array spills into the lower area, and a longer lower array
		// runs past the 60 bytes.
		byte[] buf = new byte[60];

		// 包头
		buf[0] = (byte) (0xEB & 0xFF);
		buf[1] = (byte) (0x90 & 0xFF);

		// 包数据总长度
		buf[2] = (byte) (0x04 & 0xFF);
		buf[3] = (byte) (0xC1 & 0xFF);

		// 包头指令
		buf[4] = 0x01;
		buf[5] = 0x00;
		buf[6] = 0x0F;
		buf[7] = 0x42;
		buf[8] = 0x42;

		long instantTimeCheckTime = Tool.getCheckTime();
		// The timestamp fills bytes 9 to 12 big-endian. The first mask keeps bits 24 and up, and
		// the byte cast then keeps only bits 24 to 31.
		buf[9] = (byte) ((instantTimeCheckTime & ~0xFFFFFFL) >>> 24);
		buf[10] = (byte) ((instantTimeCheckTime & 0xFF0000L) >>> 16);
		buf[11] = (byte) ((instantTimeCheckTime & 0xFF00L) >>> 8);
		buf[12] = (byte) (instantTimeCheckTime & 0xFFL);

		// 包正文总长度
		buf[13] = 0x2B;
		buf[14] = 0x00;
		buf[15] = 0x00;
		buf[16] = 0x00;

		// 包正文一级指令
		buf[17] = 0x03;
		// 包正文二级指令
		buf[18] = 0x00;
		// 40 is the number of parameter bytes that follow, 20 upper plus 20 lower.
		buf[19] = 40;

		for (int i = 0; i < upperParms.length; i++) {
			// 如果是体温，数值要*16再减去470
			if (i == 2) {
				// Temperature at index 2 is scaled and offset, then truncated to its low byte:
				// 37.5 gives 600 - 470 = 130, written as 0x82.
				buf[i + 20] = (byte) (((int) (upperParms[i] * 16 - 470)) & 0xFF);
			}
			// 如果是步数，数值要*2再加上100
			else if (i == 3) {
				// Steps at index 3: 100 gives 300, and & 0xFF keeps 44, so any value from 78
				// upward wraps.
				buf[i + 20] = (byte) (((int) (upperParms[i] * 2 + 100)) & 0xFF);
			} else {
				// Other entries are truncated toward zero and keep only their low byte, so 300
				// becomes 44.
				buf[i + 20] = (byte) (((int) upperParms[i]) & 0xFF);
			}
		}

		for (int i = 0; i < lowerParms.length; i++) {
			// 如果是体温，数值要*16再减去470
			if (i == 2) {
				buf[i + 40] = (byte) (((int) (lowerParms[i] * 16 - 470)) & 0xFF);
			}
			// 如果是步数，数值要*2再加上100
			else if (i == 3) {
				buf[i + 40] = (byte) (((int) (lowerParms[i] * 2 + 100)) & 0xFF);
			} else {
				buf[i + 40] = (byte) (((int) lowerParms[i]) & 0xFF);
			}
		}
		// 计算总校验
		int check = 0;
		// The sum covers all 60 bytes while bytes 15 and 16 are still zero, and is then stored
		// there big-endian. Both parameter blocks are written first so that they are counted.
		for (int i = 0; i < buf.length; i++) {
			check = check + (buf[i] & 0xFF);
		}
		buf[15] = (byte) ((check & 0xFF00) >>> 8);
		buf[16] = (byte) (check & 0xFF);

		return buf;
	}

	/**
	 * 生成读取参数指令
	 * 
	 * @return ACK:AC7
	 */
	public byte[] GetDeviceParmOrder() {
		byte[] buf = new byte[42];
		buf[0] = (byte) (0xEB & 0xFF);
		buf[1] = (byte) (0x90 & 0xFF);
		buf[2] = 20;

		buf[3] = 0x41;
		buf[4] = 0x01;
		buf[5] = 0;
		buf[6] = 0x0F;
		buf[7] = 0x42;
		buf[8] = 0x42;
		// 时间截回复为0
		buf[9] = 0;
		buf[10] = 0;
		buf[11] = 0;
		buf[12] = 0;
		buf[13] = 0x03;
		buf[14] = 0;

		buf[15] = 2;
		// 0x07 is the chunk type that Processing parses into DeviceParm.
		buf[16] = 0x6E;
		buf[17] = 0x07;
		return buf;
	}

	/**
	 * 生成启动指令
	 * 
	 * @return ACK:AC5
	 */
	public byte[] GetStartDeviceOrder() {
		byte[] buf = new byte[49];
		// 包头
		buf[0] = (byte) 0xEB;
		buf[1] = (byte) 0x90;
		buf[2] = (byte) 0x0A;

		// 包头指令
		buf[3] = 0x01;
		buf[4] = 0x01;
		buf[5] = 0x00;
		buf[6] = 0x0F;
		buf[7] = 0x42;
		buf[8] = 0x42;

		long instantTimeCheckTime = Tool.getCheckTime();
		// 时间截拆成4个字节
		buf[9] = (byte) ((instantTimeCheckTime & ~0xFFFFFFL) >>> 24);
		buf[10] = (byte) ((instantTimeCheckTime & 0xFF0000L) >>> 16);
		buf[11] = (byte) ((instantTimeCheckTime & 0xFF00L) >>> 8);
		buf[12] = (byte) (instantTimeCheckTime & 0xFFL);

		// 包正文总长度
		buf[13] = 0x20;
		buf[14] = 0x00;
		buf[15] = 0x00;
		buf[16] = 0x00;
		// 包正文一级指令
		buf[17] = 0x04;
		// 包正文二级指令
		buf[18] = 0x00;
		// 29 is the count of bytes 20 to 48 that follow.
		buf[19] = 29;
		buf[20] = 0;// 启动模式
		// The cast keeps only the low 8 bits of POWER's sample frequency.
		buf[21] = (byte) (POWER.get_SampleFrequence()); // 采样频率
		buf[22] = 2; // 上传频率
		buf[23] = (byte) 0xFF; // 开关FF,体温，心率，血氧，力量，姿态，温湿度，漫步指数
		buf[24] = (byte) 0xFF;
		buf[25] = (byte) 0xFF;
		buf[26] = (byte) 0xFF;
		buf[27] = (byte) 0xFF;
		buf[28] = (byte) 0xFF;
		buf[29] = (byte) 0xFF;
		buf[30] = (byte) 0xFF;
		buf[31] = (byte) 0xFF;
		buf[32] = (byte) 0xFF;
		buf[33] = (byte) 0xFF;
		buf[34] = (byte) 0xFF;
		buf[35] = (byte) 0xFF;
		buf[36] = (byte) 0xFF;
		buf[37] = (byte) 0xFF;
		buf[38] = (byte) 0xFF;
		buf[39] = 7;

		int lowertemp = 0xD614;
		// 0xD614 goes big-endian into bytes 40 and 41, and 0xFFFFF0 into bytes 42 to 44. Byte 45
		// repeats only the low byte of lowertemp, and bytes 46 to 48 repeat uppertemp.
		buf[40] = (byte) ((lowertemp & 0xFF00) >>> 8);
		buf[41] = (byte) (lowertemp & 0xFF);

		int uppertemp = 0xFFFFF0;
		buf[42] = (byte) ((uppertemp & 0xFF0000) >>> 16);
		buf[43] = (byte) ((uppertemp & 0xFF00) >>> 8);
		buf[44] = (byte) (uppertemp & 0xFF);

		buf[45] = (byte) (lowertemp & 0xFF);

		buf[46] = (byte) ((uppertemp & 0xFF0000) >>> 16);
		buf[47] = (byte) ((uppertemp & 0xFF00) >>> 8);
		buf[48] = (byte) (uppertemp & 0xFF);

		// 计算总校验
		int check = 0;
		// This checksum works as in the limit order: all 49 bytes are summed with bytes 15 and 16
		// at zero, then the sum is stored there.
		for (int i = 0; i < buf.length; i++) {
			check = check + (buf[i] & 0xFF);
		}
		buf[15] = (byte) ((check & 0xFF00) >>> 8);
		buf[16] = (byte) (check & 0xFF);

		return buf;
	}

	/**
	 * 设置采样频率
	 * 
	 * @param sf
	 * @return true:数值采纳,采样时间被修改;<br>
	 *         false:数值无效，采样时间不变
	 */
	public boolean SetSampleFrequence(int sf) {
		boolean issuccess = false;
		// 采样频率须为3的整数倍，范围3-255
		if (sf >= 3 && sf <= 255 && (sf % 3) == 0) {
			// The value is stored minus 3, and GetSampleFrequence adds 3 back, so 9 is stored as 6
			// and read as 9. Values such as 10 or 258 fail the check and leave the old value in
			// place.
			Power.SampleFrequence = sf - 3;
			Print.wr("修改采样频率",
					new StringBuilder(String.valueOf(GetSampleFrequence()))
							.append("秒/次").toString());
			issuccess = true;
		}
		return issuccess;
	}

	/**
	 * 读取腕带工作时每多少个数据包产生一个健康数据向APP推送
	 * 
	 * @return 单位：秒
	 */
	public int GetSampleFrequence() {
		// Reads the static Power.SampleFrequence, so all Device instances see the same value.
		return Power.SampleFrequence + 3;
	}

	/**
	 * 生成切换运动模式指令
	 * 
	 * @param workmode
	 *            0：普通模式--》运动模式<br>
	 *            其他：运动模式--》普通模式
	 * @return ACK:AC3
	 */
	public byte[] GetChangeWorkModeOrder(int workmode) {
		byte[] buf;
		// 普通模式进入运动模式
		if (workmode == 0) {
			buf = new byte[20];

			buf[0] = (byte) (0xEB & 0xFF);
			buf[1] = (byte) (0x90 & 0xFF);
			buf[2] = 0x1C;
			buf[3] = 0x00;
			buf[4] = 0x01;
			buf[5] = 0x00;
			buf[6] = 0x0F;
			buf[7] = 0x42;
			buf[8] = 0x42;
			buf[9] = 0x0B;
			buf[10] = (byte) 0xA3;
			buf[11] = 0x1C;
			buf[12] = 0x0F;
			buf[13] = 0x03;
			buf[14] = 0x00;

			buf[15] = 0x03;
			buf[16] = 0x08;
			buf[17] = 0x01;
		}
		// 运动模式进入普通模式
		else {
			buf = new byte[20];
			buf[0] = (byte) (0xEB & 0xFF);
			buf[1] = (byte) (0x90 & 0xFF);
			buf[2] = 0x1C;
			buf[3] = 0x00;
			buf[4] = 0x01;
			buf[5] = 0x00;
			buf[6] = 0x0F;
			buf[7] = 0x42;
			buf[8] = 0x42;
			buf[9] = 0x0B;
			buf[10] = (byte) 0xA3;
			buf[11] = 0x1C;
			buf[12] = 0x0F;
			buf[13] = 0x03;
			buf[14] = 0x00;

			buf[15] = 0x03;
			buf[16] = 0x09;
			buf[17] = 0x01;
			buf[18] = 0x01;
		}
		return buf;
	}

	/**
	 * 生成发送当前时间指令
	 * 
	 * @return ACK:无ACK
	 */
	public byte[] GetCurrenDataOrder() {
		// Every byte is fixed, including a zero timestamp, so each call returns the same 17 bytes;
		// GetTransferDataOrder embeds this same sequence.
		byte[] bf = new byte[17];
		// 包头
		bf[0] = (byte) (0xEB & 0xFF);
		bf[1] = (byte) (0x90 & 0xFF);

		bf[2] = 0x00;
		bf[3] = 0x00;

		// 包头指令
		bf[4] = 0x01;
		bf[5] = 0x00;
		bf[6] = 0x0F;
		bf[7] = 0x42;
		bf[8] = 0x42;
		// 时间截
		bf[9] = 0x00;
		bf[10] = 0x00;
		bf[11] = 0x00;
		bf[12] = 0x00;

		bf[13] = 0x00;
		bf[14] = 0x00;
		bf[15] = 0x02;
		bf[16] = 0x0F;
		return bf;
	}

	/**
	 * 生成开始传输数据指令
	 * 
	 * @return ACK:必须确认数据包接收成功后才能发下一个数据包或者SYNC，否则一直发当前数据包
	 */
	public byte[] GetTransferDataOrder() {
		// Wraps a second packet: bytes 20 to 36 equal the 17 bytes of GetCurrenDataOrder, and byte
		// 19 gives their count, 0x11 = 17. The outer header, unlike the inner one, gets a live
		// timestamp and a checksum.
		byte[] buf = new byte[37];
		// 包头
		buf[0] = (byte) (0xEB & 0xFF);
		buf[1] = (byte) (0x90 & 0xFF);
		buf[2] = 0x1C;
		buf[3] = 0x00;
		buf[4] = 0x01;
		buf[5] = 0x00;
		buf[6] = 0x0F;
		buf[7] = 0x42;
		buf[8] = 0x42;
		// 时间截
		long instantTimeCheckTime = Tool.getCheckTime();
		buf[9] = (byte) ((instantTimeCheckTime & ~0xFFFFFFL) >>> 24);
		buf[10] = (byte) ((instantTimeCheckTime & 0xFF0000L) >>> 16);
		buf[11] = (byte) ((instantTimeCheckTime & 0xFF00L) >>> 8);
		buf[12] = (byte) (instantTimeCheckTime & 0xFFL);

		// 包数据总长度
		buf[13] = 0x14;
		buf[14] = 0x00;
		buf[15] = 0x00;
		buf[16] = 0x00;
		// 包头指令
		buf[17] = 0x02;
		buf[18] = 0x00;
		buf[19] = 0x11;

		buf[20] = (byte) 0xEB;
		buf[21] = (byte) 0x90;
		buf[22] = (byte) 0x00;
		buf[23] = (byte) 0x00;
		buf[24] = (byte) 0x01;
		buf[25] = (byte) 0x00;
		buf[26] = 0x0F;
		buf[27] = 0x42;
		buf[28] = 0x42;
		// 时间截
		buf[29] = 0x00;
		buf[30] = 0x00;
		buf[31] = 0x00;
		buf[32] = 0x00;
		buf[33] = 0x00;
		buf[34] = 0x00;

		buf[35] = 0x02;
		buf[36] = 0x0F;

		// 计算总校验
		int check = 0;
		// The sum includes the embedded packet, with bytes 15 and 16 still zero.
		for (int i = 0; i < buf.length; i++) {
			check = check + (buf[i] & 0xFF);
		}
		buf[15] = (byte) ((check & 0xFF00) >>> 8);
		buf[16] = (byte) (check & 0xFF);

		return buf;
	}

	/**
	 * 生成实时模式指令
	 * 
	 * @return ACK:AC3
	 */
	public byte[] GetRealTimeDataOrder() {
		// Uses the same 20-byte template as GetChangeWorkModeOrder, with 0x0A and 0x03 at bytes 16
		// and 17; GetClearDataOrder differs only at those two bytes too.
		byte[] buf = new byte[20];
		buf[0] = (byte) (0xEB & 0xFF);
		buf[1] = (byte) (0x90 & 0xFF);
		buf[2] = 0x1C;
		buf[3] = 0x00;
		buf[4] = 0x01;
		buf[5] = 0x00;
		buf[6] = 0x0F;
		buf[7] = 0x42;
		buf[8] = 0x42;
		buf[9] = 0x0B;
		buf[10] = (byte) 0xA3;
		buf[11] = 0x1C;
		buf[12] = 0x0F;
		buf[13] = 0x03;
		buf[14] = 0x00;

		buf[15] = 0x03;
		buf[16] = 0x0A;
		buf[17] = 0x03;

		return buf;
	}

	/**
	 * 生成清空手环数据指令
	 * 
	 * @return ACK:AC3
	 */
	public byte[] GetClearDataOrder() {
		byte[] buf = new byte[20];
		buf[0] = (byte) (0xEB & 0xFF);
		buf[1] = (byte) (0x90 & 0xFF);
		buf[2] = 0x1C;
		buf[3] = 0x00;
		buf[4] = 0x01;
		buf[5] = 0x00;
		buf[6] = 0x0F;
		buf[7] = 0x42;
		buf[8] = 0x42;
		buf[9] = 0x0B;
		buf[10] = (byte) 0xA3;
		buf[11] = 0x1C;
		buf[12] = 0x0F;
		buf[13] = 0x03;
		buf[14] = 0x00;

		buf[15] = 0x03;
		buf[16] = 0x0B;
		buf[17] = 0x04;

		return buf;
	}

	/**
	 * 把收到的涉及数据都放到循环数组里面
	 * 
	 * @param datas
	 */
	public void PutDatas(int[] datas) {
		if (Debug.isDebug(1)) {
			Print.wr("PutDatas", datas);
		}
		// Only the low 8 bits of each int are kept, so 0x1EB enters as 0xEB. packaging runs after
		// every single byte, not once per array, and an empty array does nothing beyond the debug
		// print.
		for (int i = 0; i < datas.length; i++) {
			ringbuffer.put((datas[i] & 0xFF));
			pakagedata.packaging();
		}
	}

	/**
	 * 获取升级包指令
	 * 
	 * @return 返回的类有3个值，1.操作状态， 2.升级包指令，3，操作信息。<br>
	 *         如果指令不是null，表示升级指令已经成功生成，界面可以开启另一个线程发送升级包
	 */
	public UpOrder GetUpgradeOrder(File up_file) {
		// 如果升级不可用，备注说明原因,并且不生成升级指令包
		// 打印到界面或者日志，说明当前设备信息，说明进入升级操作。
		// 升级包由调用方传入
		byte[] bytes_file = up_file == null ? null : Tool.getBytesFromFile(up_file);

		UpOrder order;
		// 无法获取版本号，设备
		if (_device_version == null) {
			order = new UpOrder(
					1,
					null,
					"没有读取Device版本!");
		}
		// 建立升级包索引之前，文件有问题
		else if (up_file == null || bytes_file == null) {
			order = new UpOrder(
					2,
					null,
					"升级文件为空!");
		}
		// 固件版本过低
		else if (_device_version.getVersionInt() < 5671) {
			order = new UpOrder(
					4,
					null,
					"当前设备的固件版本过低，最低版本要求为v1.6.2.7!");
		}
		// 文件长度小于1616,无法正确读取数据
		else if (bytes_file.length < 1616) {
			// 1616 is the smallest length at which bytes 1601 to 1615, read next, exist: 1601 + 15
			// = 1616.
			order = new UpOrder(
					5,
					null,
					"升级文件长度不足!");
		}

		// 生成升级指令包
		else {
			// 解析升级包第1601字节起的15个字节，确认硬件类型和版本号

			byte[] file_info = new byte[15];
			System.arraycopy(bytes_file, 1601, file_info, 0, 15);

			// 信息编辑
			int devtype = (file_info[0] & 0xF0) >>> 4;
			// Each nibble of info bytes 2 and 4 becomes one hex digit, so 0x21 and 0x05 give
			// v2.1.0.5. toUpperCase later turns any letter digits into capitals.
			String version = "v" + Integer.toHexString((file_info[2] & 0xF0) >>> 4) + "."
					+ Integer.toHexString((file_info[2] & 0x0F)) + "."
					+ Integer.toHexString((file_info[4] & 0xF0) >>> 4) + "."
					+ Integer.toHexString((file_info[4] & 0x0F));
			String reldate = Tool.IntToHex(file_info[12])
					+ Tool.IntToHex(file_info[10]) + "-"
					+ Tool.IntToHex(file_info[8]) + "-"
					+ Tool.IntToHex(file_info[6]);
			String curr_info = "当前设备信息:{硬件类型："
					+ _device_version.getHardwareType() + ",版本："
					+ _device_version.getVersion() + ",发布日期："
					+ _device_version.getReleasedate() + "}";
			String upfile_info = "升级包信息：{适用硬件类型："
					+ DeviceVersion.GetHardwareType(devtype) + ",版本："
					+ version.toUpperCase() + ",发布日期：" + reldate + "}";
			Print.wr(curr_info);
			Print.wr(upfile_info);

			// 对比硬件类型
			if (_device_version.getDevicetype() != devtype) {
				order = new UpOrder(
						3,
						null,
						"设备硬件不匹配!");
			} else {
				// 这里开启升级的话，后面会有个线程接收发送升级包指令，无法确保接下来的线程正常运行。
				// 页面判断这个指令不是null，则就知道升级相关准备已经ok，可以开启用户升级的线程。
				upgradestate = new UpgradeState(bytes_file);
				// By now upgradestate holds a fresh state at block 0 with no errors, and any
				// earlier state is gone. This 20-byte order has fixed content and no checksum; its
				// byte 17, 0x6F, equals the chunk type 111 that Processing treats as the upgrade
				// ACK.
				byte[] p_order = new byte[20];
				p_order[0] = (byte) (0xEB & 0xFF);
				p_order[1] = (byte) (0x90 & 0xFF);
				p_order[2] = 0x12;
				p_order[3] = 0x00;
				p_order[4] = 0x01;
				p_order[5] = 0x00;
				p_order[6] = 0x0F;
				p_order[7] = 0x42;
				p_order[8] = 0x42;

				p_order[9] = "V".getBytes()[0];
				p_order[10] = "x".getBytes()[0];
				p_order[11] = (byte) (0x9A & 0xFF);
				p_order[12] = (byte) (0xBC & 0xFF);

				p_order[13] = 0x03;
				p_order[14] = 0x00;

				p_order[15] = 0x04;
				p_order[16] = (byte) (0xB7 & 0xFF);
				p_order[17] = (byte) (0x6F & 0xFF);
				p_order[18] = (byte) (0x00 & 0xFF);

				order = new UpOrder(
						0,
						p_order,
						"升级检测通过！" + curr_info + "," + upfile_info);
			}
		}

		return order;
	}

	/**
	 * Dispatches one complete packet by its first two bytes, compared against 0xEB, 0x90, 0xEE and
	 * 0xFF, so each entry must be an unsigned 0..255 value. Packets with any other header are
	 * ignored.
	 */
	void Processing(int[] datapacket) {
		// 0xEB 0x90 开头的是ACK数据包
		if (datapacket[0] == 0xEB && datapacket[1] == 0x90) {
			// ac_type is bits 1 to 4 of byte 2: 0x14 gives 20 >>> 1 = 10, and 0x04 gives 2.
			// chunk_type stays -1 for packets of 17 entries or fewer, so such packets match no
			// chunk-specific branch.
			int Byte3 = datapacket[2];
			// 操作码一级指令，表示这个ACK的功能类型
			int ac_type = (Byte3 & 0x1F) >>> 1;
			// 服务类型
			int STI = (datapacket[3] & 0x1F);
			// 操作码二级指令，表示这个ACK功能下的子类型
			int chunk_type = -1;
			if (datapacket.length > 17) {
				chunk_type = datapacket[17];
			}
			// 如果是健康数据分析包
			if (ac_type == 2 && chunk_type == 0) {
				// HealthData receives the same bt, bp, ce, sq, sc and spo2 instances that the
				// Device setters configure.
				HealthData hd = new HealthData(datapacket,
						System.currentTimeMillis(), bt, bp, ce, sq, sc, spo2);
				Debug.print_debug_HealthData(hd);
				if (this.iHealthData != null) {
					this.iHealthData.Process(hd);
				}
			}
			// 上限参数设置成功回复
			else if (ac_type == 2 && STI == 1) {
				if (iUpperLimitParm != null) {
					iUpperLimitParm.Process_UpperSuccess();
				}
			} else if (ac_type == 10) {
				// 上限参数
				if (chunk_type == 3) {
					LimitParm limitparm = new LimitParm(datapacket);
					Debug.print_debug_UpperLimitParm(limitparm);
					if (iUpperLimitParm != null) {
						iUpperLimitParm.Process_UpperLimitParm(limitparm);
					}
				}
				// 下限参数
				else if (chunk_type == 5) {
					LimitParm limitparm = new LimitParm(datapacket);
					Debug.print_debug_LowerLimitParm(limitparm);
					if (iLowerLimitParm != null) {
						iLowerLimitParm.Process_LowerLimitParm(limitparm);
					}
				}
				// 设备参数
				else if (chunk_type == 7) {
					DeviceParm dp = new DeviceParm(datapacket);
					Debug.print_debug_DeviceParm(dp);
					if (iDeviceParm != null) {
						iDeviceParm.Process_DeviceParm(dp);
					}
				}
				// 读取版本号
				else if (chunk_type == 8) {
					DeviceVersion dv = new DeviceVersion(datapacket);
					Debug.print_debug_DeviceVersion(dv);
					// The version is always kept, and the read-version listener is told if set.
					// GetUpgradeOrder refuses with code 1 until a version has been stored this
					// way.
					_device_version = dv;
					if (iReadVersion != null) {
						iReadVersion.Process(dv);
					}
				} else {
					Print.wr("收到未处理的数据包AC" + ac_type + ": ", datapacket);
				}
			}
			// 启动设备
			else if (ac_type == 5) {
				Debug.print_debug_StartDevice_ACK();
				if (iStartDevice != null) {
					iStartDevice.Process();
				}
			}
			// 健康专家数据
			else if (ac_type == 3) {
				// The Date passed is the time the packet is processed here.
				Alert alert = new Alert(datapacket, new Date());
				Debug.print_debug_Alert(alert);
				if (iAlert != null) {
					iAlert.Process(alert);
				}
			}
			// 升级包device ACK
			else if (ac_type == 9 && chunk_type == 111) {
				// Only block 0 is ever built here, and only when both the listener and an
				// UpgradeState are present; otherwise the ACK is dropped.
				if (iFirmwareUpgrade != null) {
					Debug.print_debug_FirmwareUpgrade_ACK();
					// Once GetUpgradeOrder has made the UpgradeState, the listener is asked to send
					// the first block.
					if (upgradestate != null) {
						FirmwareUpgrade fu = new FirmwareUpgrade(0, upgradestate.getUpgradeBlock(0), 0);
						iFirmwareUpgrade.send_upgrade_packet(fu);
					}
				}
			} else {
				Print.wr("收到未处理的数据包 AC" + ac_type + ": ", datapacket);
			}
		} else if (datapacket[0] == 0xEE && datapacket[1] == 0xFF) {
			// EEFF replies are only logged. Byte 6 becomes an 8-character bit string with bit 7
			// first, so 0x18 prints as 00011000, the same layout getUpgradeBlock uses for the
			// error count; count comes from byte 7.
			int len = datapacket.length;
			// 获取错误位
			int temp_status = datapacket[6];
			// 获取当前错误分组序号
			int count = datapacket[7];
			// 拆分错误位
			int[] status = new int[8];
			String s_status = "";
			for (int i = 0; i < 8; i++) {
				status[i] = temp_status & 1; // 取出最低位
				temp_status = temp_status >>> 1; // 把最低位移掉,无符号右移，高位补0

				// 把新计算出来的位值插到最前面
				s_status = status[i] + s_status;
			}

			Print.wr("升级包（Device ACK）", "len=" + len + ",count=" + count
					+ ", status=" + s_status);
			Print.wr("len", len);

		}
	}
}
