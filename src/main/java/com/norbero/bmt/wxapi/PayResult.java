package com.norbero.bmt.wxapi;

import android.content.Context;

import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.tab3.PayGasAct;
import com.norbero.bmt.tab3.PayModifyAct;
import com.norbero.bmt.tab5.PayOrderAct;
import com.norbero.bmt.tab5.WareInfoAct;
import com.norbero.bmt.tools.ActivityTools;
import com.norbero.bmt.tools.ToastUtils;

/**
 * 支付结果：the one place that handles the end of a payment, for WeChat (WXPayEntryActivity) and
 * Alipay (ApPay) alike. Codes follow WeChat's errCode: 0 paid, -1 failed, -2 cancelled.
 */
public class PayResult {
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    public static final int CANCEL = -2;

    /**
     * Paid: closes the pay screens registered with ActivityTools.addDestoryActivity, chosen by the
     * meter type the pay screen stored before paying ("8" the shop's, otherwise gas and work-order
     * fees), and says so. Failed or cancelled: says so and leaves the screen open to try again.
     */
    public static void handle(Context context, int code) {
        switch (code) {
            case SUCCESS:
                if ("8".equals(MainApplication.getInstance().getMeterType())) {
                    ActivityTools.destoryActivity(PayOrderAct.class.getName());
                    ActivityTools.destoryActivity(WareInfoAct.class.getName());
                } else {
                    ActivityTools.destoryActivity(PayGasAct.class.getName());
                    ActivityTools.destoryActivity(PayModifyAct.class.getName());
                }
                ToastUtils.getShortToastByString(context, "支付成功");
                break;
            case CANCEL:
                ToastUtils.getShortToastByString(context, "支付已取消");
                break;
            default:
                ToastUtils.getShortToastByString(context, "支付失败");
                break;
        }
    }
}
