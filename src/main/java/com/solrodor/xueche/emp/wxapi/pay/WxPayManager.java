/*
 * Drives an in-app payment in two calls after init: getPayJson obtains a prepay id through
 * PrepayOrder and builds the signed parameter JSON, and pay turns such JSON into a PayReq sent
 * through the IWXAPI. init must run first, since it creates the API handle and the PrepayOrder and
 * draws the nonce that both the prepay request and the pay signature use. The timestamp is set on
 * first use and then reused, so the JSON field and the signed value match.
 */
package com.solrodor.xueche.emp.wxapi.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solrodor.xueche.emp.wxapi.PaySigner;
import com.solrodor.xueche.emp.wxapi.SignUtil;
import com.solrodor.xueche.emp.wxapi.WxPayConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayManager {

	private IWXAPI api;

	private PaySigner prepayOrder;

	private Activity activity;

	private String appId;
	private String nonceStr;
	/**
	 * Seconds since the epoch as text, filled lazily by getPayJson or buildPaySign and kept for
	 * the lifetime of the object.
	 */
	private String timestamp;

	/**
	 * Calling this again draws a fresh nonce and a new PrepayOrder but keeps any timestamp already
	 * set.
	 */
	public void init(Activity activity, String wxPayAppId) {
		this.activity = activity;
		this.appId = wxPayAppId;
		api = WXAPIFactory.createWXAPI(this.activity.getApplicationContext(),
				wxPayAppId);
		api.registerApp(wxPayAppId);
		nonceStr = generateNonceStr();
		prepayOrder = new PrepayOrder(nonceStr);
	}

	/**
	 * Expects the keys getPayJson writes; a missing key makes getString throw JSONException, which
	 * is caught and reported with a short toast.
	 */
	public void pay(String data) {
		Log.d("WXPay", "wxPay " + data);
		try {
			JSONObject json = new JSONObject(data);
			if (!TextUtils.isEmpty(data)) {
				PayReq req = new PayReq();
				req.appId = json.getString("appid");
				req.partnerId = json.getString("partnerid");
				req.prepayId = json.getString("prepayid");
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				req.packageValue = json.getString("package");
				req.sign = json.getString("sign");
				req.extData = "app data"; // optional
				api.registerApp(appId);
				Log.d("WXPay", "wxpay result " + api.sendReq(req));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, "支付出现异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sorts the six pay fields as appid, noncestr, package, partnerid, prepayid, timestamp, joins
	 * them as name=value with &, appends &key= and the key string, and upper-cases the SignUtil
	 * result. An empty appid, partnerid or prepay id throws NullPointerException, which getPayJson
	 * does not catch, so a failed prepay request surfaces as that exception.
	 */
	private String buildPaySign(WxPayConfig wxPayConfig, String prepayId) {
		Map<String, String> treeMap = new TreeMap<String, String>();

		String tempStr = wxPayConfig.appId;
		if (TextUtils.isEmpty(tempStr)) {
			throw new NullPointerException("appid is null");
		}
		treeMap.put("appid", tempStr);

		tempStr = wxPayConfig.partnerId;
		if (TextUtils.isEmpty(tempStr)) {
			throw new NullPointerException("partnerid is null");
		}

		treeMap.put("partnerid", tempStr);

		tempStr = prepayId;
		if (TextUtils.isEmpty(tempStr)) {
			throw new NullPointerException("prepayid is null");
		}

		treeMap.put("prepayid", tempStr);
		treeMap.put("package", "Sign=WXPay");

		treeMap.put("noncestr", nonceStr);

		if (TextUtils.isEmpty(timestamp)) {
			timestamp = String.valueOf(new Date().getTime() / 1000);
		}
		treeMap.put("timestamp", timestamp);

		Set<String> keys = treeMap.keySet();
		Iterator<String> it = keys.iterator();
		StringBuilder sb = new StringBuilder();
		String name = "";
		String value = "";
		while (it.hasNext()) {
			name = it.next();
			value = treeMap.get(name);
			sb.append(name).append("=").append(value);
			if (it.hasNext()) {
				sb.append("&");
			}
		}

		sb.append("&key=").append("YOUR_WX_PAY_KEY");
		// the key itself is kept out of the log
		Log.d("WXPay", "paysign before generate sign " + sb.substring(0, sb.lastIndexOf("&key=")));
		String str = SignUtil.createSign(sb.toString()).toUpperCase();
		Log.d("WXPay", "paysign after generate sign " + str);
		return str;
	}

	/**
	 * Writes the same appid, partnerid, package, timestamp, noncestr and prepayid values that
	 * buildPaySign signs, so pay() can send them unchanged.
	 */
	public String getPayJson(WxPayConfig wxPayConfig) {

		JSONObject jsonObject = new JSONObject();
		String prepayId = prepayOrder.sign(wxPayConfig);
		String paySign = null;

		try {
			jsonObject.put("appid", wxPayConfig.appId);
			jsonObject.put("partnerid", wxPayConfig.partnerId);
			jsonObject.put("package", "Sign=WXPay");
			// Setting the timestamp here first means buildPaySign finds it non-empty and signs
			// this exact value; e.g. 1234567890123 ms becomes 1234567890.
			if (TextUtils.isEmpty(timestamp)) {
				timestamp = String.valueOf(new Date().getTime() / 1000);
			}
			Log.d("WXPay", "getPayJSON  timeStamp " + timestamp);
			jsonObject.put("timestamp", timestamp);
			jsonObject.put("noncestr", nonceStr);
			jsonObject.put("prepayid", prepayId);
			paySign = buildPaySign(wxPayConfig, prepayId);
			jsonObject.put("sign", paySign);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Draws 32 independent decimal digits, so the nonce is always 32 characters from 0 to 9.
	 */
	private String generateNonceStr() {
		SecureRandom random = new SecureRandom();

		StringBuilder str = new StringBuilder();

		for (int i = 0; i < 32; i++) {
			str.append(random.nextInt(10));
		}

		Log.d("WXPay", str.toString() + " len : " + str.length());

		return str.toString();
	}
}
