package com.solrodor.xueche.emp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.emp.ui.activity.share.wxapi.MessageEvent;
import com.tencent.mm.opensdk.c.a;
import com.tencent.mm.opensdk.c.b;

public class WXEntryActivity extends AppCompatActivity implements com.tencent.mm.opensdk.g.b {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("WXEntryActivity", "-------------onCreate-------------");
        TeacherApplication.getWxApi().a(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("WXEntryActivity", "-------------onNewIntent-------------");
        setIntent(intent);
        TeacherApplication.getWxApi().a(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("WXEntryActivity", "-------------onResume-------------");
    }

    @Override
    public void a(a req) {
        Log.e("WXEntryActivity", "-------------onReq-------------");
    }

    @Override
    public void a(b resp) {
        Log.e("WXEntryActivity", "-------------onResp-------------");
        switch (resp.a) {
            case 0:
                if (resp instanceof com.tencent.mm.opensdk.e.c.b) {
                    String code = ((com.tencent.mm.opensdk.e.c.b) resp).e;
                    Log.e("WXEntryActivity", "拿到code");
                    org.greenrobot.eventbus.c.a().d(new MessageEvent("MESSAGE_DRAW_CASH_GET_CODE", code));
                } else if (resp instanceof com.tencent.mm.opensdk.e.d.a) {
                    Log.e("WXEntryActivity", "分享成功之后回调 ");
                    org.greenrobot.eventbus.c.a().d(new MessageEvent("MESSAGE_SHARE_SUCC", "1"));
                }
                break;
            default:
                break;
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
