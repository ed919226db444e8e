/*
 * Integer result codes, message codes and a few string keys, grouped into nested final classes and
 * referenced through the group name, as in CODE_REST.CODE_REPONSE_SUCCESS. Values repeat across
 * groups: 0 and 1 are in both CODE_REST and HEAET_BEAT, and 10 is in both CODE and HEAET_BEAT. A
 * code therefore only has meaning together with the group it is compared against.
 */
package com.solrodor.xueche.library.constant;

public interface CommonNetConstant
{
    /**
     * Interface fields are implicitly public static final, and these two version values are
     * Strings, so a numeric version has to be converted before it can equal "1" or "2".
     */
    String VERSON_ANDROID_STUDENT = "1";
    String VERSON_ANDROID_TEARCHER = "2";

    /**
     * 公共错误对应Code值
     */
    final class CODE_REST
    {
        // 成功后返回值
        public static final int CODE_REPONSE_SUCCESS = 0;
        @SuppressWarnings("unused")
        // 请求失败
        public static final int CODE_REPONSE_FAILED = 1;
        @SuppressWarnings("unused")
        // 请求无响应
        public static final int CODE_REQ_NO_REPONSE = 2;

        /**
         * The numeric suffix of each name repeats the value, so changing a value without renaming
         * the field leaves the two out of step.
         */
        public static final int CODE_REPONSE_NOLOGIN_1001 = 1001;
        public static final int CODE_REPONSE_OUTTIME_1002 = 1002;
        public static final int CODE_REPONSE_NOLOGIN_1003 = 1003;
        public static final int CODE_REPONSE_FREQUENT_OPERATION_1005 = 1005;
        public static final int CODE_REPONSE_EXCEED_FIVE_1006 = 1006;

        //登录错误码
        public static final int CODE_REPONSE_LOGIN_NO_USER_2001 = 2001;
        public static final int CODE_REPONSE_LOGIN_PWDERROR_2002 = 2002;
        public static final int CODE_REPONSE_LOGIN_USERFORBIDEN_2003 = 2003;
        public static final int CODE_REPONSE_LOGIN_VERIFYCODEERROR_2004 = 2004;
        public static final int CODE_REPONSE_LOGIN_REQCHECKCODE_2005 = 2005;

        /**
         * It is declared ahead of 2100–2102 but is still distinct from every other code in
         * CODE_REST.
         */
        public static final int CODE_IDISEXIT_2103 = 2103;
        public static final int CODE_REPONSE_LOGIN_PHONEEXIST_2100 = 2100;
        public static final int CODE_REPONSE_REG_VERIFYCODEERROR_2101 = 2101;
        public static final int CODE_REPONSE_REG_PWDERROR_2102 = 2102;
    }


    final class CODE {
        @SuppressWarnings("unused")
        public static final int OK_CODE_200 = 200;
        @SuppressWarnings("unused")
        public static final int ERROR_CODE_404 = 404;
        @SuppressWarnings("unused")
        public static final int ERROR_CODE_SEVER = 600;
        @SuppressWarnings("unused")
        // 错误码：服务器忙，请稍后再试
        public static final int ERROR_CODE_503 = 503;
        @SuppressWarnings("unused")
        public static final int LOADING_CODE = 9;
        @SuppressWarnings("unused")
        public static final int LOADING_CODE_FINISH = 10;
        @SuppressWarnings("unused")
        public static final int PAY_LOADING_SHOW =504;
        @SuppressWarnings("unused")
        public static final int PAY_LOADING_HIDE = 505;
    }

    final class LOCAL {
        /**
         * 2104 sits just above the 2100–2103 codes of CODE_REST and equals none of them.
         */
        public static final int BACK_KEY = 2104;
    }

    final class HEAET_BEAT {
        public static final int MSG_WHAT_SUCCESS = 0;
        public static final int MSG_WHAT_FAILED = 1;
        public static final int MSG_WHAT_SUCCESS_NEW = 10;
        public static final int MSG_WHAT_SUCCESS_COST_NEW = 15;
        public static final int MSG_FAILED_ARG_11 = 11;
        public static final int MSG_FAILED_ARG_12 = 12;
        public static final int MSG_FAILED_ARG_13 = 13;
        public static final int MSG_FAILED_ARG_14 = 14;
        
        public static final int REMIND_WHAT_SUCCESS = 102;
        public static final int REMIND_WHAT_FAIL = 101;
        public static final int REMIND_WHAT_SUCCESS_NEW = 1000;

        /**
         * Unlike every other field here, these strings are not final, so any code can reassign
         * them and every later reader then sees the new value.
         */
        public static String SERVICE = "HeartbeatService";
        public static String SERVICE_URL = "url";
        public static String SERVICE_PKG = "pkg";
        public static String SERVICE_PHONENO = "phoneNo";
    }
}
