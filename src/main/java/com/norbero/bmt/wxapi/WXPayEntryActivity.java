package com.norbero.bmt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：WeChat delivers the pay result to this fixed class name (<package>.wxapi
 * .WXPayEntryActivity). It shows nothing of its own: it hands the result to PayResult and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXPayEntry.getAppId());
        // An intent that is not WeChat's answer leaves nothing to wait for.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * WeChat sends no requests to the pay entry; one that comes is not ours to answer.
     */
    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    /**
     * errCode 0 paid, -1 failed, -2 cancelled by the user; other answers than a payment's are
     * ignored.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    PayResult.handle(this, PayResult.SUCCESS);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    PayResult.handle(this, PayResult.CANCEL);
                    break;
                default:
                    PayResult.handle(this, PayResult.FAIL);
                    break;
            }
        }
        finish();
    }
}
