/*
 * Receives the result of a WeChat payment and reports it. onCreate builds its own API object and
 * passes each incoming intent to it, and the SDK then calls onResp. A success code reads the saved
 * pay data from preferences and sends it in a message to the handler from HandlerProvider; -1 and
 * -2 show a toast, and other codes show nothing. The activity finishes after any response.
 */
package com.solrodor.xueche.emp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.pay.HandlerProvider;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI payApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_result);
        // payApi is set only here, so onNewIntent depends on onCreate having run first.
        payApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        payApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent() calls return this intent instead of the launching one.
        setIntent(intent);
        payApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // In the SDK, 0 is success, -1 a general error and -2 a user cancel.
        switch (resp.errCode) {
            case 0:
                notifyPaySuccess();
                break;
            case -1://错误
                Toast.makeText(this, "签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、您的微信账号异常等。",
                        Toast.LENGTH_LONG).show();
                break;
            case -2:
                Toast.makeText(this, "支付取消", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        finish();
    }

    public void notifyPaySuccess() {
        JsonBean wxPayData = AppPrefs.getWxPayData(getApplicationContext());
        Handler handler = HandlerProvider.getHandler();
        // obtainMessage takes a pooled Message whose target is this handler, so sendMessage
        // delivers it to that handler's thread; what is its tag, obj the status string, and the
        // bundle carries the saved JsonBean under the key "data".
        Message message = handler.obtainMessage();
        message.what = 20001;
        message.obj = "9000"; //9000表示支付成功
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", wxPayData);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
