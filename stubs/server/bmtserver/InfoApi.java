package bmtserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static bmtserver.State.filter;
import static bmtserver.State.i;
import static bmtserver.State.s;

/**
 * Home-screen texts and lists: banners, the system message, notices (news), CMS contents by
 * column code, customer-service QQ numbers, and the update check.
 */
class InfoApi {

    static void register(BmtServer server, final State state) {
        // Banners in use (useTag 1) by seqno; bannerPath is relative to serviceUrl, this server.
        server.route("/bmt/mobile/banner/list", req -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> b : state.banners) {
                if (i(b, "useTag") == 1) {
                    rows.add(b);
                }
            }
            Collections.sort(rows, (a, b) -> i(a, "seqno") - i(b, "seqno"));
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> b : rows) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", s(b, "id"));
                m.put("title", s(b, "title"));
                m.put("type", s(b, "type"));
                m.put("seqno", i(b, "seqno"));
                m.put("useTag", i(b, "useTag"));
                m.put("createTime", s(b, "createTime"));
                m.put("serviceUrl", req.base);
                m.put("bannerPath", s(b, "bannerPath"));
                out.add(m);
            }
            return out;
        });

        server.route("/bmt/mobile/user/message", req -> {
            String text = state.setting("systemMessage");
            req.message = text.isEmpty() ? "暂无消息" : "查询成功";
            return text;
        });

        // The newest notice, for the home screen's ticker.
        server.route("/bmt/mobile/news/query", req -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(state.notices);
            if (rows.isEmpty()) {
                throw new Fail("暂无快讯");
            }
            State.newestFirst(rows, "createDate");
            return listRow(rows.get(0));
        });

        server.route("/bmt/mobile/news/list", req -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(state.notices);
            State.newestFirst(rows, "createDate");
            return listRows(State.page(rows, req.pageNo(), req.pageSize()));
        });

        server.route("/bmt/mobile/cms/content/list", req -> {
            String code = req.need("code", "栏目不存在");
            List<Map<String, Object>> rows = filter(state.contents, "code", code);
            State.newestFirst(rows, "createDate");
            return listRows(State.page(rows, req.pageNo(), req.pageSize()));
        });

        server.route("/bmt/mobile/user/custom/qq", req -> {
            state.user(req.str("userCode"));
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> q : state.qq) {
                out.add(qq(q));
            }
            return out;
        });

        // The first number of a type: "10" shop, "20" gas.
        server.route("/bmt/mobile/user/custom/fetch/qq", req -> {
            state.user(req.str("userCode"));
            List<Map<String, Object>> rows = filter(state.qq, "type", req.need("type", "请选择客服类型"));
            if (rows.isEmpty()) {
                throw new Fail("暂无在线客服");
            }
            return qq(rows.get(0));
        });

        server.route("/bmt/mobile/app/version", req -> {
            Map<String, Object> v = State.find(state.versions, "type", req.str("type").isEmpty() ? "android" : req.str("type"));
            if (v == null) {
                throw new Fail("暂不支持该平台");
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("currentVersion", i(v, "currentVersion"));
            data.put("versionName", s(v, "versionName"));
            data.put("downloadUrl", State.url(req.base, s(v, "downloadPath")));
            data.put("content", s(v, "content"));
            return data;
        });
    }

    /** MsgBean / MsgListBean / NewsBean row: id, title, createDate. */
    private static Map<String, Object> listRow(Map<String, Object> r) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", s(r, "id"));
        m.put("title", s(r, "title"));
        m.put("createDate", s(r, "createDate"));
        return m;
    }

    private static List<Object> listRows(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> r : rows) {
            out.add(listRow(r));
        }
        return out;
    }

    private static Map<String, Object> qq(Map<String, Object> q) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("qq", s(q, "qq"));
        m.put("type", s(q, "type"));
        return m;
    }
}
