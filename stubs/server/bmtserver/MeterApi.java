package bmtserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static bmtserver.State.d;
import static bmtserver.State.filter;
import static bmtserver.State.find;
import static bmtserver.State.num;
import static bmtserver.State.s;

/**
 * Gas accounts (binding, default account, the two searches), shipping addresses, and gas bought
 * in the app: pay requests, bills and this year's gas.
 * <p>
 * Rules: the first account a user binds becomes the default ("10", others "20"); setting a default
 * clears the others; deleting the default makes the oldest remaining one the default. An address
 * saved with isDefault "1" (or a user's only address) is the default and the others lose it;
 * deleting the default address passes it to the first remaining one.
 */
class MeterApi {
    static final String DEFAULT = "10";
    static final String NOT_DEFAULT = "20";

    static void register(BmtServer server, final State state) {
        String u = "/bmt/mobile/user/meter";

        server.route(u + "/list", req -> {
            String userCode = state.user(req.str("userCode")).get("id").toString();
            List<Object> rows = new ArrayList<Object>();
            for (Map<String, Object> b : state.bindingsOf(userCode)) {
                rows.add(meter(state, b));
            }
            return rows;
        });

        server.route(u + "/insert", req -> {
            String userCode = s(state.user(req.str("userCode")), "id");
            String meterUserNo = req.need("meterUserNo", "请输入户号");
            String clientMc = req.need("clientMc", "请输入户名");
            Map<String, Object> account = state.account(meterUserNo);
            if (account == null) {
                throw new Fail("户号不存在");
            }
            if (!clientMc.equals(s(account, "clientMc"))) {
                throw new Fail("户号与户名不符");
            }
            List<Map<String, Object>> mine = state.bindingsOf(userCode);
            if (find(mine, "meterUserNo", meterUserNo) != null) {
                throw new Fail("该户号已绑定");
            }
            Map<String, Object> b = new LinkedHashMap<String, Object>();
            b.put("id", "B" + state.nextSerial());
            b.put("userCode", userCode);
            b.put("meterUserNo", meterUserNo);
            b.put("defaultStatus", mine.isEmpty() ? DEFAULT : NOT_DEFAULT);
            b.put("createTime", State.now());
            state.bindings.add(b);
            req.message = "绑定成功";
            return meter(state, b);
        });

        server.route(u + "/delete", req -> {
            String userCode = s(state.user(req.str("userCode")), "id");
            Map<String, Object> b = state.binding(userCode, req.str("meterUserNo"), req.str("meterAddId"));
            state.bindings.remove(b);
            List<Map<String, Object>> rest = state.bindingsOf(userCode);
            if (DEFAULT.equals(s(b, "defaultStatus")) && !rest.isEmpty()) {
                rest.get(0).put("defaultStatus", DEFAULT);
            }
            req.message = "解绑成功";
            return null;
        });

        server.route(u + "/update/default/status", req -> {
            String userCode = s(state.user(req.str("userCode")), "id");
            Map<String, Object> chosen = state.binding(userCode, req.str("meterUserNo"), req.str("meterAddId"));
            for (Map<String, Object> b : state.bindingsOf(userCode)) {
                b.put("defaultStatus", b == chosen ? DEFAULT : NOT_DEFAULT);
            }
            req.message = "已设为默认户号";
            return meter(state, chosen);
        });

        server.route(u + "/fetch", req -> {
            String userCode = s(state.user(req.str("userCode")), "id");
            return meter(state, state.binding(userCode, req.str("meterUserNo"), req.str("meterAddId")));
        });

        // Searches of the utility's accounts by holder name and address (both parts of the text).
        server.route(u + "/query/list", req -> search(state, req, false));
        server.route(u + "/shop/query/list", req -> search(state, req, true));

        registerAddresses(server, state);
        registerGasOrders(server, state);
    }

    /** A bound account as MeterListBean.DataBean (meterUserNo / meterAddId). */
    static Map<String, Object> meter(State state, Map<String, Object> binding) {
        Map<String, Object> a = state.account(s(binding, "meterUserNo"));
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", s(binding, "id"));
        m.put("userCode", s(binding, "userCode"));
        m.put("clientId", s(a, "clientId"));
        m.put("clientMc", s(a, "clientMc"));
        m.put("clientType", s(a, "clientType"));
        m.put("meterUserNo", s(a, "meterUserNo"));
        m.put("meterAddId", s(a, "meterAddId"));
        m.put("meterAdddes", s(a, "meterAdddes"));
        m.put("gasPrice", num(d(a, "gasPrice")));
        m.put("meterType", s(a, "meterType"));
        m.put("defaultStatus", s(binding, "defaultStatus"));
        m.put("status", 1);
        m.put("createTime", s(binding, "createTime"));
        // IC card totals: the account's earlier purchases plus the app's orders written to its card.
        double gas = d(a, "icSum");
        double cash = d(a, "icMoneySum");
        int count = State.i(a, "icBuyCount");
        for (Map<String, Object> o : filter(state.gasOrders, "meterUserNo", s(a, "meterUserNo"))) {
            if ("30".equals(s(o, "status"))) {
                gas += d(o, "orderGas");
                cash += d(o, "orderCash");
                count++;
            }
        }
        m.put("icSum", num(gas));
        m.put("icMoneySum", num(cash));
        m.put("icBuyCount", count);
        return m;
    }

    private static Object search(State state, Req req, boolean withAddId) {
        state.user(req.str("userCode"));
        String name = req.str("clientMc");
        String address = req.str("meterAddes");
        if (name.isEmpty() && address.isEmpty()) {
            throw new Fail("请输入户名或地址");
        }
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> a : state.accounts) {
            if (s(a, "clientMc").contains(name) && s(a, "meterAdddes").contains(address)) {
                // The search lists spell the fields meterUseno / meterAddid.
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("meterUseno", s(a, "meterUserNo"));
                if (withAddId) {
                    m.put("meterAddid", s(a, "meterAddId"));
                }
                m.put("clientMc", s(a, "clientMc"));
                m.put("meterAdddes", s(a, "meterAdddes"));
                rows.add(m);
            }
        }
        req.message = rows.isEmpty() ? "没有找到符合条件的用户" : "查询成功";
        return rows;
    }

    // ---- shipping addresses --------------------------------------------------------------------

    private static void registerAddresses(BmtServer server, final State state) {
        String p = "/bmt/mobile/shop/address";

        server.route(p + "/list", req -> {
            String userCode = s(state.user(req.str("userCode")), "id");
            List<Object> rows = new ArrayList<Object>();
            for (Map<String, Object> a : filter(state.addresses, "userCode", userCode)) {
                rows.add(address(a));
            }
            return rows;
        });

        server.route(p + "/update", req -> {
            String userCode = s(state.user(req.str("userCode")), "id");
            String consignee = req.need("consignee", "请输入收货人");
            String mobile = req.need("mobile", "请输入联系电话");
            String address = req.need("address", "请输入详细地址");
            List<Map<String, Object>> mine = filter(state.addresses, "userCode", userCode);
            Map<String, Object> a;
            String id = req.str("id");
            if (id.isEmpty()) {
                a = new LinkedHashMap<String, Object>();
                a.put("id", "P" + state.nextSerial());
                a.put("userCode", userCode);
                state.addresses.add(a);
                req.message = "添加成功";
            } else {
                a = find(mine, "id", id);
                if (a == null) {
                    throw new Fail("收货地址不存在");
                }
                req.message = "修改成功";
            }
            a.put("consignee", consignee);
            a.put("mobile", mobile);
            a.put("zipCode", req.str("zipCode"));
            a.put("address", address);
            a.put("meterUserNo", req.str("meterUserNo"));
            a.put("meterAddId", req.str("meterAddId"));
            boolean only = filter(state.addresses, "userCode", userCode).size() == 1;
            if ("1".equals(req.str("isDefault")) || only) {
                makeDefault(state, userCode, a);
            } else {
                a.put("isDefault", "0");
            }
            return address(a);
        });

        server.route(p + "/delete", req -> {
            String userCode = s(state.user(req.str("userCode")), "id");
            Map<String, Object> a = find(filter(state.addresses, "userCode", userCode), "id", req.str("id"));
            if (a == null) {
                throw new Fail("收货地址不存在");
            }
            state.addresses.remove(a);
            List<Map<String, Object>> rest = filter(state.addresses, "userCode", userCode);
            if ("1".equals(s(a, "isDefault")) && !rest.isEmpty()) {
                rest.get(0).put("isDefault", "1");
            }
            req.message = "删除成功";
            return null;
        });
    }

    private static void makeDefault(State state, String userCode, Map<String, Object> chosen) {
        for (Map<String, Object> a : filter(state.addresses, "userCode", userCode)) {
            a.put("isDefault", a == chosen ? "1" : "0");
        }
    }

    /** PlaceBean.DataBean. */
    static Map<String, Object> address(Map<String, Object> a) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"id", "consignee", "mobile", "zipCode", "address", "isDefault", "meterUserNo", "meterAddId"}) {
            m.put(k, s(a, k));
        }
        return m;
    }

    // ---- gas bought in the app ----------------------------------------------------------------

    private static void registerGasOrders(BmtServer server, final State state) {
        server.route("/bmt/mobile/pay/order/app/alipay", req -> {
            Map<String, Object> order = gasOrder(state, req);
            req.message = "下单成功";
            return Pay.alipay(state, s(order, "orderCode"), d(order, "orderCash"), "燃气费-" + s(order, "meterUserNo"));
        });

        server.route("/bmt/mobile/pay/order/app/wxpay", req -> {
            Map<String, Object> order = gasOrder(state, req);
            req.message = "下单成功";
            return Pay.wechat(state, s(order, "orderCode"), d(order, "orderCash"));
        });

        // Bills: the user's paid gas orders, of one account when it is given, newest first.
        server.route("/bmt/mobile/order/list", req -> {
            String userCode = s(state.user(req.str("userCode")), "id");
            String meterUserNo = req.str("meterUserNo");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : filter(state.gasOrders, "userCode", userCode)) {
                if (isPaid(o) && (meterUserNo.isEmpty() || meterUserNo.equals(s(o, "meterUserNo")))) {
                    rows.add(o);
                }
            }
            State.newestFirst(rows, "orderTime");
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> o : State.page(rows, req.pageNo(), req.pageSize())) {
                out.add(gasOrderRow(state, o));
            }
            return out;
        });

        // This year's gas of an account: the gas bought before the app (seeded yearGasBase) plus the
        // paid orders of the last 365 days; the last purchase; the remote meter's balance.
        server.route("/bmt/mobile/order/year/order/gas/sum", req -> {
            String userCode = s(state.user(req.str("userCode")), "id");
            Map<String, Object> b = state.binding(userCode, req.str("meterUserNo"), req.str("meterAddId"));
            Map<String, Object> a = state.account(s(b, "meterUserNo"));
            String since = LocalDateTime.now().minusDays(365).format(State.TIME);
            double year = d(a, "yearGasBase");
            double last = d(a, "lastGasBase");
            String lastTime = "";
            for (Map<String, Object> o : filter(state.gasOrders, "meterUserNo", s(a, "meterUserNo"))) {
                if (!isPaid(o)) {
                    continue;
                }
                if (s(o, "orderTime").compareTo(since) >= 0) {
                    year += d(o, "orderGas");
                }
                if (s(o, "orderTime").compareTo(lastTime) > 0) {
                    lastTime = s(o, "orderTime");
                    last = d(o, "orderGas");
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("lastTimeGasSum", num(last));
            data.put("orderGasSum", num(year));
            data.put("remoteBalance", s(a, "remoteBalance").isEmpty() ? "暂无数据" : s(a, "remoteBalance"));
            return data;
        });
    }

    static boolean isPaid(Map<String, Object> o) {
        return "20".equals(s(o, "status")) || "30".equals(s(o, "status"));
    }

    /**
     * The unpaid order for this amount of gas on the account, made when there is none yet (a
     * second pay request for the same gas reuses it).
     */
    private static Map<String, Object> gasOrder(State state, Req req) {
        Map<String, Object> user = state.user(req.str("userCode"));
        String userCode = s(user, "id");
        Map<String, Object> b = state.binding(userCode, req.str("meterUserNo"), req.str("meterAddId"));
        Map<String, Object> a = state.account(s(b, "meterUserNo"));
        double gas;
        try {
            gas = Double.parseDouble(req.str("orderGas"));
        } catch (NumberFormatException e) {
            throw new Fail("请输入用气量");
        }
        if (gas <= 0) {
            throw new Fail("请输入用气量");
        }
        if (gas > 1000) {
            throw new Fail("单次购气不能超过1000m³");
        }
        for (Map<String, Object> o : filter(state.gasOrders, "userCode", userCode)) {
            if ("10".equals(s(o, "status")) && s(o, "meterUserNo").equals(s(a, "meterUserNo")) && d(o, "orderGas") == gas) {
                return o;
            }
        }
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        int serial = state.nextSerial();
        o.put("id", String.valueOf(serial));
        o.put("orderCode", "G" + State.today() + serial);
        o.put("orderTime", State.now());
        o.put("userCode", userCode);
        o.put("meterUserNo", s(a, "meterUserNo"));
        o.put("gasPrice", d(a, "gasPrice"));
        o.put("orderGas", gas);
        o.put("orderCash", Math.round(gas * d(a, "gasPrice") * 100) / 100.0);
        o.put("status", "10");
        state.gasOrders.add(o);
        return o;
    }

    /** A gas order as GasListBean.ListBean / the bill rows. */
    static Map<String, Object> gasOrderRow(State state, Map<String, Object> o) {
        Map<String, Object> a = state.account(s(o, "meterUserNo"));
        Map<String, Object> user = find(state.users, "id", s(o, "userCode"));
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", s(o, "id"));
        m.put("orderCode", s(o, "orderCode"));
        m.put("orderTime", s(o, "orderTime"));
        m.put("gasPrice", num(d(o, "gasPrice")));
        m.put("orderGas", num(d(o, "orderGas")));
        m.put("orderCash", num(d(o, "orderCash")));
        m.put("userCode", s(o, "userCode"));
        m.put("userNick", user == null ? "" : s(user, "nick"));
        m.put("meterUserNo", s(o, "meterUserNo"));
        m.put("meterAddId", a == null ? "" : s(a, "meterAddId"));
        m.put("clientMc", a == null ? "" : s(a, "clientMc"));
        m.put("status", s(o, "status"));
        m.put("statusName", statusName(s(o, "status")));
        return m;
    }

    static String statusName(String status) {
        switch (status) {
            case "10":
                return "待支付";
            case "20":
                return "已支付";
            case "30":
                return "已写卡";
            default:
                return status;
        }
    }
}
