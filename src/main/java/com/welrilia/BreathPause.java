/*
 * Detects breath pauses from per-sample respiration rate, SpO2 and signal quality. Callers set the
 * values and setTime for each sample, then call process, which keeps a timer across calls. The
 * timer starts when SpO2 first drops below 93 with quality above 1, and it is cleared by good SpO2
 * or poor quality and restarted by a gap over 9 s. After 30 s, a pause is reported if SpO2 is
 * below 90 or RR is below 15, and getPauseDegree grades its length; test_parm_1 records which
 * branch the last call took.
 */
package com.welrilia;

class BreathPause {
	
	private boolean is_first_run = true;
	
	private long cur_time;
	private long pre_time;

	private int cur_hr;
	private int cur_rr;
	private int cur_spo2;
	private int cur_sq;
	
	private long timer_start = -1;
	
	private int max_invl_time = 9;//最大可容忍时间间隔
	
	private final int T0 = 30;
	private final int apnea_time_0 = 39;
	private final int apnea_time_1 = 48;
	private final int apnea_time_2 = 60;
	private final int SpO2_Th1 = 93;
	private final int SpO2_Th2 = 90;
	private final int RR_Th0 = 15;
	
	long test_parm_1;
	
	BreathPause() {
		test_parm_1 = -999;
	}
	
	void setTime(long new_time) {
		// Shifts the previous time so process can measure the gap; call it once per sample.
		this.pre_time = this.cur_time;
		this.cur_time = new_time;
	}
	
	void setHR(int new_hr) {
		this.cur_hr = new_hr;
	}
	
	void setSpO2(int new_spo2) {
		this.cur_spo2 = new_spo2;
	}
	
	void setRR(int new_rr) {
		this.cur_rr = new_rr;
	}
	
	void setSQ(int new_sq) {
		this.cur_sq = new_sq;
	}
	
	/**
	 * process
	 * @return	[0]: 0 无事件，1 有事件，-1 输入错误
	 * 			[1]: 暂停程度
	 */
	int[] process() {
		
		int[] result = new int[2];

		// Zero SpO2 or RR, or quality -1, returns -1 in both fields before is_first_run is
		// cleared, so the priming call waits for valid input.
		if(this.cur_spo2 == 0 || this.cur_rr == 0 || this.cur_sq == -1) {//输入错误，退出
			result[0] = -1;
			result[1] = -1;
			this.test_parm_1 = -2;
			return result;
		} else {
			if(this.is_first_run) {
				this.is_first_run = false;
				this.test_parm_1 = -1;
				
				result[0] = 0;
				result[1] = 0;
				return result;
			} else {
				// Converts milliseconds to whole seconds; a gap over 9 s restarts the timer at the
				// current time rather than disabling it.
				if(Math.abs((int)((this.cur_time - this.pre_time)/1000)) > this.max_invl_time) {//打断连贯性
					this.timer_start = this.cur_time;//重启计时器
				}
				
				if(this.cur_sq > 1) {//采样质量合格
					if(this.cur_spo2 < SpO2_Th1) {//满足继续呼吸暂停的条件								
						if(this.timer_start != -1) {// 计时器正常，计算当前时间/1000，
							long now_apnea_time = (this.cur_time - this.timer_start)/1000;
							this.test_parm_1 = now_apnea_time;
							if(now_apnea_time >= this.T0){//超过阈值，则做报警动作
								if(this.cur_spo2 < SpO2_Th2) {//若SpO2小于阈值2，则直接报警
									result[0] = 1;
									result[1] = getPauseDegree(now_apnea_time);
									return result;
								} else {
									// Example: timer started at 0 s, now at 42 s with SpO2 91 and
									// RR 12, gives an event of degree 1.
									if(this.cur_rr < RR_Th0) {//若SpO2小于阈值1，则根据RR及SpO2综合判断
										result[0] = 1;
										result[1] = getPauseDegree(now_apnea_time);
										
										return result;
									} else {
										// SpO2 from 90 to 92 with RR at 15 or more restarts the
										// count instead of reporting.
										this.timer_start = this.cur_time;//否则重启计时器
										
										result[0] = 0;
										result[1] = 0;
										return result;
									}
								}
							} else {
								result[0] = 0;
								result[1] = 0;
								return result;
							}						
						} else {// 计时器错误，重启计时器
							this.test_parm_1 = -5;
							this.timer_start = this.cur_time;
							
							result[0] = 0;
							result[1] = 0;
							return result;
						}						
					} else {// 呼吸正常，计时器复位失效（-1）
						this.test_parm_1 = -4;
						this.timer_start = -1;
						
						result[0] = 0;
						result[1] = 0;
						return result;
					}
				} else {// 采样质量不合格，计时器复位失效（-1）
					this.test_parm_1 = -3;
					this.timer_start = -1;
					
					result[0] = 0;
					result[1] = 0;
					return result;
				}	
			}
		}	
	}
	
	private int getPauseDegree(long now_apnea_time) {
		int result = 0;
		// Below 39 s grades 0, 39 to 47 s grades 1, 48 to 59 s grades 2, and 60 s or more grades
		// 3.
		if (now_apnea_time < this.apnea_time_0) {//暂停时间小于阈值1
			result = 0;
		} else if ((now_apnea_time >= this.apnea_time_0) && (now_apnea_time < this.apnea_time_1)) {//暂停时间位于阈值1和阈值2之间
			result = 1;
		} else if ((now_apnea_time >= this.apnea_time_1) && (now_apnea_time < this.apnea_time_2)) {//暂停时间位于阈值2和阈值3之间
			result = 2;
		} else {//暂停时间超过阈值三
			result = 3;
		}
		return result;
	}
}
