/*
 * Covers the consent dialog that FirstActivity shows on start. Confirming stores the agreement
 * flag, and after seven seconds of looper time HomeActivity is launched and the first screen
 * finishes. Cancelling finishes without launching anything. Tapping the link span in the dialog
 * text opens SimpleWebView with the agreement address. The start helper builds and resumes the
 * activity, which shows the dialog that ShadowDialog.getLatestDialog then returns.
 */
package com.velvolix.aisketch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private FirstActivity start() {
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    @Test
    public void acceptedConsentCountsDownToHome() {
        FirstActivity first = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(Myapp.mSettings.getBoolean("agree_protoco_key", false));
        // idleFor moves the main looper clock forward seven seconds and runs each delayed task
        // that falls due, which carries the countdown through to the launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void declinedConsentClosesTheApp() {
        FirstActivity first = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertTrue(first.isFinishing());
        // A null next intent means no activity was launched at all.
        assertEquals(null, shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void consentLinkOpensTheAgreementPage() {
        FirstActivity first = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.two_button_text);
        // Takes the clickable spans that overlap characters 76 to 82 of the dialog text.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(76, 82, ClickableSpan.class);
        // onClick is called directly instead of simulating a touch on the text.
        links[0].onClick(text);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(SimpleWebView.class.getName(), next.getComponent().getClassName());
        assertEquals("http://policy.example/ql/aisketch_user.html", next.getStringExtra("url"));
    }
}
