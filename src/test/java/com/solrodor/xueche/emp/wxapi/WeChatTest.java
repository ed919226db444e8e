/*
 * Robolectric tests of WeChat flows driven from the home page's bridge. Setup installs a WeChat
 * package entry and opens MainHomeActivity; each test posts a bridge action, then builds
 * WXEntryActivity or WXPayEntryActivity from an intent made by fromWeChat, standing in for
 * WeChat's reply, and checks the script loaded into the page and the toasts shown. The payment
 * test also swaps the static Billing channel by reflection and restores it afterwards.
 */
package com.solrodor.xueche.emp.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.controller.JsInteration;
import com.solrodor.xueche.emp.ui.activity.MainHomeActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import billing.Billing;
import stubs.AppTestRunner;
import stubs.Idle;

@RunWith(AppTestRunner.class)
public class WeChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainHomeActivity home;

    @Before
    public void homeWithWeChatInstalled() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // not WeChat's own certificate: the SDK will not hand requests to this app
        weChat.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature(new byte[] {1, 2, 3})};
        // Installing the package makes WeChat look present to the SDK when the home screen starts.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        home = Robolectric.setupActivity(MainHomeActivity.class);
    }

    private WebView page() {
        return (WebView) home.findViewById(R.id.wv_content);
    }

    private void post(String json) {
        ((JsInteration) shadowOf(page()).getJavascriptInterface("emp")).postMessage(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The WeChat app answering the app: an intent as WeChat sends it to an entry activity. */
    private Intent fromWeChat(Class<? extends Activity> entry, BaseResp resp, int command) {
        // The response is written into the bundle with toBundle, and the extras name WeChat as
        // sender along with SDK version, token key and command type, so the entry activity's
        // handler can dispatch by command.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=test";
        return new Intent(app, entry).putExtras(bundle)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"))
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", command);
    }

    @Test
    public void drawCashAuthorisationCodeReachesThePage() {
        // drawCash must lead to the auth code arriving in drawCashCallBack once the entry activity
        // handles the reply.
        post("{\"action\":\"drawCash\"}");
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "AUTH-CODE-1";

        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, answer, ConstantsAPI.COMMAND_SENDAUTH)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The entry activity finishes as soon as it has handled the reply.
        assertTrue(entry.isFinishing());
        assertEquals("javascript:drawCashCallBack(\"AUTH-CODE-1\")", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void sharingTellsTheUserAndThePage() {
        post("{\"action\":\"shareAction\",\"shareType\":\"1\",\"linkUrl\":\"https://school-site.example/p?id=7\"}");
        // The share toast is shown right after posting, before any reply from WeChat arrives.
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());

        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, answer, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The page learns of the successful share through shareActionCallBack("1").
        assertEquals("javascript:shareActionCallBack(\"1\")", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void paymentsAreUnpaidUnlessTheServiceSaysOtherwise() throws Exception {
        java.io.StringWriter log = new java.io.StringWriter();
        // An appender on the root logger captures everything logged during the pay actions.
        org.apache.log4j.Logger.getRootLogger().addAppender(new org.apache.log4j.WriterAppender(new org.apache.log4j.SimpleLayout(), log));
        post("{\"action\":\"payAction\",\"payType\":\"1\",\"payIndex\":\"order-1\",\"partnerkey\":\"PK-SECRET\",\"AliPayPrivateKey\":\"PRIVATE-KEY\"}");
        // The default channel answers unpaid, so the pay_failed toast appears; the log must name
        // the action but contain neither key.
        Idle.until("the unpaid answer", () -> app.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(log.toString().contains("payAction"));
        assertFalse("no payment secret is logged", log.toString().contains("PK-SECRET") || log.toString().contains("PRIVATE-KEY"));

        // a paying service, set up by the test alone
        Field channel = Billing.class.getDeclaredField("channel");
        channel.setAccessible(true);
        Object unpaid = channel.get(null);
        // The lambda answers "9000" for every order; the finally block restores the unpaid channel
        // so later tests see the default.
        channel.set(null, (Billing.Channel) (name, order) -> "9000");
        try {
            post("{\"action\":\"payAction\",\"payType\":\"3\",\"payIndex\":\"order-2\"}");
            Idle.until("the paid answer", () -> "javascript:afterPay()".equals(shadowOf(page()).getLastLoadedUrl()));
            assertEquals(app.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        } finally {
            channel.set(null, unpaid);
        }

        // Loading about:blank first means the last assertion passes only if the WeChat pay reply
        // loads afterPay again.
        page().loadUrl("about:blank");
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, paid, ConstantsAPI.COMMAND_PAY_BY_WX)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the WeChat pay result reaches the page that paid", "javascript:afterPay()", shadowOf(page()).getLastLoadedUrl());
    }
}
