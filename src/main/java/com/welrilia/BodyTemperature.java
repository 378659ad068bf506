/*
 * Estimates a core temperature from two raw sensor readings, Ta and To, fed one sample at a time.
 * Each setTaToTime call converts the raw counts to degrees and seconds and updates a 300 s window
 * of To minus Ta. process then corrects To with a fourth-power term, adds a band-specific offset
 * chosen by To plus Ta, and smooths the result with a first-order IIR filter and a trimmed mean of
 * the last five outputs. For the first 180 s after start or after a gap reset, the offset band is
 * frozen; after that it is chosen again for each sample. getTransState judges stability from the
 * difference window and gates setRefTc and getTeState.
 */
package com.welrilia;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class BodyTemperature {

	/**
	 * Locale.US forces a dot decimal separator, so the formatted text parses back with
	 * Float.valueOf.
	 */
	DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
	
	private long time_cur;
	private double Ta_cur;
	private double To_cur;
	private double offset;//校矫，初始为0
	/**
	 * True only when the declared sample interval is at most period_interupt; it enables the gap
	 * reset in process.
	 */
	private boolean is_sample_interval_over_low = false;
	private double Tc_out;
	private List<Double> list_To_Ta = new ArrayList<Double>();
	private List<Long> list_time_trans = new ArrayList<Long>();
	private int period_smooth = 180;//s,默认是3分钟
	private int period_init = 180;//默认转换状态满180s才开始滤波
	private int period_trans = 300;//s,默认是5分钟
	private int period_interupt = 60;//60秒
	
	private long time_cur_4order;
	private double Ta_cur_4order;
	private double To_cur_4order;
	private boolean is_init_4order = true;
	private double Tc_cur_4order_dt = 0;
	private List<Long> list_time_4order = new ArrayList<Long>();
	private List<Double> list_Tc_4order_dT = new ArrayList<Double>();
	private List<Double> list_Tc_4order_dT_out = new ArrayList<Double>();
	private double Tc_out_4order = 0;
	private long time_start_4order = 0;
	private double alpha = 0.95;
	
	private int sta = 0;

	void setSampleInterval(int sample_interval) {
		// 取样间隔不超过period_interupt时，缺失数据会触发重新初始化
		if (sample_interval > this.period_interupt) {
			this.is_sample_interval_over_low = false;
		} else {
			this.is_sample_interval_over_low = true;
		}
	}

	/**
	 * 设置Ta、To原始数据
	 * 
	 * @param Ta
	 *            Ta原始数据
	 * @param To
	 *            To原始数据
	 * @param time
	 *            实时时间戳，单位为ms
	 */

	void setTaToTime(int Ta, int To, long time) {
		// 电阻输出值换算温度
		this.Ta_cur = Ta / 8.0 + 20;
		this.To_cur = To / 8.0 + 20;
		this.time_cur = time / 1000;
		// process broken package 更新list
		list_time_trans.add(this.time_cur);
		list_To_Ta.add(this.To_cur - this.Ta_cur);
		// The loop always stops at the newest entry, whose age is 0, so the list is never emptied
		// here.
		while ((this.time_cur - list_time_trans.get(0)) > this.period_trans) {
			list_time_trans.remove(0);
			list_To_Ta.remove(0);
		}

		// With 1 s samples the 120-entry cap binds before the 300 s window does; with 3 s samples
		// the window holds only about 100 entries.
		while (list_time_trans.size() > 120) {
			list_time_trans.remove(0);
			list_To_Ta.remove(0);
		}
		
		// 四阶去噪
		this.Ta_cur_4order = Ta / 8.0 + 20;
		this.To_cur_4order = To / 8.0 + 20;
		this.time_cur_4order = time / 1000;
	}

	/**
	 * 修改offset
	 * 
	 * @return 成功返回1，失败返回0
	 * 
	 * @ Tc_ref相应Tc，单位：℃
	 * 
	 */
	int setRefTc(double Tc_ref) {
		// 获得offset=Tc_ref-Tc_out
		int isOK = 1;

		// Returns 0 and leaves offset unchanged while the readings are not yet stable.
		if (getTransState() == 0) {
			isOK = 0;
		} else {
			offset = Tc_ref - this.Tc_out;
		}

		return isOK;
	}

	void setOffset(double offset) {
		// 强制设置offset
		this.offset = offset;
	}
	
	double getOffset() {
		//获取offset
		return this.offset;
	}

	void resetOffset() {
		// 复位offset
		this.offset = 0;
	}
	
	int getTransState() {
		// 获取转换状态
		int trans_state = 0;
		
		// Stable means the warm-up is over, the difference window spans more than 150 s, and To
		// minus Ta varied by less than 0.3 degrees across it; list_time_trans.get(0) throws if
		// setTaToTime was never called.
		boolean isOK = (!this.is_init_4order)&&((this.time_cur - list_time_trans.get(0)) > this.period_trans/2.0) && (maxMin(list_To_Ta) < 0.3);
		if (isOK) {
			trans_state = 1;
		}
		return trans_state;
	}
	
	int getTeState(){
		// 获取热环境状态
		int TeState = 0;
		if (this.getTransState() == 1) {
			double T1 = 71.625;
			double T2 = 72.75;
			double T3 = 70.625;
			double T4 = 69.25;
			double T5 = 68.125;
			double T6 = 67.25;
			double T7 = 66;
			double T8 = 61.125;
			double T9 = 30;
			double T11 = 77.375;
			double T12 = 74.25;
			// Maps the sum onto levels 0 to 5 by descending thresholds; e.g. a sum of 72.0 exceeds
			// 71.625 but not 72.75, giving 4.
			double To_Ta_cur = this.To_cur + this.Ta_cur;
			if (To_Ta_cur > T11) {
				// TeState == 5
				TeState = 5;
			} else if (To_Ta_cur > T12){
				// TeState == 5
				TeState = 5;
			} else if (To_Ta_cur > T2){
				TeState = 4;
			} else if (To_Ta_cur > T1){
				// TeState == 4
				TeState = 4;
			} else if (To_Ta_cur > T3){
				// TeState == 3
				TeState = 3;
			} else if (To_Ta_cur > T4){
				// TeState == 3
				TeState = 3;
			} else if (To_Ta_cur > T5){
				// TeState == 3
				TeState = 3;
			} else if (To_Ta_cur > T6){
				// TeState == 2
				TeState = 2;
			} else if (To_Ta_cur > T7){
				// TeState == 2
				TeState = 2;
			} else if (To_Ta_cur > T8){
				// TeState == 1
				TeState = 1;
			} else if (To_Ta_cur > T9){
				// TeState == 1
				TeState = 1;
			} else {
				// TeState == 0
				TeState = 0;
			}
		} else {
			// TeStae == 0
			TeState = 0;
		}
		return TeState;
	}//获取热环境状态退出
	
	private double equ4order(double Ta, double To){
		// To矫正
		double temp = 0.0024 / To - 0.1995 / (To * To) + 4.1994 / (To * To * To);
		temp = temp * (To * To * To * To - Ta * Ta * Ta * Ta);
		temp += To;//矫正后的To
		
		return temp;
	}//To矫正退出
	
	private int dtStanew(double Ta, double To){
		// 获取dt-环境区间
		int dTStanew = 0;
		
		double T1 = 71.625;
		double T2 = 72.75;
		double T3 = 70.625;
		double T4 = 69.25;
		double T5 = 68.125;
		double T6 = 67.25;
		double T7 = 66.0;
		double T8 = 61.125;
		double T9 = 30.0;
		double T10 = 100.0;
		double T11 = 77.375;
		double T12 = 74.25;
		double To_Ta_cur = To + Ta;
		
		// Only the top band has an upper limit, so a sum above 100 falls through to band 10.
		if (To_Ta_cur > T11 && To_Ta_cur <= T10) {
			dTStanew = 11;
		} else if (To_Ta_cur > T12) {
			dTStanew = 10;
		} else if (To_Ta_cur > T2) {
			dTStanew = 9;
		} else if (To_Ta_cur > T1) {
			dTStanew = 8;
		} else if (To_Ta_cur > T3) {
			dTStanew = 7;
		} else if (To_Ta_cur > T4) {
			dTStanew = 6;
		} else if (To_Ta_cur > T5) {
			dTStanew = 5;
		} else if (To_Ta_cur > T6) {
			dTStanew = 4;
		} else if (To_Ta_cur > T7) {
			dTStanew = 3;
		} else if (To_Ta_cur > T8) {
			dTStanew = 2;
		} else if (To_Ta_cur > T9) {
			dTStanew = 1;
		} else {
			dTStanew = 0;
		}
		return dTStanew;
	}//获取dt-环境区间退出
	
	private double dtidnew(double Ta, double To, int teState){
		double dt_state = 0, a, b, c;
		// Bands 6 and 0, and any value not listed, give an offset of 0.
		if(teState == 11) {
			a = -0.5;
			b = 0.8;
			c = 5.095;
			dt_state = dt_abc(Ta, To, a, b, c);
		} else if (teState == 10) {
			a = -0.5;
			b = 0.8;
			c = 5.2;
			dt_state = dt_abc(Ta, To, a, b, c);
		} else if (teState == 9) {
			a = -0.5;
			b = 0.87;
			c = 5.215;
			dt_state = dt_abc(Ta, To, a, b, c);
		} else if (teState == 8) {
			a = -0.5;
			b = 0.95;
			c = 5.225;
			dt_state = dt_abc(Ta, To, a, b, c);
		} else if (teState == 7) {
			a = -0.5;
			b = 0.95;
			c = 5.25;
			dt_state = dt_abc(Ta, To, a, b, c);
		} else if (teState == 6) {
			dt_state = 0.0;
		} else if (teState == 5) {
			a = -0.5;
			b = 1.4;
			c = 5.15;
			dt_state = dt_abc(Ta, To, a, b, c);
		} else if (teState == 4) {
			a = -0.5;
			b = 0.95;
			c = 5.275;
			dt_state = dt_abc(Ta, To, a, b, c);
		} else if (teState == 3) {
			a = -0.5;
			b = 0.94;
			c = 5.238;
			dt_state = dt_abc(Ta, To, a, b, c);
		} else if (teState == 2) {
			a = -0.5;
			b = 1.25;
			c = 5.15;
			dt_state = dt_abc(Ta, To, a, b, c);
		} else if (teState == 1) {
			a = -3.0;
			b = 1.2;
			c = 3.85;
			dt_state = dt_abc(Ta, To, a, b, c);
		}
		return dt_state;
	}//根据采集的环境状态获取dt退出
	
	float process() {
		long d_time_4order_cur_pre = 0;
		long d_time_4order_cur_start = 0;
		
		// Gap and span both stay 0 for the first sample after a reset, because the list is empty.
		if (list_time_4order.size() > 0) {
			d_time_4order_cur_pre = this.time_cur_4order - list_time_4order.get(list_time_4order.size() - 1);
			d_time_4order_cur_start = this.time_cur_4order - this.time_start_4order;
		}
		//process broken package
		if(this.is_sample_interval_over_low&&(d_time_4order_cur_pre > this.period_interupt)) {//取样点缺失超过period_interupt，进行初始化
			list_time_4order.clear();
			list_Tc_4order_dT.clear();
			this.is_init_4order = true;
			
			this.sta = 0;
			d_time_4order_cur_start = 0;
		}
		
		// The span is measured from the first sample taken since the last reset.
		if (this.is_init_4order && d_time_4order_cur_start >= this.period_init) {
			this.is_init_4order = false;
		}
		
		if(this.is_init_4order){
			// The band is chosen on the first warm-up sample and then held while it is nonzero, so
			// a changing sum cannot switch bands during warm-up; sta returns to 0 only on a gap
			// reset.
			if(this.sta == 0){
				this.sta = this.dtStanew(this.Ta_cur_4order, this.To_cur_4order);
			}
			this.Tc_cur_4order_dt = this.equ4order(this.Ta_cur_4order, this.To_cur_4order) + this.dtidnew(this.Ta_cur_4order, this.To_cur_4order, this.sta);
		} else {
			// After warm-up, dtnew picks its band from each sample's own sum.
			this.Tc_cur_4order_dt = this.equ4order(this.Ta_cur_4order, this.To_cur_4order) + this.dtnew(this.Ta_cur_4order, this.To_cur_4order);
		}
		
		if (list_time_4order.isEmpty()) {
			this.time_start_4order = this.time_cur_4order;
		}
		list_time_4order.add(this.time_cur_4order);
		list_Tc_4order_dT.add(this.Tc_cur_4order_dt);
		
		// Trims entries older than 180 s, then caps the list at 80 entries.
		while(list_time_4order.size() > 0 && ((this.time_cur_4order  -list_time_4order.get(0)) > this.period_smooth)){
			list_time_4order.remove(0);
			list_Tc_4order_dT.remove(0);
		}
		
		while (list_time_4order.size() > 80) {
			list_time_4order.remove(0);
			list_Tc_4order_dT.remove(0);
		}
		
		
		// Seeds the filter with the first estimate so that the output does not rise from 0.
		if(this.Tc_out_4order == 0) {
			this.Tc_out_4order = this.Tc_cur_4order_dt;
		}
		
		// 一阶IIR
		this.Tc_out_4order = this.Tc_cur_4order_dt + this.alpha * (this.Tc_out_4order - this.Tc_cur_4order_dt);
		
		list_Tc_4order_dT_out.add(this.Tc_out_4order);
		while(list_Tc_4order_dT_out.size() > 5){
			list_Tc_4order_dT_out.remove(0);
		}
		// Keeps the last five filtered values and returns their trimmed mean, rounded to two
		// decimals.
		this.Tc_out = middleMean(list_Tc_4order_dT_out);
		return Float.valueOf(df.format(this.Tc_out));
	}
	
	private double test_out = 0;
	private List<Double> test_list = new ArrayList<Double>();
	/**
	 * Independent estimate from a fixed-coefficient formula applied to Ta_cur and To_cur, with its
	 * own IIR state and five-value trimmed mean; it shares alpha but no other state with process.
	 */
	float test() {
		double a = -0.1767;
		double b = 0.6104;
		double c = 16.3283;
		double test_Tc_5 = (c - this.Ta_cur * a - this.To_cur * b) * (this.To_cur - this.Ta_cur) + this.To_cur;
		
		if(this.test_out == 0) {
			this.test_out = test_Tc_5;
		}
		
		// 一阶IIR
		this.test_out = test_Tc_5 + this.alpha * (this.test_out - test_Tc_5);
		
		test_list.add(this.test_out);
		while(test_list.size() > 5){
			test_list.remove(0);
		}
		return Float.valueOf(df.format(middleMean(test_list)));
	}
	
	private double dtnew(double Ta, double To){
		// 计算sub-green 四次式
		double dt = 0;

		double T1 = 71.625;
		double T2 = 72.75;
		double T3 = 70.625;
		double T4 = 69.25;
		double T5 = 68.125;
		double T6 = 67.25;
		double T7 = 66.0;
		double T8 = 61.125;
		double T9 = 30.0;
		double T11 = 77.375;
		double T12 = 74.25;

		double  a, b, c;

		// Relative difference scaled by 200; when it reaches 11.4 and the sum is at least 68.125,
		// the offset is forced to 0 before any band is tried.
		double k = (To - Ta) / To * 200.0;

		if (((To + Ta) >= T5 && k >= 11.4)) {

			dt = 0;
		} else if (To + Ta > T11) {
			a = -0.5;
			b = 0.8;
			c = 5.095;

			dt = dt_abc(Ta, To, a, b, c);//a*(To^2+Ta^2)/(To*Ta)+(To+Ta)^2/b/(To*Ta)*(400*Ta/To/(To+Ta)-c);

		} else if (To + Ta > T12) {
			a = -0.5;
			b = 0.8;
			c = 5.2;


			dt = dt_abc(Ta, To, a, b, c);

		} else if (To + Ta > T2) {
			a = -0.5;
			b = 0.87;
			c = 5.215;


			dt = dt_abc(Ta, To, a, b, c);

		} else if (To + Ta > T1) {
			a = -0.5;
			b = 0.95;
			c = 5.225;


			dt = dt_abc(Ta, To, a, b, c);


		} else if (To + Ta > T3) {
			a = -0.5;
			b = 0.95;
			c = 5.25;


			dt = dt_abc(Ta, To, a, b, c);

		} else if (To + Ta > T4) {
			dt = 0;
		} else if (To + Ta > T5) {
			a = -0.5;
			b = 1.4;
			c = 5.15;


			dt = dt_abc(Ta, To, a, b, c);


		} else if (To + Ta > T6) {
			a = -0.5;
			b = 0.95;
			c = 5.275;
			dt = dt_abc(Ta, To, a, b, c);

		} else if (To + Ta > T7) {
			a = -0.5;
			b = 0.94;
			c = 5.238;


			dt = dt_abc(Ta, To, a, b, c);


		} else if (To + Ta > T8) {
			a = -0.5;
			b = 1.25;
			c = 5.15;


			dt = dt_abc(Ta, To, a, b, c);

		} else if (To + Ta > T9) {
			a = -3;
			b = 1.2;
			c = 3.85;


			dt = dt_abc(Ta, To, a, b, c);


		}else {
			dt = 0;
		}
		return dt;
	}
	
	/**
	 * dt带3个参数的方法
	 * //a*(To^2+Ta^2)/(To*Ta)+(To+Ta)^2/b/(To*Ta)*(400*Ta/To/(To+Ta)-c);
	 */
	private double dt_abc(double Ta,double To,double a,double b,double c){
		// With Ta = To = 36 and the band 8 coefficients (-0.5, 0.95, 5.225), this reduces to 2a +
		// 4/b*(200/To - c) = -1 + 4.2105*0.3306, about 0.39.
		return a * (To * To + Ta * Ta) / To / Ta + (To + Ta) * (To + Ta) / b / To / Ta * (400.0 * Ta / To / (To + Ta) - c);//a*(To^2+Ta^2)/(To*Ta)+(To+Ta)^2/b/(To*Ta)*(400*Ta/To/(To+Ta)-c);

	}
	
	/**
     * 计算平均温度,
     *   五个或以上测试值，去掉最大值和最小值，剩余数值求平均
     *   其他求平均
     */
    private double middleMean(List<Double> datasList) {
        // 取中间平均值
        if (datasList.size() >= 5) {
            // Drops one maximum and one minimum, then averages the rest; e.g. 36.1, 36.3, 36.2,
            // 37.0, 35.9 give 36.2.
            double Data_total = 0, Data_max = -1000, Data_min = 1000;

            for (int i = 0; i < datasList.size(); i++) {
                // 取出最大值
                if (datasList.get(i) > Data_max) {
                    Data_max = datasList.get(i);
                }

                // 取出最小值
                if (datasList.get(i) < Data_min) {
                    Data_min = datasList.get(i);
                }
                
                // 取出总量
                Data_total += datasList.get(i);
            }

            double newTemperature = (Data_total - Data_max - Data_min) / (datasList.size() - 2);
            return newTemperature;
        } else {
            // 不满足五个值，直接求平均
            return calculateMean(datasList);
        }
    }

    //平均值
    private double calculateMean(List<Double> datasList) {
        if (datasList.isEmpty()) {
            return 0;
        } else {
            double Data_total = 0;
            for (int i = 0; i < datasList.size(); i++) {
                Data_total += datasList.get(i);
            }

            return Data_total / datasList.size();
        }
    }
	
	//最大值-最小值
	private double maxMin(List<Double> list_value) {
		// Returns max minus min; an empty list gives 0.
		int n = list_value.size();
		double f_max = -1000, f_min = 1000;
		if (n > 0) {
			double tmp;
			for (int i =0; i < n; i++) {
				// 取出最大值
				tmp= list_value.get(i);
				if (tmp > f_max) {
					f_max = tmp;
				}

				// 取出最小值
				if (tmp < f_min) {
					f_min = tmp;
				}
				
			}
			return f_max - f_min;
		} else {
			return 0;
		}	
	}
}
