/*
 * One record of raw device data, tied to a user id (family_id), a type and a collection time. It
 * holds measured ints and floats, five spare test floats, an alarm value and two insert times. The
 * long constructor fills every field except _id in a single call, while getters and setters handle
 * fields one at a time. Serializable lets the whole object be written to and read back from a
 * stream.
 */
package com.telvovan.bean;

import java.io.Serializable;

/**
 * 原始数据对象
 */
public class DeviceData implements Serializable{

	/**
	 * Java compares this number with the one in a serialized stream. Keeping it at 1 lets older
	 * streams load after fields are added or removed, with missing fields taking defaults, while
	 * changing it makes those streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Takes thirty-eight positional arguments in long runs of the same type, so the compiler
	 * cannot catch two swapped ints or floats. Callers must follow this exact order, which differs
	 * from declaration order: alarm, _id, dynamic_degree and activity_degree are declared before
	 * family_id.
	 */
	public DeviceData(String family_id, int type, String collect_at, int heart_rate, int spo2, float body_temperature, float environment_temperature,
			int red_ac, int ir_ac, int body_posture, int step_couter, float raw_environment_temperature, int dynamic_degree, int battery,
			float raw_surface_temperature, int respiration_rate, int activity_type, int activity_degree, int fall_detection_index, int red_dc, int ir_dc,
			int signal_state, int overall_health_state, int breath_pause_type, int breath_pause_degree, int sleep_quality, float calories_estimation,
			float body_temperature_from_unit, float body_temperature_parm_1, float body_temperature_parm_2, float test1, float test2, float test3, float test4,
			float test5, int ALARM,  long insert_time, long insert_time_min) {
		super();
		this.family_id = family_id;
		this.type = type;
		this.collect_at = collect_at;
		this.heart_rate = heart_rate;
		this.spo2 = spo2;
		this.body_temperature = body_temperature;
		this.environment_temperature = environment_temperature;
		this.red_ac = red_ac;
		this.ir_ac = ir_ac;
		this.body_posture = body_posture;
		// The parameter spelled step_couter is stored in step_counter, the name that the accessors
		// and toString use.
		this.step_counter = step_couter;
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
		this.body_temperature_from_unit = body_temperature_from_unit;
		this.body_temperature_parm_1 = body_temperature_parm_1;
		this.body_temperature_parm_2 = body_temperature_parm_2;
		this.test1 = test1;
		this.test2 = test2;
		this.test3 = test3;
		this.test4 = test4;
		this.test5 = test5;
		// The upper-case ALARM parameter is stored in the lower-case alarm field.
		this.alarm = ALARM;
		
		// Both insert times are taken as given; neither is derived from the other or from
		// collect_at here.
		this.insert_time = insert_time;
		this.insert_time_min = insert_time_min;
	}

	/**
	 * alarm is absent from toString, so logged records do not show it.
	 */
	public int getAlarm() {
		return alarm;
	}

	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}

	private int alarm;
	
	
	/**
	 * Neither constructor sets _id, so it reads 0 until set_id is called.
	 */
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	private int _id;

	/**
	 * Leaves every field at Java's default: null for family_id and collect_at, 0 for the ints and
	 * the two times, and 0.0 for the floats.
	 */
	public DeviceData() {
		super();
	}

	/**
	 * test1 to test5 carry no fixed meaning in this class; they are filled only from the
	 * constructor's test arguments or these setters.
	 */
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
	 * Despite the _str name, this pair reads and writes insert_time_min as a long, not a string,
	 * and it is the only way to reach that field after construction.
	 */
	public long getInsert_time_str() {
		return insert_time_min;
	}

	/**
	 * Writes the same field as the constructor's last argument, so calling it afterwards replaces
	 * that value.
	 */
	public void setInsert_time_str(long insert_time_str) {
		this.insert_time_min = insert_time_str;
	}

	/**
	 * 体动程度
	 */
	private int dynamic_degree;
	/**
	 * 活动剧烈程度
	 */
	private int activity_degree;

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

	/**
	 * 用户ID
	 */
	private String family_id;
	/**
	 * 数据类型
	 */
	private int type;
	/**
	 * 交换时间
	 */
	private String collect_at;
	/**
	 * None of these fields has a range check; any int or float passed in, negative values
	 * included, is stored unchanged.
	 */
	private int heart_rate;
	private int spo2;
	private float body_temperature;
	private float environment_temperature;
	private int red_ac;
	private int ir_ac;
	private int body_posture;
	private int step_counter;
	private float raw_environment_temperature;
	private int battery;
	private float raw_surface_temperature;
	private int respiration_rate;
	private int activity_type;
	private int fall_detection_index;
	private int red_dc;
	private int ir_dc;
	private int signal_state;
	private int overall_health_state;
	private int breath_pause_type;
	private int breath_pause_degree;
	private int sleep_quality;
	private float calories_estimation;
	private float body_temperature_from_unit;
	private float body_temperature_parm_1;
	private float body_temperature_parm_2;
	private float test1;
	private float test2;
	private float test3;
	private float test4;
	private float test5;
	/**
	 * 数据添加时间
	 */
	private long insert_time;
	/**
	 * 数据添加时间（分钟）
	 */
	private long insert_time_min;

	public String getFamily_id() {
		return family_id;
	}

	public void setFamily_id(String family_id) {
		this.family_id = family_id;
	}

	/**
	 * No type constants are defined in this class, so the allowed values come from the callers
	 * that build records.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * collect_at is kept as text, unlike the long insert times, so no format is checked or parsed
	 * here.
	 */
	public String getCollect_at() {
		return collect_at;
	}

	public void setCollect_at(String collect_at) {
		this.collect_at = collect_at;
	}

	public int getHeart_rate() {
		return heart_rate;
	}

	public void setHeart_rate(int heart_rate) {
		this.heart_rate = heart_rate;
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

	public int getStep_counter() {
		return step_counter;
	}

	public void setStep_counter(int step_counter) {
		this.step_counter = step_counter;
	}

	public float getRaw_environment_temperature() {
		return raw_environment_temperature;
	}

	public void setRaw_environment_temperature(float raw_environment_temperature) {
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

	public void setBody_temperature_from_unit(float body_temperature_from_unit) {
		this.body_temperature_from_unit = body_temperature_from_unit;
	}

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
	 * Only the long form exists here; the per-minute partner is reached through
	 * getInsert_time_str.
	 */
	public long getInsert_time() {
		return insert_time;
	}

	public void setInsert_time(long insert_time) {
		this.insert_time = insert_time;
	}

	@Override
	public String toString() {
		// Concatenates 38 fields into one line starting with _id. A field added to the class does
		// not appear here unless it is also appended, and logging many records this way produces
		// large output.
		return "DeviceData [_id=" + _id + ", family_id=" + family_id + ", type=" + type + ", collect_at=" + collect_at + ", heart_rate=" + heart_rate + ", spo2=" + spo2
				+ ", body_temperature=" + body_temperature + ", environment_temperature=" + environment_temperature + ", red_ac=" + red_ac + ", ir_ac=" + ir_ac
				+ ", body_posture=" + body_posture + ", step_counter=" + step_counter + ", raw_environment_temperature=" + raw_environment_temperature + ", dynamic_degree="
				+ dynamic_degree + ", battery=" + battery + ", raw_surface_temperature=" + raw_surface_temperature + ", respiration_rate=" + respiration_rate
				+ ", activity_type=" + activity_type + ", activity_degree=" + activity_degree + ", fall_detection_index=" + fall_detection_index + ", red_dc=" + red_dc
				+ ", ir_dc=" + ir_dc + ", signal_state=" + signal_state + ", overall_health_state=" + overall_health_state + ", breath_pause_type=" + breath_pause_type
				+ ", breath_pause_degree=" + breath_pause_degree + ", sleep_quality=" + sleep_quality + ", calories_estimation=" + calories_estimation
				+ ", body_temperature_from_unit=" + body_temperature_from_unit + ", body_temperature_parm_1=" + body_temperature_parm_1 + ", body_temperature_parm_2="
				+ body_temperature_parm_2 + ", test1=" + test1 + ", test2=" + test2 + ", test3=" + test3 + ", test4=" + test4 + ", test5=" + test5 + ", insert_time="
				+ insert_time + ", insert_time_min=" + insert_time_min + "]";
	}

	
	
}
