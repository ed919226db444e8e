/*
 * Requests a prepay id from the payment service's unified-order endpoint. sign() builds an XML
 * body from the WxPayConfig fields, the nonce given at construction and fixed values. It adds a
 * signature that buildParamsJson and signParams compute over the same name/value pairs, posts the
 * XML through OkHttpUtils, and hands a successful reply to PrepayResultParser. The nonce is held
 * for the object's lifetime, so every sign() call on one instance sends the same nonce_str.
 */
package com.solrodor.xueche.emp.wxapi.pay;

import android.text.TextUtils;
import android.util.Log;

import com.solrodor.xueche.emp.wxapi.PaySigner;
import com.solrodor.xueche.emp.wxapi.PrepayResponse;
import com.solrodor.xueche.emp.wxapi.SignUtil;
import com.solrodor.xueche.emp.wxapi.WxPayConfig;
import com.solrodor.xueche.library.utils.OkHttpUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepayOrder implements PaySigner {

    /**
     * Content type of the posted order body; the charset parameter tells the server the XML text
     * is UTF-8.
     */
    public static final MediaType XML_MEDIA_TYPE = MediaType.parse("application/xml;charset=utf-8");
    /**
     * Goes both into the XML and into the signed pairs, so the request and its signature carry the
     * same nonce.
     */
    private String nonceStr;

    public PrepayOrder(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    /**
     * Returns the prepay id, or null when the call throws IOException or the server answers with a
     * non-2xx status; in those cases the reply body is only logged.
     */
    @Override
    public String sign(WxPayConfig wxPayConfig) {

        // Stays null unless a successful reply is parsed.
        String prepayId = null;

        StringBuilder params = new StringBuilder();

        params.append("<xml>");
        // Each value is wrapped in CDATA so characters such as < or & in the description or the
        // notify URL are read as text, not markup.
        params.append("<appid>").append(wrapCdata(wxPayConfig.appId)).append("</appid>");
        params.append("<mch_id>").append(wrapCdata(wxPayConfig.partnerId)).append("</mch_id>");
        params.append("<nonce_str>").append(wrapCdata(nonceStr)).append("</nonce_str>");
        params.append("<body>").append(wrapCdata(wxPayConfig.productDescription)).append("</body>");
        params.append("<out_trade_no>").append(wrapCdata(wxPayConfig.tradeNo)).append("</out_trade_no>");
        params.append("<total_fee>").append(wrapCdata(wxPayConfig.totalFee)).append("</total_fee>");
        params.append("<spbill_create_ip>").append(wrapCdata("10.154.50.140")).append("</spbill_create_ip>");
        params.append("<notify_url>").append(wrapCdata(wxPayConfig.notifyUrl)).append("</notify_url>");
        params.append("<trade_type>").append(wrapCdata("APP")).append("</trade_type>");
        params.append("<fee_type>").append(wrapCdata("CNY")).append("</fee_type>");
        // The signature comes from a separate JSON copy of the ten fields above, so a field added
        // to the XML must also be added to buildParamsJson and signParams or it is left out of the
        // signed string; sign itself is appended last and is not part of what is signed.
        String sign = signParams(buildParamsJson(wxPayConfig));
        params.append("<sign>").append(wrapCdata(sign)).append("</sign>");
        params.append("</xml>");

        String xml = params.toString();

        Log.d("Prepay", "getPrePayOrder -> request param " + xml);
        RequestBody body = RequestBody.create(XML_MEDIA_TYPE, xml);
        // The host can be replaced with the emp.wxPayHost system property, and /pay/unifiedorder
        // is appended to whichever host is used.
        Request request = new Request.Builder()
                .url(System.getProperty("emp.wxPayHost", "https://api.mch.weixin.qq.com") + "/pay/unifiedorder")
                .post(body)
                .build();

        try {
            Response response = OkHttpUtils.execute(request);
            if (response.isSuccessful()) {
                // The parsed prepay_id is taken without checking return_code or result_code in the
                // reply.
                String xmlString = response.body().string();
                Log.d("Prepay", "getPrePayOrder - result " + xmlString);
                PrepayResultParser parser = new PrepayResultParser();
                PrepayResponse responseObj = parser.parse(xmlString);
                prepayId = responseObj.prepayId;
            } else {
                String xmlString = response.body().string();
                Log.d("Prepay", "getPrePayOrder - result  " + xmlString);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return prepayId;
    }

    /**
     * Puts the same ten name/value pairs as the XML into a JSONObject for signParams to read back
     * by name.
     */
    private JSONObject buildParamsJson(WxPayConfig wxPayConfig) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", wxPayConfig.appId);
            jsonObject.put("mch_id", wxPayConfig.partnerId);
            jsonObject.put("nonce_str", nonceStr);
            jsonObject.put("body", wxPayConfig.productDescription);
            jsonObject.put("out_trade_no", wxPayConfig.tradeNo);
            jsonObject.put("total_fee", wxPayConfig.totalFee);
            jsonObject.put("spbill_create_ip", "10.154.50.140");
            jsonObject.put("notify_url", wxPayConfig.notifyUrl);
            jsonObject.put("trade_type", "APP");
            jsonObject.put("fee_type", "CNY");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Marks the value as character data so the receiving XML parser takes it literally.
     */
    private String wrapCdata(String str) {
        return "<![CDATA[" + str + "]]>";
    }

    /**
     * Builds the string to sign: every non-empty pair ordered by key through the TreeMap, joined
     * as name=value with & between them, then &key= and the key string, and the SignUtil result
     * upper-cased. The sorted order is appid, body, fee_type, mch_id, nonce_str, notify_url,
     * out_trade_no, spbill_create_ip, total_fee, trade_type; e.g. with body empty the string
     * starts appid=A&fee_type=CNY&mch_id=M.
     */
    private String signParams(JSONObject params) {
        Map<String, String> treeMap = new TreeMap<String, String>();

        String tempStr = "";
        // optString gives an empty string for an absent key, so a missing field is skipped here
        // just like an empty one, while the XML still carries it as an empty CDATA section.
        tempStr = params.optString("appid");

        if (!TextUtils.isEmpty(tempStr)) {
            treeMap.put("appid", tempStr);
        }

        tempStr = params.optString("mch_id");
        if (!TextUtils.isEmpty(tempStr)) {
            treeMap.put("mch_id", tempStr);
        }

        tempStr = params.optString("nonce_str");
        if (!TextUtils.isEmpty(tempStr)) {
            treeMap.put("nonce_str", tempStr);
        }

        tempStr = params.optString("body");
        if (!TextUtils.isEmpty(tempStr)) {
            treeMap.put("body", tempStr);
        }

        tempStr = params.optString("out_trade_no");
        if (!TextUtils.isEmpty(tempStr)) {
            treeMap.put("out_trade_no", tempStr);
        }

        tempStr = params.optString("total_fee");
        if (!TextUtils.isEmpty(tempStr)) {
            treeMap.put("total_fee", tempStr);
        }

        tempStr = params.optString("spbill_create_ip");
        if (!TextUtils.isEmpty(tempStr)) {
            treeMap.put("spbill_create_ip", tempStr);
        }

        tempStr = params.optString("notify_url");
        if (!TextUtils.isEmpty(tempStr)) {
            treeMap.put("notify_url", tempStr);
        }

        tempStr = params.optString("trade_type");
        if (!TextUtils.isEmpty(tempStr)) {
            treeMap.put("trade_type", tempStr);
        }

        tempStr = params.optString("fee_type");
        if (!TextUtils.isEmpty(tempStr)) {
            treeMap.put("fee_type", tempStr);
        }

        Set<String> keys = treeMap.keySet();
        Iterator<String> it = keys.iterator();
        StringBuilder sb = new StringBuilder();
        String name = "";
        String value = "";
        while (it.hasNext()) {
            name = it.next();
            value = treeMap.get(name);
            sb.append(name).append("=").append(value);
            // The separator goes only between pairs, so the joined string never ends in &; the key
            // pair then adds its own leading &.
            if (it.hasNext()) {
                sb.append("&");
            }
        }

        sb.append("&key=").append("YOUR_WX_PAY_KEY");
        // the key itself is kept out of the log
        Log.d("Prepay", "before generate sign " + sb.substring(0, sb.lastIndexOf("&key=")));
        // Upper-casing makes the sent value independent of the letter case SignUtil returns.
        String str = SignUtil.createSign(sb.toString()).toUpperCase();
        Log.d("Prepay", "after generate sign " + str);
        return str;
    }
}
