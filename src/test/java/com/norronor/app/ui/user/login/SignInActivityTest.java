/*
 * Drives sign-in (phone entry, agreement tick, six-box SMS code) against a BackendServer started
 * before each test, with SignInActivity launched while signed out. sendCode taps Next and waits
 * for either step 2 or a toast, so success tests and refusal tests can both use it. typeCode fills
 * the boxes one digit each, and currentBox finds the box that accepts input. The tests cover when
 * Next is enabled, the resend countdown, right and wrong codes and the session they leave in
 * LocalStorage, the delete key, an unregistered phone, and the agreement links.
 */
package com.norronor.app.ui.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norronor.app.ui.common.webview.WebViewActivity;
import com.norronor.app.ui.tab.MainTabActivity;
import com.norronor.app.util.LocalStorage;
import com.plassen.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stand.backend.BackendServer;
import testing.TestApp;

/** Sign-in with phone + SMS code against the back-end stand-in, and its agreement links. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    /**
     * The order matters: index i is the box for the i-th digit in both typeCode and the delete
     * test.
     */
    private static final int[] CODE_BOXES = {R.id.etCode1, R.id.etCode2, R.id.etCode3, R.id.etCode4, R.id.etCode5, R.id.etCode6};

    private BackendServer backend;
    private SignInActivity activity;

    @Before
    public void setUp() {
        backend = TestApp.startBackend();
        activity = TestApp.launch(SignInActivity.class);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void typePhone(String phone) {
        ((EditText) activity.findViewById(R.id.etPhone)).setText(phone);
    }

    private View step2() {
        return activity.findViewById(R.id.step2);
    }

    /** Types the phone, ticks the agreement and taps Next; waits for the server's answer. */
    private void sendCode(String phone) {
        typePhone(phone);
        activity.findViewById(R.id.cbAgree).performClick();
        activity.findViewById(R.id.vNext).performClick();
        // The wait ends on either outcome, so unregisteredPhoneMarksTheAgreement can reuse this
        // helper when no step 2 appears.
        TestApp.waitFor(() -> step2().getVisibility() == View.VISIBLE || ShadowToast.getLatestToast() != null);
    }

    private void typeCode(String code) {
        // The code must be at least six characters, or substring throws. No confirm button is ever
        // tapped, so filling the boxes is what submits the code.
        for (int i = 0; i < CODE_BOXES.length; i++) {
            ((EditText) activity.findViewById(CODE_BOXES[i])).setText(code.substring(i, i + 1));
        }
    }

    /** The box taking input: the app makes only that one focusable. */
    private View currentBox() {
        // Returns the first focusable box, looking it up a second time to return it, or null when
        // no box is focusable.
        for (int box : CODE_BOXES) if (activity.findViewById(box).isFocusable()) return activity.findViewById(box);
        return null;
    }

    @Test
    public void nextNeedsElevenDigitsAndTheAgreementTick() {
        View next = activity.findViewById(R.id.vNext);
        // Ten digits keep Next disabled; TestApp.PHONE enables it, so enabling depends on the
        // digit count alone.
        typePhone("1380013800");
        assertFalse(next.isEnabled());
        typePhone(TestApp.PHONE);
        assertTrue(next.isEnabled());
        // Next is enabled but the agreement is unticked: the tap only shows the agree tip and step
        // 2 stays hidden, so the tick is checked on click, not when enabling.
        next.performClick();
        TestApp.idle();
        assertEquals(activity.getString(R.string.sign_in_agree_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, step2().getVisibility());
    }

    @Test
    public void sendCodeShowsStep2WithThePhoneAndTheResendCountdown() {
        sendCode(TestApp.PHONE);
        assertEquals(View.VISIBLE, step2().getVisibility());
        assertNotNull(backend.lastCode(TestApp.PHONE));
        assertTrue(((TextView) activity.findViewById(R.id.tvSentPhone)).getText().toString().contains(TestApp.PHONE));
        TextView again = activity.findViewById(R.id.tvSendAgain);
        // The label carries the remaining seconds in brackets; both 59 and 60 are accepted because
        // one tick may already have run before the label is read.
        assertTrue(again.getText().toString().matches("重新发送\\((59|60)s\\)"));
        assertFalse(again.isEnabled());
        // Idling 60 seconds runs out the countdown, after which the label shows its resend text
        // and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送验证码", again.getText().toString());
        assertTrue(again.isEnabled());
    }

    @Test
    public void rightCodeOpensTheMainTabAndSavesTheSession() {
        sendCode(TestApp.PHONE);
        // Typing all six digits is enough to sign in; the test then polls for the started
        // activity.
        typeCode(backend.lastCode(TestApp.PHONE));
        Intent[] next = new Intent[1];
        TestApp.waitFor(() -> (next[0] = TestApp.nextStarted()) != null);
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The session is kept under three keys: a non-empty token, the phone exactly as typed, and
        // the user info.
        assertFalse(LocalStorage.INSTANCE.getString("key_token").isEmpty());
        assertEquals(TestApp.PHONE, LocalStorage.INSTANCE.getString("key_phone"));
        assertNotNull(LocalStorage.INSTANCE.getString("key_user_info"));
    }

    @Test
    public void wrongCodeClearsTheBoxesAndShowsTheServersMessage() {
        sendCode(TestApp.PHONE);
        String code = backend.lastCode(TestApp.PHONE);
        // All 2s are typed if the real code starts with 1, and all 1s otherwise, so the first
        // digit always differs: 123456 gets 222222, and 987654 gets 111111.
        typeCode(code.startsWith("1") ? "222222" : "111111");
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("the verification code is wrong or has expired", ShadowToast.getTextOfLatestToast());
        // All six boxes are cleared so the user can type the code again from the first box.
        for (int box : CODE_BOXES) assertEquals("", ((EditText) activity.findViewById(box)).getText().toString());
        assertNull(TestApp.nextStarted());
        // Unlike the success case, no token is stored, so the key reads null.
        assertNull(LocalStorage.INSTANCE.getString("key_token"));
    }

    @Test
    public void deleteInAnEmptyBoxClearsOnlyThePreviousDigit() {
        sendCode(TestApp.PHONE);
        // Digits 1, 2 and 3 go into the first three boxes, which leaves input on the empty fourth
        // box.
        for (int i = 0; i < 3; i++) ((EditText) activity.findViewById(CODE_BOXES[i])).setText(String.valueOf(i + 1));
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // A full DEL press, down then up, is sent to whichever box currently accepts input.
            currentBox().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_DEL));
        }
        StringBuilder code = new StringBuilder();
        for (int box : CODE_BOXES) code.append(((EditText) activity.findViewById(box)).getText());
        // "12" shows that the third box's digit was deleted, not the empty fourth box's, and input
        // moves back to the third box.
        assertEquals("12", code.toString());
        assertEquals(R.id.etCode3, currentBox().getId());
    }

    @Test
    public void unregisteredPhoneMarksTheAgreement() {
        // Any phone other than TestApp.PHONE is refused by BackendServer, so sendCode ends on the
        // toast branch.
        sendCode("13900000000");
        assertEquals("this phone number is not registered", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.agreeError).isSelected());
        assertEquals(View.GONE, step2().getVisibility());
    }

    @Test
    public void agreementLinksOpenTheFetchedTextInTheWebPageScreen() {
        // Each pair holds a link view and the string resource expected as the "title" extra; texts
        // at the same index is a phrase expected in the fetched text.
        int[][] links = {{R.id.tvService, R.string.sign_in_agree_part2}, {R.id.tvPrivacy, R.string.sign_in_agree_part4}};
        String[] texts = {"User service agreement", "Privacy policy"};
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i][0]).performClick();
            Intent[] next = new Intent[1];
            TestApp.waitFor(() -> (next[0] = TestApp.nextStarted()) != null);
            assertEquals(WebViewActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals(activity.getString(links[i][1]), next[0].getStringExtra("title"));
            assertTrue(next[0].getStringExtra("data").contains(texts[i]));
        }
    }
}
