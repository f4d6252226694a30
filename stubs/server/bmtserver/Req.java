package bmtserver;

import org.nutz.json.Json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: the base URL the app reached this server by (from the Host header, for image and
 * page URLs in replies), the fields of jsonStr, and the message the reply will carry.
 */
class Req {
    final String base;
    final Map<String, Object> json;
    String message = "操作成功";

    @SuppressWarnings("unchecked")
    Req(String base, String jsonText) {
        this.base = base;
        Map<String, Object> parsed = null;
        if (jsonText != null && !jsonText.trim().isEmpty()) {
            try {
                Object obj = Json.fromJson(jsonText);
                if (obj instanceof Map) {
                    parsed = (Map<String, Object>) obj;
                }
            } catch (RuntimeException e) {
                throw new Fail("请求数据格式错误");
            }
        }
        json = parsed == null ? new LinkedHashMap<String, Object>() : parsed;
    }

    /** The field as trimmed text, "" when absent. */
    String str(String key) {
        Object v = json.get(key);
        return v == null ? "" : String.valueOf(v).trim();
    }

    /** The field as text, refused with the given message when empty. */
    String need(String key, String failMessage) {
        String v = str(key);
        if (v.isEmpty()) {
            throw new Fail(failMessage);
        }
        return v;
    }

    /** A whole number sent as a number or as text; def when absent or not a number. */
    int num(String key, int def) {
        String v = str(key);
        if (v.isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    int pageNo() {
        return Math.max(1, num("pageNo", 1));
    }

    int pageSize() {
        int size = num("pageSize", 15);
        return size < 1 ? 15 : size;
    }
}
