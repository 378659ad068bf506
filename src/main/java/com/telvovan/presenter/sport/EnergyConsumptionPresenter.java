/*
 * Estimates a user's daily basal metabolism from height, weight, age and sex, which the
 * constructor reads once from shared preferences. getBasalMetabolism combines height and weight
 * into a body-size factor and multiplies it by a rate that getBasalMetabolismRate picks by sex and
 * age band. The remaining getters expose the cached profile values. Because values are cached at
 * construction, preference changes made later are only seen by a new instance.
 */
package com.telvovan.presenter.sport;

import android.content.SharedPreferences;

import com.telvovan.AppContext;

import org.androidannotations.annotations.EBean;

/**
 * 能量消耗 Presenter
 */
@EBean
public class EnergyConsumptionPresenter {

    /**
     * Profile values cached by the constructor; the defaults 175, 60, 18 and 0 apply when a key
     * has never been stored.
     */
    private int mHeight;
    private float mWeight;
    private int mAge;
    /**
     * A value of 0 selects the first table in getBasalMetabolismRate; any other value selects the
     * second.
     */
    private int mSex;

    public EnergyConsumptionPresenter() {
        SharedPreferences sp = AppContext.getSharedPreferences();
        mHeight = sp.getInt("height", 175);
        mWeight = sp.getFloat("weight", 60);
        mAge = sp.getInt("age", 18);
        mSex = sp.getInt("sex", 0);
    }

    /**
     * 基础代谢公式：
     * M=(0.0061×H+0.0128×S-0.1529) *BMR
     * H：身高     s：体重
     *
     * @return 计算后的人每天基础代谢
     */
    public double getBasalMetabolism() {
        // With the defaults of 175 and 60.0, the factor is 1.0675 + 0.768 - 0.1529 = 1.6826. With
        // the first table's 18-19 rate of 166.2, the method returns 1.6826 × 166.2 × 24 / 4.2 ≈
        // 1598.
        double s = (0.0061 * mHeight) + (0.0128 * mWeight) - 0.1529;
        // 乘以 24 小时后除以 4.2
        return (s * getBasalMetabolismRate() * 24) / 4.2;
    }


    /**
     * 根据性别和年龄段获取基础代谢率
     *
     * @return bmr
     */
    public double getBasalMetabolismRate() {
        // This default stays for ages below 11, including 0 or negative ages, because they match
        // no band in either table.
        double metabolismRate = 157.8;

        AppContext.getSharedPreferences();

        if (mSex == 0) { // 男
            if (mAge >= 11 && mAge <= 15) {
                metabolismRate = 195.5;
            } else if (mAge >= 16 && mAge <= 17) {
                metabolismRate = 193.4;
            } else if (mAge >= 18 && mAge <= 19) {
                metabolismRate = 166.2;
            } else if (mAge >= 20 && mAge <= 30) {
                metabolismRate = 157.8;
            } else if (mAge >= 31 && mAge <= 40) {
                metabolismRate = 158.7;
            } else if (mAge >= 41 && mAge <= 50) {
                metabolismRate = 154.1;
            } else if (mAge > 50) {
                metabolismRate = 149.1;
            }
        } else { // 女
            if (mAge >= 11 && mAge <= 15) {
                metabolismRate = 172.5;
            } else if (mAge >= 16 && mAge <= 17) {
                metabolismRate = 181.7;
            } else if (mAge >= 18 && mAge <= 19) {
                metabolismRate = 154.1;
            } else if (mAge >= 20 && mAge <= 30) {
                metabolismRate = 146.5;
            } else if (mAge >= 31 && mAge <= 40) {
                metabolismRate = 146.4;
            } else if (mAge >= 41 && mAge <= 50) {
                metabolismRate = 142.4;
            } else if (mAge > 50) {
                metabolismRate = 138.6;
            }
        }

        return metabolismRate;
    }

    public int getSex() {
        return mSex;
    }

    public float getWeight() {
        return mWeight;
    }

    public int getAge() {
        return mAge;
    }
}
