package com.norbero.bmt.aliapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.norbero.bmt.wxapi.PayResult;

import java.util.Map;

/**
 * 支付宝支付：runs the Alipay SDK's PayTask on a worker thread (it blocks) and hands its answer to
 * PayResult on the UI thread. The screen calls remove() in onDestroy.
 */
public class ApPay {
    private static final int SDK_PAY_FLAG = 1;
    private Activity activity;
    /**
     * Set by remove(): an answer that arrives after the screen is gone is dropped.
     */
    private volatile boolean removed = false;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what != SDK_PAY_FLAG) {
                return;
            }
            Map<String, String> result = (Map<String, String>) msg.obj;
            String status = result == null ? null : result.get("resultStatus");
            Log.d("ApPay", "resultStatus=" + status + " memo=" + (result == null ? null : result.get("memo")));
            // "9000" paid, "6001" cancelled by the user, anything else failed.
            if ("9000".equals(status)) {
                PayResult.handle(activity, PayResult.SUCCESS);
            } else if ("6001".equals(status)) {
                PayResult.handle(activity, PayResult.CANCEL);
            } else {
                PayResult.handle(activity, PayResult.FAIL);
            }
        }
    };

    public ApPay(Activity activity) {
        this.activity = activity;
    }

    /**
     * orderInfo is the signed order string the server returned (AlipayBean.getData()).
     */
    public void pay(final String orderInfo) {
        removed = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                if (!removed) {
                    handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
                }
            }
        }).start();
    }

    /**
     * Drops the answers not yet handled, so none reaches a destroyed screen.
     */
    public void remove() {
        removed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
