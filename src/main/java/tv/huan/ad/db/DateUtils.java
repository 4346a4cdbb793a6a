/*
 * Converts between Date and database text using two shared patterns that differ only in a
 * millisecond suffix.
 */
package tv.huan.ad.db;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 格式化日期的工具类
 */
class DateUtils{

    //日期格式化对象
    private static final DateFormat millisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    private static final DateFormat secondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private DateUtils() {
    }

    /**
     * 解析日期字符
     */
    static Date parseDate(String str) {
        Date date = null;
        try {
            // Text ending in a dot and three digits, like ...:45.123, uses the millisecond
            // pattern; ...:45 uses the seconds one.
            if (str.matches(".*\\.\\d{3}")) {
                date = millisFormat.parse(str);
            } else {
                date = secondFormat.parse(str);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when the text fails to parse.
        return date;
    }

    /**
     * 格式化
     */
    static String formatDate(Date date) {
        // Always writes milliseconds, so parseDate reads the result back through the millisecond
        // pattern.
        return millisFormat.format(date);
    }


}
