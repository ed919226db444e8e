package com.solrodor.xueche.emp.wxapi;

import com.solrodor.xueche.library.utils.MD5Util;

public class SignUtil {
    /** The MD5 signature of the query string (lower-case hex; callers upper-case it). */
    public static String createSign(String content) {
        return MD5Util.getMD5String(content);
    }
}
