/*
 * Starts WXEntryActivity and WXPayEntryActivity the way WeChat does. deliver packs a WeChat SDK
 * response into the SDK's MMessageActV2 channel, checks that the resulting start targets the entry
 * class, and launches it with the token extra. Auth responses toast a message chosen by errCode
 * and return their code in the result intent. Pay responses post a UiState to StateLiveEvent. Both
 * kinds of screen finish afterwards.
 */
package com.norronor.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.plassen.app.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.lifecycle.StateLiveEvent;
import app.lifecycle.UiState;
import testing.TestApp;

/** The WeChat entry screens, started as WeChat starts them with a response. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /** Sends the response to the entry screen through the SDK's own message channel, as WeChat does, and opens that screen. */
    private static <T extends Activity> T deliver(Class<T> entry, BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.norronor.app";
        args.targetClassName = entry.getName();
        args.bundle = new Bundle();
        // toBundle writes the response's fields into the bundle, from which the entry screen
        // rebuilds the response.
        resp.toBundle(args.bundle);
        // send returns whether the message was dispatched, and a false result would leave no
        // started intent to read.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent sent = TestApp.nextStarted();
        assertEquals(entry.getName(), sent.getComponent().getClassName());
        // WeChat marks what it sends with its open-API token.
        return TestApp.launch(entry, sent.putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
    }

    @Test
    public void authResponsesToastTheirResultAndClose() {
        // Each pair holds a raw errCode and the string resource the toast must show for it.
        int[][] cases = {{0, R.string.errcode_success}, {-2, R.string.errcode_cancel}, {-4, R.string.errcode_deny},
                {-5, R.string.errcode_unknown}};
        for (int[] c : cases) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = c[0];
            // Every case, including the failure codes, carries the same code, and the result
            // intent must return it under "key_code" in each case.
            resp.code = "auth-code";
            WXEntryActivity screen = deliver(WXEntryActivity.class, resp);
            // Each iteration's toast replaces the previous one, so the latest toast belongs to
            // this case's screen.
            assertEquals(screen.getString(c[1]), ShadowToast.getTextOfLatestToast());
            assertEquals("auth-code", shadowOf(screen).getResultIntent().getStringExtra("key_code"));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void payResponsesPostTheirUiStateAndClose() {
        // Each pay errCode is paired with the UiState singleton it must post; assertSame works
        // because the states are single instances.
        Object[][] cases = {{BaseResp.ErrCode.ERR_OK, UiState.EmptyState.INSTANCE},
                {BaseResp.ErrCode.ERR_USER_CANCEL, UiState.IdleState.INSTANCE},
                {BaseResp.ErrCode.ERR_COMM, UiState.LoadingState.INSTANCE}};
        for (Object[] c : cases) {
            PayResp resp = new PayResp();
            resp.errCode = (Integer) c[0];
            WXPayEntryActivity screen = deliver(WXPayEntryActivity.class, resp);
            // StateLiveEvent is one shared instance, so each case reads the value its own screen
            // just posted over the previous case's value.
            assertSame(c[1], StateLiveEvent.INSTANCE.getValue());
            assertTrue(screen.isFinishing());
        }
    }
}
