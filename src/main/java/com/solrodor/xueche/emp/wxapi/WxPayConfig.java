/*
 * Holds the parameters of one payment, with defaults in its public fields and values copied from a
 * JsonBean in the constructor. With a non-null bean, every field except dateFormat is replaced,
 * and the amount becomes a whole number of fen; with a null bean all defaults stay.
 */
package com.solrodor.xueche.emp.wxapi;

import android.text.TextUtils;

import com.solrodor.xueche.emp.module.JsonBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 微信支付相关的参数
 */

public class WxPayConfig {

    /**
     * Field initializers run in declaration order, so this must precede tradeNo; the default
     * tradeNo is only as fine as one second, so configs made in the same second share it.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * 订单编号(自动产生)
     */
    public String tradeNo = "appwechat_" + dateFormat.format(new Date());
    /**
     * 微信开放平台审核通过的应用APPID
     */
    public String appId = "YOUR_DEFAULT_WECHAT_APP_ID";
    /**
     * 微信开放平台审核通过的应用APPSecret
     */
    public String appSecret = "YOUR_WECHAT_APP_SECRET";
    /**
     * 微信支付分配的商户号
     */
    public String partnerId = "YOUR_PARTNER_ID";

    /**
     * 微信支付应用密钥
     */
    public String partnerKey = "YOUR_PARTNER_KEY";
    /**
     * 微信支付总费用(分)
     */
    public String totalFee = "1";
    /**
     * 回调地址
     */
    public String notifyUrl = "192.168.1.1";
    /**
     * 商品描述
     */
    public String productDescription = "";


    public WxPayConfig(JsonBean jsonBean) {
        if (jsonBean != null) {
            tradeNo = jsonBean.getTradeNO();
            appId = jsonBean.getAppid();
            appSecret = jsonBean.getAppsecret();
            partnerId = jsonBean.getPartner();
            partnerKey = jsonBean.getPartnerkey();
            productDescription = jsonBean.getProductDescription();
            String amount = jsonBean.getAmount();
            // A null or empty amount throws before totalFee and notifyUrl are set; a non-numeric
            // one makes parseFloat throw NumberFormatException.
            if (TextUtils.isEmpty(amount)) {
                throw new NullPointerException("totalPay is empty");
            }
            // 微信支付金额以分为单位: money × 100
            totalFee = String.valueOf(Math.round(Float.parseFloat(amount) * 100.0F));
            notifyUrl = jsonBean.getNotifyURL();
        }
    }
}
