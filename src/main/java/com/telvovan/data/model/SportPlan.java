/*
 * Holds the inputs for a weight-loss exercise plan. These are current and target weight, a target
 * number of days, a weekly loss percentage, and four custom goals given per week and per day, in
 * kilograms and kilojoules. Values go in through the full constructor, or through the empty one
 * plus setters. Each getter and setter reads or writes its matching public field directly. Nothing
 * here checks the documented ranges or derives one unit from another, so each weekly/daily pair
 * stays consistent only if the caller fills it that way.
 */
package com.telvovan.data.model;

/**
 * Weights and heats are doubles, while days and percent are ints. A fractional percent such as 7.5
 * can't be stored and must be rounded by the caller.
 */
public class SportPlan {
	/**
	 * 当前体重(kg)
	 */
	public double current_weight; 
	/**
	 *  目标体重(kg)
	 */
	public double target_weight;
	/**
	 * 目标天数(1-180天)
	 */
	public int target_days;
	/**
	 * 每周期望目标减重百分比(0-20%)0为推荐值
	 */
	public int target_loss_weight_per;
	/**
	 * 自定义每周期望减重(kg)，如果使用自定义的运动减重，该字段有值，如果使用智能运动计划，则该字段为null，对应option表loss_weight字段
	 */
	public double custom_loss_weight;
	/**
	 * 自定义每天期望运动减重(kg)，如果使用自定义的运动减重,该字段有值，如果使用智能运动计划,则该该字段为null,可与Custom_loss_weight作为单位转化
	 */
	public double custom_sport_loss_weight;
	/**
	 * 自定义期望每周消耗热量(kJ)，如果使用自定义的运动减重，该字段有值，如果使用智能运动计划，则该字段为null，对应option表heat字段
	 */
	public double custom_heat_consumption;
	/**
	 * 自定义期望每天消耗热量(kJ) ,如果使用自定义的运动减重,该字段有值，如果使用智能运动计划，则该字段为null， 可与custom_heat_consumption作为单位转化
	 */
	public double custom_heat_consumption_of_day;
	/**
	 * 有参构造
	 * 
	 * @param current_weight
	 *            当前体重（kg）
	 * @param target_weight
	 *            目标体重（kg）
	 * @param target_days
	 *            目标天数(1-180天)
	 * @param target_loss_weight_per
	 *            每周期望目标减重百分比(0-20%)0为推荐值
	 * @param custom_loss_weight
	 *            自定义每周期望减重(kg)，如果使用自定义的运动减重，该字段有值，如果使用智能运动计划，则该字段为null，对应option表loss_weight字段
	 * @param custom_sport_loss_weight
	 *            自定义每天期望运动减重(kg)，如果使用自定义的运动减重，该字段有值，如果使用智能运动计划，则该该字段为null, 可与custom_loss_weight作为单位转化
	 * @param custom_heat_consumption
	 *            自定义期望每周消耗热量(kJ)，如果使用自定义的运动减重，该字段有值，如果使用智能运动计划，则该字段为null，对应option表heat字段
	 * @param custom_heat_consumption_of_day
	 *            自定义期望每天消耗热量(kJ)，如果使用自定义的运动减重，该字段有值，如果使用智能运动计划，则该字段为null，
	 *            可与custom_heat_consumption作为单位转化
	 */
	public SportPlan(double current_weight, double target_weight, int target_days, int target_loss_weight_per,
			double custom_loss_weight, double custom_sport_loss_weight, double custom_heat_consumption,
			double custom_heat_consumption_of_day) {
		super();
		// Each argument is assigned unchanged. A target_days of 0 or 200, or a target_weight above
		// current_weight, is kept as given.
		this.current_weight = current_weight;
		this.target_weight = target_weight;
		this.target_days = target_days;
		this.target_loss_weight_per = target_loss_weight_per;
		this.custom_loss_weight = custom_loss_weight;
		this.custom_sport_loss_weight = custom_sport_loss_weight;
		this.custom_heat_consumption = custom_heat_consumption;
		this.custom_heat_consumption_of_day = custom_heat_consumption_of_day;
	}
	
	/**
	 * Leaves every field at its primitive default: 0.0 for weights and heats, and 0 for days and
	 * percent. A 0 percent also reads as the recommended-value case described in that field's doc,
	 * so an unset plan and one asking for the recommended rate look the same.
	 */
	public SportPlan() {}

	public double getCurrent_weight() {
		return current_weight;
	}
	public void setCurrent_weight(double current_weight) {
		this.current_weight = current_weight;
	}
	public double getTarget_weight() {
		return target_weight;
	}
	public void setTarget_weight(double target_weight) {
		this.target_weight = target_weight;
	}
	public int getTarget_days() {
		return target_days;
	}
	/**
	 * Accepts any int, including values outside the 1 to 180 day range.
	 */
	public void setTarget_days(int target_days) {
		this.target_days = target_days;
	}
	public int getTarget_loss_weight_per() {
		return target_loss_weight_per;
	}
	/**
	 * Takes a whole percent, such as 5 for 5%; a fraction like 0.05 would not fit an int.
	 */
	public void setTarget_loss_weight_per(int target_loss_weight_per) {
		this.target_loss_weight_per = target_loss_weight_per;
	}
	public double getCustom_loss_weight() {
		return custom_loss_weight;
	}
	public void setCustom_loss_weight(double custom_loss_weight) {
		this.custom_loss_weight = custom_loss_weight;
	}
	public double getCustom_sport_loss_weight() {
		return custom_sport_loss_weight;
	}
	public void setCustom_sport_loss_weight(double custom_sport_loss_weight) {
		this.custom_sport_loss_weight = custom_sport_loss_weight;
	}
	public double getCustom_heat_consumption() {
		return custom_heat_consumption;
	}
	public void setCustom_heat_consumption(double custom_heat_consumption) {
		this.custom_heat_consumption = custom_heat_consumption;
	}
	public double getCustom_heat_consumption_of_day() {
		return custom_heat_consumption_of_day;
	}
	public void setCustom_heat_consumption_of_day(double custom_heat_consumption_of_day) {
		this.custom_heat_consumption_of_day = custom_heat_consumption_of_day;
	}
	@Override
	public String toString() {
		// Prints the fields in declaration order inside square brackets, unlike the brace style of
		// the other models.
		return "SportPlan [current_weight=" + current_weight + ", target_weight=" + target_weight + ", target_days="
				+ target_days + ", target_loss_weight_per=" + target_loss_weight_per + ", custom_loss_weight="
				+ custom_loss_weight + ", custom_sport_loss_weight=" + custom_sport_loss_weight
				+ ", custom_heat_consumption=" + custom_heat_consumption + ", custom_heat_consumption_of_day="
				+ custom_heat_consumption_of_day + "]";
	}

}
