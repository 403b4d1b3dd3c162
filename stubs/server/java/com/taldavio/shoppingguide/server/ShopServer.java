// Stand-in for the shop's backend server that AppConfig.INDEX_URL points at (README, "Shop server stand-in").
package com.taldavio.shoppingguide.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ShopServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final State state;
    private final Map<String, Method> methods = new HashMap<String, Method>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, Integer> failures = new HashMap<String, Integer>();
    private final List<Request> log = new ArrayList<Request>();
    private HttpServer http;
    private ExecutorService executor;

    private ShopServer(State state) {
        this.state = state;
        AdvMethods.register(this);
        ProfileMethods.register(this);
        PrizeMethods.register(this);
        CouponMethods.register(this);
        GroupMethods.register(this);
        CartMethods.register(this);
        PayMethods.register(this);
        SearchMethods.register(this);
        CatalogMethods.register(this);
        ProductMethods.register(this);
        StoreMethods.register(this);
        OrderMethods.register(this);
        AddressMethods.register(this);
        AccountMethods.register(this);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the state read from the seed file. */
    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer(State.load());
        for (State.Image image : s.state.images) {
            s.putFile(image.name, png(Integer.parseInt(image.color, 16)));
        }
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/api", s::api);
        s.http.createContext("/files/", s::file);
        s.executor = Executors.newCachedThreadPool();
        s.http.setExecutor(s.executor);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.indexUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The value for AppConfig.INDEX_URL: the app appends "Method&k=v..." to it. */
    public String indexUrl() {
        return baseUrl() + "/api?method=";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public State state() {
        return state;
    }

    /** Registers the handler of one method name (case-sensitive). */
    public void add(String name, Method m) {
        methods.put(name, m);
    }

    /** Serves bytes under /files/NAME. */
    public void putFile(String name, byte[] bytes) {
        synchronized (files) {
            files.put(name, bytes);
        }
    }

    /** The next call of method answers httpStatus with a short body instead of running the handler. */
    public void failNext(String method, int httpStatus) {
        synchronized (state) {
            failures.put(method, httpStatus);
        }
    }

    /** Every /api call so far, oldest first. */
    public List<Request> log() {
        synchronized (state) {
            return new ArrayList<Request>(log);
        }
    }

    /** The latest call of method, or null. */
    public Request lastRequest(String method) {
        synchronized (state) {
            for (int i = log.size() - 1; i >= 0; i--) {
                if (log.get(i).method().equals(method)) {
                    return log.get(i);
                }
            }
            return null;
        }
    }

    /** The decoded parameters of the latest call of method as "k=v&k2=v2", or null if it was never called. */
    public String lastParams(String method) {
        Request r = lastRequest(method);
        if (r == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : r.params().entrySet()) {
            b.append(b.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return b.toString();
    }

    public static Map<String, Object> ok(String context, Object... fields) {
        return envelope(true, context, fields);
    }

    public static Map<String, Object> fail(String context, Object... fields) {
        return envelope(false, context, fields);
    }

    /** Page pageIndex (from 1; below 1 counts as 1) of pageSize items; a pageSize of 0 or less is the whole list. */
    static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        if (pageSize <= 0) {
            return new ArrayList<T>(all);
        }
        int index = Math.max(1, pageIndex);
        List<T> page = new ArrayList<T>();
        for (int i = (index - 1) * pageSize; i < all.size() && i < index * pageSize; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    static int pageCount(int total, int pageSize) {
        return pageSize <= 0 ? (total > 0 ? 1 : 0) : (total + pageSize - 1) / pageSize;
    }

    private static Map<String, Object> envelope(boolean success, String context, Object[] fields) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("issuccess", success);
        m.put("context", context);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            m.put((String) fields[i], fields[i + 1]);
        }
        return m;
    }

    private void api(HttpExchange ex) throws IOException {
        try {
            String query = ex.getRequestURI().getRawQuery();
            if (query == null) {
                query = "";
            }
            int amp = query.indexOf('&');
            String head = amp < 0 ? query : query.substring(0, amp);
            String name = head.startsWith("method=") ? decode(head.substring(7)) : "";
            Map<String, String> params = new LinkedHashMap<String, String>();
            if (amp >= 0) {
                parseForm(query.substring(amp + 1), params);
            }
            if ("POST".equals(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            Request r = new Request(name, params, state, baseUrl());
            int status = 200;
            Object result;
            synchronized (state) {
                log.add(r);
                Integer failure = failures.remove(name);
                Method m = methods.get(name);
                if (failure != null) {
                    status = failure;
                    result = "server error " + failure;
                } else if (m == null) {
                    result = fail("未知的方法: " + name);
                } else {
                    result = m.handle(r);
                }
            }
            if (status == 200) {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, status, "text/plain; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes;
        synchronized (files) {
            bytes = files.get(name);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no file " + name).getBytes(StandardCharsets.UTF_8));
        } else if (name.endsWith(".png")) {
            send(ex, 200, "image/png", bytes);
        } else if (name.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", bytes);
        } else {
            send(ex, 200, "application/octet-stream", bytes);
        }
    }

    /** Form decoding: UTF-8, '+' = space; a bare key has the value "". Later keys replace earlier ones. */
    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 64x64 PNG of one colour (0xRRGGBB). */
    static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
