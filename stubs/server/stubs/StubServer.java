package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Replacement for the app's outside hosts, on 127.0.0.1. start() points the app's HTTP at it: it
 * becomes the proxy of every http URL, and https URLs are reopened as http, so the app's literal
 * URLs reach it unchanged, host and all.
 * - Firebase hosts (*.firebaseio.com) get the Realtime Database's REST interface over one JSON tree,
 *   stubs/data/firebase.json: GET and PUT on "path.json".
 * - Any other host gets the JSON documents of stubs/data/hosts/HOST.json, keyed by path.
 * - Anything else, images included, is a 404.
 * A test may have one address answered otherwise for a while (serve), or hold every answer back.
 */
public final class StubServer {

    private static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/data"));
    private static JSONObject database;
    private static final Map<String, String> served = new ConcurrentHashMap<>();
    private static volatile CountDownLatch held = new CountDownLatch(0);

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls find it running. */
    public static synchronized void start() throws Exception {
        if (database != null || System.getProperty("http.proxyPort") != null) return;
        database = new JSONObject(read(DATA.resolve("firebase.json")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", StubServer::answer);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
            }
        });
    }

    /** Answers "host/path" with body from now on ("" for a 404), or as its data says again (null). */
    public static void serve(String address, String body) {
        if (body == null) served.remove(address);
        else served.put(address, body);
    }

    /** Holds every answer back until release(), as a slow network does. */
    public static void hold() {
        held = new CountDownLatch(1);
    }

    public static void release() {
        held.countDown();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        try {
            held.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String body = null;
        String given = served.get(host + uri.getPath());
        try {
            if (given != null) {
                body = given.isEmpty() ? null : given;
            } else if (host.endsWith(".firebaseio.com") && uri.getPath().endsWith(".json")) {
                body = database(exchange.getRequestMethod(), uri.getPath(), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } else {
                Path file = DATA.resolve("hosts").resolve(host + ".json");
                if (Files.exists(file)) {
                    Object document = new JSONObject(read(file)).opt(uri.getPath());
                    body = document == null ? null : document.toString();
                }
            }
        } catch (Exception e) {
            body = null;
        }
        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Firebase REST over the tree: "/a/b.json" and "/a/b/.json" both name a/b. */
    private static synchronized String database(String method, String path, String body) throws Exception {
        String[] keys = path.substring(0, path.length() - ".json".length()).replaceAll("^/+|/+$", "").split("/+");
        if (keys.length == 1 && keys[0].isEmpty()) keys = new String[0];
        if (method.equals("GET")) {
            Object node = database;
            for (String key : keys) node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
            return node == null ? "null" : node instanceof String ? JSONObject.quote((String) node) : node.toString();
        }
        if (!method.equals("PUT") || keys.length == 0) return null;
        Object value = new JSONTokener(body).nextValue();
        JSONObject parent = database;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(parent.opt(keys[i]) instanceof JSONObject)) parent.put(keys[i], new JSONObject());
            parent = parent.getJSONObject(keys[i]);
        }
        parent.put(keys[keys.length - 1], value);
        return body;
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }
}
