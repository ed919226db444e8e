/*
 * Drives the privacy gate screen through its two buttons and its inline link, and checks where
 * each choice leads and whether it is kept. Each test builds a fresh activity with Robolectric,
 * clicks a view by id, and reads the shadow's next started intent. Building a second gate after a
 * choice shows whether that choice was stored in the "config" preferences, which the gate reads
 * when it is set up.
 */
package com.solrodor.xueche.emp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.solrodor.xueche.emp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.AppTestRunner;

@RunWith(AppTestRunner.class)
public class PrivacyAgreementActivityTest {

    @Test
    public void disagreeingClosesAndAsksAgainNextTime() {
        PrivacyAgreementActivity gate = Robolectric.setupActivity(PrivacyAgreementActivity.class);
        gate.findViewById(R.id.button_false).performClick();

        // Refusing only finishes the gate, and the next assertion shows that no other activity is
        // started, so the app closes instead of moving on.
        assertTrue(gate.isFinishing());
        assertNull(shadowOf(gate).getNextStartedActivity());
        // A new gate stays open, so refusal is not persisted and the question is asked again on
        // the next start.
        PrivacyAgreementActivity again = Robolectric.setupActivity(PrivacyAgreementActivity.class);
        assertTrue(!again.isFinishing());
    }

    @Test
    public void agreeingOpensTheLauncherAndIsRemembered() {
        PrivacyAgreementActivity gate = Robolectric.setupActivity(PrivacyAgreementActivity.class);
        gate.findViewById(R.id.button_true).performClick();

        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        // Agreement is stored as true under the activity's AGREE_PRIVACY key in the private
        // "config" preferences; false is the default read when the key is absent.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getBoolean(PrivacyAgreementActivity.AGREE_PRIVACY, false));

        // With the flag stored, a second gate finishes during setup and forwards straight to the
        // launcher without any click.
        PrivacyAgreementActivity second = Robolectric.setupActivity(PrivacyAgreementActivity.class);
        assertTrue(second.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLinkOpensTheAgreement() {
        PrivacyAgreementActivity gate = Robolectric.setupActivity(PrivacyAgreementActivity.class);
        android.text.Spanned text = (android.text.Spanned) ((android.widget.TextView) gate.findViewById(R.id.text_bottom)).getText();
        // The bottom text is a Spanned that carries clickable spans, and the first span must cover
        // exactly the bracketed agreement title rather than the whole sentence.
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        assertEquals("《用户服务协议与隐私保护政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        // Calling the span's onClick, as a tap on that text would, must start the agreement
        // screen.
        links[0].onClick(gate.findViewById(R.id.text_bottom));

        assertEquals(AgreementActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }
}
