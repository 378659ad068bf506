package com.telvovan.utils;

import com.telvovan.data.model.Time;

/**
 * The date and time helpers of the older screens, by their older names: the main version's
 * support.utils.CalculationUtils does the work.
 */
public class CalculationUtils extends com.telvovan.support.utils.CalculationUtils {

    /**
     * The day of a time in milliseconds, as yyyy-MM-dd.
     */
    public static String getDate(long millis) {
        return getStringDateBySecond(millis, MINUS_YEAR_MONTH_DAY);
    }

    /**
     * Milliseconds of a yyyy-MM-dd day (its start, local time); 0 when it can't be read.
     */
    public static long getLongDateByString(String date) {
        return getSecondByDate(date, MINUS_YEAR_MONTH_DAY);
    }

    /**
     * Whole years from a yyyy-MM-dd birthday to today.
     */
    public static int BirthdayToAge(String birthday) {
        return getAge(birthday);
    }

    /**
     * Seconds as hours, minutes and seconds.
     */
    public static Time getTimeBySecond2(int second) {
        return getTimeBySecond(second);
    }

    /**
     * The hour and minute of a time in milliseconds, as HH:mm.
     */
    public static String getTimeBySecondToHour(long millis) {
        return getStringDateBySecond(millis, COLON_HOUR_MIN);
    }

    /**
     * The minute of a time in milliseconds as the number yyyyMMddHHmm.
     */
    public static long getDateForMinute(long millis) {
        return getLongDateBySecond(millis, YEAR_MONTH_DAY_HOUR_MIN);
    }

    /**
     * The day of a time in milliseconds and its weekday, e.g. "2016年03月08日 周二"; without the year
     * when withYear is false.
     */
    public static String getDateAndWeek(long millis, boolean withYear) {
        String day = getStringDateBySecond(millis, withYear ? "yyyy年MM月dd日" : "MM月dd日");
        return day + " " + getStringDateBySecond(millis, WEEK);
    }

    /**
     * A time in milliseconds as yyyy-MM-dd HH:mm:ss.
     */
    public static String getDateBySecond2(long millis) {
        return getStringDateBySecond(millis, "yyyy-MM-dd HH:mm:ss");
    }
}
