/*
 * Holds the 30 values at offsets 20 through 49 of a device parameter packet. MonitorSdk builds one
 * from a code-7 reply and passes it to DeviceLogger. Each getter returns the entry at its own
 * index.
 */
package com.telvovan.device.health.impl;

public final class ParmData {

	public ParmData(int[] packet) {
		// Packets shorter than 50 elements leave values null, and every getter then throws
		// NullPointerException. Values are copied as given, without masking.
		if(packet.length>=50){
			values = new int[30];
			for(int i =0;i<values.length;i++){
				values[i]=packet[i+20];
			}
		}
	}

	public final int getValue0() {
		return values[0];
	}

	public final int getValue1() {
		return values[1];
	}

	public final int getValue2() {
		return values[2];
	}

	public final int getValue3() {
		return values[3];
	}

	public final int getValue4() {
		return values[4];
	}

	public final int getValue5() {
		return values[5];
	}

	public final int getValue6() {
		return values[6];
	}

	public final int getValue7() {
		return values[7];
	}

	public final int getValue8() {
		return values[8];
	}

	public final int getValue9() {
		return values[9];
	}

	public final int getValue10() {
		return values[10];
	}

	public final int getValue11() {
		return values[11];
	}

	public final int getValue12() {
		return values[12];
	}

	public final int getValue13() {
		return values[13];
	}

	public final int getValue14() {
		return values[14];
	}

	public final int getValue15() {
		return values[15];
	}

	public final int getValue16() {
		return values[16];
	}

	public final int getValue17() {
		return values[17];
	}

	public final int getValue18() {
		return values[18];
	}

	public final int getValue19() {
		return values[19];
	}

	public final int getValue20() {
		return values[20];
	}

	public final int getValue21() {
		return values[21];
	}

	public final int getValue22() {
		return values[22];
	}

	public final int getValue23() {
		return values[23];
	}

	public final int getValue24() {
		return values[24];
	}

	public final int getValue25() {
		return values[25];
	}

	public final int getValue26() {
		return values[26];
	}

	public final int getValue27() {
		return values[27];
	}

	public final int getValue28() {
		return values[28];
	}

	public final int getValue29() {
		return values[29];
	}

	/**
	 * Stays null unless the constructor received a packet of at least 50 elements.
	 */
	private int[] values = null;
}
