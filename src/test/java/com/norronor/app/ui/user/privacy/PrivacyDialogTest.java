/*
 * Launches SplashActivity, which shows PrivacyDialog without signing in, and reads the dialog's
 * content text as a Spanned. The text must hold exactly one UserAgreementSpan and one
 * PrivacyPolicySpan. Clicking each span should start WebViewActivity with its title resource and
 * the agreement text fetched from the BackendServer started for each test.
 */
package com.norronor.app.ui.user.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.norronor.app.ui.SplashActivity;
import com.norronor.app.ui.common.webview.WebViewActivity;
import com.plassen.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.user.privacy.spans.PrivacyPolicySpan;
import app.user.privacy.spans.UserAgreementSpan;
import stand.backend.BackendServer;
import testing.TestApp;

/** The privacy dialog's links fetch the agreement texts and open them in the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestApp.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void linksOpenTheFetchedTextWithItsTitle() {
        SplashActivity splash = TestApp.launch(SplashActivity.class);
        TextView content = TestApp.dialog(splash, PrivacyDialog.class).getDialog().findViewById(R.id.tvContent);
        Spanned text = (Spanned) content.getText();
        // Each row holds the span class to look up, the expected title resource and a phrase
        // expected in the fetched text; Object[] lets one table mix the three types, which are
        // cast back where they are used.
        Object[][] links = {{UserAgreementSpan.class, R.string.sign_in_agree_part2, "User service agreement"},
                {PrivacyPolicySpan.class, R.string.sign_in_agree_part4, "Privacy policy"}};
        for (Object[] link : links) {
            // getSpans returns only spans of the given class across the whole text, so exactly one
            // per link confirms the link is present and not duplicated.
            ClickableSpan[] spans = text.getSpans(0, text.length(), (Class<ClickableSpan>) link[0]);
            assertEquals(1, spans.length);
            // Calling onClick directly runs the span's handler with content as its widget, without
            // simulating a touch on the span's text range.
            spans[0].onClick(content);
            Intent[] next = new Intent[1];
            // The text is fetched before WebViewActivity starts, so the test polls instead of
            // reading the intent at once.
            TestApp.waitFor(() -> (next[0] = TestApp.nextStarted()) != null);
            assertEquals(WebViewActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals(splash.getString((Integer) link[1]), next[0].getStringExtra("title"));
            assertTrue(next[0].getStringExtra("data").contains((String) link[2]));
        }
    }
}
