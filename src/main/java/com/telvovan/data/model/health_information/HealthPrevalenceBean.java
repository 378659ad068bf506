package com.telvovan.data.model.health_information;

import java.io.Serializable;

/**
 * Each condition is held as a String, not a boolean. Unset fields are null.
 */
public class HealthPrevalenceBean implements Serializable {
	// 高血压
	public String highBloodPressure;
	
	// 卒中
	public String apoplexy;
	
	// 冠心病
	public String coronaryHeartDisease;
	
	// 糖尿病
	public String diabetesMellitus;
	
	// 血脂异常
	public String dyslipidemia;
	
	// 短暂性脑缺血发作(tia)
	public String transientIschemicAttack;
}
