/*
 * Collects one person's self-assessment: height and width as ints, five own-condition booleans,
 * and four nested objects for family history, measurement self-rating, related factors and stroke
 * data. Fields are public and mirrored by getters and setters. The eleven-argument constructor
 * assigns references, not copies of the nested objects, and toString nests each child's toString.
 */
package com.telvovan.data.model;

import java.io.Serializable;

/**
 * 血压评估自测信息模型
 *
 */

public class HealthInfo implements Serializable{

    /**
     * 身高（cm）
     */
    public int height;
    /**
     * 体重（kg）
     */
    public int width;
    /**
     * 确诊或有症状
     */
    public boolean chd;
    /**
     * 确诊血糖异常
     */
    public boolean dm;
    /**
     * 患血脂异常
     */
    public boolean dsLip;
    /**
     * 患有高血压
     */
    public boolean hbp;
    /**
     * 症状性脑卒中
     */
    public boolean stroke;

    /**
     * 家族病史
     */
    public HealthFamilyInfo family;
    /**
     * 测量自评
     */
    public HealthMeasureInfo measure;
    /**
     * 相关因素
     */
    public HealthRelatedInfo related;
    /**
     * 卒中类型
     */
    public HealthStrokeDataInfo strokeData;

    /**
     * Leaves both ints at 0, the booleans false and the four nested objects null; callers that
     * read family, measure, related or strokeData must allow for null.
     */
    public HealthInfo() {
    }

    /**
     * The nested objects are stored by reference, so later changes to a passed HealthFamilyInfo or
     * other child also show up in this HealthInfo.
     */
    public HealthInfo(int height, int width, boolean chd, boolean dm, boolean dsLip, boolean hbp, boolean stroke, HealthFamilyInfo family, HealthMeasureInfo measure, HealthRelatedInfo related, HealthStrokeDataInfo strokeData) {
        this.height = height;
        this.width = width;
        this.chd = chd;
        this.dm = dm;
        this.dsLip = dsLip;
        this.hbp = hbp;
        this.stroke = stroke;
        this.family = family;
        this.measure = measure;
        this.related = related;
        this.strokeData = strokeData;
    }

    /**
     * String concatenation prints null children as null instead of throwing, so this works on
     * partly filled objects.
     */
    @Override
    public String toString() {
        return "HealthInfo{" +
                "height=" + height +
                ", width=" + width +
                ", chd=" + chd +
                ", dm=" + dm +
                ", dsLip=" + dsLip +
                ", hbp=" + hbp +
                ", stroke=" + stroke +
                ", family=" + family +
                ", measure=" + measure +
                ", related=" + related +
                ", strokeData=" + strokeData +
                '}';
    }

    public int getHeight() {
        return height;
    }

    /**
     * No range check: zero or negative height and width are stored as given.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isChd() {
        return chd;
    }

    public void setChd(boolean chd) {
        this.chd = chd;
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

    /**
     * Returns the stored reference itself, so a caller that changes the returned HealthFamilyInfo
     * also changes this object's family history.
     */
    public HealthFamilyInfo getFamily() {
        return family;
    }

    public void setFamily(HealthFamilyInfo family) {
        this.family = family;
    }

    public HealthMeasureInfo getMeasure() {
        return measure;
    }

    public void setMeasure(HealthMeasureInfo measure) {
        this.measure = measure;
    }

    public HealthRelatedInfo getRelated() {
        return related;
    }

    public void setRelated(HealthRelatedInfo related) {
        this.related = related;
    }

    public HealthStrokeDataInfo getStrokeData() {
        return strokeData;
    }

    public void setStrokeData(HealthStrokeDataInfo strokeData) {
        this.strokeData = strokeData;
    }
}
