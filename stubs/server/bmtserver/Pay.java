package bmtserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Payment parameters for an order: the order string handed to the Alipay SDK, and the fields of
 * WeChat's PayReq, built plainly from the order (the app only hands them on). Nothing here can
 * take a payment (no merchant account, no payment service): the order stays unpaid.
 */
class Pay {

    /** An Alipay order string: app_id=...&out_trade_no=...&total_amount=...&subject=... */
    static String alipay(State state, String orderCode, double amount, String subject) {
        return "app_id=" + state.setting("alipayAppId") + "&out_trade_no=" + orderCode
                + "&total_amount=" + State.money(amount) + "&subject=" + subject;
    }

    /** WeChat PayReq fields: appid, partnerid, prepayid, package, noncestr, timestamp, sign. */
    static Map<String, Object> wechat(State state, String orderCode, double amount) {
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("appid", state.setting("wxAppId"));
        p.put("partnerid", state.setting("wxPartnerId"));
        p.put("prepayid", "wx" + orderCode + "_" + State.money(amount));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", orderCode);
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        p.put("sign", "unsigned");
        return p;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
