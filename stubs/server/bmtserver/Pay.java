package bmtserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Payment parameters for an order: the order string handed to the Alipay SDK, and the fields of
 * WeChat's PayReq. Nothing here can take a payment (no merchant account, no payment service): the
 * signatures are digests made with the seed's placeholder merchant key, and the order stays
 * unpaid.
 */
class Pay {
    private static final Random RANDOM = new SecureRandom();

    /** An Alipay app-pay order string: app_id=...&biz_content={...}&...&sign=... */
    static String alipay(State state, String orderCode, double amount, String subject) {
        String biz = "{\"out_trade_no\":\"" + orderCode + "\",\"total_amount\":\"" + State.money(amount)
                + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("app_id", state.setting("alipayAppId"));
        p.put("biz_content", biz);
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("sign_type", "RSA2");
        p.put("timestamp", State.now());
        p.put("version", "1.0");
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        String sign = Base64.getEncoder().encodeToString(digest(content + state.setting("merchantKey")));
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            out.append(e.getKey()).append('=').append(encode(e.getValue())).append('&');
        }
        return out.append("sign=").append(encode(sign)).toString();
    }

    /** WeChat PayReq fields: appid, partnerid, prepayid, package, noncestr, timestamp, sign. */
    static Map<String, Object> wechat(State state, String orderCode, double amount) {
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("appid", state.setting("wxAppId"));
        p.put("partnerid", state.setting("wxPartnerId"));
        p.put("prepayid", "wx" + State.today() + hex(digest(orderCode + State.money(amount))).substring(0, 20));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", hex(randomBytes(16)));
        p.put("timestamp", String.valueOf(java.time.Instant.now().getEpochSecond()));
        StringBuilder content = new StringBuilder();
        String[] keys = {"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"};
        for (String k : keys) {
            content.append(k).append('=').append(p.get(k)).append('&');
        }
        content.append("key=").append(state.setting("merchantKey"));
        p.put("sign", hex(digest(content.toString())).substring(0, 32).toUpperCase());
        p.put("orderCode", orderCode);
        p.put("totalFee", State.num(amount));
        return p;
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
