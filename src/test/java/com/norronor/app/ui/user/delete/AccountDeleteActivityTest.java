/*
 * Drives the account-deletion flow on Robolectric against a BackendServer that is started and
 * signed in before each test and stopped after it. The first test walks the delegate's steps in
 * order: the reason list, then the tips step with its service link, then the verify screen started
 * from the second Next tap, and finally back to the result step once verification finishes. The
 * second test opens the verify screen on its own and checks the send-code countdown and a refused
 * code. Both tests share sendCode and confirm, so every confirmation goes through the
 * AccountDeleteDialog.
 */
package com.norronor.app.ui.user.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norronor.app.ui.common.webview.WebViewActivity;
import com.norronor.app.ui.user.delete.verify.AccountDeleteVerifyActivity;
import com.norronor.app.ui.user.help.HelpCenterActivityTest;
import com.plassen.app.R;
import com.yummo.app.databinding.AccountDeleteActivityBinding;
import com.yummo.app.databinding.AccountDeleteVerifyActivityBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ui.user.delete.dialog.AccountDeleteDialog;
import stand.backend.BackendServer;
import testing.TestApp;

/** Account deletion (reason, tips, SMS verification, confirmation, result). */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        TestApp.signIn(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void typedOtherReasonIsVerifiedByCodeAndTheResultShows() {
        AccountDeleteActivity screen = TestApp.launch(AccountDeleteActivity.class);
        AccountDeleteActivityBinding view = screen.delegate.getViewBinding();
        // The reasons load asynchronously, so the test polls until all four rows exist; tapping
        // earlier would find no row view at the position.
        TestApp.waitFor(() -> view.step1.rvReason.getAdapter().getItemCount() == 4);
        TestApp.idle();
        // Row 0 is tapped first to show that an ordinary reason keeps the free-text field hidden;
        // only row 3, the last of the four, reveals it and becomes selectedPosition.
        HelpCenterActivityTest.tap(view.step1.rvReason, 0);
        assertEquals(View.GONE, view.step1.etOtherReason.getVisibility());
        HelpCenterActivityTest.tap(view.step1.rvReason, 3);
        assertEquals(3, screen.delegate.getReasonAdapter().selectedPosition);
        assertEquals(View.VISIBLE, view.step1.etOtherReason.getVisibility());
        // The typed text, not row 3's label, is what later travels to the verify screen as its
        // "reason" extra.
        view.step1.etOtherReason.setText("Moving abroad");

        view.btnNext.performClick();
        assertTrue(screen.delegate.isStep2Showing());
        // The tips line is formatted with the phone shown as its first three and last four digits
        // around asterisks.
        assertEquals(screen.getString(R.string.user_account_delete_account_tips, "138****8000"), view.step2.tvTips.getText().toString());
        screen.findViewById(R.id.tvService).performClick();
        // A one-element array lets the polling lambda store the intent it finds, because a lambda
        // may only capture effectively final locals.
        Intent[] next = new Intent[1];
        TestApp.waitFor(() -> (next[0] = TestApp.nextStarted()) != null);
        assertEquals(WebViewActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getStringExtra("data").contains("Account cancellation agreement"));

        // The same Next button, now on step 2, starts the verify screen; nothing launches that
        // screen, so the test launches it by hand from the captured intent.
        view.btnNext.performClick();
        Intent verifyIntent = TestApp.nextStarted();
        assertEquals("Moving abroad", verifyIntent.getStringExtra("reason"));
        AccountDeleteVerifyActivity verify = TestApp.launch(AccountDeleteVerifyActivity.class, verifyIntent);
        String code = sendCode(verify);
        confirm(verify, code);
        // The verify screen finishing is what returns control to this screen; the result step only
        // becomes visible afterwards, and Next is then hidden because the flow has ended.
        TestApp.waitFor(verify::isFinishing);
        TestApp.waitFor(() -> view.step3.root.findViewById(R.id.step3).getVisibility() == View.VISIBLE);
        assertTrue(view.step3.tvResult.getText().toString().startsWith("Your application was received"));
        assertEquals(View.GONE, view.btnNext.getVisibility());
    }

    @Test
    public void codeCountsDownAndAWrongCodeShowsTheServersMessage() {
        // Opening the verify screen directly with a "reason" extra skips the reason and tips steps
        // entirely.
        AccountDeleteVerifyActivity verify = TestApp.launch(AccountDeleteVerifyActivity.class, new Intent().putExtra("reason", "Privacy concerns"));
        AccountDeleteVerifyActivityBinding view = verify.viewDelegate.getViewBinding();
        String code = sendCode(verify);
        // Straight after a send, the control shows 60 and is disabled, so a second send cannot be
        // started during the countdown.
        assertEquals("60", view.countDownView.getText().toString());
        assertFalse(view.countDownView.isEnabled());
        // Only the first digit is changed, 9 becoming 0 and any other digit becoming 9, so the
        // code keeps its length but can never match: 123456 becomes 923456, and 912345 becomes
        // 012345.
        confirm(verify, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("the verification code is wrong or has expired", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        // Idling 61 seconds, one more than the 60 shown, runs every countdown tick; after that the
        // control is blank and enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("", view.countDownView.getText().toString());
        assertTrue(view.countDownView.isEnabled());
    }

    /** Taps the send-code control and returns the code the stand-in sent. */
    private String sendCode(AccountDeleteVerifyActivity verify) {
        // The countdown view also acts as the send button, and the request is asynchronous, so the
        // backend is polled until it has recorded a code for TestApp.PHONE.
        verify.viewDelegate.getViewBinding().countDownView.performClick();
        TestApp.waitFor(() -> backend.lastCode(TestApp.PHONE) != null);
        return backend.lastCode(TestApp.PHONE);
    }

    /**
     * Confirm does not submit on its own: it opens an AccountDeleteDialog, and only tapping
     * tvConfirm in that dialog sends the code. The idle lets the dialog attach before
     * TestApp.dialog looks it up.
     */
    private static void confirm(AccountDeleteVerifyActivity verify, String code) {
        verify.viewDelegate.getViewBinding().etCode.setText(code);
        verify.findViewById(R.id.btnConfirm).performClick();
        TestApp.idle();
        AccountDeleteDialog dialog = TestApp.dialog(verify, AccountDeleteDialog.class);
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.tvConfirm).performClick();
    }
}
