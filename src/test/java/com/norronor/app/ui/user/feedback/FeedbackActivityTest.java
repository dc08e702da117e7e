/*
 * Checks the feedback screen against a signed-in BackendServer, with a fresh screen and binding
 * launched before each test. The first test covers the version label, the live character count,
 * and a successful send that closes the screen with the save toast. The second test sends with
 * nothing typed, and the server's refusal shows while the screen stays open.
 */
package com.norronor.app.ui.user.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.plassen.app.R;
import com.yummo.app.databinding.FeedbackActivityBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stand.backend.BackendServer;
import testing.TestApp;

/** Sending feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private BackendServer backend;
    private FeedbackActivity screen;
    private FeedbackActivityBinding view;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        TestApp.signIn(backend);
        screen = TestApp.launch(FeedbackActivity.class);
        view = screen.delegate.getViewBinding();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void typedFeedbackIsCountedSentAndTheScreenCloses() {
        assertEquals("v1.0.0", view.tvVersion.getText().toString());
        view.etContent.setText("The map froze twice");
        // "The map froze twice" is 19 characters, so the label shows the typed length over the
        // 200-character limit.
        assertEquals("19/200", view.tvCount.getText().toString());
        screen.findViewById(R.id.btnConfirm).performClick();
        TestApp.waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.common_save_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsSentAndTheServersRefusalShowsOnTheOpenScreen() {
        // Nothing has been typed; the app still sends, and the refusal text comes from the server,
        // not from a local check.
        screen.findViewById(R.id.btnConfirm).performClick();
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("feedback is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The content field stays enabled after the refusal, so the user can edit and send again.
        assertTrue(view.etContent.isEnabled());
    }
}
