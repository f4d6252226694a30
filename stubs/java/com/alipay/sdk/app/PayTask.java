/*
 * Stand-in for the Alipay SDK's PayTask (no registry serves the Alipay SDK; nothing here can take a
 * payment): payV2 answers the way the SDK reports an unpaid order, resultStatus "4000" with the memo
 * "支付服务不可用", or "4001" when no order string is given. Only a test may turn it to paid
 * ("9000"), by setting the package-private field paid; no code of the app sets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set by tests only (package access or reflection): answer every order as paid. */
    static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /**
     * Like the SDK: blocking, meant for a worker thread. The map holds "resultStatus", "result" and
     * "memo".
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (orderInfo == null || orderInfo.trim().length() == 0) {
            result.put("resultStatus", "4001");
            result.put("result", "");
            result.put("memo", "订单参数错误");
        } else if (paid) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "支付服务不可用");
        }
        return result;
    }
}
