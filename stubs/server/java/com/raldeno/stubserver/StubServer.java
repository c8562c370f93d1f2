/*
 * Stand-in for the app's HTTP backend (the real server is not available): a small server on the
 * JDK's com.sun.net.httpserver that keeps its own store, loaded from seed.json beside this folder,
 * and answers the paths of ServerUrlConstant under one root with the envelope the app parses:
 * {"errorCode":0,"errorMsg":"...","token":"...","info":...}.
 */
package com.raldeno.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
    /** The root the app's RaldenoConfig.BASEROOT points at, below the host. */
    public static final String ROOT = "/tourism/";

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
        try (DirectoryStream<Path> more = Files.newDirectoryStream(seed.toAbsolutePath().getParent(), "seed-*.json")) {
            for (Path part : more) {
                store.load(new String(Files.readAllBytes(part), StandardCharsets.UTF_8));
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http, store);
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
            Map<String, String> params = readParams(exchange);
            System.out.println("[stub-server] " + exchange.getRequestMethod() + " " + path + " " + params);
            Api.Page page = Api.PAGES.get(path);
            if (page != null) {
                String html = page.render(store, new Params(params));
                send(exchange, 200, "text/html; charset=UTF-8", html);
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
            send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson((JsonElement) envelope));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e));
        } finally {
            answered.incrementAndGet();
        }
    }

    /** Query string and urlencoded body, merged into one map. */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body.toString(StandardCharsets.UTF_8), params);
        }
        return params;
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
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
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
