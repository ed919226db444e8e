package com.solrodor.xueche.library.utils;

import com.solrodor.android.adtslibrary.a.Log2;

/**
 * The app's log calls, handed to the adts library's Log2.
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log2.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log2.info(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log2.error(tag, msg);
    }
}
