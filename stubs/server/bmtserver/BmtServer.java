package bmtserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.nutz.json.Json;
import org.nutz.json.JsonFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the gas utility's backend (every /bmt/mobile/... path the app calls), which cannot
 * be had here. A small HTTP server on the JDK's com.sun.net.httpserver with its state in memory,
 * loaded at start from seed.json beside this file; every reply is computed from the request and
 * that state.
 * <p>
 * Requests: POST application/x-www-form-urlencoded with one field, jsonStr = the JSON text (the
 * app sometimes sends "" or a field with an empty name). Replies: {"success": true|false,
 * "message": "...", "data": ...}. Routing is on the path alone: the app's ThreadPoolTools swaps
 * scheme, host and port for the system property bmt.server. GET serves the placeholder image
 * (/bmt/img/...) and the small HTML pages that detail URLs point at.
 * <p>
 * Run alone: {@code java -cp <test classes>:<nutz jar> bmtserver.BmtServer 8080}. In tests:
 * {@link #startInProcess()}, then {@link #stop()}.
 */
public class BmtServer {

    /** One request's handler: returns the reply's data, or throws {@link Fail}. */
    interface Api {
        Object handle(Req req);
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final Map<String, Api> routes = new LinkedHashMap<String, Api>();
    private final Map<String, Integer> requests = new HashMap<String, Integer>();

    private BmtServer(int port) throws IOException {
        state = State.load();
        UserApi.register(this, state);
        MeterApi.register(this, state);
        InfoApi.register(this, state);
        QueryApi.register(this, state);
        CardApi.register(this, state);
        ShopApi.register(this, state);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "bmt-server-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    sendJson(exchange, 500, envelope(false, "服务器异常，请稍候再试！", null));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** Adds a POST path, e.g. "/bmt/mobile/user/login". */
    void route(String path, Api api) {
        routes.put(path, api);
    }

    /** Starts a server on the given port (0: a free one). */
    public static BmtServer start(int port) throws IOException {
        BmtServer server = new BmtServer(port);
        server.http.start();
        return server;
    }

    /**
     * Starts a server with fresh seed state on a free port of this machine and points the app at it
     * (system property bmt.server).
     */
    public static BmtServer startInProcess() throws IOException {
        BmtServer server = start(0);
        System.setProperty("bmt.server", server.baseUrl());
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Stops at once; clears bmt.server when it still points here. */
    public void stop() {
        if (baseUrl().equals(System.getProperty("bmt.server"))) {
            System.clearProperty("bmt.server");
        }
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * The last SMS code sent to this phone (what its owner would read in the SMS), or null.
     */
    public String lastSms(String phone) {
        synchronized (state) {
            return state.lastSms(phone);
        }
    }

    /** The status of this gas order ("20" paid, "30" written to a card), or null. */
    public String gasOrderStatus(String orderCode) {
        synchronized (state) {
            Map<String, Object> order = State.find(state.gasOrders, "orderCode", orderCode);
            return order == null ? null : State.s(order, "status");
        }
    }

    /** The fee status of this work order ("35" to pay, "50" paid), or null. */
    public String workOrderStatus(String worderId) {
        synchronized (state) {
            Map<String, Object> w = State.find(state.workOrders, "worderId", worderId);
            return w == null ? null : State.s(w, "status");
        }
    }

    /** How many gas orders of this account (meterUserNo) have this status ("10" unpaid). */
    public int gasOrders(String meterUserNo, String status) {
        synchronized (state) {
            int n = 0;
            for (Map<String, Object> o : State.filter(state.gasOrders, "meterUserNo", meterUserNo)) {
                n += status.equals(State.s(o, "status")) ? 1 : 0;
            }
            return n;
        }
    }

    /** How many POST requests this path (e.g. "/bmt/mobile/user/login") has had so far. */
    public int requests(String path) {
        synchronized (requests) {
            Integer n = requests.get(path);
            return n == null ? 0 : n;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BmtServer server = start(port);
        System.out.println("[bmt-server] listening on " + server.baseUrl() + " (Ctrl-C to stop)");
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);

        if ("GET".equals(exchange.getRequestMethod())) {
            Pages.serve(exchange, path, base, state);
            return;
        }
        synchronized (requests) {
            Integer n = requests.get(path);
            requests.put(path, n == null ? 1 : n + 1);
        }
        Api api = routes.get(path);
        if (api == null) {
            sendJson(exchange, 404, envelope(false, "接口不存在：" + path, null));
            return;
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String json = jsonParam(body);
        Map<String, Object> reply;
        synchronized (state) {
            try {
                Req req = new Req(base, json);
                Object data = api.handle(req);
                reply = envelope(true, req.message, data);
            } catch (Fail fail) {
                reply = envelope(false, fail.getMessage(), null);
            }
        }
        System.out.println("[bmt-server] " + path + " " + json + " -> " + (Boolean.TRUE.equals(reply.get("success")) ? "ok" : reply.get("message")));
        sendJson(exchange, 200, reply);
    }

    /** The jsonStr field of a form; a lone field under another (or an empty) name also counts. */
    static String jsonParam(String form) throws UnsupportedEncodingException {
        String only = null;
        int fields = 0;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if ("jsonStr".equals(name)) {
                return value;
            }
            fields++;
            only = value;
        }
        return fields == 1 ? only : "";
    }

    static Map<String, Object> envelope(boolean success, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("success", success);
        m.put("message", message == null ? "" : message);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json;charset=UTF-8",
                Json.toJson(body, JsonFormat.compact()).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
