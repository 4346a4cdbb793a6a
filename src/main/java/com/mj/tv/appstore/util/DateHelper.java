/*
 * Formats and parses dates and times for display. It produces "MM.dd" labels for the next few
 * days, relative "ago" labels, mm:ss durations and day counts between two dates. Most methods
 * build a fresh SimpleDateFormat per call in the device's default time zone. formatRelativeTime
 * and parseDateTime instead share per-thread instances from the two ThreadLocal holders, and
 * formatRelativeTime first turns its string into a Date through parseDateTime.
 */
package com.mj.tv.appstore.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Description: 创建日期工具类
 */
public class DateHelper {
        /**
         * Each thread gets its own SimpleDateFormat, because one instance is not safe to share
         * between threads.
         */
        private static final ThreadLocal<SimpleDateFormat> dateTimeFormatHolder = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createDateFormat();
        }

        protected SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    /**
     * Date-only format, used to test whether two instants fall on the same local day and to print
     * dates older than ten days.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createDateFormat();
        }

        protected SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };


    public static String getTomorrowMonthDay() {
        SimpleDateFormat formatter = new SimpleDateFormat("MM.dd");
        Date today = new Date();
        // Date normalises an out-of-range day, so adding 1 to the last day of a month rolls over
        // to the 1st of the next month.
        today.setDate(today.getDate() + 1);
        return formatter.format(today);
    }

    public static String getDayAfterTomorrowMonthDay() {
        SimpleDateFormat formatter = new SimpleDateFormat("MM.dd");
        Date today = new Date();
        today.setDate(today.getDate() + 2);
        return formatter.format(today);
    }

    public static String getPlus3MonthDay() {
        SimpleDateFormat formatter = new SimpleDateFormat("MM.dd");
        Date today = new Date();
        today.setDate(today.getDate() + 3);
        return formatter.format(today);
    }

    public static String getPlus4MonthDay() {
        SimpleDateFormat formatter = new SimpleDateFormat("MM.dd");
        Date today = new Date();
        today.setDate(today.getDate() + 4);
        return formatter.format(today);
    }

    public static String getPlus5DateYmd() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date today = new Date();
        today.setDate(today.getDate() + 5);
        return formatter.format(today);
    }


    public static String getTodayDate() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }


    /**
     * 毫秒时间数格式化为时间(mm:ss)文本显示
     */
    public static String formatDuration(int duration) {
        // 将毫秒数转换为秒数
        duration = duration / 1000;
        // 总共有多少分钟
        int mm = duration / 60;
        // 总共第小时数量
        int hh = mm / 60;
        // 秒数取余
        int ss = duration % 60;
        // Minutes are taken modulo 60, so whole hours drop out: 3,725,000 ms becomes 3725 s, mm 62
        // and ss 5, giving the text "02:05".
        return String.format("%02d:%02d", mm % 60, ss);
    }

    //yyyy-MM-dd HH:mm:ss
    public static String formatDateTime(long timeStamp) {
        Date date = new Date(timeStamp);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(gc.getTime());
    }

    public static String formatRelativeTime(String time) throws Exception {

        java.util.Date date = parseDateTime(time);
        if (date == null)
            return "Unknown";

        String ret = "";
        Calendar today = Calendar.getInstance();


        if (dateFormatHolder.get().format(today.getTime()).equals(dateFormatHolder.get().format(date))) {
            // For a time earlier the same day, 90 minutes ago gives 5,400,000 / 3,600,000 = 1, so
            // the result is "1小时前".
            int delta = (int) ((today.getTimeInMillis() - date.getTime()) / 3600000);

            if (delta == 0) {
                // Anything under a minute is shown as at least one minute: 30 seconds gives 0,
                // which is raised to 1, so the result is "1分钟前".
                long d = Math.max((today.getTimeInMillis() - date.getTime()) / 60000, 1);
                ret = d + "分钟前";
            } else {
                ret = delta + "小时前";
            }
            return ret;
        }
        long aday = 1000 * 60 * 60 * 24;
        // Days are counted by dividing epoch milliseconds by 86,400,000, which splits days at UTC
        // midnight rather than local midnight. So delta can be 0 here for times on different local
        // days.
        int delta = (int) ((today.getTimeInMillis() / aday) - (date.getTime() / aday));
        if (delta == 0) {
            delta = (int) ((today.getTimeInMillis() - date.getTime()) / 3600000);

            if (delta == 0) {
                long d = Math.max((today.getTimeInMillis() - date.getTime()) / 60000, 1);
                ret = d + "分钟前";
            } else {
                ret = delta + "小时前";
            }
        } else if (delta == 1) {
            ret = "昨天";
        } else if (delta == 2) {
            ret = "前天";
        } else if (delta > 2 && delta <= 10) {
            ret = delta + "天前";
        } else if (delta > 10) {
            ret = dateFormatHolder.get().format(date);
        }
        return ret;
    }

    public static Date parseDateTime(String input) throws Exception {
        try {
            // An unparseable string returns null; other exceptions propagate to the caller.
            return dateTimeFormatHolder.get().parse(input);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatNow(String format) {
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(new Date(System.currentTimeMillis()));
    }

    //hh:mm:ss
    public static String formatTime(long timeStamp) {
        Date date = new Date(timeStamp);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        // "hh" is the 12-hour clock (01 to 12) with no AM/PM marker, so 13:05:09 and 01:05:09
        // print the same.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss");
        return format.format(gc.getTime());
    }

    public static String formatSeconds(long timeStamp) {
        Date date = new Date(timeStamp);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        // Pattern "s" prints only the seconds-of-minute field, from 0 to 59, with no leading zero.
        SimpleDateFormat format = new SimpleDateFormat("s");
        return format.format(gc.getTime());
    }

    /**
     * 计算两个日期间的天数
     */
    public static int daysBetween(Date date1, Date date2) {
        GregorianCalendar g1 = new GregorianCalendar();
        g1.setTime(date1);
        GregorianCalendar g2 = new GregorianCalendar();
        g2.setTime(date2);
        //先判断是否同年
        int day = g2.get(Calendar.DAY_OF_YEAR)
                - g1.get(Calendar.DAY_OF_YEAR);
        System.out.println("days="+day);
        int y2 = g2.get(Calendar.YEAR);
        // When both dates share a year, the day-of-year difference is already the answer.
        if (g1.get(Calendar.YEAR) < y2) {
            GregorianCalendar g3 = (GregorianCalendar) g1.clone();
            // For later years, the length of each year is added from date1's year up to, but not
            // including, date2's year. For example, day 364 of a 365-day year to day 2 of the next
            // year gives 2 - 364 + 365 = 3.
            do {
                day += g3.getActualMaximum(Calendar.DAY_OF_YEAR);
                g3.add(Calendar.YEAR, 1);
            } while (g3.get(Calendar.YEAR) != y2);
        } else if (g1.get(Calendar.YEAR) > y2) {
            // When date1 is in a later year, the arguments are swapped and the result negated, so
            // the loop only ever runs forward.
            return -daysBetween(date2, date1);
        }
        return day;
    }

    public static String formatDate(Date date, String pattern){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return  sdf.format(date);
    }

    public static Date addDays(Date date, int daysToAdd) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH,daysToAdd );
        return cal.getTime();
    }

    public static String formatAfterDays(Date date, Integer dayNum, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, dayNum);
        return sdf.format(cal.getTime());
    }

    public static Date parseDate(String dateStr, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            // A null or non-matching string gives null instead of an exception.
            return sdf.parse(dateStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The server's end times: "yyyy-MM-dd HH:mm:ss", or a bare "yyyy-MM-dd"; null when neither fits.
     */
    public static Date parseDate(String dateStr) {
        // The full pattern must be tried first. The date-only pattern would also accept a full
        // date-time string, but it parses only the leading date and drops the time.
        Date date = parseDate(dateStr, "yyyy-MM-dd HH:mm:ss");
        return date != null ? date : parseDate(dateStr, "yyyy-MM-dd");
    }
}
