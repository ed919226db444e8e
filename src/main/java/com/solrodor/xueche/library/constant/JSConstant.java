/*
 * Integer action codes are interface constants, string action names live in the nested
 * JS_OACTION_ACTION_VALUE class, and refresh flag values are in JS_IS_BACK_NEED_REFRESH_VALUE.
 * Many names exist in both places with different types. For example, JS_ACTION_SHARE is the int
 * 2001 in the interface and the string "shareAction" in the nested class, so the value a reference
 * gets depends on how the name is qualified.
 */
package com.solrodor.xueche.library.constant;

/**
 * Interface fields are implicitly public static final compile-time constants, so code using them
 * embeds the values when compiled and must be recompiled after a value changes.
 */
public interface JSConstant {

    /**
     * JS跳转的key值
     */
    String JS_OACTION_HEAD = "oAction";

    /**
     * JS约定的
     */
    // webview匹配的版本
    int JS_NATIVE_VERSION = 1;
    // 推送
    int JS_OACTION_PUSH_INT = 1001;
    // 跳转会退
    int JS_OACTION_BACK_INT = 1002;
    // 获取
    int JS_OACTION_GET_INT = 1003;
    // 获取联系人
    int JS_OACTION_PHONT_INT = 1004;
    // 跳转登录页面
    int JS_OACTION_LOGIN_INT = 1005;
    // 天气预告名称
    int JS_OACTION_FORECAST_INT = 1006;

    /**
     * 1007 continues the 1001–1008 block, and its name is shared with the string constant
     * "backToIndex" in the nested class.
     */
    int JS_ACTION_BACKTOINDEX = 1007;
    //跳转登陆注册页面
    int JS_OACTION_LOGIN_SIGN_UP_INT = 1008;
    /**********上面是自己定义的**********/

    // 地图
    int JS_OACTION_MAP_INT = 2000;
    // 分享
    int JS_ACTION_SHARE = 2001;
    // 反馈
    int JS_ACTION_FEED = 2002;
    // 关于
    int JS_ACTION_ABOUT = 2003;
    // 二维码扫描
    int JS_ACTION_QRCODE = 2004;
    // 详情
    int JS_ACTION_DETAIL = 2005;
    // 定位
    int JS_ACTION_LOCATION = 2006;
    // 注册页面找回密码
    int JS_ACTION_LOGINOUT = 2007;
    // 推出登录状态
    int JS_LOGIN_SIGN_OUT = 2008;
    // 是否添加线路
    int JS_ACTION_ADDLINESACTION = 2009;
    // 查询线路
    int JS_ACTION_lookLineNameAction = 2010;
    // 查询公交
    int JS_ACTION_LOOKBUSACTION = 2012;
    // 下载文件
    int JS_ACTION_DOWNFILE = 2013;
    // 获取图片
    int JS_ACTION_GETBITMAP = 2014;

    /**
     * 2015 through 2019 run without gaps, and each of these five names also appears as a string in
     * JS_OACTION_ACTION_VALUE; for example, JS_ACTION_REFRESH_LOGIN there is "refreshLogin".
     */
    int JS_ACTION_REFRESH_LOGIN = 2015;

    int JS_ACTION_GO_SETTING = 2016;

    int JS_ACTION_GO_PASSWORD = 2017;

    int JS_ACTION_EXIT_APP = 2018;

    int JS_ACTION_RTMP_VIDEO = 2019;
    // 扫一扫
    int JS_ACTION_QRCODE_CAMERA = 39208521;

    /**
     * JS_ACTION_QRCODE_CAMERA just above lies far outside the 1001–1008 and 2000–2041 spans that
     * hold every other action code, so no numeric range test over those spans includes it.
     */
    int JS_ACTION_U3D = 2036;

    int JS_ACTION_SHARE_WX = 2038;
    //提现
    int JS_ACTION_drawCash =2039;
    //跟新原生包
    int JS_ACTION_updateNative = 2040;
    //获取定位
    int JS_ACTION_getLocation =2041;

    /**********上面是自己定义的**********/

    class JS_OACTION_ACTION_VALUE{
        /**********JS跳转地址**********/
        // 反馈
        public final static String JS_ACTION_FEEDBACK = "feedBack";


        /**
         * Inside this class its own fields shadow the interface ints of the same name, so an
         * unqualified JS_ACTION_SHARE here means the string, while code implementing JSConstant
         * gets the int unless it qualifies the name.
         */
        public final static String JS_OACTION_MAP = "mapViewAction";
        public final static String JS_OACTION_REFRESH = "isRefresh";
        // 天气预告名称
        public final static String JS_OACTION_FORECAST = "forecastName";
        // 分享
        public final static String JS_ACTION_SHARE = "shareAction";
        // 支付
        public final static String JS_OACTION_PAY = "payAction";
        // 推送
        public final static String JS_OACTION_PUSH = "push";
        // 跳转会退
        public final static String JS_OACTION_BACK = "back";
        // 获取
        public final static String JS_OACTION_GETVALUE = "get";
        // 获取联系人
        public final static String JS_OACTION_PHONE = "phone";
        // 我的资料
        public final static String JS_ACTION_SELFINFO = "personalDetailsViewAction";
        public final static String JS_OACTION_LOGIN = "login";
        // 是否添加线路
        public final static String JS_ACTION_ADDLINESACTION = "addLines";
        // 关于
        public final static String JS_ACTION_ABOUT = "about";
        // 二维码
        public final static String JS_ACTION_QRCODE = "qrCode";

        public final static String JS_ACTION_QRCODECAMERAACTION = "qrCodeCameraAction";
        // 出发点搜索
        public final static String JS_ACTION_DEPARTUREACTION = "departureAction";
        // 定位
        public final static String JS_ACTION_STARTLOCATION = "startLocation";
        // 查询线路
        public final static String JS_ACTION_LOOKLINEACTION = "lookLineNameAction";
        // 查询公交
        public final static String JS_ACTION_LOOKBUSACTION = "lookBusAction";
        // 注册页面找回密码
        public final static String JS_LOGIN_SIGN_UP = "logoutSignUp";
        // 推出登录状态
        public final static String JS_LOGIN_SIGN_OUT = "logoutSignOut";

        // 下载文件
        public final static String JS_ACTION_DOWNFILE = "downloadFile";
        // 图片base64
        public final static String JS_ACTION_GETBITMAP = "getBitmap";

        public final static String JS_ACTION_REFRESH_LOGIN = "refreshLogin";

        public final static String JS_ACTION_BACKTOINDEX = "backToIndex";

        public final static String JS_ACTION_HX_CALL_PHONE = "imCallVoice";

        public final static String JS_ACTION_MANPAGEHIT = "manPageHit";

        // 设置
        public final static String JS_ACTION_GO_SETTING = "goSetting";
        // 重置密码
        public final static String JS_ACTION_GO_PASSWORD = "goPassword";

        public final static String JS_ACTION_EXIT_APP = "exitApp";
        // 实时视频
        public final static String JS_ACTION_RTMP_VIDEO ="goRTMPVideo";

        public final static String JS_ACTION_U3D = "goUnity3d";

        //drawCash 提现
        public final static String JS_OACTION_DRAW_CASH = "drawCash";

        //updateNative 更新原生包
        public final static String JS_OACTION_UPDATE_NATIVE = "updateNative";

        //是否有定位权限
        public final static String JS_OACTION_GET_LOCATION = "getLocation";
    }

    /**
     * The values are the reverse of treating nonzero as true: 0 is YES (refresh) and 1 is NO, so
     * compare against these names rather than testing for zero.
     */
    class JS_IS_BACK_NEED_REFRESH_VALUE{
        // 刷新
        public final static int JS_IS_BACK_NEED_REFRESH_YES = 0;
        // 不刷新
        public final static int JS_IS_BACK_NEED_REFRESH_NO = 1;
    }
}
