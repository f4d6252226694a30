package bmtserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static bmtserver.State.d;
import static bmtserver.State.filter;
import static bmtserver.State.find;
import static bmtserver.State.i;
import static bmtserver.State.num;
import static bmtserver.State.s;

/**
 * The shop: classes, goods (search, three sorts, paging), goods detail, reviews, and orders.
 * <p>
 * Order statuses: "10" unpaid, "20" paid (awaiting shipment), "30" shipped, "35" received
 * (awaiting review), "40" done. Confirming receipt turns "30" into "35"; each line of a "35"/"40"
 * order can be reviewed once, and the order is "40" once every line is reviewed. The order lists:
 * all; wait/pay "10"; wait/delivery (待收货) "20" and "30"; wait/review "35" and "40" orders with a
 * line not reviewed yet. A goods' review count is the number of its reviews.
 */
class ShopApi {
    private static final String P = "/bmt/mobile/shop";

    static void register(BmtServer server, final State state) {
        server.route(P + "/class/list", req -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> c : state.classes) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("code", s(c, "code"));
                m.put("name", s(c, "name"));
                m.put("imgUrl", State.url(req.base, s(c, "imgUrl")));
                List<Object> childs = new ArrayList<Object>();
                for (Map<String, Object> child : State.list(c, "childs")) {
                    Map<String, Object> cm = new LinkedHashMap<String, Object>();
                    cm.put("code", s(child, "code"));
                    cm.put("name", s(child, "name"));
                    cm.put("img", State.url(req.base, s(child, "img")));
                    childs.add(cm);
                }
                m.put("childs", childs);
                out.add(m);
            }
            return out;
        });

        server.route(P + "/goods/list", req -> {
            String classCode = req.str("classCode");
            String name = req.str("name");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> g : state.goods) {
                if ((classCode.isEmpty() || s(g, "classCode").startsWith(classCode))
                        && (name.isEmpty() || s(g, "name").contains(name))) {
                    rows.add(g);
                }
            }
            Comparator<Map<String, Object>> order;
            if ("1".equals(req.str("saleOrder"))) {
                order = (a, b) -> i(b, "saleCount") - i(a, "saleCount");
            } else if ("1".equals(req.str("isNewOrder"))) {
                order = (a, b) -> s(b, "createTime").compareTo(s(a, "createTime"));
            } else if ("0".equals(req.str("priceOrder"))) {
                order = (a, b) -> Double.compare(d(a, "shopPrice"), d(b, "shopPrice"));
            } else if ("1".equals(req.str("priceOrder"))) {
                order = (a, b) -> Double.compare(d(b, "shopPrice"), d(a, "shopPrice"));
            } else {
                order = (a, b) -> s(a, "code").compareTo(s(b, "code"));
            }
            // Ties keep the goods code order, so pages never overlap.
            final Comparator<Map<String, Object>> sort = order;
            Collections.sort(rows, (a, b) -> {
                int c = sort.compare(a, b);
                return c != 0 ? c : s(a, "code").compareTo(s(b, "code"));
            });
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> g : State.page(rows, req.pageNo(), req.pageSize())) {
                out.add(goods(state, g, req.base));
            }
            return out;
        });

        server.route(P + "/goods/fetch", req -> {
            Map<String, Object> g = goodsByCode(state, req.need("code", "商品不存在"));
            Map<String, Object> m = goods(state, g, req.base);
            m.put("description", State.withBase(req.base, s(g, "description")));
            List<Object> images = new ArrayList<Object>();
            int n = 0;
            for (Object path : (List<?>) g.get("images")) {
                Map<String, Object> img = new LinkedHashMap<String, Object>();
                img.put("id", s(g, "code") + "-" + (++n));
                img.put("title", s(g, "name"));
                img.put("type", "");
                img.put("seqno", n);
                img.put("useTag", 1);
                img.put("serviceUrl", req.base);
                img.put("bannerPath", String.valueOf(path));
                images.add(img);
            }
            m.put("list", images);
            m.put("reviewList", reviewRows(state, s(g, "code"), 1, 3));
            return m;
        });

        server.route(P + "/review/list", req -> {
            Map<String, Object> g = goodsByCode(state, req.need("code", "商品不存在"));
            return reviewRows(state, s(g, "code"), req.pageNo(), req.pageSize());
        });

        server.route(P + "/review/insert", req -> {
            Map<String, Object> user = state.user(req.str("userCode"));
            String lineId = req.need("orderGoodsId", "请选择要评价的商品");
            int star = req.num("star", 0);
            String message = req.need("message", "请输入评价内容");
            if (star < 1 || star > 5) {
                throw new Fail("请选择评分");
            }
            Map<String, Object> order = null;
            Map<String, Object> line = null;
            for (Map<String, Object> o : filter(state.shopOrders, "userCode", s(user, "id"))) {
                Map<String, Object> l = find(lines(o), "id", lineId);
                if (l != null) {
                    order = o;
                    line = l;
                }
            }
            if (line == null) {
                throw new Fail("订单商品不存在");
            }
            if (!"35".equals(s(order, "status")) && !"40".equals(s(order, "status"))) {
                throw new Fail("该订单暂不能评价");
            }
            if (Boolean.TRUE.equals(line.get("reviewed"))) {
                throw new Fail("该商品已评价");
            }
            Map<String, Object> review = new LinkedHashMap<String, Object>();
            review.put("id", "R" + state.nextSerial());
            review.put("goodsCode", s(line, "code"));
            review.put("userCode", s(user, "id"));
            review.put("star", String.valueOf(star));
            review.put("message", message);
            review.put("createTime", State.now());
            state.reviews.add(review);
            line.put("reviewed", true);
            boolean all = true;
            for (Map<String, Object> l : lines(order)) {
                all &= Boolean.TRUE.equals(l.get("reviewed"));
            }
            if (all) {
                order.put("status", "40");
            }
            req.message = "评价成功";
            return null;
        });

        server.route(P + "/order/insert", req -> {
            Map<String, Object> user = state.user(req.str("userCode"));
            Map<String, Object> g = goodsByCode(state, req.need("goodsCode", "商品不存在"));
            int count = req.num("buyCount", 0);
            if (count < 1) {
                throw new Fail("请选择购买数量");
            }
            Map<String, Object> place = find(filter(state.addresses, "userCode", s(user, "id")), "id",
                    req.need("addressId", "请选择收货地址"));
            if (place == null) {
                throw new Fail("收货地址不存在");
            }
            int serial = state.nextSerial();
            Map<String, Object> line = new LinkedHashMap<String, Object>();
            line.put("id", "L" + serial);
            line.put("code", s(g, "code"));
            line.put("name", s(g, "name"));
            line.put("showImg", s(g, "showImg"));
            line.put("shopPrice", d(g, "shopPrice"));
            line.put("buyCount", count);
            List<Object> lines = new ArrayList<Object>();
            lines.add(line);
            Map<String, Object> o = new LinkedHashMap<String, Object>();
            o.put("orderCode", "S" + State.today() + serial);
            o.put("userCode", s(user, "id"));
            o.put("orderTime", State.now());
            o.put("status", "10");
            o.put("orderCash", Math.round(d(g, "shopPrice") * count * 100) / 100.0);
            o.put("buyerRemark", req.str("buyerRemark"));
            o.put("consignee", s(place, "consignee"));
            o.put("mobile", s(place, "mobile"));
            o.put("address", s(place, "address"));
            o.put("list", lines);
            state.shopOrders.add(o);
            req.message = "下单成功";
            return order(o, req.base);
        });

        server.route(P + "/order/app/alipay", req -> {
            Map<String, Object> o = unpaid(state, req);
            req.message = "下单成功";
            return Pay.alipay(state, s(o, "orderCode"), d(o, "orderCash"), "燃气商城订单-" + s(o, "orderCode"));
        });

        server.route(P + "/order/app/wxpay", req -> {
            Map<String, Object> o = unpaid(state, req);
            req.message = "下单成功";
            return Pay.wechat(state, s(o, "orderCode"), d(o, "orderCash"));
        });

        server.route(P + "/order/fetch", req -> order(orderOf(state, req), req.base));

        server.route(P + "/order/save/order/finish/delivery", req -> {
            Map<String, Object> o = orderOf(state, req);
            if (!"30".equals(s(o, "status"))) {
                throw new Fail("该订单当前不能确认收货");
            }
            o.put("status", "35");
            o.put("receiveTime", State.now());
            req.message = "确认收货成功";
            return null;
        });

        orderList(server, state, "all", false);
        orderList(server, state, "wait/pay", false, "10");
        orderList(server, state, "wait/delivery", false, "20", "30");
        orderList(server, state, "wait/review", true, "35", "40");
    }

    /** toReview: only orders with a line not reviewed yet. */
    private static void orderList(BmtServer server, final State state, String name, final boolean toReview,
                                  final String... statuses) {
        server.route(P + "/order/query/" + name + "/list", req -> {
            Map<String, Object> user = state.user(req.str("userCode"));
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : filter(state.shopOrders, "userCode", s(user, "id"))) {
                boolean match = statuses.length == 0;
                for (String st : statuses) {
                    match |= st.equals(s(o, "status"));
                }
                if (match && toReview) {
                    boolean open = false;
                    for (Map<String, Object> l : lines(o)) {
                        open |= !Boolean.TRUE.equals(l.get("reviewed"));
                    }
                    match = open;
                }
                if (match) {
                    rows.add(o);
                }
            }
            State.newestFirst(rows, "orderTime");
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> o : State.page(rows, req.pageNo(), req.pageSize())) {
                out.add(order(o, req.base));
            }
            return out;
        });
    }

    private static List<Map<String, Object>> lines(Map<String, Object> o) {
        return State.list(o, "list");
    }

    private static Map<String, Object> goodsByCode(State state, String code) {
        Map<String, Object> g = find(state.goods, "code", code);
        if (g == null) {
            throw new Fail("商品不存在");
        }
        return g;
    }

    /** The user's order named by orderCode. */
    private static Map<String, Object> orderOf(State state, Req req) {
        Map<String, Object> user = state.user(req.str("userCode"));
        Map<String, Object> o = find(filter(state.shopOrders, "userCode", s(user, "id")), "orderCode",
                req.need("orderCode", "订单不存在"));
        if (o == null) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    private static Map<String, Object> unpaid(State state, Req req) {
        Map<String, Object> o = orderOf(state, req);
        if (!"10".equals(s(o, "status"))) {
            throw new Fail("该订单已支付");
        }
        return o;
    }

    /** WareGoodBean.DataBean (list fields): showImg as a full URL. */
    private static Map<String, Object> goods(State state, Map<String, Object> g, String base) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", s(g, "code"));
        m.put("name", s(g, "name"));
        m.put("classCode", s(g, "classCode"));
        m.put("showImg", State.url(base, s(g, "showImg")));
        m.put("isBest", "1".equals(s(g, "isBest")) ? "1" : "0");
        m.put("reviewCount", filter(state.reviews, "goodsCode", s(g, "code")).size());
        m.put("saleCount", i(g, "saleCount"));
        m.put("shopPrice", num(d(g, "shopPrice")));
        m.put("marketPrice", num(d(g, "marketPrice")));
        m.put("createTime", s(g, "createTime"));
        return m;
    }

    /** EvaluateListBean.DataBean rows, newest first. */
    private static List<Object> reviewRows(State state, String goodsCode, int pageNo, int pageSize) {
        List<Map<String, Object>> rows = filter(state.reviews, "goodsCode", goodsCode);
        State.newestFirst(rows, "createTime");
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> r : State.page(rows, pageNo, pageSize)) {
            Map<String, Object> user = find(state.users, "id", s(r, "userCode"));
            String nick = user == null ? s(r, "nick") : s(user, "nick");
            String phone = user == null ? "" : s(user, "phone");
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", s(r, "id"));
            m.put("star", i(r, "star"));
            m.put("message", s(r, "message"));
            m.put("createTime", s(r, "createTime"));
            m.put("userNick", nick.isEmpty() && phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : nick);
            out.add(m);
        }
        return out;
    }

    /** OrderInfo.DataBean: lines with serviceUrl (this server) and showImg (its path). */
    private static Map<String, Object> order(Map<String, Object> o, String base) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"orderCode", "orderTime", "payTypeName", "ysEndTime", "shipSn", "shipSystemName",
                "shipTime", "consignee", "mobile", "address", "status"}) {
            m.put(k, s(o, k));
        }
        m.put("orderCash", num(d(o, "orderCash")));
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> l : lines(o)) {
            Map<String, Object> lm = new LinkedHashMap<String, Object>();
            lm.put("id", s(l, "id"));
            lm.put("code", s(l, "code"));
            lm.put("name", s(l, "name"));
            lm.put("serviceUrl", base);
            lm.put("showImg", s(l, "showImg"));
            lm.put("shopPrice", num(d(l, "shopPrice")));
            lm.put("buyCount", i(l, "buyCount"));
            lm.put("reviewed", Boolean.TRUE.equals(l.get("reviewed")) ? "1" : "0");
            list.add(lm);
        }
        m.put("list", list);
        return m;
    }
}
