/*
 * Immutable event value that carries a string key naming what happened, plus either an integer
 * mode or an arbitrary payload object. Each constructor fills only one optional slot and defaults
 * the other: mode becomes -1 when it is not given, and obj becomes null when it is not given.
 * Receivers compare message against the string constants below, then read whichever slot that key
 * uses. No constructor sets both mode and obj.
 */
package com.solrodor.xueche.emp.ui.activity.share.wxapi;

/**
 * @description 传送的消息
 */
public class MessageEvent {

    /**
     * 状态
     */
    public final int mode ;

    /**
     * Holds one of the keys declared below, or any other string a sender passes.
     */
    public final String message;
    /**
     * 数据
     */
    public final Object obj;
    /**
     * Message-only event: mode is -1 and obj is null.
     */
    public MessageEvent(String message) {
        this.mode = -1 ;
        this.obj = null ;
        this.message = message;
    }

    /**
     * Payload event; for example, new MessageEvent(MESSAGE_SHARE, data) gives mode -1 and obj
     * data.
     */
    public MessageEvent(String message,Object obj) {
        this.mode = -1 ;
        this.message = message;
        this.obj = obj;
    }

    /**
     * Mode event; obj stays null, so a receiver of this form reads only mode.
     */
    public MessageEvent(String message,int mode) {
        this.obj = null ;
        this.mode = mode ;
        this.message = message;
    }

    /**
     * Several keys hold values that differ from their names, e.g. MESSAGE_MODE_CHANGED is
     * "mode_changed" and MESSAGE_SEND_QUEST_HISTORY contains spaces, so match on the constant, not
     * on a string built from the name.
     */
    public final static String MESSAGE_ADDSERVICE = "MESSAGE_ADDSERVICE";
    /**模式改变**/
    public final static String MESSAGE_MODE_CHANGED = "mode_changed";
    /**流程考试完成**/
    public final static String MESSAGE_EXAM_FINISHED = "exam_finished";
    /**上传交卷结果**/
    public final static String MESSAGE_UPLOAD_PAPER_RESULT = "upload_paper_result";
    /**修改头像成功**/
    public final static String MESSAGE_UPDATE_HEAD_PHOTO_SUC = "updateHeadPhotoSucccess";
    /**支付宝支付成功**/
    public final static String MESSAGE_SDK_PAY_FLAG_SUC = "sdk_pay_flag_suc";
    /**支付宝支付失败**/
    public final static String MESSAGE_SDK_PAY_FLAG_FAIL = "sdk_pay_flag_fail";
    /**前方申请提现**/
    public final static String MESSAGE_DRAW_CASH_GET_CODE = "MESSAGE_DRAW_CASH_GET_CODE";
    /**返回学校详情****/
    public final static String MESSAGE_BACK_SCHOOLDETAIL = "MESSAGE_BACK_SCHOOLDETAIL";
    /**分享事件***/
    public final static String MESSAGE_SHARE = "MESSAGE_SHARE";
    /**注册成功***/
    public final static String MESSAGE_SIGN_UP_SUC = "signUpSucccess";
    /**修改昵称成功***/
    public final static String MESSAGE_UPDATE_NICKNAME_SUC = "MESSAGE_UPDATE_NICKNAME_SUC";
    /**跳转理论考试页面**/
    public final static String MESSAGE_THEORY_SIGN = "MESSAGE_THEORY_SIGN";
    /**微信分享成功**/
    public final static String MESSAGE_SHARE_SUCC = "MESSAGE_SHARE_SUCC";
    /**发送答题记录**/
    public final static String MESSAGE_SEND_QUEST_HISTORY = "send quest history";
    /**打开3D考试页面**/
    public final static String MESSAGE_GO_U3D = "MESSAGE_GO_U3D";
    /**更新用户信息**/
    public final static String MESSAGE_TO_UPDATE_USERINFO = "MESSAGE_TO_UPDATE_USERINFO";
    /**打开其他Activity***/
    public final static String MESSAGE_GO_U3DACTIVITY = "MESSAGE_GO_U3DACTIVITY";
    /** 刷新原生 **/
    public final static String MESSAGE_REFRESH_NATIVE = "refreshNative";
    /** 重新登录 */
    public final static String MESSAGE_RELOGIN = "MESSAGE_RELOGIN";
    /** 重新登录成功 */
    public final static String MESSAGE_RELOGIN_SUC = "MESSAGE_RELOGIN_SUC";
    /** 重新登录失败 */
    public final static String MESSAGE_RELOGIN_FAIL = "MESSAGE_RELOGIN_FAIL";
    /***按类型跳转**/
    public final static String MESSAGE_JUMP_BY_TYPE = "MESSAGE_JUMP_BY_TYPE";
    /***跳转到消息设置页面**/
    public final static String MESSAGE_GO_TO_SET_UP = "MESSAGE_GO_TO_SET_UP";
}
