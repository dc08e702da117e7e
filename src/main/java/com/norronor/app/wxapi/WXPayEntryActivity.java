/*
 * Receives WeChat pay results, reports them through the shared StateLiveEvent singleton and then
 * closes. Only responses of the pay type are handled; any other response leaves the screen open
 * and the state untouched.
 */
package com.norronor.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.lifecycle.StateLiveEvent;
import app.lifecycle.UiState;

public final class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI wxApi;

    /** WeChat starts this screen with the pay result in the intent; handleIntent hands it to onResp. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback intent, not the one the
        // screen was launched with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Cancel maps to IdleState, success to EmptyState, and every other code, failures
            // included, to LoadingState, so the outcome reaches StateLiveEvent only as one of
            // these three states.
            StateLiveEvent.INSTANCE.setState(
                    resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
                            ? UiState.IdleState.INSTANCE
                            : (resp.errCode == BaseResp.ErrCode.ERR_OK
                            ? UiState.EmptyState.INSTANCE
                            : UiState.LoadingState.INSTANCE));
            finish();
        }
    }
}
