/*
 * Estimates a smoothed value from pairs of raw integer readings, next to static helpers for
 * console logging, two-digit hex text, whole-file reading and seconds since the start of 2009.
 * update scales each positive pair and records when it arrived. estimate then applies one of two
 * coefficient sets chosen by mode, once more than 240 units have passed since the first reading
 * and fewer than 240 since the previous one. It reports the mean of up to five recent estimates.
 * classifyLevel reads the same scaled pair.
 */
package com.telvovan.device.health.impl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ThermalEstimator {

    /**
     * US symbols fix the decimal separator as a dot, so the formatted text always parses back with
     * Float.valueOf whatever the default locale; this rounds results to two decimals.
     */
    private DecimalFormat formatter = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
    private long latestTime = 0;
    private long previousTime = 0;
    private long startTime = 0;
    /**
     * Before any update both are 36.5, a sum of 73, so classifyLevel returns 4.
     */
    private double valueOne = 36.5;
    private double valueTwo = 36.5;
    private double lastEstimate = 0;
    /**
     * Only 0 selects the first coefficient set; the default -1 and any other value select the
     * second.
     */
    private int mode = -1;
    private List history;
    /**
     * True when valueTwo exceeds valueOne by less than 4; it chooses between the single curve and
     * the banded curves.
     */
    private boolean smallDelta;

    ThermalEstimator() {
        history = new ArrayList();
    }

    /**
     * Shared correction shape: a constant offset -(2*coef/denom*shift + coef) plus a term
     * proportional to one/two/(one+two). For 34 and 38 with the mode 0 large-difference constants
     * it gives about -1.69.
     */
    private static double computeCurve(double one, double two, double coef, double denom, double shift) {
        return -(2.0 * coef / denom * shift + coef) + 800.0 * coef / denom * one / two / (one + two);
    }

    public static void logMessage(String tag, String message) {
        System.out.println("[" + tag + "] " + message);
    }
    
    public static void logFlag(String tag, boolean flag){
        System.out.println("[" + tag + "] " + flag);
    }

    public static void logBytes(String tag, byte[] message) {
        String str = "";
        if (message != null) {
            for (int i = 0; i < message.length; i++) {
                // Masking with 0xFF turns negative bytes into 0 to 255 first.
                str += " " + toHexByte(message[i] & 0xFF);
            }
            System.out.println("[" + tag + "] " + str);
        } else {
            System.out.println("[" + tag + "] " + "null");
        }
    }

    public static void logInts(String tag, int[] message) {
        String str = "";
        if (message != null) {
            for (int i = 0; i < message.length; i++) {
                // Values are not masked, so toHexByte keeps only the last two hex digits; 300
                // prints as 2C.
                str += " " + toHexByte(message[i]);
            }

            System.out.println("[" + tag + "] " + str);
        } else {
            System.out.println("[" + tag + "] " + "null");
        }
    }

    public static byte[] readFile(File file) {
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            ByteArrayOutputStream swapStream = new ByteArrayOutputStream(4096);
            byte[] buff = new byte[4096];
            int rc = 0;
            // Reads in 4096-byte chunks until read returns -1; on an IOException the stack trace
            // is printed, the finally block closes the stream and null is returned.
            while ((rc = input.read(buff)) != -1) {
                swapStream.write(buff, 0, rc);
            }
            input.close();
            swapStream.close();
            return swapStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Pads one digit and keeps the last two of longer results, then upper-cases: 5 gives 05, 0x1AB
     * gives AB and -1 gives FF.
     */
    public static String toHexByte(int i) {
        String strHex = Integer.toHexString(i);
        if (strHex.length() < 2) {
            strHex = "0" + strHex;
        } else if (strHex.length() > 2) {
            strHex = strHex.substring(strHex.length() - 2, strHex.length());
        }

        return strHex.toUpperCase();
    }

    public static long secondsSince2009() {
        long seconds = -1;

        try {
            // Numeric fields accept fewer digits when parsing, so the single-digit month and day
            // are read. The date uses the JVM's default time zone, and a parse failure leaves -1.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2009-1-1 00:00:00");
            seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        } catch (ParseException e) {
        }

        return seconds;
    }


    /**
     * Maps the sum of both readings to a level from 0 to 5
     */
    final int classifyLevel() {
        // Thresholds are tested from the highest down and the first one exceeded wins; 72 gives 4,
        // and a sum of 45 or less gives 0.
        if (valueTwo + valueOne > 77.375)
            return 5;
        else if (valueTwo + valueOne > 74.25)
            return 5;
        else if (valueTwo + valueOne > 72.75)
            return 4;
        else if (valueTwo + valueOne > 71.625)
            return 4;
        else if (valueTwo + valueOne > 70.625)
            return 3;
        else if (valueTwo + valueOne > 69.25)
            return 3;
        else if (valueTwo + valueOne > 68.12)
            return 3;
        else if (valueTwo + valueOne > 67.25)
            return 2;
        else if (valueTwo + valueOne > 66)
            return 2;
        else if (valueTwo + valueOne > 61.125)
            return 1;
        else if (valueTwo + valueOne > 45)
            return 1;

        return 0;
    }

    /**
     * Set algorithm mode (0 selects the first coefficient set)
     */
    final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Update algorithm for every received data
     */
    final void update(int valueOne, int valueTwo, long currentTime) {
        // A pair with a zero or negative reading is ignored, keeping the previous values and
        // times.
        if (valueOne > 0 && valueTwo > 0) {

            // Raw readings are divided by 8 and offset by 20, so 112 and 144 become 34.0 and 38.0.
            this.valueOne = valueOne / 8.0 + 20;
            this.valueTwo = valueTwo / 8.0 + 20;
            // A startTime of 0 marks that no pair has been accepted, so the first one sets all
            // three times to currentTime / 1000.
            if (startTime == 0) {
                latestTime = currentTime / 1000;
                startTime = latestTime;
                previousTime = startTime;
            } else {
                // Shifting latestTime into previousTime lets estimate measure the gap between the
                // last two accepted pairs.
                previousTime = latestTime;
                latestTime = currentTime / 1000;
            }
        }
    }

    final float estimate() {
        float value;
        if (latestTime - startTime > 240 && latestTime - previousTime < 240) {
            if (mode == 0) {

                if (valueTwo - valueOne >= 4)
                    smallDelta = false;
                else
                    smallDelta = true;

                // Base prediction: valueTwo plus the difference of fourth powers times a
                // polynomial in 1/valueTwo. For 34 and 38 this is about 39.1, and the -1.69 curve
                // brings the estimate to about 37.4.
                double predict = valueTwo + (valueTwo * valueTwo * valueTwo * valueTwo - valueOne * (valueOne * valueOne * valueOne)) * (0.002361 / valueTwo + -0.1981 / (valueTwo * valueTwo) + 4.1993 / (valueTwo * valueTwo * valueTwo));
                double adjust = 0.0;
                if (!smallDelta) {
                    adjust = computeCurve(valueOne, valueTwo, 1.108, 0.7960307, 5.179257);
                } else {

                    // When the sum is at least 69.375 and the percent difference (valueTwo -
                    // valueOne) / valueTwo * 200 reaches a fifth-degree polynomial of the sum, no
                    // correction is added.
                    if (valueOne + valueTwo >= 69.375 && (valueTwo - valueOne) / valueTwo * 200.0 >= (0.0004721925 * (valueOne + valueTwo) * (valueOne + valueTwo) * (valueOne + valueTwo) * (valueOne + valueTwo) * (valueOne + valueTwo)
                            - 0.1590864841 * (valueOne + valueTwo) * (valueOne + valueTwo) * (valueOne + valueTwo) * (valueOne + valueTwo)
                            + 21.3919745831 * (valueOne + valueTwo) * (valueOne + valueTwo) * (valueOne + valueTwo)
                            - 1434.8167211396 * (valueOne + valueTwo) * (valueOne + valueTwo) + 47989.5655004358 * (valueOne + valueTwo) - 640045.828597584)) {
                        adjust = 0.0;
                    } else {
                        // Bands are tested from the highest sum down; sums of 45 or less match
                        // none and leave adjust at 0.
                        if (valueOne + valueTwo > 77.375)
                            adjust = computeCurve(valueOne, valueTwo, 1.062, 0.6485, 4.931086);
                        else if (valueOne + valueTwo > 74.25)
                            adjust = computeCurve(valueOne, valueTwo, 1.176, 0.736025, 4.994257);
                        else if (valueOne + valueTwo > 72.75)
                            adjust = computeCurve(valueOne, valueTwo, 1.118941, 0.8234103, 5.078951);
                        else if (valueOne + valueTwo > 71.625)
                            adjust = computeCurve(valueOne, valueTwo, 2.0, 0.5, 5.15);
                        else if (valueOne + valueTwo > 70.625)
                            adjust = computeCurve(valueOne, valueTwo, 1.158857, 0.7113285, 5.094945);
                        else if (valueOne + valueTwo > 69.25)
                            adjust = computeCurve(valueOne, valueTwo, 0.883, 0.917, 5.0419);
                        else if (valueOne + valueTwo > 68.12)
                            adjust = computeCurve(valueOne, valueTwo, 1.188, 0.654, 5.113532);
                        else if (valueOne + valueTwo > 67.25)
                            adjust = computeCurve(valueOne, valueTwo, 1.029156, 0.854165, 4.848273);
                        else if (valueOne + valueTwo > 66)
                            adjust = computeCurve(valueOne, valueTwo, 1.452396, 0.62695, 5.15727);
                        else if (valueOne + valueTwo > 62.125)
                            adjust = computeCurve(valueOne, valueTwo, 1.293981, 0.504, 5.250193);
                        else if (valueOne + valueTwo > 45)
                            adjust = computeCurve(valueOne, valueTwo, 1.094446, 0.589, 5.262265);
                    }
                }

                predict += adjust;
                lastEstimate = predict;
            } else {
                if (valueTwo - valueOne >= 4)
                    smallDelta = false;
                else
                    smallDelta = true;

                double predict = valueTwo + (valueTwo * valueTwo * valueTwo * valueTwo - valueOne * (valueOne * valueOne * valueOne)) * (0.002361 / valueTwo + -0.1981 / (valueTwo * valueTwo) + 4.1993 / (valueTwo * valueTwo * valueTwo));
                double adjust = 0;
                if (!smallDelta) {
                    adjust = computeCurve(valueOne, valueTwo, 1.24, 0.6608028, 5.17648);
                } else {

                    // This test uses valueTwo alone: at least 35.875, with the percent difference
                    // at or above a fourth-degree polynomial of valueTwo, selects a curve with a
                    // negative coefficient.
                    if (valueTwo >= 35.875 && (valueTwo - valueOne) / valueTwo * 200 >= (0.0184324687 * valueTwo * valueTwo * valueTwo * valueTwo
                            - 2.0713809561 * valueTwo * valueTwo * valueTwo
                            + 77.4648548365 * valueTwo * valueTwo
                            - 963.8494472 * valueTwo
                            - 1.125)) {
                        adjust = computeCurve(valueOne, valueTwo, -0.2196824, 27.75985, 0.7111106);
                    } else {
                        // Same band order as mode 0 with partly different constants; the lowest
                        // band starts above 30 instead of 45.
                        if (valueOne + valueTwo > 77.375)
                            adjust = computeCurve(valueOne, valueTwo, 1.062, 0.6485, 4.931086);
                        else if (valueOne + valueTwo > 74.25)
                            adjust = computeCurve(valueOne, valueTwo, 1.176, 0.736025, 4.994257);
                        else if (valueOne + valueTwo > 72.75)
                            adjust = computeCurve(valueOne, valueTwo, 1.144, 0.8367948, 5.105262);
                        else if (valueOne + valueTwo > 71.625)
                            adjust = computeCurve(valueOne, valueTwo, 1.086, 0.7846261, 5.090025);
                        else if (valueOne + valueTwo > 70.625)
                            adjust = computeCurve(valueOne, valueTwo, 1.152, 0.7241633, 5.119179);
                        else if (valueOne + valueTwo > 69.25)
                            adjust = computeCurve(valueOne, valueTwo, 0.877, 0.923, 5.026188);
                        else if (valueOne + valueTwo > 68.12)
                            adjust = computeCurve(valueOne, valueTwo, 1.094, 0.7525806, 5.093154);
                        else if (valueOne + valueTwo > 67.25)
                            adjust = computeCurve(valueOne, valueTwo, 1.376, 0.5224029, 5.212564);
                        else if (valueOne + valueTwo > 66)
                            adjust = computeCurve(valueOne, valueTwo, 1.452371, 0.6271251, 5.167666);
                        else if (valueOne + valueTwo > 62.125)
                            adjust = computeCurve(valueOne, valueTwo, 1.266, 0.6941691, 5.1485);
                        else if (valueOne + valueTwo > 30)
                            adjust = computeCurve(valueOne, valueTwo, 1.082037, 0.6676137, 5.3549);
                    }
                }

                predict += adjust;
                lastEstimate = predict;
            }

            if (latestTime - previousTime >= 240) {
                history.clear();
            }

            // Each call in this branch appends, even with no new update, so repeated calls fill
            // the window with the same estimate.
            history.add(lastEstimate);
            // Dropping the oldest keeps at most five entries, so the trimmed branch always sees
            // exactly five and divides by 3.
            if (history.size() > 5) {
                history.remove(0);
            }

            double result;

            // plain mean until five estimates exist, then the mean without the highest and lowest
            if (history.size() < 5)
                if (history.isEmpty())
                    result = 0.0;
                else {
                    double sum = 0.0;
                    for (int i = 0; i < history.size(); i++) {
                        sum += ((Double) history.get(i)).doubleValue();
                    }
                    result = sum / history.size();
                }

            else {
                // The ±1000 starting bounds give way to the first entry. Example: 37.1, 37.3,
                // 36.9, 37.5 and 37.2 sum to 186.0, removing 37.5 and 36.9 leaves 111.6, and 111.6
                // / 3 = 37.20.
                double sum = 0.0;
                double max = -1000;
                double min = 1000;
                for (int i = 0; i < history.size(); i++) {

                    if (((Double) history.get(i)).doubleValue() > max) {
                        max = ((Double) history.get(i)).doubleValue();
                    }

                    if (((Double) history.get(i)).doubleValue() < min) {
                        min = ((Double) history.get(i)).doubleValue();
                    }
                    sum += ((Double) history.get(i)).doubleValue();
                }
                result = (sum - max - min) / (history.size() - 2);
            }

            value = Float.valueOf(formatter.format(result));
        } else {
            // History is kept, so averaging resumes with older entries once the timing condition
            // holds again.
            lastEstimate = 0.0;
            smallDelta = false;

            value = Float.valueOf(formatter.format(lastEstimate));
        }

        return value;
    }
}
