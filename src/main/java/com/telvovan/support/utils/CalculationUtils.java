/*
 * Converts between date strings, millisecond timestamps and formatted text, and computes day,
 * minute and second differences between date strings, all through SimpleDateFormat patterns held
 * in the public static fields. Each method builds its own formatter from a pattern, so calls share
 * no formatter state and use the default locale and time zone. getAge chains getDayCount with
 * getCurrentDate, and getTimeBySecond splits a second count into zero-padded parts wrapped in a
 * Time.
 */
package com.telvovan.support.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.telvovan.data.model.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:数据计算日期转换工具类  
 */
public class CalculationUtils {

    /**
     * Methods read these patterns at call time, so a new value assigned to one of them changes the
     * format used by every later call that passes it.
     */
    public static String YEAR_MONTH_DAY = "yyyyMMdd";
    public static String MINUS_YEAR_MONTH_DAY = "yyyy-MM-dd";
    // 日期最大以天为粒度
    public static String YEAR_MONTH_DAY_HOUR_MIN = "yyyyMMddHHmm";
    public static String YEAR_MONTH_DAY_HOUR_MIN_SEC = "yyyyMMddHHmmss";
    public static String UNDERLINE_YEAR_MONTH_DAY_DAY_MIN = "yyyy/MM/dd HH:mm";
    public static String CHARACTER_YEAR_MONTH_DAY_HOUR_MIN = "yyyy年MM月dd日HH:mm";
    public static String MINUS_YEAR_MONTH_DAY_HOUR_MIN = "yyyy-MM-dd HH:mm";
    // 日期最大到月
    public static String MONTH_DAY = "MMdd";
    public static String MINUS_MONTH_DAY_HOUR_MIN = "MM-dd HH:mm";
    public static String UNDERLINE_MONTH_DAY = "MM/dd";
    public static String UNDERLINE_MONTH_DAY_HOUR_MIN = "MM/dd HH:mm";
    public static String HOUR_MIN_SEC = "HHmmss";
    public static String COLON_HOUR_MIN = "HH:mm";
    public static String CHARACTER_HOUR_MIN = "HH时mm分";
    // 时分秒
    public static String HOUR = "HH";
    public static String MIN = "mm";
    public static String SEC = "ss";
    // 星期几，以字母表示
    public static String WEEK = "E";
    public static String DAY = "dd";

    /**
     * 返回两个日期之间间隔的天数
     * 
     * @param date1
     * @param date2
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    private static long getDayCount(String date1, String date2) {
        // Empty or unparsable input leaves this at 0, so a result of 0 can mean either the same
        // day or bad input.
        long dayCount = 0;
        if (TextUtils.isEmpty(date1) || TextUtils.isEmpty(date2)) {
            return dayCount;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(MINUS_YEAR_MONTH_DAY);
        try {
            Date fromDate = sdf.parse(date1);
            Date toDate = sdf.parse(date2);
            // Integer division truncates before abs, so the order of the dates does not matter;
            // e.g. "2020-01-03" and "2020-01-01" differ by 172800000 ms, giving 2.
            dayCount = Math.abs((fromDate.getTime() - toDate.getTime()) / (24 * 60 * 60 * 1000));

        } catch (Exception e) {
        }
        return dayCount;
    }
    
    /**
     * 求两个时间之间相隔的分钟数
     * 
     * @param pNowDay
     * @param pCustomDay
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static long getMinuteDiff(String pNowDay, String pCustomDay) {
        long minuteCount = 0;
        if (TextUtils.isEmpty(pNowDay) || TextUtils.isEmpty(pCustomDay)) {
            return minuteCount;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(YEAR_MONTH_DAY_HOUR_MIN_SEC);
        Date mNowDate = null;
        Date mCustomDate = null;
        try {
            mNowDate = sdf.parse(pNowDay);
            mCustomDate = sdf.parse(pCustomDay);
            // Positive when pNowDay is later; e.g. "20200101120000" minus "20200101113000" is
            // 1800000 ms, giving 30, and partial minutes truncate toward zero.
            minuteCount = (mNowDate.getTime() - mCustomDate.getTime()) / (60 * 1000);

        } catch (Exception e) {
        }
        return minuteCount;
    }
    
    
    /**
     * 求两个时间之间相隔的秒数
     * 
     * @param pNowDay
     * @param pCustomDay
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static long getSecondDiff(String pNowDay, String pCustomDay) {
        long secondCount = 0;
        if (TextUtils.isEmpty(pNowDay) || TextUtils.isEmpty(pCustomDay)) {
            return secondCount;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(YEAR_MONTH_DAY_HOUR_MIN_SEC);
        Date mNowDate = null;
        Date mCustomDate = null;
        try {
            mNowDate = sdf.parse(pNowDay);
            mCustomDate = sdf.parse(pCustomDay);
            // Same sign rule as the minute version; e.g. a 90500 ms gap gives 90.
            secondCount = (mNowDate.getTime() - mCustomDate.getTime()) / 1000;

        } catch (Exception e) {
        }
        return secondCount;
    }

    
    
    /**
     * 获取年龄
     * 
     * @param bt
     * @return
     */
    public static int getAge(String bt) {
        long age = 0;
        // bt must be in yyyy-MM-dd form; otherwise getDayCount returns 0 and the age is 0.
        age = getDayCount(bt, getCurrentDate(MINUS_YEAR_MONTH_DAY));
        // Years are approximated as 365 days with no leap-day correction; e.g. 7300 days gives 20.
        return (int) (age / 365);
    }
    
    /**
     * 将秒变成小时、分、秒的格式
     * @param second
     * @return
     */
    public static Time getTimeBySecond(int second){
        int hour = 0, minute = 0, secData = 0;
        String hourP = "", minuteP = "", secDataP = "";
        // Seconds left over after whole hours; e.g. 3725 gives hour 1, temp 125, then minute 2 and
        // second 5, returned as "01", "02", "05".
        int temp = second % 3600;
        if (second >= 3600) {
            hour = second / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    minute = temp / 60;
                    if (temp % 60 != 0) {
                        secData = temp % 60;
                    }
                } else {
                    secData = temp;
                }
            }
        } else {
            // Below one hour the minute and second come straight from the input; e.g. 125 gives
            // minute 2 and second 5.
            minute = second / 60;
            if (second % 60 != 0) {
                secData = second % 60;
            }
        }
        if (hour == 0) {
            hourP = "00";
        } else {
            // Pads to two digits only, so 100 or more hours give three characters.
            hourP = hour < 10 ? "0" + hour + "" : hour + "";
        }
        if (minute == 0) {
            minuteP = "00";
        } else {
            minuteP = minute < 10 ? "0" + minute + "" : minute + "";
        }
        if (secData == 0) {
            secDataP = "00";
        } else {
            secDataP = secData < 10 ? "0" + secData + "" : secData + "";
        }
        Time time = new Time(hourP, minuteP, secDataP);
        return time;
    }
    

    /**
     * 按照现有格式取现在的日期
     * 
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDate(String dateFormat) {
        Date date = new Date();// 取时间
        // Any pattern is accepted; the current moment is formatted in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);// 想把日期转换什么格式
        String currentDate = formatter.format(date);
        return currentDate;
    }

    /**
     * 将日期转换成毫秒（long）
     * 
     * @param date
     * @return
     */
    public static long getSecondByDate(String date, String dateFormat) {
        // Holds milliseconds since the epoch despite the method name; it stays 0 when parsing
        // fails after the stack trace is printed.
        long mSeconds = 0l;
        SimpleDateFormat mDateFormat = new SimpleDateFormat(dateFormat);
        try {
            Date mDate = mDateFormat.parse(date);
            mSeconds = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mSeconds;
    }


    /***
     * 将时间的毫秒转成想要的格式
     * 
     * @param second
     * @return
     */
    public static long getLongDateBySecond(long second,  String dateFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        Date date = new Date(second);
        // The formatted text is read back as a number, so the pattern must yield digits only; e.g.
        // YEAR_MONTH_DAY_HOUR_MIN gives 202001011230, while a pattern with separators makes
        // Long.parseLong throw NumberFormatException.
        return Long.parseLong(simpleDateFormat.format(date));
    }
    
    /***
     * 将时间的毫秒转成想要的格式,然后返回相应格式的String
     * 
     * @param second
     * @return
     */
    public static String getStringDateBySecond(long second,  String dateFormat) {
        // The second parameter is taken as milliseconds since the epoch, as new Date expects.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        Date date = new Date(second);
        return simpleDateFormat.format(date);
    }

    
    
    /***
     * 判断是否为日期类型
     * 
     * @param date
     * @return
     */
    public static boolean isDate(String date) {
        // Accepts year, month and day split by -, /, . or Chinese unit characters, an optional day
        // suffix, an optional time of up to three parts and an optional AM/PM.
        Pattern p = Pattern.compile("(\\d{1,4}[-|\\/|年|\\.]\\d{1,2}[-|\\/|月|\\.]\\d{1,2}([日|号])?(\\s)*(\\d{1,2}([点|时])?((:)?\\d{1,2}(分)?((:)?\\d{1,2}(秒)?)?)?)?(\\s)*(PM|AM)?)",
                Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        Matcher m1 = p.matcher(date);
        // matches() requires the whole string to fit; only the shape is checked, so "2020-13-45"
        // is accepted.
        return m1.matches();
    }

}
