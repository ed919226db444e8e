/*
 * Feeds a real login reply from the stub backend into TabController.initTabData. The method builds
 * the tab list with page URLs, stores each tab with its icons through DatabaseManager, and saves
 * the page's callback data and the school device URL in AppPrefs. The second test makes one icon
 * download fail, then checks that a retry stores every tab whole. It also checks that a later call
 * with unchanged tabs succeeds while the backend is down.
 */
package com.solrodor.xueche.emp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solrodor.xueche.emp.config.ApiUrls;
import com.solrodor.xueche.emp.module.JsCallBackBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespCommonBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespLoginBody;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.emp.utils.CommonUtils;
import com.solrodor.xueche.library.bean.TabModule;
import com.solrodor.xueche.library.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.AppTestRunner;
import stubs.CallResult;

@RunWith(AppTestRunner.class)
public class TabControllerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void loginBuildsTabsIconsAndPageCallbackData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reuses ReqServerTest.login so the tabs come from the bar items the stub returns for
        // PHONE.
        RespCommonBean<RespLoginBody> login = (RespCommonBean<RespLoginBody>) ReqServerTest.login(ReqServerTest.PHONE, "123456").value;

        CallResult result = new CallResult();
        TabController.initTabData(context, login, result);

        assertTrue(result.await().ok);
        List<TabModule> tabs = (List<TabModule>) result.value;
        // Tab pages live under ApiUrls.teachFileUrl and carry deviceType=android. The first opens
        // teaching/home.html directly.
        assertEquals(ApiUrls.teachFileUrl + "/teaching/home.html?deviceType=android", tabs.get(0).getmUrl());
        // The second tab's URL carries a v= parameter and ends with the #/home route, so only its
        // prefix and suffix are fixed here.
        assertTrue(tabs.get(1).getmUrl().startsWith(ApiUrls.teachFileUrl + "/index.html?deviceType=android&v="));
        assertTrue(tabs.get(1).getmUrl().endsWith("#/home"));

        List<TabModule> stored = DatabaseManager.getInstance().select(TabModule.class);
        assertEquals(2, stored.size());
        // Each stored tab keeps its icons as non-empty strings, one for the default state and one
        // for the clicked state.
        assertFalse(stored.get(0).getmTabBitmapDefault().isEmpty());
        assertFalse(stored.get(1).getmTabBitmapClick().isEmpty());

        JsCallBackBean page = AppPrefs.getJsCallBackBean(context);
        // The page gets the session token encrypted by encryptDes with the reply's time and token,
        // never the raw token.
        assertEquals(CommonUtils.encryptDes(login.getHead().getTime(), login.getHead().getToken()), page.getToken());
        // 601 is the stub account's employee id.
        assertEquals("601", page.getEmployeeId());
        assertEquals(servers().backend.base(), AppPrefs.getString(context, "schoolDeviceUrl"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app runs: images are really decoded
    @SuppressWarnings("unchecked")
    public void aFailedIconIsReportedAndLaterLoginsKeepEveryTabWhole() {
        Context context = RuntimeEnvironment.getApplication();
        RespCommonBean<RespLoginBody> login = (RespCommonBean<RespLoginBody>) ReqServerTest.login(ReqServerTest.PHONE, "123456").value;
        String icon = login.getBody().getBarItems().get(0).getIconData();
        // the server answers this icon with 404, not an image
        login.getBody().getBarItems().get(0).setIconData(servers().backend.base() + "/no-icon.png");
        CallResult failed = new CallResult();
        TabController.initTabData(context, login, failed);
        assertEquals(2, failed.await().code);

        // The original icon URL is put back so the retry can fetch it.
        login.getBody().getBarItems().get(0).setIconData(icon);
        CallResult again = new CallResult();
        TabController.initTabData(context, login, again);
        assertTrue(again.await().ok);
        // The retry stores both tabs with both icons, so the failed attempt leaves no tab half
        // filled.
        List<TabModule> stored = DatabaseManager.getInstance().select(TabModule.class);
        assertEquals(2, stored.size());
        for (TabModule tab : stored) {
            assertFalse(android.text.TextUtils.isEmpty(tab.getmTabBitmapDefault()));
            assertFalse(android.text.TextUtils.isEmpty(tab.getmTabBitmapClick()));
        }

        // unchanged tabs keep their stored icons: nothing is fetched again
        servers().backend.down = true;
        // The finally block brings the backend back up, so later tests can still reach it.
        try {
            CallResult unchanged = new CallResult();
            TabController.initTabData(context, login, unchanged);
            assertTrue(unchanged.await().ok);
        } finally {
            servers().backend.down = false;
        }
    }

    /**
     * The class has no servers field, so it asks Replacements.start() whenever it needs the
     * backend.
     */
    private static stubs.Replacements servers() {
        return stubs.Replacements.start();
    }
}
