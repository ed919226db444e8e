package com.solrodor.xueche.emp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.handler.HandlerProvider;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.tencent.mm.opensdk.g.a;

public class WXPayEntryActivity extends Activity implements com.tencent.mm.opensdk.g.b {

    private a payApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_result);
        payApi = com.tencent.mm.opensdk.g.d.a(this, "YOUR_WECHAT_APP_ID");
        payApi.a(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        payApi.a(intent, this);
    }

    @Override
    public void a(com.tencent.mm.opensdk.c.a req) {
    }

    @Override
    public void a(com.tencent.mm.opensdk.c.b resp) {
        switch (resp.a) {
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
        Message message = handler.obtainMessage();
        message.what = 20001;
        message.obj = "9000"; //9000表示支付成功
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", wxPayData);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
