package com.solrodor.xueche.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /** The request head time: yyyyMMddHHmmss. */
    public static String getCurTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /** The training time of the UDP frames: MMddHHmmss, ten digits. */
    public static String getCurTimeTrain() {
        return new SimpleDateFormat("MMddHHmmss", Locale.CHINA).format(new Date());
    }
}
