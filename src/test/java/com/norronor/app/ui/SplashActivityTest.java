/*
 * Launches SplashActivity under Robolectric with a local backend and checks the start flow. On
 * first launch a privacy dialog appears, and agreeing stores key_agree_privacy in LocalStorage.
 * After consent, a missing token routes to SignInActivity, a token the backend accepts leads
 * through user info to MainTabActivity, and a rejected token falls back to sign-in. Each routing
 * test reads the next started Intent and, where it matters, checks that the splash finished.
 */
package com.norronor.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.norronor.app.AppDroid;
import com.norronor.app.ui.tab.MainTabActivity;
import com.norronor.app.ui.user.login.SignInActivity;
import com.norronor.app.ui.user.privacy.PrivacyDialog;
import com.norronor.app.util.LocalStorage;
import com.plassen.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppCore;
import stand.backend.BackendServer;
import testing.TestApp;

/** The app's start and the privacy consent on first launch. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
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
    public void appStartsThroughItsApplicationIntoTheSplashWithThePrivacyDialog() {
        // Confirms the runner built the app's own Application and that AppCore already holds a
        // context before any activity starts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppDroid);
        assertNotNull(AppCore.getInstance().getApplicationContext());
        SplashActivity splash = TestApp.launch(SplashActivity.class);
        assertFalse(splash.isFinishing());
        assertNotNull(splash.findViewById(R.id.layout));
        PrivacyDialog dialog = TestApp.dialog(splash, PrivacyDialog.class);
        assertNotNull(dialog);
        TextView content = dialog.getDialog().findViewById(R.id.tvContent);
        Spanned text = (Spanned) content.getText();
        // The consent text must carry exactly two clickable spans, and no activity may start while
        // the dialog is still unanswered.
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
        assertNull(TestApp.nextStarted());
    }

    @Test
    public void agreeStoresTheFlagAndOpensSignInWithoutASavedToken() {
        SplashActivity splash = TestApp.launch(SplashActivity.class);
        TestApp.dialog(splash, PrivacyDialog.class).getDialog().findViewById(R.id.tvConfirm).performClick();
        TestApp.idle();
        // Agreeing persists the flag, and with no token stored the next screen is sign-in and the
        // splash finishes.
        assertTrue(LocalStorage.INSTANCE.getKv().getBoolean("key_agree_privacy", false));
        Intent next = TestApp.nextStarted();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancelClosesTheAppAndTheDialogShowsAgainNextLaunch() {
        SplashActivity splash = TestApp.launch(SplashActivity.class);
        TestApp.dialog(splash, PrivacyDialog.class).getDialog().findViewById(R.id.tvCancel).performClick();
        TestApp.idle();
        assertTrue(splash.isFinishing());
        assertNull(TestApp.nextStarted());
        // Cancel leaves the flag unset, so a second launch must show the dialog again.
        assertFalse(LocalStorage.INSTANCE.getKv().getBoolean("key_agree_privacy", false));
        assertNotNull(TestApp.dialog(TestApp.launch(SplashActivity.class), PrivacyDialog.class));
    }

    @Test
    public void storedConsentSkipsTheDialog() {
        LocalStorage.INSTANCE.putBoolean("key_agree_privacy", true);
        SplashActivity splash = TestApp.launch(SplashActivity.class);
        assertNull(TestApp.dialog(splash, PrivacyDialog.class));
        assertEquals(SignInActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void savedSessionOpensTheMainTabAfterUserInfo() throws Exception {
        TestApp.signIn(backend);
        SplashActivity splash = TestApp.launch(SplashActivity.class);
        Intent[] next = new Intent[1];
        // Assigning inside the lambda keeps the intent that ended the wait instead of calling
        // nextStarted a second time.
        TestApp.waitFor(() -> (next[0] = TestApp.nextStarted()) != null);
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rejectedTokenFallsBackToSignIn() {
        LocalStorage.INSTANCE.putBoolean("key_agree_privacy", true);
        // Consent is already given and the token is one the backend does not accept, so the
        // user-info call fails and the flow routes to sign-in rather than the main tab.
        LocalStorage.INSTANCE.putString("key_token", "not-a-token");
        LocalStorage.INSTANCE.putString("key_phone", TestApp.PHONE);
        TestApp.launch(SplashActivity.class);
        Intent[] next = new Intent[1];
        TestApp.waitFor(() -> (next[0] = TestApp.nextStarted()) != null);
        assertEquals(SignInActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
