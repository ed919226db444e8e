/*
 * Robolectric tests of AppPrefs. Data saved by saveLoginInfo must come back through plain key
 * lookups, the login body, the head response and a UDP config bean, and clearUserInfo must drop
 * the session while keeping the phone number in the "user" preferences. saveToken must replace the
 * token inside the saved page callback bean and in the JSON built from it.
 */
package com.solrodor.xueche.emp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.solrodor.xueche.emp.module.HeadResponse;
import com.solrodor.xueche.emp.module.JsCallBackBean;
import com.solrodor.xueche.emp.module.UDPBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespLoginBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginInfoIsReadBackByKeyAndAsUdpConfig() {
        RespLoginBody body = new RespLoginBody();
        body.setSchoolId("12");
        body.setEmployeeId("34");
        body.setSchoolDeviceUrl("http://127.0.0.1:8080");
        body.setUdpIp("127.0.0.1");
        body.setUdpMsgPort("9001");
        body.setUdpDataPort("9002");
        HeadResponse head = new HeadResponse();
        head.setToken("AbCdEfGh");
        head.setPhoneNo("13800000000");

        AppPrefs.saveLoginInfo(context, "13800000000", "secret", body, head);

        assertEquals("http://127.0.0.1:8080", AppPrefs.getString(context, "schoolDeviceUrl"));
        assertEquals("12", AppPrefs.getString(context, "schoolId"));
        assertEquals("34", AppPrefs.getLoginBody(context).getEmployeeId());
        assertEquals("AbCdEfGh", AppPrefs.getHeadResponse(context).getToken());
        UDPBean udp = AppPrefs.getUdpBean(context);
        assertEquals("127.0.0.1", udp.getUdpIp());
        assertEquals("9001", udp.getUdpMsgPort());
        assertEquals("9002", udp.getUdpDataPort());
        // Saving login info also sets the "remember" flag in the "user" preferences.
        assertTrue(context.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("remember", false));

        AppPrefs.clearUserInfo(context);
        // After clearing, session keys read as null while the phone number in "user" survives.
        assertNull(AppPrefs.getString(context, "schoolDeviceUrl"));
        assertEquals("13800000000", context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("phoneNo", null));
    }

    @Test
    public void savedTokenReachesThePageCallbackData() {
        JsCallBackBean bean = new JsCallBackBean();
        bean.setPhoneNo("13800000000");
        bean.setToken("old");
        AppPrefs.saveJsCallBack(bean, context);

        // saveToken changes only the token; the phone number saved with the bean stays.
        AppPrefs.saveToken(context, "new");

        assertEquals("new", AppPrefs.getJsCallBackBean(context).getToken());
        // getCallBackBean gives the bean as a JSON string, which is why the check looks for the
        // quoted token pair.
        assertTrue(AppPrefs.getCallBackBean(context).contains("\"token\":\"new\""));
        assertTrue(AppPrefs.getCallBackBean(context).contains("13800000000"));
    }
}
