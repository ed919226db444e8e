/*
 * Tests the password change screen, which is started before each test with a phone number and
 * changepassword 1 against reset fake servers. fill types into a field by id. toastAfter clicks a
 * button, drains the main looper and returns the latest toast, so each local validation message
 * can be read at once. The tests cover the order of field checks, the code request and its resend
 * limits, a wrong then a correct code, and the daily cap on codes.
 */
package com.solrodor.xueche.emp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.controller.ReqServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AppTestRunner;
import stubs.Idle;
import stubs.Replacements;

@RunWith(AppTestRunner.class)
public class UpdatePasswordActivityTest {
    private static final String PHONE = "13800000001";
    private final Replacements servers = Replacements.start();
    private final Application app = RuntimeEnvironment.getApplication();
    private UpdatePasswordActivity screen;

    @Before
    public void open() {
        servers.reset();
        screen = Robolectric.buildActivity(UpdatePasswordActivity.class, new Intent(app, UpdatePasswordActivity.class)
                .putExtra("phoneNo", PHONE).putExtra("changepassword", 1)).setup().get();
    }

    private void fill(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String toastAfter(int buttonId) {
        screen.findViewById(buttonId).performClick();
        // Idling drains only work already posted to the main thread, so server replies need
        // Idle.until instead.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachFieldIsCheckedWithItsOwnMessage() {
        // Each step fixes the previous error before adding the next, which shows the order of
        // checks: length, confirmation, code, phone. For example, "123" fails the length check
        // first.
        fill(R.id.et_password, "123");
        assertEquals(app.getString(R.string.input_pwd_length_error), toastAfter(R.id.button_confirm));
        fill(R.id.et_password, "abcdef");
        fill(R.id.et_repeat_password, "abcdeg");
        assertEquals(app.getString(R.string.input_pwd_confirm_error), toastAfter(R.id.button_confirm));
        fill(R.id.et_repeat_password, "abcdef");
        fill(R.id.et_verify_code, "12");
        assertEquals(app.getString(R.string.input_verify_code_error), toastAfter(R.id.button_confirm));
        // With the other three fields valid, a seven-digit number gives the phone message.
        fill(R.id.et_phonenum, "1380000");
        assertEquals(app.getString(R.string.login_input_phone_ok), toastAfter(R.id.button_confirm));
    }

    @Test
    public void codeThenConfirmChangesThePassword() {
        fill(R.id.et_password, "abcdef");
        fill(R.id.et_repeat_password, "abcdef");
        screen.findViewById(R.id.btn_get_verifycode).performClick();
        Idle.until("the code", () -> app.getString(R.string.verify_code_get_success).equals(ShadowToast.getTextOfLatestToast()));
        // After a successful request the button counts down, and its text ends with the
        // seconds-until-resend suffix.
        assertTrue(((Button) screen.findViewById(R.id.btn_get_verifycode)).getText().toString().endsWith("秒后重发"));

        // A second request right away gives the too-frequent toast.
        screen.findViewById(R.id.btn_get_verifycode).performClick();
        Idle.until("too frequent", () -> app.getString(R.string.verify_code_frequese).equals(ShadowToast.getTextOfLatestToast()));

        // Picks a code that differs from the issued one: 0000 when 9999 was issued, otherwise
        // 9999.
        fill(R.id.et_verify_code, "9999".equals(lastCode()) ? "0000" : "9999");
        screen.findViewById(R.id.button_confirm).performClick();
        Idle.until("the wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code leaves the screen open for another try.
        assertFalse(screen.isFinishing());

        fill(R.id.et_verify_code, lastCode());
        screen.findViewById(R.id.button_confirm).performClick();
        Idle.until("the change", () -> screen.isFinishing());
        assertEquals(app.getString(R.string.update_pwd_success), ShadowToast.getTextOfLatestToast());
        // Success stores the new password under "pwd" in the "user" preferences, and the fake
        // backend then accepts a login with it.
        assertEquals("abcdef", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("pwd", null));
        assertTrue(ReqServerTest.login(PHONE, "abcdef").ok);
    }

    @Test
    public void moreThanFiveCodesADayAreRefused() {
        fill(R.id.et_password, "abcdef");
        fill(R.id.et_repeat_password, "abcdef");
        for (int i = 0; i < 5; i++) {
            // Advancing a minute before each request keeps the short resend limit out of the way,
            // so only the daily count grows. Five requests each get a toast, and the sixth gets
            // the five-per-day refusal.
            servers.backend.minutePassed(PHONE);
            // Resetting toasts makes the wait see this request's toast rather than the previous
            // one.
            ShadowToast.reset();
            screen.findViewById(R.id.btn_get_verifycode).performClick();
            Idle.until("code " + i, () -> ShadowToast.getTextOfLatestToast() != null);
        }
        servers.backend.minutePassed(PHONE);
        screen.findViewById(R.id.btn_get_verifycode).performClick();
        Idle.until("the refusal", () -> app.getString(R.string.verify_code_fiveout).equals(ShadowToast.getTextOfLatestToast()));
    }

    private String lastCode() {
        // Reads the code the fake backend last issued for this phone.
        return servers.backend.lastIssuedCode(PHONE);
    }
}
