package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in engine behind the two Firebase Realtime Database clients of stubs/ (com.google.firebase
 * .database and com.firebase.client), which can't be had here. It reads and writes a database
 * through its REST interface (GET and PUT on "path.json" under the database URL) on a
 * background thread and answers on the main looper, as the real clients do. Values are what the
 * real clients give: String, Long, Double, Boolean, a Map in key order, a List for an array, or null.
 */
public final class RestClient {

    /** Told of a value, or of a failed request. */
    public interface Listener {
        void onValue(Object value);

        void onError(String message);
    }

    private static final ExecutorService requests = Executors.newCachedThreadPool(daemon());
    private static final ScheduledExecutorService pollers = Executors.newScheduledThreadPool(1, daemon());
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();

    private RestClient() {
    }

    private static ThreadFactory daemon() {
        return runnable -> {
            Thread thread = new Thread(runnable, "firebase-rest");
            thread.setDaemon(true);
            return thread;
        };
    }

    /** Reads url once; the listener hears the value, or the failure, on the main looper. */
    public static void read(final String url, final Listener listener) {
        requests.execute(() -> {
            try {
                final Object value = parse(request("GET", url, null));
                main.post(() -> listener.onValue(value));
            } catch (final Exception e) {
                main.post(() -> listener.onError(String.valueOf(e.getMessage())));
            }
        });
    }

    /** Delivers url's value now and again each time it changes, polling every half second until cancelled. */
    public static Future<?> watch(final String url, final Listener listener) {
        return pollers.scheduleWithFixedDelay(new Runnable() {
            private String last;

            @Override
            public void run() {
                String text;
                try {
                    text = request("GET", url, null);
                } catch (Exception e) {
                    text = "error:" + e.getMessage();
                }
                if (text.equals(last)) return;
                last = text;
                final String current = text;
                main.post(() -> {
                    if (current.startsWith("error:")) listener.onError(current.substring(6));
                    else listener.onValue(parse(current));
                });
            }
        }, 0, 500, TimeUnit.MILLISECONDS);
    }

    /** Stores value at url (PUT), off the main thread. */
    public static void write(final String url, final Object value) {
        requests.execute(() -> {
            try {
                request("PUT", url, value instanceof String ? JSONObject.quote((String) value) : String.valueOf(JSONObject.wrap(value)));
            } catch (IOException ignored) {
            }
        });
    }

    /** A new key that sorts after the keys made before it, as push() keys do. */
    public static String pushKey() {
        StringBuilder key = new StringBuilder();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 8; i++, now /= 64) key.insert(0, PUSH_CHARS.charAt((int) (now % 64)));
        for (int i = 0; i < 12; i++) key.append(PUSH_CHARS.charAt(random.nextInt(64)));
        return key.toString();
    }

    /** The value at a slash-separated path below value, or null where the path leads nowhere. */
    public static Object child(Object value, String path) {
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    /** The children of value in key order, or in the order of one child's value; the first limit (0: all). */
    public static Map<String, Object> children(Object value, final String orderByChild, int limit) {
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                entries.add(new AbstractMap.SimpleEntry<>((String) entry.getKey(), entry.getValue()));
            }
        }
        if (orderByChild != null) {
            Collections.sort(entries, (a, b) -> compareValues(child(a.getValue(), orderByChild), child(b.getValue(), orderByChild)));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            if (limit > 0 && result.size() == limit) break;
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /** Firebase's order of values: null, false, true, numbers, strings, then objects. */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) return rank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }

    /** Keys in Firebase's order: those that are integers first, by number, then the rest as text. */
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = asInteger(a), y = asInteger(b);
        if (x != null && y != null) return Long.compare(x, y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private static Long asInteger(String key) {
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object parse(String json) {
        try {
            return toJava(new JSONTokener(json).nextValue());
        } catch (Exception e) {
            return null;
        }
    }

    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) keys.add(it.next());
            Collections.sort(keys, KEY_ORDER);
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : keys) map.put(key, toJava(object.get(key)));
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(toJava(array.get(i)));
            return list;
        }
        if (json instanceof Integer) return ((Integer) json).longValue();
        return json == JSONObject.NULL ? null : json;
    }

    private static String request(String method, String url, String body) throws IOException {
        while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        HttpURLConnection connection = (HttpURLConnection) new URL(url + ".json").openConnection();
        try {
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(method + " " + url + ": " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
                return text.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
