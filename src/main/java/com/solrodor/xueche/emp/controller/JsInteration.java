/*
 * Bridges web pages to native code. A WebView calls postMessage with a JSON string. The string is
 * parsed into a JsonBean, repeated fast taps on the same URL are dropped, and the bean's action is
 * mapped to a Handler message code for the hosting screen. Most actions only forward the bean.
 * "back" also tells the screens chosen by index in the activity stack to refresh. "payAction" goes
 * to the payment helper instead of the handler.
 */
package com.solrodor.xueche.emp.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.pay.HandlerProvider;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.emp.ui.activity.MainHomeActivity;
import com.solrodor.xueche.emp.ui.activity.WebViewActivity;
import com.solrodor.xueche.emp.utils.AppCommonUtil;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.library.bean.JacksonMapper;
import com.solrodor.xueche.library.constant.JSConstant;
import com.solrodor.xueche.library.utils.CustomToast;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.utils.ScreenManager;
import com.fasterxml.jackson.core.type.TypeReference;

public class JsInteration {

	private static final String TAG = JsInteration.class.getSimpleName();
	private Activity mContext;
	private Handler mHandler;
    /**
     * Holds the URL of the last accepted message. It starts as null, so the first message is never
     * treated as a repeat.
     */
    private String lastUrl = null;
	public JsInteration(Activity context,Handler handler){
		this.mContext = context;
		this.mHandler = handler;
	}

	@JavascriptInterface
	public void postMessage(String json){
        // WebView calls @JavascriptInterface methods on its own background thread, not the UI
        // thread. Handler messages carry the work back to the handler's thread.
        Logger.i(TAG, "postMessage json length=" + json.length());
        try {
            // Any payload containing the substring "showLog" anywhere is ignored without parsing.
            if (json.contains("showLog")) {

            } else {
                JsonBean jsonBean = JacksonMapper.getInstance().readValue(json, new TypeReference<JsonBean>() {
                });
                String curUrl = jsonBean.getUrl();
                // A message is dropped only when all three conditions hold: a fast click, a
                // non-empty URL, and a URL equal to the previous one. A fast click to a different
                // URL still passes.
                if (AppCommonUtil.isFastClick() && !TextUtils.isEmpty(curUrl) && curUrl.equals(lastUrl)) {
                    CustomToast.show(mContext.getApplicationContext(), mContext.getString(R.string.error_click_fast), 1000);
                    Log.e(TAG, mContext.getString(R.string.error_click_fast) + "\n" + "cururl==" + curUrl + "\n" + "lasturl==" + lastUrl);
                }else {
                    // lastUrl changes only for accepted messages, so dropped repeats keep
                    // comparing against the same URL.
                    lastUrl = curUrl;
                    callJsMethod(jsonBean);
                }
            }
        } catch (Exception e) {
            // Parse errors and any exception from callJsMethod stop processing silently. An
            // exception in the "back" loop can occur after message 93 was already sent.
            e.printStackTrace();
        }
	}

	private void callJsMethod(JsonBean jsonBean){
		Logger.i(TAG, "callJsMethod=" + jsonBean.toString() + ":" + jsonBean.getAction());
		// One Message is obtained up front. Each branch fills in its own what and obj and sends
		// it. The payAction branch never sends it.
		Message m = mHandler.obtainMessage();
		if ("push".equals(jsonBean.getAction())) {
			m.obj = jsonBean;
			m.what = 90;
			mHandler.sendMessage(m);
		} else if ("back".equals(jsonBean.getAction())) {
			m.obj = jsonBean;
			m.what = 93;
			mHandler.sendMessage(m);
			// The dictionary is a comma-separated list of stack indexes. Empty text splits to one
			// empty string, and parseInt then throws. That exception is caught in postMessage.
			String[] pageIds = jsonBean.getIsRefreshPageIndexDic().split(",");
			for (int i = 0; i < pageIds.length; i++) {
				int index = Integer.parseInt(pageIds[i]);
                // Indexes past the end are clamped to the last entry. For example, with a stack of
                // 3 and "1,5", the screens at 1 and 2 are refreshed. A negative index is not
                // clamped and throws.
                if (index >= ScreenManager.getActivityStackReverse().size()) {
                    index = ScreenManager.getActivityStackReverse().size() - 1;
                }
				Log.e(TAG, "index===" + index + " " + ScreenManager.getActivityStackReverse().get(index).getClass().toString());
                // Matching is by simple class name. Only MainHomeActivity and WebViewActivity
                // receive refresh code 91; any other class is just logged.
                if (ScreenManager.getActivityStackReverse().get(index).getClass().getSimpleName().equals(MainHomeActivity.class.getSimpleName())) {
                    ((MainHomeActivity) ScreenManager.getActivityStackReverse().get(index)).getHandler().sendEmptyMessage(91);
                } else if (ScreenManager.getActivityStackReverse().get(index).getClass().getSimpleName().equals(WebViewActivity.class.getSimpleName())) {
                    ((WebViewActivity) ScreenManager.getActivityStackReverse().get(index)).getmHandler().sendEmptyMessageDelayed(91, 0);
                } else {
                    Logger.e(TAG, index+"=="+ScreenManager.getActivityStackReverse().get(index).getClass().toString());
                }
			}
		} else if ("mapViewAction".equals(jsonBean.getAction())) {
			m.obj = jsonBean;
			m.what = JSConstant.JS_OACTION_MAP_INT;
			mHandler.sendMessage(m);
		} else if ("startLocation".equals(jsonBean.getAction())) {
			//定位功能
			m.what = JSConstant.JS_ACTION_LOCATION;
			m.obj = jsonBean;
			mHandler.sendMessage(m);
		} else if ("phone".equals(jsonBean.getAction())) {
			//打电话系统
			m.what = JSConstant.JS_OACTION_PHONT_INT;
			m.obj = jsonBean;
			mHandler.sendMessage(m);
		} else if ("get".equals(jsonBean.getAction())){//获取上次的哦回调
			// Returns the callback string saved earlier in preferences. obj is a String here, not
			// a JsonBean.
			String callBackBean = AppPrefs.getCallBackBean(mContext);
			Log.d(TAG, "getCallBackBean "+callBackBean);
			m.obj = callBackBean;
			m.what = 92;
			mHandler.sendMessage(m);
		}else if ("payAction".equals(jsonBean.getAction())){//支付
			String payType = jsonBean.getPayType();
			// Only pay types "1" and "3" are handled. Any other value does nothing and sends no
			// message.
			if ("1".equals(payType)){//1支付宝
				HandlerProvider.get(mContext,mHandler).payByAlipay(jsonBean);//支付宝
			}else if ("3".equals(payType)){//3会员卡支付
				HandlerProvider.get(mContext,mHandler).payByMemberCard(jsonBean);//会员卡支付
			}
		}else if ("addLines".equals(jsonBean.getAction())){//添加线路
			m.obj = jsonBean;
			m.what = JSConstant.JS_ACTION_ADDLINESACTION;
			mHandler.sendMessage(m);
		}else if ("lookLineNameAction".equals(jsonBean.getAction())){//查看线路名称
			m.obj = jsonBean;
			m.what = JSConstant.JS_ACTION_lookLineNameAction;
			mHandler.sendMessage(m);
		}else if ("departureAction".equals(jsonBean.getAction())){//填写出发地
			m.obj = jsonBean;
			// Sends the same code as lookLineNameAction, so the handler cannot tell the two
			// actions apart except through the bean.
			m.what = JSConstant.JS_ACTION_lookLineNameAction;//复用上面的逻辑
			mHandler.sendMessage(m);
		}else if ("getBitmap".equals(jsonBean.getAction())){
				m.obj = jsonBean;
				m.what = JSConstant.JS_ACTION_GETBITMAP;
				mHandler.sendMessage(m);

		}else if ("goSetting".equals(jsonBean.getAction())){//去系统设置
			m.obj = jsonBean;
			m.what = JSConstant.JS_ACTION_GO_SETTING;
			mHandler.sendMessage(m);
		}else if ("goPassword".equals(jsonBean.getAction())){//设置密码
			m.obj = jsonBean;
			m.what = JSConstant.JS_ACTION_GO_PASSWORD;
			mHandler.sendMessage(m);
		}else if ("qrCodeCameraAction".equals(jsonBean.getAction())){//扫描分享二维码
			m.obj = jsonBean;
			m.what = JSConstant.JS_ACTION_QRCODE_CAMERA;//打开扫描
			mHandler.sendMessage(m);
		}else if ("backToIndex".equals(jsonBean.getAction())){
			m.what = JSConstant.JS_ACTION_BACKTOINDEX;
			m.obj = jsonBean;
			mHandler.sendMessage(m);
		}else if ("exitApp".equals(jsonBean.getAction())){
			//退出App
			m.what = JSConstant.JS_ACTION_EXIT_APP;
			m.obj = jsonBean;
			mHandler.sendMessage(m);
		}else if (TextUtils.equals("goRTMPVideo",jsonBean.getAction())){//rtmp播放器
			m.what = JSConstant.JS_ACTION_RTMP_VIDEO;
			m.obj = jsonBean;
			mHandler.sendMessage(m);
		}else if ("manPageHit".equals(jsonBean.getAction())){//人工客服
			m.what = 2035;
			m.obj = jsonBean;
			mHandler.sendMessage(m);
		}else if ("goUnity3d".equals(jsonBean.getAction())){//跳到Unity3D
			m.what = JSConstant.JS_ACTION_U3D;
			m.obj = jsonBean;
			mHandler.sendMessage(m);
		}else if ("imCallVoice".equals(jsonBean.getAction())){//发起音频通话
			m.what = 2037;
			m.obj = jsonBean;
			mHandler.sendMessage(m);
		}else if ("shareAction".equals(jsonBean.getAction())){//分享
			m.what = JSConstant.JS_ACTION_SHARE_WX;
			m.obj = jsonBean;
			mHandler.sendMessage(m);
		}else if ("drawCash".equals(jsonBean.getAction())){//提现
			m.what = JSConstant.JS_ACTION_drawCash;
			m.obj = jsonBean;
			mHandler.sendMessage(m);
		}else if ("updateNative".equals(jsonBean.getAction())){
			m.what = JSConstant.JS_ACTION_updateNative;
			m.obj = jsonBean;
			mHandler.sendMessage(m);
		}else if ("getLocation".equals(jsonBean.getAction())){
			m.what = JSConstant.JS_ACTION_getLocation;
			m.obj = jsonBean;
			mHandler.sendMessage(m);
		} else {
			// Any unrecognised action, including a null one, sends 1999 with no obj attached.
			m.what = 1999;
			mHandler.sendMessage(m);
		}
	}
}
