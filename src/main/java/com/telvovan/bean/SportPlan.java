/*
 * Holds one weight-loss plan as eight public fields: the current and target weight, the day count
 * and exercise share for reaching the target, and four user-entered custom amounts of weight and
 * burned heat. It only stores and returns values. No method derives one field from another or
 * checks them, so consistency, such as a target below the current weight, is left to the code that
 * fills the plan.
 */
package com.telvovan.bean;

public class SportPlan {

    public double current_weight;               //用户输入的体重
    public double target_weight;                //预设目标体重
    /**
     * Stored as an int with no range check, so zero or negative day counts are kept as given.
     */
    public int target_days;                     //预设目标体重达成天数
    /**
     * Because it is an int, it cannot hold a fractional share.
     */
    public int target_loss_weight_per;          //运动减掉的体重占比 (在预设天数达成目标)
    public double custom_loss_weight;           //用户输入减掉的体重 (自定义欲减体重)
    /**
     * custom_sport_loss_weight and the two heat fields are independent inputs; no setter keeps
     * them in step with each other.
     */
    public double custom_sport_loss_weight;     //用户输入运动时自定义同量减掉的体重 (自定义每天运动时间让减掉体重)
    public double custom_heat_consumption;      //用户输入运动时自定义同量每天燃烧的热量 (自定义每天运动燃烧掉的热量)
    public double custom_heat_consumption_of_day;//用户输入每天运动时间内燃烧的热量 (自定义每天运动燃烧掉的热量)

    
    /**
     * Leaves every field at its Java default, 0 or 0.0, until a setter or a direct field write
     * fills it.
     */
    public SportPlan() {
        super();
    }

    /**
     * Parameters map one to one onto the fields in declaration order; six doubles surround two
     * ints, so swapping two adjacent doubles still compiles without complaint.
     */
    public SportPlan(double current_weight, double target_weight, int target_days, int target_loss_weight_per, double custom_loss_weight,
            double custom_sport_loss_weight, double custom_heat_consumption, double custom_heat_consumption_of_day) {
        super();
        this.current_weight = current_weight;
        this.target_weight = target_weight;
        this.target_days = target_days;
        this.target_loss_weight_per = target_loss_weight_per;
        this.custom_loss_weight = custom_loss_weight;
        this.custom_sport_loss_weight = custom_sport_loss_weight;
        this.custom_heat_consumption = custom_heat_consumption;
        this.custom_heat_consumption_of_day = custom_heat_consumption_of_day;
    }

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

    public void setTarget_days(int target_days) {
        this.target_days = target_days;
    }

    public int getTarget_loss_weight_per() {
        return target_loss_weight_per;
    }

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
        // Prints all eight fields in declaration order.
        return "SportPlan [current_weight=" + current_weight + ", target_weight=" + target_weight + ", target_days=" + target_days + ", target_loss_weight_per="
                + target_loss_weight_per + ", custom_loss_weight=" + custom_loss_weight + ", custom_sport_loss_weight=" + custom_sport_loss_weight + ", custom_heat_consumption=" + custom_heat_consumption
                + ", custom_heat_consumption_of_day=" + custom_heat_consumption_of_day + "]";
    }

    
}
