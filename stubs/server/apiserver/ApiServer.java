/*
 * Stand-in for the app's HTTP API server (the real one cannot be had here).
 * Plain Java on com.sun.net.httpserver: in-memory tables seeded from the JSON files in data/,
 * one handler per "Controller/action" the app calls, each answering in the JSON shape that the
 * caller's bean parses ({error_code, error_message, data}), computed from the request and the
 * stored data. Start it with ApiServer.start() (returns the base URL for the api.base property),
 * or as a program: see README.md.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    /** A request as the handlers see it: query and form parameters together, uploaded file names and bytes. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final List<String> files = new ArrayList<>();
        public final List<byte[]> fileBytes = new ArrayList<>();

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public interface Handler {
        Object handle(Req req);
    }

    public final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer http;
    private String base;

    private final List<String> dataFiles = new ArrayList<>();

    public ApiServer() {
        UserEndpoints.register(this);
        QuestionEndpoints.register(this);
        LoginEndpoints.register(this);
        ShopMailEndpoints.register(this);
        MediaEndpoints.register(this);
        HomeEndpoints.register(this);
        SchoolEndpoints.register(this);
        PictureGameEndpoints.register(this);
    }

    /** Seeds tables from data/NAME.json (an object of table name to rows); reset() reads it again. */
    public void load(String name) {
        if (!dataFiles.contains(name)) {
            dataFiles.add(name);
        }
        InputStream in = ApiServer.class.getResourceAsStream("data/" + name + ".json");
        Map<String, List<Map<String, Object>>> seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
        tables.putAll(seed);
    }

    /** Drops every change: the tables go back to the seed data. */
    public synchronized void reset() {
        tables.clear();
        for (String name : new ArrayList<>(dataFiles)) {
            load(name);
        }
    }

    /** Starts a server on a free loopback port and returns its base URL. */
    public static ApiServer start() throws IOException {
        ApiServer s = new ApiServer();
        s.listen(0);
        return s;
    }

    public void listen(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", this::serve);
        http.start();
        base = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort() + "/index.php/api/";
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of a table whose column equals the value (compared as text), or null. */
    public Map<String, Object> find(String table, String column, String value) {
        for (Map<String, Object> row : table(table)) {
            if (value.equals(text(row.get(column)))) {
                return row;
            }
        }
        return null;
    }

    public List<Map<String, Object>> findAll(String table, String column, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (value.equals(text(row.get(column)))) {
                out.add(row);
            }
        }
        return out;
    }

    /** A stored value as text: whole numbers without ".0" (Gson reads every JSON number as double). */
    public static String text(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Double && (Double) v == Math.floor((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error_code", "0");
        m.put("error_message", "");
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error_code", "1");
        m.put("error_message", message);
        m.put("data", null);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int at = path.indexOf("/api/");
        String action = at >= 0 ? path.substring(at + 5) : path.substring(1);
        Req req = new Req();
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        Handler handler = routes.get(action);
        Object answer;
        int status = 200;
        if (handler == null) {
            status = 404;
            answer = fail("no such action: " + action);
        } else {
            synchronized (this) {
                answer = handler.handle(req);
            }
        }
        // a handler that answers bytes (a media file) has them sent as they are
        byte[] out = answer instanceof byte[] ? (byte[]) answer : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? (action.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream") : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Text parts become parameters; file parts are kept with their file names. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = between(head, "name=\"");
            String file = between(head, "filename=\"");
            if (file != null) {
                req.files.add(file);
                req.fileBytes.add(value.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name != null) {
                req.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String start) {
        int i = s.indexOf(start);
        if (i < 0) {
            return null;
        }
        int j = s.indexOf('"', i + start.length());
        return s.substring(i + start.length(), j);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer();
        s.listen(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in at " + s.baseUrl());
    }
}
