/*
 * Estimates energy expenditure per second from a body profile and the current heart rate and mi
 * value. process picks formulas by sex (0 takes the first set, any other value the second) for a
 * resting rate and a heart-rate regression, then returns the larger, so the result never falls
 * below the resting rate.
 */
package com.welrilia;

class CaloriesEstimation {

	private int time_interval_default = 3;
	
	private int age = 30;
	private double weight = 60;
	private double height = 1.8;
	private int sex = 0;//0--man, 1--femal
	private int hr = 0;
	private int step = 0;
	private int mi = 0;
	
	private int RHR = 65;
	private double MHR;
	private double vo2max;
	
	private double BRM = 0.0;
	private double RMRCB =0.0;
	private double energy=0.0;
	
	void setTimeIntervalDefault(int time_interval_default) {
		this.time_interval_default = time_interval_default;
	}
	
	void setAge(int age) {
		this.age = age;
	}
	
	void setSex(int sex) {
		this.sex = sex;
	}
	
	void setHeight(double height) {
		this.height = height;
	}
	
	void setWeight(double weight) {
		this.weight = weight;
	}
	
	void setRHR(int RHR) {
		this.RHR = RHR;
	}
	
	void setCurHR(int hr) {
		this.hr = hr;
	}
	
	void setCurStep(int step) {
		this.step = step;
	}
	
	void setCurMI(int mi) {
		this.mi = mi;
	}
	
	double process() {
		if(this.sex == 0){
			// Height is held in metres, so multiplying by 100 gives centimetres.
			this.BRM=13.75*this.weight+5*this.height*100-6.76*this.age+66;    
			// Daily value times 1.1 spread over 86400 s; defaults give 1588.2 * 1.1 / 86400, about
			// 0.0202.
			this.RMRCB=BRM*1.1/24/3600;  //#kcal/s    
			this.MHR=208-0.7*this.age;  
			// With default age 30 and RHR 65, MHR is 187 and vo2max is 15.3*187/65, about 44.0.
			this.vo2max=15.3*MHR/RHR;    
			// mi below 10, below 100, or 100 and up selects one of three regressions.
			if (mi<10){        
				this.energy=(-9.9843+0.0966*this.vo2max+0.0648*this.age+0.0461*this.hr+0.0172*this.weight)/60.0;      
			}    
			else if (mi<100) {       
				this.energy=(-11.2498+0.0966*this.vo2max+0.0648*this.age+0.0419*hr+0.0707*this.weight)/60.0;
			}   
			else {      
				this.energy=(-38.8305+0.0966*this.vo2max+0.0648*this.age+0.2009*this.hr+0.1999*this.weight)/60.0;
			}
		}
		else {      
			this.BRM=9.56*this.weight+1.85*this.height*100-4.68*this.age+665;       
			this.RMRCB=BRM*1.1/24/3600;  //#kcal/s        
			this.MHR=208-0.7*this.age;       
			this.vo2max=15.3*MHR/RHR;        
			if (mi<10) {        
				this.energy=(-8.9859+0.0869*this.vo2max+0.0583*this.age+0.0415*this.hr+0.0155*this.weight)/60.0;
			}     
			else if (mi<100) {        
				this.energy=(-10.1248+0.0869*this.vo2max+0.0583*this.age+0.0377*this.hr+0.0636*this.weight)/60.0;
			}     
			else {        
				this.energy=(-34.9475+0.0869*this.vo2max+0.0583*this.age+0.1808*this.hr+0.1799*this.weight)/60.0;     
			}        
		}  
		// Example: a man with the defaults and hr and mi at 0 gives energy of about -2.756/60, or
		// -0.046, so the resting 0.0202 is returned.
		if(this.energy > this.RMRCB)  
			return this.energy;
		else
			return this.RMRCB;
	}
}
