/*
 * Receives callbacks from the WeChat open SDK and relays successful results to the rest of the app
 * over EventBus. On creation and on each new intent it hands the current intent to the
 * application-wide API object, which then calls onReq or onResp. onResp turns a successful auth
 * response into a message carrying the auth code, and a successful share into a share-success
 * message. Any other outcome posts nothing, and in every case the activity then closes itself.
 */
package com.solrodor.xueche.emp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.emp.ui.activity.share.wxapi.MessageEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("WXEntryActivity", "-------------onCreate-------------");
        TeacherApplication.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("WXEntryActivity", "-------------onNewIntent-------------");
        // handleIntent below reads getIntent(), so the new intent must be stored first or the SDK
        // would re-handle the one that started the activity.
        setIntent(intent);
        TeacherApplication.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("WXEntryActivity", "-------------onResume-------------");
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("WXEntryActivity", "-------------onReq-------------");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("WXEntryActivity", "-------------onResp-------------");
        // Only errCode 0, the SDK's success code, posts an event; cancel or denial codes fall to
        // default and just close the activity.
        switch (resp.errCode) {
            case 0:
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    Log.e("WXEntryActivity", "拿到code");
                    // Subscribers match on this string key, so it must stay identical to what the
                    // listeners check.
                    EventBus.getDefault().post(new MessageEvent("MESSAGE_DRAW_CASH_GET_CODE", code));
                } else if (resp instanceof SendMessageToWX.Resp) {
                    Log.e("WXEntryActivity", "分享成功之后回调 ");
                    EventBus.getDefault().post(new MessageEvent("MESSAGE_SHARE_SUCC", "1"));
                }
                break;
            default:
                break;
        }
        // The activity finishes after every response; passing 0, 0 below removes the exit
        // animation when returning to the calling screen.
        finish();
        overridePendingTransition(0, 0);
    }
}
