/*
 * Estimates an energy rate from age, weight, height, sex, activity and duration held in fields.
 * Setters only store inputs, and computeEnergyRate recomputes a daily and per-second resting value
 * plus a heart-rate-based rate, returning the larger. Intermediate results stay in fields and
 * leave the class only through that return value.
 */
package com.telvovan.device.health.impl;

final class MetabolicCalculator {
    private int age = 30;
    private double weight = 60;
    private double height = 1.8;
    /**
     * Zero selects the first formula set in computeEnergyRate; every other value selects the
     * second.
     */
    private int sex = 0;
    private int activity = 0;

    /**
     * Picks among three coefficient sets: below 10, below 100, and 100 or more.
     */
    private int duration = 0;

    private double energyRate = 0.0f;
    private double secondlyEnergy = 0.0f;
    private double dailyEnergy = 0.0f;

    /**
     * Divides the maximum heart rate when deriving oxygenRate; no setter changes it.
     */
    private int restingHeartRate = 65; //resting heart rate
    private double maxHeartRate;
    private double oxygenRate;

    final double computeEnergyRate(){
        if(sex == 0){
            // With the defaults (age 30, weight 60, height 1.8): 825 + 900 - 202.8 + 66 =
            // 1588.2 per day, and 1588.2 * 1.1 / 86400 ≈ 0.0202 per second.
            dailyEnergy = 13.75 * weight + 5.0 * height * 100 - 6.76 * age + 66.0;
            secondlyEnergy = dailyEnergy * 1.1/24/3600;

            // With the default age of 30 this is 187, and 15.3 * 187 / 65 gives an oxygenRate of
            // about 44.02.
            maxHeartRate = 208 - 0.7*age;
            oxygenRate = 15.3 * maxHeartRate / restingHeartRate;

            // Each branch is a per-minute formula divided by 60 to match the per-second resting
            // value. With the defaults and duration 0 it is about -2.76 / 60 ≈ -0.046, so the
            // resting value wins.
            if(duration < 10)
                energyRate = (-9.9843 + 0.0966*oxygenRate + 0.0648*age + 0.0461*activity + 0.0172*weight) / 60.0;
            else if(duration < 100)
                energyRate = (-11.2498 + 0.0966*oxygenRate + 0.0648*age + 0.0419*activity + 0.0707*weight) / 60.0;
            else
                energyRate = (-38.8305 + 0.0966*oxygenRate + 0.0648*age + 0.2009*activity + 0.1999*weight) / 60.0;
        }else{
            // Height is multiplied by 100 here too, so the default 1.8 enters as 180.
            dailyEnergy = 9.56 * weight + 1.85 * height * 100 - 4.68 * age + 665;
            secondlyEnergy = dailyEnergy * 1.1/24/3600;

            maxHeartRate = 208 - 0.7*age;
            oxygenRate = 15.3 * maxHeartRate / restingHeartRate;

            if(duration < 10)
                energyRate = (-8.9859 + 0.0869*oxygenRate + 0.0583*age + 0.0415*activity + 0.0155*weight) / 60.0;
            else if(duration < 100)
                energyRate = (-10.1248 + 0.0869*oxygenRate + 0.0583*age + 0.0377*activity + 0.0636*weight) / 60.0;
            else
                energyRate = (-34.9475 + 0.0869*oxygenRate + 0.0583*age + 0.1808*activity + 0.1799*weight) / 60.0;

        }

        // The per-second resting value acts as a floor, so the defaults return about 0.0202.
        return (energyRate > secondlyEnergy)?energyRate:secondlyEnergy;
    }

    /**
     * Nothing is recomputed here; new inputs take effect on the next computeEnergyRate call.
     */
    final void setHeight(double height){
        this.height = height;
    }

    final void setAge(int age){
        this.age = age;
    }

    final void setWeight(double weight){
        this.weight = weight;
    }

    final void setSex(int sex){
        this.sex = sex;
    }

    final void setActivity(int activity){
        this.activity = activity;
    }

    final void setDuration(int duration){
        this.duration = duration;
    }
}
