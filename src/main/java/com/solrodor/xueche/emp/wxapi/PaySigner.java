package com.solrodor.xueche.emp.wxapi;

public interface PaySigner {

    /**
     * 生成签名
     *
     * @param payConfig 支付配置信息
     * @return 签名
     */
    String sign(WxPayConfig payConfig);
}
