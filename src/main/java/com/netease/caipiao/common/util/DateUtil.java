package com.netease.caipiao.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date text in and out, day arithmetic and countdown text. */
public class DateUtil {
    private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Milliseconds of the date text; 0 when it does not match the pattern. */
    public static long parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The date text moved by days: ("2015-01-05", -1, "yyyy-MM-dd") gives "2015-01-04". */
    public static String addDays(String date, int days, String pattern) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(parse(date, pattern));
        c.add(Calendar.DAY_OF_MONTH, days);
        return format(c.getTimeInMillis(), pattern);
    }

    /** "2015-01-05 21:30:00" gives "2015-01-05(周一)"; text without a leading date stays as it is. */
    public static String formatAwardTime(String awardTime) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(awardTime));
            return format(c.getTimeInMillis(), "yyyy-MM-dd") + "(周" + WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1] + ")";
        } catch (Exception e) {
            return awardTime;
        }
    }

    /** Seconds left as "2天03:04:05", the day part only when there is one. */
    public static String formatRemaining(long seconds) {
        long s = Math.max(0, seconds);
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600 % 24, s / 60 % 60, s % 60);
        return s >= 86400 ? s / 86400 + "天" + time : time;
    }

    /** "2015-06-01 10:00:00" gives "06月01日 10:00开售"; other text gets only the suffix. */
    public static String formatSaleStart(String saleStart) {
        long time = parse(saleStart, "yyyy-MM-dd HH:mm:ss");
        return (time == 0 ? saleStart : format(time, "MM月dd日 HH:mm")) + "开售";
    }
}
