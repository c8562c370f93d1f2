/*
 * Stand-in for the app's HTTP backend (the real server is not available): a small server on the
 * JDK's com.sun.net.httpserver that keeps its own store, loaded from seed.json beside this folder,
 * and answers the paths of ServerUrlConstant under one root with the envelope the app parses:
 * {"errorCode":0,"errorMsg":"...","token":"...","info":...}. Files uploaded in a multipart form are
 * kept in the store and served back under upload/.
 */
package com.raldeno.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    /** The root the app's RaldenoConfig.BASEROOT points at, below the host. */
    public static final String ROOT = "/tourism/";
    /** Where uploaded files are served, below the root. */
    static final String UPLOADS = "upload/";

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Store store;
    private final AtomicInteger answered = new AtomicInteger();

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one) with a store loaded from the seed. */
    public static StubServer start(int port, Path seed) throws IOException {
        Store store = new Store(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        // Each area of calls may keep its rows in a seed-<area>.json beside the seed.
        List<Path> parts = new ArrayList<>();
        try (DirectoryStream<Path> more = Files.newDirectoryStream(seed.toAbsolutePath().getParent(), "seed-*.json")) {
            more.forEach(parts::add);
        }
        Collections.sort(parts);
        for (Path part : parts) {
            store.load(new String(Files.readAllBytes(part), StandardCharsets.UTF_8));
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http, store);
        store.root = "http://localhost:" + server.getPort() + ROOT;
        http.createContext(ROOT, server::handle);
        http.start();
        return server;
    }

    /** The seed file: stubs/server/seed.json under the project folder. */
    public static Path defaultSeed() {
        return Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"));
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public Store getStore() {
        return store;
    }

    /** How many requests have been answered so far. */
    public int getAnswered() {
        return answered.get();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            path = path.substring(ROOT.length());
            if (path.startsWith(UPLOADS)) {
                byte[] file = store.files.get(path.substring(UPLOADS.length()));
                if (file == null) {
                    send(exchange, 404, "text/plain; charset=UTF-8", "no such file: " + path);
                } else {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(exchange, 200, type == null ? "application/octet-stream" : type, file);
                }
                return;
            }
            Map<String, String> params = readParams(exchange);
            System.out.println("[stub-server] " + exchange.getRequestMethod() + " " + path + " " + params);
            Api.Page page = Api.PAGES.get(path);
            if (page != null) {
                String html = page.render(store, new Params(params));
                send(exchange, 200, "text/html; charset=UTF-8", html);
                return;
            }
            Api.Download download = Api.DOWNLOADS.get(path);
            if (download != null) {
                try {
                    byte[] bytes;
                    synchronized (store) {
                        bytes = download.bytes(store, new Params(params));
                    }
                    send(exchange, 200, "application/octet-stream", bytes);
                } catch (Refusal refusal) {
                    send(exchange, 404, "text/plain; charset=UTF-8", refusal.getMessage());
                }
                return;
            }
            Api.Call call = Api.CALLS.get(path);
            if (call == null) {
                send(exchange, 404, "text/plain; charset=UTF-8", "no such path: " + path);
                return;
            }
            JsonObject envelope = new JsonObject();
            try {
                Api.Answer answer;
                synchronized (store) {
                    answer = call.answer(store, new Params(params));
                }
                envelope.addProperty("errorCode", 0);
                envelope.addProperty("errorMsg", "操作成功");
                if (answer.token != null) {
                    envelope.addProperty("token", answer.token);
                }
                envelope.add("info", answer.info == null ? null : GSON.toJsonTree(answer.info));
            } catch (Refusal refusal) {
                envelope.addProperty("errorCode", 1);
                envelope.addProperty("errorMsg", refusal.getMessage());
            }
            send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(envelope));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e));
        } finally {
            answered.incrementAndGet();
        }
    }

    /**
     * Query string and urlencoded or multipart body, merged into one map. A file part is kept in
     * the store and stands in the map as the absolute URL it is served at.
     */
    private Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body.toString(StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
            parseMultipart(body.toByteArray(), boundary, store.root + UPLOADS, params);
        }
        return params;
    }

    /** Reads each part between the boundaries: text parts as values, file parts kept as files. */
    private void parseMultipart(byte[] body, String boundary, String uploads, Map<String, String> into) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // The body starts with "--boundary"; a CRLF in front makes every delimiter look alike.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 1 < data.length && data[at + delimiter.length] != '-') {
            int start = at + delimiter.length + 2;
            int end = indexOf(data, delimiter, start);
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (end < 0 || headersEnd < 0 || headersEnd > end) {
                return;
            }
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headersEnd + 4, end);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null && fileName == null) {
                into.put(name, new String(content, StandardCharsets.UTF_8));
            } else if (name != null) {
                Matcher extension = Pattern.compile("\\.[A-Za-z0-9]+$").matcher(fileName);
                String kept = UUID.randomUUID() + (extension.find() ? extension.group() : "");
                store.files.put(kept, content);
                into.put(name, uploads + kept);
            }
            at = end;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher matcher = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the server as a process: java ... StubServer [port]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubServer server = start(port, defaultSeed());
        System.out.println("[stub-server] listening on http://localhost:" + server.getPort() + ROOT);
    }
}
