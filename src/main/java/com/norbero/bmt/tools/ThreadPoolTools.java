package com.norbero.bmt.tools;

import android.util.Log;

import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.callback.http.RequestCallback;

import org.nutz.json.Json;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends every request of the app on a worker thread. The server answers with the envelope
 * {"success": true|false, "message": "...", "data": ...}: success hands the whole body to
 * getDataSuccess, anything else ends in getDataFail or getDataFailTimeOut. The callback runs on
 * the worker thread. When an activity is given, its progress dialog shows while the request runs
 * and is taken down on the UI thread after the callback.
 * <p>
 * The system property bmt.server (e.g. http://127.0.0.1:8080) points every URL's scheme, host and
 * port at another server; bmt.timeout sets the connect and read time-outs in ms (default 15 s).
 */
public class ThreadPoolTools {
    private static final String TAG = "ThreadPoolTools";
    private static final String UTF8 = "UTF-8";
    private static final int DEFAULT_TIMEOUT = 15000;

    private static ThreadPoolTools instance;
    private final ExecutorService pool;

    private ThreadPoolTools() {
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                // Daemon threads: a request still running never keeps the process alive.
                Thread t = new Thread(r, "request-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static synchronized ThreadPoolTools getInstance() {
        if (instance == null) {
            instance = new ThreadPoolTools();
        }
        return instance;
    }

    /**
     * Posts one form field (application/x-www-form-urlencoded, UTF-8). An empty name sends an
     * empty body.
     */
    public void runThread(final BaseActivity act, final String url, final String paramName, final String paramValue, final RequestCallback callback) {
        submit(act, callback, new Request() {
            @Override
            public HttpURLConnection send() throws IOException {
                String body = "";
                if (StringUtil.isNotNull(paramName)) {
                    body = URLEncoder.encode(paramName, UTF8) + "=" + URLEncoder.encode(paramValue == null ? "" : paramValue, UTF8);
                }
                return post(url, "application/x-www-form-urlencoded; charset=UTF-8", body.getBytes(UTF8));
            }
        });
    }

    /**
     * Uploads multipart/form-data with one field and the file (part name "file"). The arguments
     * come in BaseHttpManager's order: code is the field's value, actionContent its name.
     */
    public void runThread(final BaseActivity act, final String url, final String code, final String actionContent, final File file, final RequestCallback callback) {
        submit(act, callback, new Request() {
            @Override
            public HttpURLConnection send() throws IOException {
                String boundary = "----bmt" + UUID.randomUUID().toString().replace("-", "");
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (StringUtil.isNotNull(actionContent)) {
                    body.write(("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + actionContent + "\"\r\n"
                            + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes(UTF8));
                    body.write((code == null ? "" : code).getBytes(UTF8));
                    body.write("\r\n".getBytes(UTF8));
                }
                if (file != null) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    body.write(("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                            + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(UTF8));
                    InputStream in = new FileInputStream(file);
                    try {
                        copy(in, body);
                    } finally {
                        in.close();
                    }
                    body.write("\r\n".getBytes(UTF8));
                }
                body.write(("--" + boundary + "--\r\n").getBytes(UTF8));
                return post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
            }
        });
    }

    /**
     * Sends the JSON itself as the request body (application/json). The arguments come in
     * BaseHttpManager's order: code is the JSON; actionContent, the form field's name in the other
     * overloads, has no place in a raw body.
     */
    public void runThreadStream(final BaseActivity act, final String url, final String code, final String actionContent, final RequestCallback callback) {
        submit(act, callback, new Request() {
            @Override
            public HttpURLConnection send() throws IOException {
                return post(url, "application/json; charset=UTF-8", (code == null ? "" : code).getBytes(UTF8));
            }
        });
    }

    /**
     * The URL the request really goes to: with bmt.server set, its scheme, host and port replace
     * the URL's own and the path and query stay; unset, the URL as written.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("bmt.server");
        if (StringUtil.isNull(url) || StringUtil.isNull(server)) {
            return url;
        }
        try {
            URL u = new URL(url);
            String base = server.trim();
            while (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            return base + u.getFile();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    private interface Request {
        HttpURLConnection send() throws IOException;
    }

    private void submit(final BaseActivity act, final RequestCallback callback, final Request request) {
        if (act != null) {
            act.startDlg();
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    execute(request, callback);
                } finally {
                    if (act != null) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                act.stopDlg();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Runs the request and calls exactly one of the callback's methods.
     */
    private void execute(Request request, RequestCallback callback) {
        String body;
        int status;
        try {
            HttpURLConnection conn = request.send();
            try {
                status = conn.getResponseCode();
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                body = in == null ? "" : read(in);
            } finally {
                conn.disconnect();
            }
        } catch (SocketTimeoutException e) {
            Log.w(TAG, "time-out: " + e.getMessage());
            callback.getDataFailTimeOut();
            return;
        } catch (IOException e) {
            Log.w(TAG, "request failed: " + e);
            callback.getDataFail("网络连接失败，请检查网络后重试");
            return;
        }

        Map<?, ?> envelope = parse(body);
        if (status >= 400) {
            String message = envelope == null ? null : toText(envelope.get("message"));
            callback.getDataFail(StringUtil.isNotNull(message) ? message : "服务器异常（" + status + "），请稍候再试！");
        } else if (envelope == null) {
            callback.getDataFail("服务器返回的数据无法识别");
        } else if ("true".equals(toText(envelope.get("success")))) {
            callback.getDataSuccess(body);
        } else {
            callback.getDataFail(toText(envelope.get("message")));
        }
    }

    private static HttpURLConnection post(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
        int timeout = timeout();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", contentType);
        conn.setRequestProperty("Accept", "application/json");
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
        return conn;
    }

    private static int timeout() {
        String value = System.getProperty("bmt.timeout");
        if (StringUtil.isNotNull(value)) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                Log.w(TAG, "bad bmt.timeout: " + value);
            }
        }
        return DEFAULT_TIMEOUT;
    }

    /**
     * The envelope as a map, or null when the body is no JSON object.
     */
    private static Map<?, ?> parse(String body) {
        if (StringUtil.isNull(body)) {
            return null;
        }
        try {
            Object obj = Json.fromJson(body);
            return obj instanceof Map ? (Map<?, ?>) obj : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String toText(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), UTF8);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
