/*
 * Turns decoded device packets into one-line, labelled debug strings and sends them to Print.wr:
 * health readings, lower and upper alarm limits, device settings, alerts, version info and two
 * acknowledgements. Most printers first call isDebug(1), so they print only while OPEN_DEBUG is
 * true and DEBUG_LEVEL is at most 1. print_debug_DeviceParm has no such check and prints on every
 * call. The two static fields are package-visible switches read fresh on each call, and nothing in
 * this class changes them.
 */
package com.welrilia;

import com.telvovan.device.health.impl.Alert;

class Debug {
	/**
	 * Master switch; with its default of false, isDebug returns false for any level and every
	 * gated printer stays silent.
	 */
	static boolean OPEN_DEBUG = false;
	/**
	 * Threshold a caller's level must reach; at the default 0, every printer here, each asking for
	 * level 1, passes once OPEN_DEBUG is on.
	 */
	static int DEBUG_LEVEL = 0;
	
	static boolean isDebug(int showlevel){
		// The && short-circuits, so the level is compared only when the switch is on; for example,
		// with DEBUG_LEVEL 2, isDebug(1) gives 1>=2, which is false.
		return OPEN_DEBUG && showlevel>=DEBUG_LEVEL;
	}
	
	/***
	 * 展示生理数据包的debug开关
	 * @param hd 生理参数
	 */
	static void print_debug_HealthData(HealthData hd){
		// hd is dereferenced only inside this gate, so with debugging off a null hd is never
		// touched, but with it on a null hd throws NullPointerException at the first getter.
		if(isDebug(1)){
			// Each entry is a Chinese label, a full-width colon, the value and a comma, so this
			// line keeps a comma after the last test channel.
			StringBuffer sb = new StringBuffer();
			sb.append("[得到生理数据包] ");
			sb.append("心率：" + hd.getHeartRate() + ",");
			sb.append("血氧：" + hd.getSpO2() + ",");
			sb.append("体温：" + hd.getBodyTemperature() + ",");
			sb.append("体温测试1：" + hd.getBodyTemperatureParm1() + ",");
			sb.append("体温测试2：" + hd.getBodyTemperatureParm2() + ",");
			// Exact float equality: only a value of exactly 1.0f is shown as steady state (稳态); 0,
			// 0.99f, NaN or anything else is shown as transition (过渡).
			sb.append("系统状态：" + (hd.getBodyTemperatureFromUnit()==1.0f?"稳态":"过渡") + ",");
			sb.append("环境温度：" + hd.getEnvironmentTemperature() + ",");
			sb.append("Red_AC：" + hd.getRed_AC() + ",");
			sb.append("IR_AC：" + hd.getIR_AC() + ",");
			sb.append("身体姿态：" + hd.getBodyPosture() + ",");
			sb.append("计步：" + hd.getStepCounter() + ",");
			sb.append("原始环境温度：" + hd.getRawEnvironmentTemperature() + ",");
			sb.append("体动程度：" + hd.getDynamicDegree() + ",");
			sb.append("电池电量：" + hd.getBattery() + ",");
			sb.append("原始体表温度：" + hd.getRawSurfaceTemperature() + ",");
			sb.append("呼吸率：" + hd.getRespirationRate() + ",");
			sb.append("运动类型：" + hd.getActivityType() + ",");
			sb.append("运动强度：" + hd.getActivityDegree() + ",");
			sb.append("跌倒：" + hd.getFallDetectionIndex() + ",");
			sb.append("Red_DC：" + hd.getRed_DC() + ",");
			sb.append("IR_DC：" + hd.getIR_DC() + ",");
			sb.append("信号状态：" + hd.getSignalState() + ",");
			sb.append("综合评估：" + hd.getOverallHealthState() + ",");
			sb.append("睡眠呼吸类型：" + hd.getBreathPauseType() + ",");
			sb.append("呼吸暂停程度：" + hd.getBreathPauseDegree() + ",");
			sb.append("睡眠状态：" + hd.getSleepQuality() + ",");
			sb.append("能量消耗：" + hd.getCaloriesEstimation() + ",");
			sb.append("测试通道1：" + hd.getTest1() + ",");
			sb.append("测试通道2：" + hd.getTest2() + ",");
			sb.append("测试通道3：" + hd.getTest3() + ",");
			sb.append("测试通道4：" + hd.getTest4() + ",");
			sb.append("测试通道5：" + hd.getTest5() + ",");
			
			
			Print.wr(sb.toString());
		}
	}
	
	/***
	 * 展示预警下限数据包的debug开关
	 * @param lp 预警下限生理参数
	 */
	static void print_debug_LowerLimitParm(LimitParm lp) {
		// Same level-1 gate as the health printer; lp is read only when it passes.
		if(isDebug(1)){
			StringBuffer sb = new StringBuffer();
			sb.append("[得到报警下限数据包] ");
			sb.append("心率：" + lp.getlimit_HeartRate() + ",");
			sb.append("血氧：" + lp.getlimit_SpO2() + ",");
			sb.append("体温：" + lp.getlimit_BodyTemperature() + ",");
			sb.append("环境温度：" + lp.getlimit_EnvironmentTemperature() + ",");
			sb.append("Red_AC：" + lp.getlimit_Red_AC() + ",");
			sb.append("IR_AC：" + lp.getlimit_IR_AC() + ",");
			sb.append("身体姿态：" + lp.getlimit_BodyPosture() + ",");
			sb.append("计步：" + lp.getlimit_StepCounter() + ",");
			sb.append("原始环境温度：" + lp.getlimit_RawEnvironmentTemperature() + ",");
			sb.append("体动程度：" + lp.getlimit_DynamicDegree() + ",");
			sb.append("电池电量：" + lp.getlimit_Battery() + ",");
			sb.append("原始体表温度：" + lp.getlimit_RawSurfaceTemperature() + ",");
			sb.append("呼吸率：" + lp.getlimit_RespirationRate() + ",");
			sb.append("运动类型：" + lp.getlimit_ActivityType() + ",");
			sb.append("运动强度：" + lp.getlimit_ActivityDegree() + ",");
			sb.append("跌倒：" + lp.getlimit_FallDetectionIndex() + ",");
			sb.append("Red_DC：" + lp.getlimit_Red_DC() + ",");
			sb.append("IR_DC：" + lp.getlimit_IR_DC() + ",");
			sb.append("信号状态：" + lp.getlimit_SignalState() + ",");
			// The last limit field is appended without a trailing comma, unlike every entry before
			// it.
			sb.append("综合评估：" + lp.getlimit_OverallHealthState());
			
			Print.wr(sb.toString());
		}
	}
	
	/***
	 * 展示上限数据包的debug开关
	 * @param lp 上限生理参数
	 */
	static void print_debug_UpperLimitParm(LimitParm lp){
		// The upper-limit printer calls the same LimitParm getters as the lower one and differs
		// only in its header text, so one LimitParm type carries either bound.
		if(isDebug(1)){
			StringBuffer sb = new StringBuffer();
			sb.append("[得到报警上限数据包] ");
			sb.append("心率：" + lp.getlimit_HeartRate() + ",");
			sb.append("血氧：" + lp.getlimit_SpO2() + ",");
			sb.append("体温：" + lp.getlimit_BodyTemperature() + ",");
			sb.append("环境温度：" + lp.getlimit_EnvironmentTemperature() + ",");
			sb.append("Red_AC：" + lp.getlimit_Red_AC() + ",");
			sb.append("IR_AC：" + lp.getlimit_IR_AC() + ",");
			sb.append("身体姿态：" + lp.getlimit_BodyPosture() + ",");
			sb.append("计步：" + lp.getlimit_StepCounter() + ",");
			sb.append("原始环境温度：" + lp.getlimit_RawEnvironmentTemperature() + ",");
			sb.append("体动程度：" + lp.getlimit_DynamicDegree() + ",");
			sb.append("电池电量：" + lp.getlimit_Battery() + ",");
			sb.append("原始体表温度：" + lp.getlimit_RawSurfaceTemperature() + ",");
			sb.append("呼吸率：" + lp.getlimit_RespirationRate() + ",");
			sb.append("运动类型：" + lp.getlimit_ActivityType() + ",");
			sb.append("运动强度：" + lp.getlimit_ActivityDegree() + ",");
			sb.append("跌倒：" + lp.getlimit_FallDetectionIndex() + ",");
			sb.append("Red_DC：" + lp.getlimit_Red_DC() + ",");
			sb.append("IR_DC：" + lp.getlimit_IR_DC() + ",");
			sb.append("信号状态：" + lp.getlimit_SignalState() + ",");
			sb.append("综合评估：" + lp.getlimit_OverallHealthState());
			Print.wr(sb.toString());
		}
	}
	
	/***
	 * 展示设备设置数据包
	 * @param dp 设备参数
	 */
	static void print_debug_DeviceParm(DeviceParm dp){
		// Unlike the other printers there is no isDebug check, so this string is built and passed
		// to Print.wr on every call whatever OPEN_DEBUG and DEBUG_LEVEL hold, and a null dp always
		// throws.
		StringBuffer sb = new StringBuffer();
		sb.append("[得到设备参数数据包] ");
		sb.append("Learning_Control：" + dp.getParm_Learning_Control() + ",");
		sb.append("SpO2_Work_Mode：" + dp.getParm_SpO2_Work_Mode() + ",");
		sb.append("Spare_a：" + dp.getParm_Spare_a() + ",");
		sb.append("Spare_b：" + dp.getParm_Spare_b() + ",");
		sb.append("Act_On_Affect_H：" + dp.getParm_Act_On_Affect_H() + ",");
		sb.append("Act_Off_Affect_H：" + dp.getParm_Act_Off_Affect_H() + ",");
		sb.append("Act_H_Relationship：" + dp.getParm_Act_H_Relationship() + ",");
		sb.append("YH_ireHR_Variation：" + dp.getParm_YH_ireHR_Variation() + ",");
		sb.append("YH_ireHR_Release：" + dp.getParm_YH_ireHR_Release() + ",");
		sb.append("YH_ireRR_Variation：" + dp.getParm_YH_ireRR_Variation() + ",");
		sb.append("YH_ireSpO2_Variation：" + dp.getParm_YH_ireSpO2_Variation() + ",");
		sb.append("Blood_Pressure_1k：" + dp.getParm_Blood_Pressure_1k() + ",");
		sb.append("Blood_Pressure_3k：" + dp.getParm_Blood_Pressure_3k() + ",");
		sb.append("BP_ln_V0Vinf：" + dp.getParm_BP_ln_V0Vinf() + ",");
		sb.append("Fall_Stop_Robust：" + dp.getParm_Fall_Stop_Robust() + ",");
		sb.append("Fall_Medium_Threshold：" + dp.getParm_Fall_Medium_Threshold() + ",");
		sb.append("Fall_Strong_Threshold：" + dp.getParm_Fall_Strong_Threshold() + ",");
		sb.append("Activity_Level_Calibration：" + dp.getParm_Activity_Level_Calibration() + ",");
		sb.append("Par_Body_T_Sense：" + dp.getParm_Par_Body_T_Sense() + ",");
		sb.append("Par_Body_T_Offset：" + dp.getParm_Par_Body_T_Offset() + ",");
		sb.append("Spare_1：" + dp.getParm_Spare_1() + ",");
		sb.append("Spare_2：" + dp.getParm_Spare_2() + ",");
		sb.append("Spare_3：" + dp.getParm_Spare_3() + ",");
		sb.append("Spare_4：" + dp.getParm_Spare_4() + ",");
		sb.append("Spare_5：" + dp.getParm_Spare_5() + ",");
		sb.append("Spare_6：" + dp.getParm_Spare_6() + ",");
		sb.append("Spare_7：" + dp.getParm_Spare_7() + ",");
		sb.append("Spare_8：" + dp.getParm_Spare_8() + ",");
		sb.append("Spare_9：" + dp.getParm_Spare_9() + ",");
		sb.append("Spare_10：" + dp.getParm_Spare_10());
		Print.wr(sb.toString());
	}
	
	/***
	 * 展示预警结构的debug开关
	 * @param alert 预警信息
	 */
	static void print_debug_Alert(Alert alert){
		if(isDebug(1)){
			// Uses the two-argument Print.wr form, passing a title and a body joined from the
			// alert type and its reference info.
			Print.wr("得到报警数据包","类型:" + alert.getAlertType() + "  " + "参考信息:" + alert.getRefInfo());
		}
	}
	
	/***
	 * 展示Device版本的debug开关
	 * @param dv 版本信息
	 */
	static void print_debug_DeviceVersion(DeviceVersion dv){
		if(isDebug(1)){
			// The version string is concatenated only after the gate passes, so no getters run and
			// no string is built while debugging is off.
			Print.wr("获取Device版本","读取成功！  " 
				+ "固件版本：" + dv.getVersion() + "," 
				+ "固件发布日期：" + dv.getReleasedate() + ","
				+ "硬件类型：" + dv.getDevicetype() + ","
				+ "应用类型：" + dv.getMarkettype());
		}
	}
	
	/***
	 * 展示Device启动应答的debug开关
	 */
	static void print_debug_StartDevice_ACK(){
		// Takes no data and prints only a fixed start-success message, which still needs the same
		// level-1 gate.
		if(isDebug(1)){
			Print.wr("启动Device","启动成功！");
		}
	}
	
	/**
	 * Prints a fixed confirmation that the switch to upgrade mode succeeded, under the same
	 * level-1 gate as the other acknowledgement.
	 */
	static void print_debug_FirmwareUpgrade_ACK(){
		if(isDebug(1)){
			Print.wr("切换到升级模式","切换成功！");
		}
		
	}
}
