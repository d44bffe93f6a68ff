// Stand-in for the app's HTTP back ends (SmartHome API, form posts, health, NAS, DuerOS): the real
// servers can't be reached here, so this loopback server answers from its own in-memory state.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One loopback HTTP server; each region of the app registers the endpoints its requests call. */
public class StandInServer {

    /** One request as the server saw it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final String body;
        /** Headers the endpoint adds to its reply. */
        public final Map<String, String> replyHeaders = new LinkedHashMap<>();

        Request(String method, String path, Map<String, String> params, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** Computes the JSON reply of one endpoint. */
    public interface Endpoint {
        Object reply(Request request);
    }

    private static StandInServer running;

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        // Several threads: a streaming endpoint (DuerOS's recv_to_client) holds its request open.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts the server on a free loopback port the first time; later calls return the same one. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
                SmartHomeApi.register(running);
                NasApi.register(running);
                AiotApi.register(running);
                HealthApi.register(running);
                DuerOsApi.register(running);
                BroadlinkApi.register(running);
                ZwApi.register(running);
                DuerOpenApi.register(running);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return running;
    }

    /** For example http://127.0.0.1:41234 (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers (or replaces) the endpoint that answers this path. */
    public StandInServer handle(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        return this;
    }

    /** Registers a handler that writes its own reply (status, headers, a stream) for this path. */
    public StandInServer handleRaw(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, exchange -> {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, headers, body);
            requests.add(request);
            exchange.setAttribute("request", request);
            handler.handle(exchange);
        });
        return this;
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        Request request = new Request(exchange.getRequestMethod(), path, params, headers, body);
        requests.add(request);
        Endpoint endpoint = endpoints.get(path);
        int status = 200;
        String reply;
        if (endpoint == null) {
            status = 404;
            reply = "{\"code\":404,\"message\":\"no endpoint " + path + "\"}";
        } else {
            try {
                Object out = endpoint.reply(request);
                reply = out instanceof String ? (String) out : gson.toJson(out);
            } catch (RuntimeException e) {
                status = 500;
                reply = "{\"code\":500,\"message\":\"" + e + "\"}";
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        request.replyHeaders.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
