/*
 * Estimates the calories burned in one activity as MET times 3.5 times body weight times duration
 * divided by 200, with the MET value looked up from the activity type code.
 */
package com.telvovan.support.utils;

import com.telvovan.AppContext;

public class SportKcalUtils {

    /**
     * The result grows in direct proportion to duration and weight. The multiplication is done in
     * double, so a large long duration does not overflow.
     */
    public static double getKcal(int type, int speed, long duration) {

        // 体重
        float W = AppContext.getSharedPreferences().getFloat("weight", 60f);

        // MET数值
        double MET = 0.0;

        // Example: type 2 has MET 6, so with weight 60 and duration 30 the result is 6 × 3.5 × 30
        // × 60 / 200 = 189.
        switch (type) {
            case 0:
                MET = 2;
                break;
            case 1:
                MET = 3;
                break;
            case 2:
                MET = 6;
                break;
            case 3:
                MET = 5;
                break;
            case 4:
                MET = 7;
                break;
            case 5:
                MET = 10;
                break;
            case 6:
                MET = 3.5;
                break;
            case 7:
                MET = 7;
                break;
            case 8:
                MET = 12;
                break;
            case 9:
                // Float literals such as 7.2f are widened to double, so the MET used is the float
                // value nearest 7.2, not exactly 7.2.
                MET = 7.2f;
                break;
            case 10:
                MET = 3.5;
                break;
            case 11:
                MET = 6.5;
                break;
            case 12:
                MET = 2.5;
                break;
            case 13:
                MET = 2.5;
                break;
            case 14:
                MET = 1.3f;
                break;
            case 15:
                MET = 8.3f;
                break;
            case 16:
                MET = 5.5;
                break;
            case 17:
                MET = 7;
                break;
            case 18:
                MET = 3.5;
                break;
            case 19:
                MET = 8;
                break;
            case 20:
                MET = 13.3f;
                break;
            case 21:
                MET = 3.9f;
                break;
            case 22:
                MET = 2.5;
                break;
            case 23:
                MET = 3.0f;
                break;
            case 24:
                MET = 6.5;
                break;
            case 25:
                MET = 5;
                break;
            case 26:
                MET = 5.8f;
                break;
            case 27:
                MET = 4.8f;
                break;
            case 28:
                MET = 5.5;
                break;
            case 29:
                MET = 3.5;
                break;
            case 30:
                MET = 5.0;
                break;
            case 31:
                MET = 11;
                break;
            case 32:
                MET = 1.5;
                break;
        }

        // MET值×3.5×体重（kg）×运动持续时间/200
        return MET * 3.5 * duration * W / 200;
    }
}
