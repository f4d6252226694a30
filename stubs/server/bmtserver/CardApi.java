package bmtserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static bmtserver.State.d;
import static bmtserver.State.find;
import static bmtserver.State.s;

/**
 * Gas cards: the PIN of a card, the paid gas orders of its account not yet on it, the data that
 * puts an order on it, and the report that an order was written.
 * <p>
 * This server's card format. Both card types hold the same fields in their main memory; text is
 * ASCII, right-padded with spaces (0x20); numbers are ASCII digits, left-padded with '0':
 * <pre>
 *  offset  length  field
 *   0      22      card number (seed cards[].cardNo), e.g. "1020000001" + 12 spaces
 *  22      10      account number 户号 (cards[].meterUserNo), e.g. "3100000002"
 *  32      32      code of the last gas order written to the card (all spaces on a new card)
 *  64      10      gas of that order in 0.01 m³, e.g. "0000002000" = 20 m³
 *  74       4      number of orders written to the card so far, e.g. "0000"
 *  78      ..      spaces up to the end of the written block
 *  then    1+n     '|' and the order code, which the app appends after the server's data
 * </pre>
 * The write block starts at offset 32 (the app's write commands, P1 P2 = 00 20) and is the
 * server's data (hex in data.data) followed by "|" + orderCode:
 * <ul>
 * <li>102 card (firmware version starting with "1"): 85 bytes, offsets 32-116, the app's fixed
 * Lc 0x55. The app reads offsets 0-21 (card/gold/info), 0-63 as text (the codes already written,
 * orderCodeStr) and 22-85 (dataBuf_ascii of card/gold/order/list and /write). PIN: the seed's
 * 4 hex digits (cards[].pin); the app verifies its first 2 bytes (00 20 00 00 02 ..).</li>
 * <li>The other card type: 224 bytes, offsets 32-255 (the end of its 256 bytes), which is the
 * app's Lc 0xE0 for firmware "0.0.0.2" (other firmware sends Lc 0xF5 with the same 224 bytes).
 * The app sends the whole card (offsets 0-255) as dataBuf_ascii of card/order/list and /write.
 * PIN: 6 hex digits (cards[].pin), answered by card/gold/info too.</li>
 * </ul>
 * A new card: number and account number set, everything from offset 32 spaces except the count
 * "0000" at 74 and the gas "0000000000" at 64.
 */
class CardApi {
    static final int NUMBER_AT = 0, NUMBER_LEN = 22;
    static final int METER_AT = 22, METER_LEN = 10;
    static final int LAST_AT = 32, LAST_LEN = 32;
    static final int GAS_AT = 64, GAS_LEN = 10;
    static final int COUNT_AT = 74, COUNT_LEN = 4;
    static final int WRITE_AT = 32;
    static final int WRITE_LEN_102 = 85;
    static final int WRITE_LEN_OTHER = 224;
    /** Where the 102 card's dataBuf_ascii starts on the card (the app reads offsets 22-85). */
    static final int BUF_102_AT = 22;

    static void register(BmtServer server, final State state) {
        String p = "/bmt/mobile/card";

        // Any known card: identified by the number in its first 22 bytes.
        server.route(p + "/gold/info", req -> {
            String userCode = s(state.user(req.str("userCode")), "id");
            byte[] buf = bytes(req, 0);
            Map<String, Object> card = find(state.cards, "cardNo", text(buf, NUMBER_AT, NUMBER_LEN));
            if (card == null) {
                throw new Fail("无法识别该卡，请联系燃气公司");
            }
            ownedBy(state, card, userCode);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("password", s(card, "pin"));
            data.put("cardNo", s(card, "cardNo"));
            data.put("meterUserNo", s(card, "meterUserNo"));
            return data;
        });

        server.route(p + "/gold/order/list", req -> {
            String userCode = s(state.user(req.str("userCode")), "id");
            byte[] buf = bytes(req, BUF_102_AT);
            Map<String, Object> card = cardByMeter(state, text(buf, METER_AT - BUF_102_AT, METER_LEN), "102");
            ownedBy(state, card, userCode);
            return orders(state, card, req.str("orderCodeStr") + " " + ascii(buf), req.str("dataBuf_ascii"));
        });

        server.route(p + "/gold/order/write", req -> {
            String userCode = s(state.user(req.str("userCode")), "id");
            byte[] buf = bytes(req, BUF_102_AT);
            Map<String, Object> card = cardByMeter(state, text(buf, METER_AT - BUF_102_AT, METER_LEN), "102");
            ownedBy(state, card, userCode);
            req.message = "请将数据写入卡内";
            return write(state, card, req.need("orderCode", "请选择订单"), ascii(buf),
                    count(buf, COUNT_AT - BUF_102_AT), WRITE_LEN_102);
        });

        // The other card type: the whole card comes as dataBuf_ascii; orderCodeStr holds the codes
        // whose report failed on the phone, settled here when the card does hold them.
        server.route(p + "/order/list", req -> {
            String userCode = s(state.user(req.str("userCode")), "id");
            byte[] buf = bytes(req, 0);
            Map<String, Object> card = cardByNumber(state, buf);
            ownedBy(state, card, userCode);
            return orders(state, card, ascii(buf), req.str("dataBuf_ascii"));
        });

        server.route(p + "/order/write", req -> {
            String userCode = s(state.user(req.str("userCode")), "id");
            byte[] buf = bytes(req, 0);
            Map<String, Object> card = cardByNumber(state, buf);
            ownedBy(state, card, userCode);
            req.message = "请将数据写入卡内";
            return write(state, card, req.need("orderCode", "请选择订单"), ascii(buf),
                    count(buf, COUNT_AT), WRITE_LEN_OTHER);
        });

        // The app reports an order written to the card.
        server.route("/bmt/mobile/order/update/order/status", req -> {
            String userCode = s(state.user(req.str("userCode")), "id");
            Map<String, Object> order = find(state.gasOrders, "orderCode", req.need("orderCode", "订单不存在"));
            if (order == null) {
                throw new Fail("订单不存在");
            }
            state.binding(userCode, s(order, "meterUserNo"), "");
            if ("10".equals(s(order, "status"))) {
                throw new Fail("订单未支付");
            }
            order.put("status", "30");
            req.message = "订单已写卡";
            return null;
        });
    }

    /**
     * GasListBean's data: the account and the paid orders not yet on the card. An order whose code
     * the card holds is on it: marked written ("30") here and left out.
     */
    private static Map<String, Object> orders(State state, Map<String, Object> card, String cardText, String dataBuf) {
        Map<String, Object> a = state.account(s(card, "meterUserNo"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : State.filter(state.gasOrders, "meterUserNo", s(card, "meterUserNo"))) {
            if (!"20".equals(s(o, "status"))) {
                continue;
            }
            if (cardText.contains(s(o, "orderCode"))) {
                o.put("status", "30");
            } else {
                rows.add(o);
            }
        }
        State.newestFirst(rows, "orderTime");
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> o : rows) {
            list.add(MeterApi.gasOrderRow(state, o));
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("dataBuf_ascii", dataBuf);
        data.put("clientMc", s(a, "clientMc"));
        data.put("meterAddes", s(a, "meterAdddes"));
        data.put("meterUseno", s(a, "meterUserNo"));
        data.put("list", list);
        return data;
    }

    /** GasWriteBean's data: the hex to write from offset 32, before "|" + orderCode. */
    private static Map<String, Object> write(State state, Map<String, Object> card, String orderCode,
                                             String cardText, int count, int writeLen) {
        Map<String, Object> order = find(state.gasOrders, "orderCode", orderCode);
        if (order == null || !s(order, "meterUserNo").equals(s(card, "meterUserNo"))) {
            throw new Fail("该订单不属于此卡");
        }
        if ("10".equals(s(order, "status"))) {
            throw new Fail("订单未支付");
        }
        if ("30".equals(s(order, "status")) || cardText.contains(orderCode)) {
            throw new Fail("该订单已写入卡内");
        }
        int dataLen = writeLen - 1 - orderCode.length();
        if (orderCode.length() > LAST_LEN || dataLen < COUNT_AT + COUNT_LEN - WRITE_AT) {
            throw new Fail("订单号过长");
        }
        byte[] block = new byte[dataLen];
        Arrays.fill(block, (byte) ' ');
        put(block, LAST_AT - WRITE_AT, pad(orderCode, LAST_LEN));
        put(block, GAS_AT - WRITE_AT, digits(Math.round(d(order, "orderGas") * 100), GAS_LEN));
        put(block, COUNT_AT - WRITE_AT, digits((count + 1) % 10000, COUNT_LEN));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("data", Pay.hex(block));
        data.put("orderCode", orderCode);
        return data;
    }

    private static Map<String, Object> cardByMeter(State state, String meterUserNo, String type) {
        for (Map<String, Object> c : State.filter(state.cards, "meterUserNo", meterUserNo)) {
            if (type.equals(s(c, "type"))) {
                return c;
            }
        }
        throw new Fail("无法识别该卡，请联系燃气公司");
    }

    private static Map<String, Object> cardByNumber(State state, byte[] buf) {
        Map<String, Object> card = find(state.cards, "cardNo", text(buf, NUMBER_AT, NUMBER_LEN));
        if (card == null || "102".equals(s(card, "type"))) {
            throw new Fail("无法识别该卡，请联系燃气公司");
        }
        return card;
    }

    private static void ownedBy(State state, Map<String, Object> card, String userCode) {
        try {
            state.binding(userCode, s(card, "meterUserNo"), "");
        } catch (Fail f) {
            throw new Fail("该卡不属于您绑定的户号");
        }
    }

    /** dataBuf_ascii as bytes; cardOffset is where the buffer starts on the card. */
    private static byte[] bytes(Req req, int cardOffset) {
        String hex = req.str("dataBuf_ascii");
        int needed = cardOffset == 0 ? NUMBER_LEN : METER_AT + METER_LEN - cardOffset;
        if (hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*") || hex.length() / 2 < needed) {
            throw new Fail("读卡数据不完整，请重新读卡");
        }
        return PhoneCipher.fromHex(hex);
    }

    private static String ascii(byte[] buf) {
        return new String(buf, StandardCharsets.ISO_8859_1);
    }

    private static String text(byte[] buf, int at, int len) {
        if (at + len > buf.length) {
            return "";
        }
        return new String(buf, at, len, StandardCharsets.ISO_8859_1).trim();
    }

    /** The count of orders written, 0 when the field is no number (a new card). */
    private static int count(byte[] buf, int at) {
        String t = text(buf, at, COUNT_LEN);
        return t.matches("\\d+") ? Integer.parseInt(t) : 0;
    }

    private static String pad(String s, int len) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < len) {
            sb.append(' ');
        }
        return sb.toString();
    }

    private static String digits(long v, int len) {
        String t = String.valueOf(v);
        while (t.length() < len) {
            t = "0" + t;
        }
        return t.substring(t.length() - len);
    }

    private static void put(byte[] block, int at, String ascii) {
        byte[] b = ascii.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(b, 0, block, at, b.length);
    }
}
