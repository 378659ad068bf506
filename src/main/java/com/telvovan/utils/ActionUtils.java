/*
 * Builds device command frames as upper-case hex strings. getCommand joins a fixed head, an action
 * byte, an NDC byte taken from the same action, a fixed device ID, a time stamp, a length byte,
 * two filler fields and a data chunk from getDataChunk. getChecksum then sums the finished frame's
 * bytes and writes the sum into bytes 15–16. binaryString2hexString turns the bit strings used for
 * the action, NDC and index mask into hex. getIndexHigh and getAc5 return fixed frames rather than
 * building them.
 */
package com.telvovan.utils;

import java.util.Calendar;

public class ActionUtils
{
	/**
	 * AC-5=全发
	 */
	public static final int ACTION_5 = 5;
	
	/**
	 * AC-10=读取
	 */
	public static final int ACTION_10 = 10;
	
	/**
	 * AC-2= 请求消息
	 */
	public static final int ACTION_2 = 2;
	
	/**
	 * AC-0=不请求
	 */
	public static final int ACTION_0 = 0;
	
	/**
	 * Fills frame byte 14 in getCommand and the byte after the chunk type in getDataChunk.
	 */
	private static final String DEFAULT_CHARACTER = "00";
	
	/**
	 * Takes up frame bytes 15 and 16. getChecksum leaves these two bytes out of the sum and then
	 * overwrites them with it.
	 */
	private static final String DEFAULT_CHECKSUM = "0000";
	
	/**
	 * 组合完整指令并填入Checksum
	 * 
	 * @param action
	 *            AC-- 0 不请求,2 请求消息,5 全发,10 读取
	 * @param dataType
	 *            D1 数据块类型
	 * @param index_num
	 *            D2-- 索引个数
	 * @return
	 */
	public static String getCommand(int action, int dataType, int index_num)
	{
		// Byte layout is 0–1 head, 2 action, 3 NDC, 4–8 device ID, 9–12 time stamp, 13 chunk
		// length, 14 filler 00, 15–16 checksum, then the chunk. The checksum offsets hold only if
		// every earlier piece keeps these widths, so the length must come out as two hex digits,
		// which means a chunk of 16 to 255 bytes.
		String data_chunk = getDataChunk(dataType, index_num);
		String command = getHead() + getAction(action) + getNDC(action)
				+ getDeviceIDAndHID() + getTimeStamp() + Integer.toHexString(data_chunk.length() / 2).toUpperCase()
				+ DEFAULT_CHARACTER + DEFAULT_CHECKSUM + data_chunk;
		// Runs after every byte is in place, because it sums the finished frame.
		command = getChecksum(command);
		return command;
	}

	public static String getIndexHigh() {
		return "EB90144101000F4242000000000300026A03000000000000000000000000000000000000000000000000";
	}

	public static String getAc5() {
		return "EB900A0101000F42420A442A7B20001A2704001D000602FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF07D614FFFFF014FFFFF0";
	}
	
	/**
	 * 组合Data Chunk
	 * 
	 * @param chunktype
	 *            D1 数据块类型
	 * @param index_num
	 *            D2 索引个数
	 * @return
	 */
	private static String getDataChunk(int chunktype, int index_num)
	{
		String t_time = "0003";
		String d_time = "02"; // 数据间隔-2秒
		String key = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
		String port = "07D6";
		int index_lenght = 0;
		// The mask takes index_num rounded up to whole bytes: 10 gives 2, 8 gives 1 and 0 gives
		// none.
		if (index_num % 8 == 0)
		{
			index_lenght = index_num / 8;
		}
		else
		{
			index_lenght = (index_num / 8) + 1;
		}

		// 前index_num位为1，其余补0，按字节对齐
		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < (index_lenght * 8); i++)
		{
			if (i < index_num)
			{
				sb.append("1");
			}
			else
			{
				sb.append("0");
			}
		}

		// Each 8-bit slice becomes two hex digits. For index_num 10 the bits 11111111 11000000
		// give FFC0.
		StringBuilder sb_r = new StringBuilder("");
		for (int i = 0; i < index_lenght; i++)
		{
			sb_r.append(binaryString2hexString(sb.substring(i * 8, (i + 1) * 8)).toUpperCase());
		}

		// The index count is written as two hex digits ahead of the mask.
		String data_chunk = t_time + d_time + key + port
				+ String.format("%02X", index_num)
				+ sb_r.toString();
		
		// Types below 10 get a leading zero, and 10 or more are appended as decimal digits. The
		// length byte counts only the inner chunk: index_num 8 gives 23 bytes, written 17.
		return (chunktype < 10 ? "0" + chunktype : chunktype) + DEFAULT_CHARACTER
				+ Integer.toHexString(data_chunk.length() / 2).toUpperCase()
				+ data_chunk;
	}
	
	/**
	 * 将frame按字节相加(第15、16字节除外)得到Checksum，并写入第15、16字节的位置
	 * 
	 * @param frame
	 * @return
	 */
	private static String getChecksum(String frame)
	{
		int data = 0;
		// Splits the hex string into two-character bytes. An odd length leaves a one-digit last
		// entry.
		int m = frame.length() / 2;
		if (m * 2 < frame.length())
		{
			m++;
		}
		String[] strs = new String[m];

		for (int i = 0, j = 0; i < frame.length(); i++)
		{
			if (i % 2 == 0)
			{
				strs[j] = "" + frame.charAt(i);
			}
			else
			{
				strs[j] += frame.charAt(i);
				j++;
			}
		}

		// Adds every byte except indices 15 and 16, so the sum does not depend on what those two
		// bytes held.
		for (int i = 0; i < strs.length; i++)
		{
			// 第15、16字节为Checksum本身，不参与计算
			if (i != 15 && i != 16)
			{
				data += Integer.parseInt(strs[i], 16);
			}
		}
		String result = Integer.toHexString(data).toUpperCase();
		// Only one zero is prefixed, so a three-digit sum becomes four digits.
		if (result.length() < 4)
		{
			result = "0" + result;
		}
		// Keeps characters 0–29 and 34 onward, which puts the sum where bytes 15 and 16 were.
		String str_front = frame.substring(0, 15 * 2);
		String str_remain = frame.substring((17 * 2), frame.length());
		return str_front + result + str_remain;
	}
	
	/**
	 * 年yy 月m: (((24*m+10)*60+50)*60+40)/3
	 * 
	 * @return 年(十六进制) + 月(十六进制) + 上述计算值(十六进制)
	 */
	private static String getTimeStamp()
	{
		Calendar now = Calendar.getInstance();
		String yy = new Integer(now.get(Calendar.YEAR)).toString()
				.substring(2, 4);	
		// The year's last two digits become hex, padded to two digits when the value is below 16.
		yy = Integer.toHexString(Integer.parseInt(yy)).toUpperCase();		
		if(yy.length()==1){
			yy="0"+yy;
		}

		int m = now.get(Calendar.MONTH) + 1; //月份从0开始需要+1

		String TTTTT;
		// Month 1 gives 41813, which is hex A355 padded to 0A355. Months 10–12 already give five
		// digits without padding (month 10 gives 301013, hex 497D5).
		if (m < 10)
		{
			TTTTT = String.format("%05X", (((m * 24 + 10) * 60 + 50) * 60 + 40) / 3);
		}
		else
		{
			TTTTT = Integer.toHexString((((m * 24 + 10) * 60 + 50) * 60 + 40) / 3)
					.toUpperCase();
		}
		// The split is 1-2-2 so that mm and T1 together fill one byte. mm is one hex digit for
		// months 1–12, so the stamp is 4 bytes.
		String T1 = TTTTT.substring(0, 1);
		String T2 = TTTTT.substring(1, 3);
		String T3 = TTTTT.substring(3, 5);
		String mm = Integer.toHexString(m).toUpperCase();

		return yy + mm + T1 + T2 + T3;
	}
	
	private static String getDeviceIDAndHID()
	{
		return "01000F4242";
	}
	
	/**
	 * 根据AC得到NDC，8位二进制转换成十六进制
	 * 
	 * @param ac
	 * @return
	 */
	private static String getNDC(int ac)
	{
		// Actions 0 and 5 give 01, 2 gives C1 and 10 gives 41. Any other value leaves the bit
		// string empty, and the result is then an empty string.
		String bString = "";
		switch (ac)
		{
		case ACTION_0:
			bString = "00000001";
			break;
		case ACTION_2:
			bString = "11000001";
			break;
		case ACTION_5:
			bString = "00000001";
			break;
		case ACTION_10:
			bString = "01000001";
			break;
		}

		return binaryString2hexString(bString).toUpperCase();
	}
	
	/**
	 * B7-B5 为000, B4-B1 对应ACTION动作, B0 保留位
	 * 
	 * @param ac
	 * @return
	 */
	private static String getAction(int ac)
	{

		// The byte is 000 plus four action bits plus a reserved bit. Action 5 gives 00001010, hex
		// 0A. Action 10 also sets the reserved bit, 00010101, hex 15. Unlisted values give 00.
		String bit_7_5 = "000";
		String bit_4_1 = "0000"; // AC_0 0000
		String bit_0 = "0";      // 保留位 默认0

		switch (ac)
		{
		case ACTION_0:
			bit_4_1 = "0000";
			break;
		case ACTION_2:
			bit_4_1 = "0010";
			break;
		case ACTION_5:
			bit_4_1 = "0101";
			break;
		case ACTION_10:
			bit_4_1 = "1010";
			bit_0 = "1";
			break;
		}
		String bString = bit_7_5 + bit_4_1 + bit_0;

		return binaryString2hexString(bString).toUpperCase();
	}
	
	/**
	 * 校验头
	 * @return
	 */
	private static String getHead() {
		return "EB90";
	}

	/**
	 * 二进制转十六进制
	 * @param  bString @return
	 */
	private static String binaryString2hexString(String bString)
	{
		StringBuffer tmp = new StringBuffer();
		int iTmp = 0;
		// Reads four bits per hex digit, most significant first. The input length must be a
		// multiple of four or substring throws. toHexString gives lower case, which the callers
		// upper-case.
		for (int i = 0; i < bString.length(); i += 4)
		{
			iTmp = 0;
			for (int j = 0; j < 4; j++)
			{
				iTmp += Integer.parseInt(bString.substring(i + j, i + j + 1)) << (4 - j - 1);
			}
			tmp.append(Integer.toHexString(iTmp));
		}
		return tmp.toString();
	}
}
