package bmtserver;

import org.nutz.json.Json;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The server's state, in memory: the records of seed.json (each a map whose keys are the
 * record's fields), changed by the requests, plus the SMS codes sent. Requests are handled one at
 * a time (BmtServer synchronises on this object).
 */
class State {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final Map<String, Object> settings;
    final List<Map<String, Object>> users;
    /** The utility's gas accounts (户号), bound or not. */
    final List<Map<String, Object>> accounts;
    /** Which user has bound which account, and which of a user's accounts is the default. */
    final List<Map<String, Object>> bindings;
    final List<Map<String, Object>> cards;
    final List<Map<String, Object>> addresses;
    /** Gas bought in the app: "10" unpaid, "20" paid (not yet on a card), "30" written to the card. */
    final List<Map<String, Object>> gasOrders;
    /** Gas bought elsewhere (counters, card machines): the buy-gas history's rows. */
    final List<Map<String, Object>> gasHistory;
    final List<Map<String, Object>> safety;
    final List<Map<String, Object>> valves;
    final List<Map<String, Object>> workOrders;
    final List<Map<String, Object>> notices;
    final List<Map<String, Object>> contents;
    final List<Map<String, Object>> banners;
    final List<Map<String, Object>> qq;
    final List<Map<String, Object>> classes;
    final List<Map<String, Object>> goods;
    final List<Map<String, Object>> reviews;
    final List<Map<String, Object>> shopOrders;
    /** The newest app version per platform ("android"). */
    final List<Map<String, Object>> versions;

    /** Last SMS code per purpose and phone ("register:13800000001"). */
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    /** Last code sent to each phone, used or not: what the phone's SMS inbox shows. */
    private final Map<String, String> smsInbox = new HashMap<String, String>();
    private final Random random = new SecureRandom();
    private int serial = 1000;

    @SuppressWarnings("unchecked")
    private State(Map<String, Object> seed) {
        settings = (Map<String, Object>) seed.get("settings");
        users = list(seed, "users");
        accounts = list(seed, "accounts");
        bindings = list(seed, "bindings");
        cards = list(seed, "cards");
        addresses = list(seed, "addresses");
        gasOrders = list(seed, "gasOrders");
        gasHistory = list(seed, "gasHistory");
        safety = list(seed, "safety");
        valves = list(seed, "valves");
        workOrders = list(seed, "workOrders");
        notices = list(seed, "notices");
        contents = list(seed, "contents");
        banners = list(seed, "banners");
        qq = list(seed, "qq");
        classes = list(seed, "classes");
        goods = list(seed, "goods");
        reviews = list(seed, "reviews");
        shopOrders = list(seed, "shopOrders");
        versions = list(seed, "versions");
        // Gas orders carry their age in days, so that "this year's gas" means the same on any day.
        for (Map<String, Object> order : gasOrders) {
            if (order.containsKey("daysAgo")) {
                order.put("orderTime", LocalDateTime.now().minusDays(i(order, "daysAgo")).withNano(0).format(TIME));
                order.remove("daysAgo");
            }
        }
    }

    /** Reads seed.json from the class path (beside this class), or from stubs/server/bmtserver. */
    @SuppressWarnings("unchecked")
    static State load() throws IOException {
        InputStream in = State.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/server/bmtserver/seed.json"));
        }
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        try {
            return new State((Map<String, Object>) Json.fromJson(reader));
        } finally {
            reader.close();
        }
    }

    /** The records listed under key (in the seed, an order's lines, a class's children); none when absent. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> r, String key) {
        Object v = r.get(key);
        return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
    }

    // ---- records ------------------------------------------------------------------------------

    static String s(Map<String, Object> r, String key) {
        Object v = r.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static double d(Map<String, Object> r, String key) {
        Object v = r.get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return v == null ? 0 : Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(Map<String, Object> r, String key) {
        return (int) d(r, key);
    }

    /** A JSON number: whole values without ".0", money rounded to cents. */
    static Object num(double v) {
        double cents = Math.round(v * 100) / 100.0;
        if (cents == Math.rint(cents) && Math.abs(cents) < 1e15) {
            return (long) cents;
        }
        return cents;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> r : list) {
            if (value.equals(s(r, key))) {
                return r;
            }
        }
        return null;
    }

    static List<Map<String, Object>> filter(List<Map<String, Object>> list, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : list) {
            if (value.equals(s(r, key))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Page pageNo (from 1) of pageSize rows; past the end an empty page. */
    static <T> List<T> page(List<T> rows, int pageNo, int pageSize) {
        int from = (pageNo - 1) * pageSize;
        if (from >= rows.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    /** Newest first by the given time field ("yyyy-MM-dd HH:mm:ss" sorts as text). */
    static void newestFirst(List<Map<String, Object>> rows, final String timeKey) {
        Collections.sort(rows, (a, b) -> s(b, timeKey).compareTo(s(a, timeKey)));
    }

    /** Seed paths ("/bmt/img/...") become URLs of this server as the app reached it. */
    static String url(String base, String pathOrUrl) {
        if (pathOrUrl.isEmpty() || pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            return pathOrUrl;
        }
        return base + (pathOrUrl.startsWith("/") ? "" : "/") + pathOrUrl;
    }

    /** Replaces {base} in seeded texts (HTML with image URLs). */
    static String withBase(String base, String text) {
        return text.replace("{base}", base);
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(TIME);
    }

    static String today() {
        return LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** A fresh serial number for new records' ids and codes. */
    int nextSerial() {
        return ++serial;
    }

    String setting(String key) {
        return settings == null ? "" : s(settings, key);
    }

    // ---- lookups that refuse ------------------------------------------------------------------

    Map<String, Object> user(String userCode) {
        Map<String, Object> u = userCode.isEmpty() ? null : find(users, "id", userCode);
        if (u == null) {
            throw new Fail("账号不存在，请重新登录");
        }
        return u;
    }

    Map<String, Object> userByPhone(String phone) {
        return find(users, "phone", phone);
    }

    Map<String, Object> account(String meterUserNo) {
        return find(accounts, "meterUserNo", meterUserNo);
    }

    /** The user's binding of the account given by meterUserNo and/or meterAddId. */
    Map<String, Object> binding(String userCode, String meterUserNo, String meterAddId) {
        if (meterUserNo.isEmpty() && meterAddId.isEmpty()) {
            throw new Fail("请先选择户号");
        }
        for (Map<String, Object> b : bindingsOf(userCode)) {
            Map<String, Object> a = account(s(b, "meterUserNo"));
            if (a != null
                    && (meterUserNo.isEmpty() || meterUserNo.equals(s(a, "meterUserNo")))
                    && (meterAddId.isEmpty() || meterAddId.equals(s(a, "meterAddId")))) {
                return b;
            }
        }
        throw new Fail("您未绑定该户号");
    }

    List<Map<String, Object>> bindingsOf(String userCode) {
        return filter(bindings, "userCode", userCode);
    }

    // ---- SMS codes ----------------------------------------------------------------------------

    /** Makes a random 6-digit code for the phone, prints it (the SMS) and keeps it. */
    String sendSms(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + phone, code);
        smsInbox.put(phone, code);
        System.out.println("[bmt-server] SMS to " + phone + " (" + purpose + "): 验证码 " + code);
        return code;
    }

    String lastSms(String phone) {
        return smsInbox.get(phone);
    }

    /** Checks the last code sent to the phone for this purpose; a code is good once. */
    void useSms(String purpose, String phone, String code) {
        String sent = smsCodes.get(purpose + ":" + phone);
        if (sent == null) {
            throw new Fail("请先获取验证码");
        }
        if (!sent.equals(code)) {
            throw new Fail("验证码错误");
        }
        smsCodes.remove(purpose + ":" + phone);
    }
}
