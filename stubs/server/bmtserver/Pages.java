package bmtserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static bmtserver.State.find;
import static bmtserver.State.s;

/**
 * What the server answers to GET: the placeholder image (any path under /bmt/img/, for goods,
 * classes and banners) and small HTML pages for the detail URLs the app opens in its web view
 * (notices, CMS contents, the user agreement and the privacy policy, query records).
 */
class Pages {
    private static byte[] png;

    static void serve(HttpExchange exchange, String path, String base, State state) throws IOException {
        if (path.startsWith("/bmt/img/")) {
            BmtServer.send(exchange, 200, "image/png", placeholder());
            return;
        }
        String html;
        synchronized (state) {
            html = page(path, state);
        }
        if (html == null) {
            BmtServer.send(exchange, 404, "text/html;charset=UTF-8",
                    doc("页面不存在", "<p>" + esc(path) + "</p>").getBytes(StandardCharsets.UTF_8));
        } else {
            BmtServer.send(exchange, 200, "text/html;charset=UTF-8", State.withBase(base, html).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String page(String path, State state) {
        String id = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/bmt/mobile/news/detail/") || path.startsWith("/app/mobile/news/detail/")) {
            return article(find(state.notices, "id", id));
        }
        if (path.startsWith("/bmt/mobile/cms/content/detail/")
                || path.matches("/(portal|app)/mobile/cms/content/(register/agreement|intimity/policy)")) {
            return article(find(state.contents, "id", id));
        }
        if (path.startsWith(QueryApi.PAGES + "security/")) {
            return record("安检记录", find(state.safety, "id", id));
        }
        if (path.startsWith(QueryApi.PAGES + "turnon/")) {
            return record("开栓记录", find(state.valves, "onrecode_id", id));
        }
        if (path.startsWith(QueryApi.PAGES + "work/")) {
            return record("工单详情", find(state.workOrders, "worderId", id));
        }
        return null;
    }

    private static String article(Map<String, Object> r) {
        if (r == null) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        body.append("<h3>").append(esc(s(r, "title"))).append("</h3>");
        body.append("<p style=\"color:#888\">").append(esc(s(r, "createDate"))).append("</p>");
        for (String para : s(r, "content").split("\n")) {
            body.append("<p>").append(esc(para)).append("</p>");
        }
        return doc(s(r, "title"), body.toString());
    }

    private static String record(String title, Map<String, Object> r) {
        if (r == null) {
            return null;
        }
        StringBuilder body = new StringBuilder("<h3>").append(title).append("</h3><table>");
        for (Map.Entry<String, Object> e : r.entrySet()) {
            if (e.getValue() instanceof String && !((String) e.getValue()).isEmpty()) {
                body.append("<tr><td>").append(esc(e.getKey())).append("</td><td>")
                        .append(esc((String) e.getValue())).append("</td></tr>");
            }
        }
        return doc(title, body.append("</table>").toString());
    }

    private static String doc(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static synchronized byte[] placeholder() throws IOException {
        if (png == null) {
            InputStream in = Pages.class.getResourceAsStream("placeholder.png");
            if (in == null) {
                in = new java.io.FileInputStream("stubs/server/bmtserver/placeholder.png");
            }
            png = BmtServer.readAll(in);
            in.close();
        }
        return png;
    }
}
