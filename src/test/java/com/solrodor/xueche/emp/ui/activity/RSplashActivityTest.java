/*
 * Checks how the splash screen routes on the extras it is started with. Each case builds the
 * activity with an intent, requires it to finish during setup, and reads the one intent it
 * started. A non-empty tab list leads to the home screen, and without tabs the login screen opens.
 * Both routes keep the phone number extra.
 */
package com.solrodor.xueche.emp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrodor.xueche.library.bean.TabModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.AppTestRunner;

@RunWith(AppTestRunner.class)
public class RSplashActivityTest {

    private static Intent routed(Intent in) {
        RSplashActivity splash = Robolectric.buildActivity(RSplashActivity.class, in).setup().get();
        assertTrue(splash.isFinishing());
        // Returns null if the splash started nothing, and the callers' getComponent would then
        // throw.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void tabsOfALoginGoHome() {
        ArrayList<TabModule> tabs = new ArrayList<>();
        // One default TabModule is enough to make the list non-empty.
        tabs.add(new TabModule());
        Intent next = routed(new Intent(RuntimeEnvironment.getApplication(), RSplashActivity.class)
                .putExtra("phoneNo", "13800000001").putExtra("tabItem", tabs));

        assertEquals(MainHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("phoneNo"));
    }

    @Test
    public void withoutTabsItIsTheLoginScreen() {
        Intent next = routed(new Intent(RuntimeEnvironment.getApplication(), RSplashActivity.class)
                .putExtra("phoneNo", "13800000001").putExtra("IS_NETWORK_FAIL", true));

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("phoneNo"));
        // The network-failure flag is passed on to the login screen unchanged.
        assertTrue(next.getBooleanExtra("IS_NETWORK_FAIL", false));
    }
}
