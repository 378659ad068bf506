/*
 * Carries one sensor reading as a serializable set of fields: identifiers (_id, family_id, type),
 * a collection time string, vital signs, raw and corrected temperatures, optical AC and DC
 * components, motion, sleep and breathing indices, five float slots test1 to test5, an alarm int
 * and two long insert times. The long constructor copies each argument into its field without
 * checks or conversion. Getters and setters read and write single fields, and toString joins them
 * into one bracketed line. No field is computed from another.
 */
package com.telvovan.data.model;

import java.io.Serializable;

public class DeviceData implements Serializable {
	/**
	 * Fixed at 1. Java serialization compares this value with the one stored in a serialized
	 * stream, so changing it makes earlier serialized DeviceData objects fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	// 数据库ID
	private int _id;
	// 绑定组的唯一标识
	private String family_id;
	// 设备类型：心率、体温、大小便、生命体征
	private int type;
	// 数据产生时间
	private String collect_at;
	// 心率
	private int heart_rate;
	// 血氧
	private int spo2;
	// 体表体温
	private float body_temperature;
	// 环境温度
	private float environment_temperature;
	// 红光交流分量
	private int red_ac;
	// 红外交流分量
	private int ir_ac;
	// 体位
	private int body_posture;
	// 步数
	private int step_counter;
	// 环境温度的原始数据
	private float raw_environment_temperature;
	// 动态度
	private int dynamic_degree;
	// 电池
	private int battery;
	// 体表体温的原始数据
	private float raw_surface_temperature;
	// 呼吸率
	private int respiration_rate;
	// 活动类型
	private int activity_type;
	// 活动度
	private int activity_degree;
	// 跌倒检测指数
	private int fall_detection_index;
	// 红光直流分量
	private int red_dc;
	// 红外直流分量
	private int ir_dc;
	// 指夹（探头）状态
	private int signal_state;
	// 整体健康状况
	private int overall_health_state;
	// 呼吸暂停类型
	private int breath_pause_type;
	// 呼吸暂停指数
	private int breath_pause_degree;
	// 睡眠质量
	private int sleep_quality;
	// 热量估算数据
	private float calories_estimation;
	// 经过算法修正后的体表体温
	private float body_temperature_from_unit;
	// 体表体温算法相关参数1
	private float body_temperature_parm_1;
	// 体表体温算法相关参数2
	private float body_temperature_parm_2;

	/**
	 * test1 to test5 are plain float slots, filled only from the five constructor arguments after
	 * body_temperature_parm_2 or from their setters; apart from their getters, only toString reads
	 * them.
	 */
	private float test1;

	private float test2;

	private float test3;

	private float test4;

	private float test5;

	/**
	 * alarm follows test5 in the constructor's argument list and is read only through getAlarm.
	 */
	private int alarm;

	public int getAlarm() {
		return alarm;
	}

	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}

	/**
	 * _id has no constructor argument, so a record built by either constructor holds 0 here until
	 * set_id is called.
	 */
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * Leaves every numeric field at 0 or 0.0 and family_id and collect_at null; a record built
	 * this way holds data only after its setters are called.
	 */
	public DeviceData() {
	}

	/**
	 * 头环
	 *
	 * @param family_id                   绑定组ID
	 * @param type                        仪器类型
	 * @param collect_at                  数据产生时间
	 * @param heart_rate                  心率
	 * @param spo2                        血氧
	 * @param body_temperature            体表体温
	 * @param environment_temperature     环境温度
	 * @param body_posture                体位
	 * @param step_counter                步数
	 * @param raw_environment_temperature 环境温度原始数据
	 * @param dynamic_degree              动态度
	 * @param battery                     电池电量
	 * @param raw_surface_temperature     体表体温的原始数据
	 * @param respiration_rate            呼吸率
	 * @param activity_type               活动类型
	 * @param activity_degree             活动度
	 * @param fall_detection_index        跌倒检测指数
	 * @param red_dc                      红光直流分量
	 * @param ir_dc                       红外直流分量
	 * @param signal_state                指夹（探头）状态
	 * @param overall_health_state        整体健康状况
	 * @param breath_pause_type           呼吸暂停类型
	 * @param breath_pause_degree         呼吸暂停指数
	 * @param sleep_quality               睡眠质量
	 * @param calories_estimation         热量估算数据
	 * @param body_temperature_from_unit  经过算法修正后的体表体温
	 * @param body_temperature_parm_1     体表体温算法相关参数1
	 * @param body_temperature_parm_2     体表体温算法相关参数2
	 */
	public DeviceData(String family_id, int type, String collect_at,
	                  int heart_rate, int spo2, float body_temperature,
	                  float environment_temperature, int red_ac, int ir_ac,
	                  int body_posture, int step_counter,
	                  float raw_environment_temperature, int dynamic_degree,
	                  int battery, float raw_surface_temperature,
	                  int respiration_rate, int activity_type,
	                  int activity_degree, int fall_detection_index, int red_dc,
	                  int ir_dc, int signal_state, int overall_health_state,
	                  int breath_pause_type, int breath_pause_degree,
	                  int sleep_quality, float calories_estimation,
	                  float body_temperature_from_unit,
	                  float body_temperature_parm_1,
	                  float body_temperature_parm_2, float test1, float test2, float test3, float test4, float test5, int alarm, long time, long time_min) {
		// Arguments follow the field declaration order from family_id through alarm, then time and
		// time_min. Many neighbouring parameters share the int or float type, so two swapped
		// arguments still compile and silently land in each other's fields. time is stored as
		// insert_time and time_min as insert_time_min.
		super();
		this.family_id = family_id;
		this.type = type;
		this.collect_at = collect_at;
		this.heart_rate = heart_rate;
		this.spo2 = spo2;
		this.body_temperature = body_temperature;
		this.environment_temperature = environment_temperature;
		// red_ac and ir_ac are ints stored exactly as received, with no scaling. Their DC
		// counterparts, red_dc and ir_dc, are separate arguments further down the list.
		this.red_ac = red_ac;
		this.ir_ac = ir_ac;
		this.body_posture = body_posture;
		this.step_counter = step_counter;
		this.raw_environment_temperature = raw_environment_temperature;
		this.dynamic_degree = dynamic_degree;
		this.battery = battery;
		this.raw_surface_temperature = raw_surface_temperature;
		this.respiration_rate = respiration_rate;
		this.activity_type = activity_type;
		this.activity_degree = activity_degree;
		this.fall_detection_index = fall_detection_index;
		this.red_dc = red_dc;
		this.ir_dc = ir_dc;
		this.signal_state = signal_state;
		this.overall_health_state = overall_health_state;
		this.breath_pause_type = breath_pause_type;
		this.breath_pause_degree = breath_pause_degree;
		this.sleep_quality = sleep_quality;
		this.calories_estimation = calories_estimation;
		// body_temperature, raw_surface_temperature and body_temperature_from_unit are kept as
		// three independent floats; none is recomputed from another here.
		this.body_temperature_from_unit = body_temperature_from_unit;
		this.body_temperature_parm_1 = body_temperature_parm_1;
		this.body_temperature_parm_2 = body_temperature_parm_2;
		this.test1 = test1;
		this.test2 = test2;
		this.test3 = test3;
		this.test4 = test4;
		this.test5 = test5;
		this.alarm = alarm;
		// Both long values are copied as given, with no unit conversion and no check that time_min
		// relates to time.
		this.insert_time = time;
		this.insert_time_min = time_min;
	}

	public float getTest1() {
		return test1;
	}

	public void setTest1(float test1) {
		this.test1 = test1;
	}

	public float getTest2() {
		return test2;
	}

	public void setTest2(float test2) {
		this.test2 = test2;
	}

	public float getTest3() {
		return test3;
	}

	public void setTest3(float test3) {
		this.test3 = test3;
	}

	public float getTest4() {
		return test4;
	}

	public void setTest4(float test4) {
		this.test4 = test4;
	}

	public float getTest5() {
		return test5;
	}

	public void setTest5(float test5) {
		this.test5 = test5;
	}

	/**
	 * Despite the _str suffix, this pair reads and writes the long insert_time_min, not a string,
	 * and it is the only accessor for that field.
	 */
	public long getInsert_time_str() {
		return insert_time_min;
	}

	public void setInsert_time_str(long insert_time_str) {
		this.insert_time_min = insert_time_str;
	}

	public int getDynamic_degree() {
		return dynamic_degree;
	}

	public void setDynamic_degree(int dynamic_degree) {
		this.dynamic_degree = dynamic_degree;
	}

	public int getActivity_degree() {
		return activity_degree;
	}

	public void setActivity_degree(int activity_degree) {
		this.activity_degree = activity_degree;
	}

	public String getFamily_id() {
		return family_id;
	}

	/**
	 * Accepts null; the value is only stored and printed.
	 */
	public void setFamily_id(String family_id) {
		this.family_id = family_id;
	}

	public int getType() {
		return type;
	}

	/**
	 * type is a plain int, not the DeviceType enum. Any integer is accepted, and this class
	 * defines no mapping between the two.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getCollect_at() {
		return collect_at;
	}

	/**
	 * collect_at stays a String, so no date format is enforced or parsed; ordering records by it
	 * depends on the string format that callers use.
	 */
	public void setCollect_at(String collect_at) {
		this.collect_at = collect_at;
	}

	public int getHeart_rate() {
		return heart_rate;
	}

	public void setHeart_rate(int hear_rate) {
		this.heart_rate = hear_rate;
	}

	public int getSpo2() {
		return spo2;
	}

	public void setSpo2(int spo2) {
		this.spo2 = spo2;
	}

	public float getBody_temperature() {
		return body_temperature;
	}

	public void setBody_temperature(float body_temperature) {
		this.body_temperature = body_temperature;
	}

	public float getEnvironment_temperature() {
		return environment_temperature;
	}

	public void setEnvironment_temperature(float environment_temperature) {
		this.environment_temperature = environment_temperature;
	}

	public int getRed_ac() {
		return red_ac;
	}

	public void setRed_ac(int red_ac) {
		this.red_ac = red_ac;
	}

	public int getIr_ac() {
		return ir_ac;
	}

	public void setIr_ac(int ir_ac) {
		this.ir_ac = ir_ac;
	}

	public int getBody_posture() {
		return body_posture;
	}

	public void setBody_posture(int body_posture) {
		this.body_posture = body_posture;
	}

	/**
	 * Stored without checks, so a negative or decreasing step count passes through unchanged.
	 */
	public int getStep_counter() {
		return step_counter;
	}

	public void setStep_counter(int step_counter) {
		this.step_counter = step_counter;
	}

	public float getRaw_environment_temperature() {
		return raw_environment_temperature;
	}

	public void setRaw_environment_temperature(
			float raw_environment_temperature) {
		this.raw_environment_temperature = raw_environment_temperature;
	}

	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public float getRaw_surface_temperature() {
		return raw_surface_temperature;
	}

	public void setRaw_surface_temperature(float raw_surface_temperature) {
		this.raw_surface_temperature = raw_surface_temperature;
	}

	public int getRespiration_rate() {
		return respiration_rate;
	}

	public void setRespiration_rate(int respiration_rate) {
		this.respiration_rate = respiration_rate;
	}

	public int getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(int activity_type) {
		this.activity_type = activity_type;
	}

	public int getFall_detection_index() {
		return fall_detection_index;
	}

	public void setFall_detection_index(int fall_detection_index) {
		this.fall_detection_index = fall_detection_index;
	}

	public int getRed_dc() {
		return red_dc;
	}

	public void setRed_dc(int red_dc) {
		this.red_dc = red_dc;
	}

	public int getIr_dc() {
		return ir_dc;
	}

	public void setIr_dc(int ir_dc) {
		this.ir_dc = ir_dc;
	}

	public int getSignal_state() {
		return signal_state;
	}

	public void setSignal_state(int signal_state) {
		this.signal_state = signal_state;
	}

	public int getOverall_health_state() {
		return overall_health_state;
	}

	public void setOverall_health_state(int overall_health_state) {
		this.overall_health_state = overall_health_state;
	}

	public int getBreath_pause_type() {
		return breath_pause_type;
	}

	public void setBreath_pause_type(int breath_pause_type) {
		this.breath_pause_type = breath_pause_type;
	}

	public int getBreath_pause_degree() {
		return breath_pause_degree;
	}

	public void setBreath_pause_degree(int breath_pause_degree) {
		this.breath_pause_degree = breath_pause_degree;
	}

	public int getSleep_quality() {
		return sleep_quality;
	}

	public void setSleep_quality(int sleep_quality) {
		this.sleep_quality = sleep_quality;
	}

	public float getCalories_estimation() {
		return calories_estimation;
	}

	public void setCalories_estimation(float calories_estimation) {
		this.calories_estimation = calories_estimation;
	}

	public float getBody_temperature_from_unit() {
		return body_temperature_from_unit;
	}

	public void setBody_temperature_from_unit(
			float body_temperature_from_unit) {
		this.body_temperature_from_unit = body_temperature_from_unit;
	}

	/**
	 * body_temperature_parm_1 and parm_2 are stored alongside the temperatures, but no method here
	 * uses them in any calculation.
	 */
	public float getBody_temperature_parm_1() {
		return body_temperature_parm_1;
	}

	public void setBody_temperature_parm_1(float body_temperature_parm_1) {
		this.body_temperature_parm_1 = body_temperature_parm_1;
	}

	public float getBody_temperature_parm_2() {
		return body_temperature_parm_2;
	}

	public void setBody_temperature_parm_2(float body_temperature_parm_2) {
		this.body_temperature_parm_2 = body_temperature_parm_2;
	}

	/**
	 * Returns insert_time, which the constructor fills from its time argument.
	 */
	public long getInsert_time() {
		return insert_time;
	}

	public void setInsert_time(long insert_time) {
		this.insert_time = insert_time;
	}

	/**
	 * Declared after the constructor and accessors that use it; Java allows this because field
	 * placement does not depend on method order. Neither long field has an initialiser, so both
	 * start at 0.
	 */
	private long insert_time;


	private long insert_time_min;

	/**
	 * Builds the text by string concatenation, so a null family_id or collect_at prints as null
	 * and floats use Float.toString, for example 36.5 or 1.0E-4.
	 */
	@Override
	public String toString() {
		return "DeviceData [_id=" + _id + ", family_id=" + family_id
				+ ", type=" + type + ", collect_at=" + collect_at
				+ ", heart_rate=" + heart_rate
				+ ", spo2=" + spo2
				+ ", body_temperature=" + body_temperature
				+ ", environment_temperature=" + environment_temperature
				+ ", red_ac=" + red_ac
				+ ", ir_ac=" + ir_ac
				+ ", body_posture=" + body_posture
				+ ", step_counter=" + step_counter
				+ ", raw_environment_temperature="
				+ raw_environment_temperature
				+ ", dynamic_degree=" + dynamic_degree
				+ ", battery=" + battery
				+ ", raw_surface_temperature=" + raw_surface_temperature
				+ ", respiration_rate=" + respiration_rate
				+ ", activity_type=" + activity_type
				+ ", activity_degree=" + activity_degree
				+ ", fall_detection_index=" + fall_detection_index
				+ ", red_dc=" + red_dc
				+ ", ir_dc=" + ir_dc
				+ ", signal_state=" + signal_state
				+ ", overall_health_state=" + overall_health_state
				+ ", breath_pause_type=" + breath_pause_type
				+ ", breath_pause_degree=" + breath_pause_degree
				+ ", sleep_quality=" + sleep_quality
				+ ", calories_estimation=" + calories_estimation
				+ ", body_temperature_from_unit="
				+ body_temperature_from_unit
				+ ", body_temperature_parm_1="
				+ body_temperature_parm_1
				+ ", body_temperature_parm_2="
				+ body_temperature_parm_2
				+ ", test1=" + test1
				+ ", test2=" + test2
				+ ", test3=" + test3
				+ ", test4=" + test4
				+ ", test5=" + test5 +
				", insert_time=" + insert_time +
				", insert_time_min=" + insert_time_min +
				"]";
	}

}
