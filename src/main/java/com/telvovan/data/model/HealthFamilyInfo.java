/*
 * Holds five yes/no family-history answers as public boolean fields, each with is and set
 * accessors. The class is Serializable, as is HealthInfo, which references it through its family
 * field.
 */
package com.telvovan.data.model;

import java.io.Serializable;

/**
 *
 * 血压评估自测信息模型家庭疾病史（Bp个人健康评估使用）
 *
 */
public class HealthFamilyInfo implements Serializable{

    /**
     * 心血管疾病史
     */
    public boolean acs;
    /**
     * 糖尿病
     */
    public boolean dm;
    /**
     * 高血脂
     */
    public boolean dsLip;
    /**
     * 高血压
     */
    public boolean hbp;
    /**
     * 卒中
     */
    public boolean stroke;

    /**
     * Arguments run acs, dm, dsLip, hbp, stroke; all five are booleans, so a swapped pair compiles
     * and stores answers under the wrong condition.
     */
    public HealthFamilyInfo(boolean acs, boolean dm, boolean dsLip, boolean hbp, boolean stroke) {
        this.acs = acs;
        this.dm = dm;
        this.dsLip = dsLip;
        this.hbp = hbp;
        this.stroke = stroke;
    }

    /**
     * Leaves all five answers false.
     */
    public HealthFamilyInfo() {
    }

    /**
     * Prints each answer as true or false, in declaration order.
     */
    @Override
    public String toString() {
        return "HealthFamilyInfo{" +
                "acs=" + acs +
                ", dm=" + dm +
                ", dsLip=" + dsLip +
                ", hbp=" + hbp +
                ", stroke=" + stroke +
                '}';
    }

    public boolean isAcs() {
        return acs;
    }

    public void setAcs(boolean acs) {
        this.acs = acs;
    }

    public boolean isDm() {
        return dm;
    }

    public void setDm(boolean dm) {
        this.dm = dm;
    }

    public boolean isDsLip() {
        return dsLip;
    }

    public void setDsLip(boolean dsLip) {
        this.dsLip = dsLip;
    }

    public boolean isHbp() {
        return hbp;
    }

    public void setHbp(boolean hbp) {
        this.hbp = hbp;
    }

    public boolean isStroke() {
        return stroke;
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
    }
}
