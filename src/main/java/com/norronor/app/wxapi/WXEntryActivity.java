/*
 * Receives WeChat callbacks: onCreate and onNewIntent pass the intent to the SDK, which calls back
 * onResp with the result. onResp picks a message from the error code, hands a login code back to
 * the caller through setResult, shows the message as a toast and closes the screen.
 */
package com.norronor.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.plassen.app.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.ui.toast.ToastUtils;

/**
 * 微信回调 Activity
 */
public final class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI wxApi;
    public final String className;

    public WXEntryActivity() {
        this.className = WXEntryActivity.class.getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // A failure in handleIntent on the launch intent is only printed, and the screen stays
        // open with no result set.
        try {
            this.wxApi.handleIntent(this.getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Deny, cancel and success each get their own message; any other code, such as a send
        // failure, keeps the unknown message.
        int result = R.string.errcode_unknown;
        int errCode = resp.errCode;
        if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            result = R.string.errcode_deny;
        } else if (errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                result = R.string.errcode_success;
            }
        } else {
            result = R.string.errcode_cancel;
        }

        String code;
        if (resp instanceof SendAuth.Resp) {
            code = ((SendAuth.Resp) resp).code;


            Intent resultIntent = new Intent();
            // An empty or null code is left out, so the caller finds no key_code extra but still
            // gets RESULT_OK.
            if (!TextUtils.isEmpty(code)) {
                resultIntent.putExtra("key_code", code);
            }
            setResult(RESULT_OK, resultIntent);
        }

        // Every response, login or not, shows the toast and finishes the screen.
        ToastUtils.show(this, getString(result));
        this.finish();
    }
}
