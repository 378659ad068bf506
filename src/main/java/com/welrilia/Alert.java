/*
 * Decodes one alert record from an int packet inside the constructor, so each getter only returns
 * what that single decode stored. The low five bits of element 3 give the alert type, which picks
 * a fixed reference message. Types 5 to 7 also build a 20-character bit-flag string from elements
 * 40 to 42 and copy elements 20 to 39, but only when the packet has at least 43 elements. A packet
 * shorter than 17 elements leaves every field at its default.
 */
package com.welrilia;

import java.util.Date;

public class Alert {

	/**
	 * Stays -1 only when the packet was too short to decode, since the mask below yields 0 to 31.
	 */
	private int alert_type = -1;
	private Date alert_time = new Date();
	private String ref_info = "";
	private String alert_items_flag = "";
	private int[] alert_datas = null;
	
	public Alert(int[] data_packet, Date collect_time) {
		this.SetAlertInfo(data_packet, collect_time);
	}
	
	private void SetAlertInfo(int[] data_packet, Date collect_time) {
		if(data_packet.length >= 17) {//报警消息数据包长度足够
			// 报警类型
			this.alert_type = data_packet[3] & 0x1F;
			// 报警时间
			this.alert_time = collect_time;
			// 提示信息
			switch(this.alert_type) {
			case 0:
				this.ref_info = "采集器连接正常";
				break;
			case 1:
				break;
			case 2:
				this.ref_info = "请佩戴好采集器（采集器佩戴有问题）";
				break;
			case 3:
				this.ref_info = "采集器有问题";
				break;
			case 4:
				this.ref_info = "用户正常";
				break;
			case 5:
				this.ref_info = "轻微报警（生理数据异常）";
				if(data_packet.length >= 43) {// 带详细报警标识
					// With a length of at least 43, indices 20 to 42 all exist, so both the flag
					// read and the copy loop stay in range.
					this.alert_items_flag = this.alarmString(data_packet[40], data_packet[41], data_packet[42]);
					// 带详细的报警数据
					int[] tem = new int[20];
			    	for(int i = 0; i < 20; i ++) {
			    		tem[i] = data_packet[i+20];
			    	}
			    	
			    	this.alert_datas = tem;
				}
				else{
					// 无详细报警标识
					this.alert_items_flag = "";
					this.alert_datas = null;
				}
				break;
			case 6:
				this.ref_info = "中度报警（生理数据异常）";
				if(data_packet.length >= 43) { // 带详细报警标识
					this.alert_items_flag = this.alarmString(data_packet[40], data_packet[41], data_packet[42]);
					// 带详细的报警数据
					int[] tem = new int[20];
			    	for(int i = 0; i < 20; i ++) {
			    		tem[i] = data_packet[i+20];
			    	}
			    	
			    	this.alert_datas = tem;
				}
				else{
					// 无详细报警标识
					this.alert_items_flag = "";
					this.alert_datas = null;
				}
				break;
			case 7:
				this.ref_info = "严重报警（生理数据异常）";
				if(data_packet.length >= 43) {// 带详细报警标识
					this.alert_items_flag = this.alarmString(data_packet[40], data_packet[41], data_packet[42]);
					// 带详细的报警数据
					int[] tem = new int[20];
			    	for(int i = 0; i < 20; i ++) {
			    		tem[i] = data_packet[i+20];
			    	}
			    	
			    	this.alert_datas = tem;
				}
				else{
					// 无详细报警标识
					this.alert_items_flag = "";
					this.alert_datas = null;
				}
				break;
			case 8:
				break;
			case 9:
				this.ref_info = "采集器电池电量偏低";
				break;
			case 10:
				this.ref_info = "采集器电池电量不足";
				break;
			case 11:
				this.ref_info = "采集器电池电量严重不足";
				break;
			case 12:
				this.ref_info = "生理信号太弱";
				break;
			case 13:
				break;
			default:
				break;
			}
		}
	}
	
	public int getAlertType() {
		return this.alert_type;
	}
	
	public Date getAlertTime() {
		return this.alert_time;
	}
	
	public String getRefInfo() {
		return this.ref_info;
	}
	
	public String getAlertItemsFlag() {
		return this.alert_items_flag;
	}
	
	/**
	 * Returns the stored array itself, so callers share it with this object; it is null when no
	 * detail data was decoded.
	 */
	public int[] getAlertDatas() {
		return this.alert_datas;
	}
	
	/**
	 * Pads each value to at least 8 binary digits, joins them and keeps the first 20 characters;
	 * e.g. 5, 0, 255 give 00000101 00000000 11111111, cut to 00000101000000001111, so the last
	 * four bits of the third value drop out. Values above 255 or below 0 give longer strings and
	 * shift which bits survive.
	 */
	private String alarmString(int data1, int data2, int data3) {
		int k;
		String data_1 = Integer.toBinaryString(data1);
		k = data_1.length();
		while(k < 8){
			data_1 = "0" + data_1;
			k += 1;
		}
		
		String data_2 = Integer.toBinaryString(data2);
		k = data_2.length();
		while(k < 8){
			data_2 = "0" + data_2;
			k += 1;
		}
		
		String data_3 = Integer.toBinaryString(data3);
		k = data_3.length();
		while(k < 8){
			data_3 = "0" + data_3;
			k += 1;
		}
		
		StringBuilder sBuilder = new StringBuilder("");
		sBuilder.append(data_1).append(data_2).append(data_3);
		
		return sBuilder.toString().substring(0, 20);
	}
}
