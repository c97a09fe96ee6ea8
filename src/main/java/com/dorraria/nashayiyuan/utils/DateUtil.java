/*
 * Parses and formats dates with the pattern of a DateStyle, reads calendar fields, and derives
 * age, weekday, order and day ranges from date strings. Every parse goes through StringToDate, so
 * unreadable text becomes null and each caller turns that into its own fallback: null, 0 or an
 * empty list. Formatters come fresh from format on each call, non-lenient and with the China
 * locale.
 */
package com.dorraria.nashayiyuan.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。
 */
public class DateUtil {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /**
     * A new SimpleDateFormat per call, since one instance is not safe to share across threads;
     * non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
     * over.
     */
    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        sdf.setLenient(false);
        return sdf;
    }

    /** 按格式解析日期,失败返回 null */
    public static Date StringToDate(String date, DateStyle dateStyle) {
        if (TextUtils.isEmpty(date) || dateStyle == null) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed first; when parsing, a numeric field may have fewer
            // digits than the pattern, so single-digit months and days are accepted under
            // yyyy-MM-dd.
            return format(dateStyle.getValue()).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** 按格式输出日期,date 为 null 时返回 null */
    public static String DateToString(Date date, DateStyle dateStyle) {
        if (date == null || dateStyle == null) {
            return null;
        }
        return format(dateStyle.getValue()).format(date);
    }

    /** 把日期字符串规整为指定格式,例如 "2018-1-5" → "2018-01-05" */
    public static String StringToString(String date, DateStyle dateStyle) {
        return DateToString(StringToDate(date, dateStyle), dateStyle);
    }

    public static int getYear(Date date) {
        return get(date, Calendar.YEAR);
    }

    /** 月份,从 0 开始 */
    public static int getMonth(Date date) {
        return get(date, Calendar.MONTH);
    }

    public static int getDay(Date date) {
        return get(date, Calendar.DAY_OF_MONTH);
    }

    /**
     * Reads one field in the device's default time zone; date must not be null.
     */
    private static int get(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    /** 日期 → "yyyy-MM-dd" */
    public static String getDate(Date date) {
        return DateToString(date, DateStyle.YYYY_MM_DD);
    }

    /** 按出生日期计算周岁,date 为 null 时为 0 */
    public static int getAge(Date date) {
        if (date == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(date);
        // Counts whole years, then takes one off while this year's birthday is still ahead: with a
        // year difference of 24, a birth month and day of 6/15 checked on 6/14 gives 23.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birth date in the future would give a negative count, which is clamped to 0.
        return Math.max(age, 0);
    }

    /** "yyyy-M-d" 或 "yyyy-MM-dd" → 星期,无法解析时返回 null */
    public static Week getWeek(String date) {
        Date d = StringToDate(date, DateStyle.YYYY_MM_DD);
        if (d == null) {
            return null;
        }
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); Sunday falls to the default branch.
        switch (get(d, Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return Week.MONDAY;
            case Calendar.TUESDAY:
                return Week.TUESDAY;
            case Calendar.WEDNESDAY:
                return Week.WEDNESDAY;
            case Calendar.THURSDAY:
                return Week.THURSDAY;
            case Calendar.FRIDAY:
                return Week.FRIDAY;
            case Calendar.SATURDAY:
                return Week.SATURDAY;
            default:
                return Week.SUNDAY;
        }
    }

    /** 比较两个日期("yyyy-M-d"):date1 晚于 date2 返回 1,早于返回 -1,相同或无法解析返回 0 */
    public static int compare_date1(String date1, String date2) {
        Date d1 = StringToDate(date1, DateStyle.YYYY_MM_DD);
        Date d2 = StringToDate(date2, DateStyle.YYYY_MM_DD);
        // Unparseable input returns 0, the same as equal dates, so callers cannot tell the two
        // apart.
        if (d1 == null || d2 == null) {
            return 0;
        }
        return Integer.signum(d1.compareTo(d2));
    }

    /** 两个日期之间(含首尾)的每一天,格式 "yyyy-MM-dd" */
    public static ArrayList<String> getDatesBetweenTwoDate(String beginDate, String endDate) {
        ArrayList<String> dates = new ArrayList<String>();
        Date begin = StringToDate(beginDate, DateStyle.YYYY_MM_DD);
        Date end = StringToDate(endDate, DateStyle.YYYY_MM_DD);
        if (begin == null || end == null) {
            return dates;
        }
        // Reversed bounds are swapped, so the list is always ascending; equal bounds give one
        // entry.
        if (begin.after(end)) {
            Date tmp = begin;
            begin = end;
            end = tmp;
        }
        SimpleDateFormat sdf = format(DAY_PATTERN);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(begin);
        // The end day itself is included: from the 30th of a 31-day month to the 1st of the next
        // gives three strings.
        while (!calendar.getTime().after(end)) {
            dates.add(sdf.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /** 毫秒时间戳 → "yyyy-MM-dd" */
    public static String formatDataDD(Long time) {
        if (time == null) {
            // A null timestamp gives an empty string, unlike DateToString, which gives null.
            return "";
        }
        return format(DAY_PATTERN).format(new Date(time));
    }
}
