/*
 * Holds each field of the order reply as a public string, with no checks or logic of its own.
 */
package com.solrodor.xueche.emp.wxapi;

/**
 * The unified-order reply, filled by PrepayResultParser.
 */
public class PrepayResponse {
    public String appId;
    public String mchId;
    public String nonceStr;
    public String sign;
    public String resultCode;
    public String prepayId;
    public String tradeType;
    public String returnCode;
    public String returnMsg;
}
