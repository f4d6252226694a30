package bmtserver;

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
 * The query screens of a bound account (by meterAddId): safety inspections, valve openings, work
 * orders, buy-gas history, and the work orders with fees to pay (status "35" payable, "50" paid).
 * Each record's srv_url is a page of this server (see Pages).
 */
class QueryApi {
    static final String PAGES = "/bmt/mobile/plat/cctrq/page/";

    static void register(BmtServer server, final State state) {
        String p = "/bmt/mobile/plat/cctrq";

        server.route(p + "/security/list", req -> records(state, req, state.safety, "security"));
        server.route(p + "/turnon/recode/list", req -> records(state, req, state.valves, "turnon"));

        server.route(p + "/work/order/list", req -> {
            Map<String, Object> a = account(state, req);
            List<Map<String, Object>> rows = filter(state.workOrders, "addId", s(a, "meterAddId"));
            State.newestFirst(rows, "createTime");
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> w : State.page(rows, req.pageNo(), req.pageSize())) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("work_id", s(w, "worderId"));
                m.put("work_des", s(w, "worderDes"));
                m.put("add_id", s(w, "addId"));
                m.put("add_des", s(w, "addDes"));
                m.put("client_id", s(w, "clientId"));
                m.put("create_time", s(w, "createTime"));
                m.put("accept_time", s(w, "acceptTime"));
                m.put("acant_etime", s(w, "acantEtime"));
                m.put("worder_state", s(w, "worderState"));
                m.put("worder_state_name", s(w, "worderStateName"));
                m.put("srv_url", req.base + PAGES + "work/" + s(w, "worderId"));
                out.add(m);
            }
            return out;
        });

        // Buy-gas history: purchases at the counter or card machines, and the gas paid in the app.
        server.route(p + "/readmetersfmx/list", req -> {
            Map<String, Object> a = account(state, req);
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> h : filter(state.gasHistory, "add_id", s(a, "meterAddId"))) {
                rows.add(new LinkedHashMap<String, Object>(h));
            }
            for (Map<String, Object> o : filter(state.gasOrders, "meterUserNo", s(a, "meterUserNo"))) {
                if (!MeterApi.isPaid(o)) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("sfmx_id", s(o, "orderCode"));
                m.put("add_id", s(a, "meterAddId"));
                m.put("add_des", s(a, "meterAdddes"));
                m.put("client_id", s(a, "clientId"));
                m.put("client_mc", s(a, "clientMc"));
                m.put("client_type", s(a, "clientType"));
                m.put("real_num", (int) Math.round(d(o, "orderGas")));
                m.put("real_gasfee", State.money(d(o, "orderCash")));
                m.put("real_jfdate", s(o, "orderTime"));
                m.put("sf_item", "APP");
                m.put("sf_item_name", "手机购气");
                m.put("pay_type", "在线支付");
                rows.add(m);
            }
            State.newestFirst(rows, "real_jfdate");
            return State.page(rows, req.pageNo(), req.pageSize());
        });

        server.route("/bmt/mobile/plat/order/list", req -> {
            Map<String, Object> a = account(state, req);
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> w : filter(state.workOrders, "addId", s(a, "meterAddId"))) {
                if (!s(w, "status").isEmpty()) {
                    rows.add(w);
                }
            }
            State.newestFirst(rows, "createTime");
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> w : State.page(rows, req.pageNo(), req.pageSize())) {
                out.add(feeOrder(w, null));
            }
            return out;
        });

        server.route("/bmt/mobile/plat/order/fetch", req -> feeOrder(workOrder(state, req), req.base));

        server.route("/bmt/mobile/plat/order/order/app/alipay", req -> {
            Map<String, Object> w = payable(state, req);
            req.message = "下单成功";
            return Pay.alipay(state, s(w, "worderId"), fee(w), "工单费用-" + s(w, "worderId"));
        });

        server.route("/bmt/mobile/plat/order/order/app/wxpay", req -> {
            Map<String, Object> w = payable(state, req);
            req.message = "下单成功";
            return Pay.wechat(state, s(w, "worderId"), fee(w));
        });
    }

    /** The bound account named by meterAddId. */
    private static Map<String, Object> account(State state, Req req) {
        String userCode = s(state.user(req.str("userCode")), "id");
        Map<String, Object> b = state.binding(userCode, "", req.need("meterAddId", "请先选择户号"));
        return state.account(s(b, "meterUserNo"));
    }

    /** A page (pageNo, pageSize) of the account's seeded records, newest first, with their page's URL. */
    private static Object records(State state, Req req, List<Map<String, Object>> all, String kind) {
        Map<String, Object> a = account(state, req);
        List<Map<String, Object>> rows = filter(all, "meterAddId", s(a, "meterAddId"));
        String idKey = kind.equals("security") ? "id" : "onrecode_id";
        String timeKey = kind.equals("security") ? "seplan_time" : "turnon_time";
        State.newestFirst(rows, timeKey);
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> r : State.page(rows, req.pageNo(), req.pageSize())) {
            Map<String, Object> m = new LinkedHashMap<String, Object>(r);
            m.remove("meterAddId");
            m.put("srv_url", req.base + PAGES + kind + "/" + s(r, idKey));
            out.add(m);
        }
        return out;
    }

    /** A work order of one of the user's accounts. */
    private static Map<String, Object> workOrder(State state, Req req) {
        String userCode = s(state.user(req.str("userCode")), "id");
        Map<String, Object> w = find(state.workOrders, "worderId", req.need("worderId", "工单不存在"));
        if (w == null) {
            throw new Fail("工单不存在");
        }
        state.binding(userCode, "", s(w, "addId"));
        return w;
    }

    private static Map<String, Object> payable(State state, Req req) {
        Map<String, Object> w = workOrder(state, req);
        String meterAddId = req.str("meterAddId");
        if (!meterAddId.isEmpty() && !meterAddId.equals(s(w, "addId"))) {
            throw new Fail("工单与户号不符");
        }
        if (!"35".equals(s(w, "status"))) {
            throw new Fail("该工单无需缴费");
        }
        if (fee(w) <= 0) {
            throw new Fail("该工单无需缴费");
        }
        return w;
    }

    static double fee(Map<String, Object> w) {
        return d(w, "workFee");
    }

    /** ModifyOrderBean.DataBean; with a base URL also ModifyOrderDetailBean's srv_url. */
    private static Map<String, Object> feeOrder(Map<String, Object> w, String base) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"worderId", "worderDes", "worderState", "createTime", "acceptTime", "acantNm",
                "clientMc", "clientType", "addId", "addDes", "status"}) {
            m.put(k, s(w, k));
        }
        m.put("materialFee", num(d(w, "materialFee")));
        m.put("otherFee", num(d(w, "otherFee")));
        m.put("workFee", num(d(w, "workFee")));
        if (base != null) {
            m.put("srv_url", base + PAGES + "work/" + s(w, "worderId"));
        }
        return m;
    }
}
