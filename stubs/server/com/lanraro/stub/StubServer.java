/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that answers
 * each path the app calls with the {"Code","Message","Status","Payload"} JSON the app reads, computed from
 * the request, from seed data in stubs/data/*.json and from state kept while it runs. One log line a request.
 */
package com.lanraro.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** One endpoint: gets the request, returns the whole JSON answer (use ok/fail). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A parsed request: query, form and multipart fields in one map, uploaded files apart. */
    public static class Req {
        public String method, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static StubServer running;

    public final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** State kept while the server runs: one list of records a name (users, likes, applications, ...). */
    public final Map<String, List<Map<String, Object>>> state = new ConcurrentHashMap<>();
    private final Map<String, Object> seed = new ConcurrentHashMap<>();
    private final File dataDir;
    /** Requests being answered right now. */
    public final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    private HttpServer http;

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
        StudentApi.register(this);
        AccountApi.register(this);
        SearchApi.register(this);
        AgentApi.register(this);
        EventApi.register(this);
        B2bApi.register(this);
        QuizApi.register(this);
        B2bMeetingsApi.register(this);
        B2bScanApi.register(this);
        PushApi.register(this);
    }

    /** Starts the one server of this run on 127.0.0.1 and points the app's server setting at it. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            StubServer s = new StubServer(new File(System.getProperty("stub.data", "stubs/data")));
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.http.createContext("/", s::serve);
            s.http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
            s.http.start();
            running = s;
        }
        // Each test sandbox loads its own copy of this class: the setting names the copy in use.
        System.setProperty("lanraro.server", "http://127.0.0.1:" + running.http.getAddress().getPort());
        return running;
    }

    public static StubServer get() {
        return running;
    }

    /** Seed data from stubs/data/NAME.json, read once. */
    @SuppressWarnings("unchecked")
    public <T> T seed(String name) {
        return (T) seed.computeIfAbsent(name, n -> {
            try {
                String text = new String(Files.readAllBytes(new File(dataDir, n + ".json").toPath()), StandardCharsets.UTF_8);
                return GSON.fromJson(text, new TypeToken<Object>() {}.getType());
            } catch (IOException e) {
                throw new IllegalStateException("no seed file " + n, e);
            }
        });
    }

    public List<Map<String, Object>> table(String name) {
        return state.computeIfAbsent(name, n -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    public static Map<String, Object> ok(String message, Object payload) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Code", 200);
        m.put("Status", true);
        m.put("Message", message);
        m.put("Payload", payload);
        return m;
    }

    public static Map<String, Object> fail(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Code", code);
        m.put("Status", false);
        m.put("Message", message);
        m.put("Payload", new LinkedHashMap<>());
        return m;
    }

    /** A map literal: map("k1", v1, "k2", v2, ...). */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else if (type != null && type.contains("json") && body.length > 0) {
            Map<String, Object> json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {}.getType());
            for (Map.Entry<String, Object> e : json.entrySet()) req.params.put(e.getKey(), String.valueOf(e.getValue()));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        Handler h = handlers.get(req.path);
        if (h == null) h = handlers.get(req.path.substring(req.path.lastIndexOf('/') + 1));
        Object answer;
        int status = 200;
        try {
            answer = h == null ? fail(404, "No such endpoint " + req.path) : h.handle(req);
            if (h == null) status = 404;
        } catch (Exception e) {
            answer = fail(500, "Server error: " + e);
            status = 500;
        }
        byte[] out = (answer instanceof byte[]) ? (byte[]) answer : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        System.out.println("[server] " + req.method + " " + req.path + " " + req.params.keySet() + (req.files.isEmpty() ? "" : " files=" + req.fileNames.values()) + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        for (String part : all.split(java.util.regex.Pattern.quote(delim))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                String key = name.group(1);
                while (req.files.containsKey(key)) key = key + "+";
                req.files.put(key, content.getBytes(StandardCharsets.ISO_8859_1));
                req.fileNames.put(key, file.group(1));
            } else {
                req.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
