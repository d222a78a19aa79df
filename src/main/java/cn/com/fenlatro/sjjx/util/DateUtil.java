/*
 * Turns compact yyyyMMdd and HHmm text into display forms with separators, parses such text into
 * Date objects, and names a date's weekday. The String overload of getWeek strips separators,
 * parses through changeStringToDate and passes the result to the Date overload, so an unreadable
 * date ends as "" there. The current date and time are formatted with the device's default locale
 * and time zone.
 */
package cn.com.fenlatro.sjjx.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日付共通処理
 */
public class DateUtil {

    /**
     * Sunday comes first so that the index is DAY_OF_WEEK minus 1, matching Calendar's numbering.
     */
    private static final String[] WEEK_NAMES = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

    /**
     * yyyyMMdd -> yyyy{sep}MM{sep}dd, yyyyMM -> yyyy{sep}MM. null or "" gives "", any other form
     * is returned as it is.
     */
    public static String changeDisplayDate(String date, String separator) {
        if (StringUtil.isEmpty(date)) {
            return "";
        }
        // A null separator joins the parts with nothing between them.
        String sep = separator == null ? "" : separator;
        if (date.length() == 8) {
            return StringUtil.getJoinString(date.substring(0, 4), sep, date.substring(4, 6), sep, date.substring(6, 8));
        } else if (date.length() == 6) {
            return StringUtil.getJoinString(date.substring(0, 4), sep, date.substring(4, 6));
        }
        return date;
    }

    /**
     * HHmm -> HH{sep}mm, HHmmss -> HH{sep}mm{sep}ss. null or "" gives "".
     */
    public static String changeDisplayTime(String time, String separator) {
        if (StringUtil.isEmpty(time)) {
            return "";
        }
        // Unlike changeDisplayDate, a null separator is not replaced here, but getJoinString skips
        // nulls, so "0830" with no separator comes out as "0830".
        if (time.length() == 4) {
            return StringUtil.getJoinString(time.substring(0, 2), separator, time.substring(2, 4));
        } else if (time.length() == 6) {
            return StringUtil.getJoinString(time.substring(0, 2), separator, time.substring(2, 4), separator, time.substring(4, 6));
        }
        return time;
    }

    /** 星期一..星期日; null gives "" */
    public static String getWeek(Date date) {
        if (date == null) {
            return "";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.SUNDAY is 1, so Sunday maps to index 0 and Saturday (7) maps to index 6.
        return WEEK_NAMES[cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    /** yyyyMMdd or yyyy-MM-dd (yyyy/MM/dd) -> 星期一..星期日; an unreadable date gives "" */
    public static String getWeek(String date) {
        if (StringUtil.isBlank(date)) {
            return "";
        }
        // Spaces at the ends are trimmed and both separators removed, so yyyy-MM-dd and yyyy/MM/dd
        // both reach the parser as yyyyMMdd.
        return getWeek(changeStringToDate(date.trim().replace("-", "").replace("/", "")));
    }

    /** yyyyMMdd -> Date; null when it cannot be read */
    public static Date changeStringToDate(String date) {
        if (StringUtil.isEmpty(date)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        sdf.setLenient(false);
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 今日 yyyyMMdd */
    public static String getNowYYYYMMDD() {
        // SimpleDateFormat holds mutable state, so each call builds its own formatter instead of
        // sharing one.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }

    /** 現在日時 yyyyMMddHHmmss */
    public static String getSysDateSecond() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }
}
