package com.solrodor.xueche.emp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date patterns the app writes and reads, one per meaning.
 */
public class DateFormats {
    /** Shown and stored times, e.g. the heartbeat time and the training begin time. */
    public static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /** The vehicle report's begin time once the year is put before it. */
    public static final SimpleDateFormat parseFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
