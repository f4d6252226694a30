package com.norbero.bmt.wxapi;

import android.app.Activity;

import com.norbero.bmt.bean.WxBean;
import com.norbero.bmt.tools.CommonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：builds WeChat's PayReq from the pay parameters the server signed (WxBean) and hands it to
 * WeChat. WeChat answers in WXPayEntryActivity. Called on the UI thread.
 */
public class WXPayEntry {
    /**
     * The app id of the last payment handed to WeChat; WXPayEntryActivity reads its answer under
     * it.
     */
    private static String appId;
    private Activity activity;

    public WXPayEntry(Activity activity) {
        this.activity = activity;
    }

    static String getAppId() {
        return appId;
    }

    public void pay(WxBean bean) {
        if (bean == null || bean.getData() == null) {
            PayResult.handle(activity, PayResult.FAIL);
            return;
        }
        WxBean.DataBean data = bean.getData();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, data.getAppid());
        // isWXInstalled shows toast_install_wx itself when WeChat is missing.
        if (!CommonUtils.isWXInstalled(activity, api)) {
            return;
        }
        api.registerApp(data.getAppid());
        appId = data.getAppid();
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackageValue();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getSign();
        // sendReq answers false when WeChat could not be reached; then no answer will come.
        if (!api.sendReq(req)) {
            PayResult.handle(activity, PayResult.FAIL);
        }
    }
}
