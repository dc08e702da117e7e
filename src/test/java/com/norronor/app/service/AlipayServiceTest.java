/*
 * Drives AlipayService.pay once for each pay result code and checks which UiState singleton it
 * posts to StateLiveEvent. PayTask.answer sets the code the pay task reports, and tearDown resets
 * it to "4000" so later tests start from the same answer.
 */
package com.norronor.app.service;

import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.lifecycle.StateLiveEvent;
import app.lifecycle.UiState;
import testing.TestApp;

/** Alipay payment runs the pay task and posts the UI state its result maps to. */
@RunWith(RobolectricTestRunner.class)
public class AlipayServiceTest {
    @After
    public void tearDown() {
        PayTask.answer("4000");
    }

    @Test
    public void eachPayResultPostsItsMappedState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The billing stand-in answers unpaid ("4000") unless the test says otherwise.
        Object[][] cases = {{null, UiState.LoadingState.INSTANCE}, {"9000", UiState.EmptyState.INSTANCE},
                {"6001", UiState.IdleState.INSTANCE}, {"8000", UiState.FailureState.INSTANCE},
                {"6002", UiState.SuccessState.INSTANCE}};
        // Each row pairs a code with its expected state. A null code leaves the current answer in
        // place, so the first row runs with "4000" and expects LoadingState.
        for (Object[] c : cases) {
            if (c[0] != null) PayTask.answer((String) c[0]);
            // Clearing the event first lets the wait below detect this iteration's post rather
            // than the previous row's, and assertSame then checks that the posted state is exactly
            // the expected singleton.
            StateLiveEvent.INSTANCE.setValue(null);
            new AlipayService().pay(activity, "app_id=1&biz_content={}");
            TestApp.waitFor(() -> StateLiveEvent.INSTANCE.getValue() != null);
            assertSame(c[1], StateLiveEvent.INSTANCE.getValue());
        }
    }
}
