package com.telvovan.support.utils;

import java.util.Calendar;

/**
 * 日历工具
 */
public class HealthCalendarUtil {

    /**
     * 某年某月的天数
     *
     * @param year  年，如 2016
     * @param month 月，1-12
     */
    public int getDaysByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
