// Stand-in for the network and data layer of the Firebase Realtime Database clients (com.google.firebase.database and
// the legacy com.firebase.client): it speaks the database's REST form to the stand-in server in stubs/server.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/**
 * Shared engine of both database client stand-ins. A node is read with GET <url>/.json and held as Map (children),
 * Long, Double, String or Boolean; a lasting listener's node is polled every 300 ms on one background thread and
 * delivered again when its JSON changes. Writes are PUTs on the same thread, so a later read sees them. Every callback
 * is posted to the main thread.
 */
public final class StandIn {

    /** What a query does, on the main thread, with a fetched node or a failure. */
    public interface Sink {
        void data(Object node);

        void error(String message);
    }

    private static final class Registration {
        String url, last;
        Object listener;
        boolean once;
        Sink sink;
        volatile boolean removed;
    }

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static final int[] last_push_random = new int[12];
    private static long last_push_time;
    private static final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private static ScheduledExecutorService network;
    private static Handler main;

    private StandIn() {
    }

    private static synchronized ScheduledExecutorService network() {
        if (network == null) {
            main = new Handler(Looper.getMainLooper());
            network = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "standin-database");
                thread.setDaemon(true);
                return thread;
            });
            network.scheduleWithFixedDelay(() -> {
                Map<String, String> fetched = new HashMap<>();
                for (Registration registration : registrations) {
                    poll(registration, fetched);
                }
            }, 300, 300, TimeUnit.MILLISECONDS);
        }
        return network;
    }

    /** The URL of a path below a database root ("https://host"), without a trailing slash. */
    public static String url(String root, String path) {
        StringBuilder url = new StringBuilder(root.replaceAll("/+$", ""));
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                url.append('/').append(key);
            }
        }
        return url.toString();
    }

    /** The last key of a URL's path, null at the root. */
    public static String key(String url) {
        String path = url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Fetches the node at url now and, unless once, again whenever it changes, until removed. */
    public static void listen(String url, Object listener, boolean once, Sink sink) {
        Registration registration = new Registration();
        registration.url = url;
        registration.listener = listener;
        registration.once = once;
        registration.sink = sink;
        if (!once) {
            registrations.add(registration);
        }
        network().execute(() -> poll(registration, new HashMap<>()));
    }

    public static void remove(String url, Object listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener && registration.url.equals(url)) {
                registration.removed = true;
                registrations.remove(registration);
            }
        }
    }

    /** Drops every listener, for tests that start afresh in the same class loader. */
    public static void reset() {
        for (Registration registration : registrations) {
            registration.removed = true;
        }
        registrations.clear();
    }

    /** Writes value (String, Number, Boolean, Map, List or null) at url. */
    public static void write(String url, Object value) {
        Object json = JSONObject.wrap(value);
        String body = json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
        network().execute(() -> {
            try {
                request("PUT", url, body);
            } catch (IOException e) {
                Log.w("StandIn", "Write failed: " + url, e);
            }
        });
    }

    private static void poll(Registration registration, Map<String, String> fetched) {
        if (registration.removed) {
            return;
        }
        String text = fetched.get(registration.url);
        Object node;
        try {
            if (text == null) {
                text = request("GET", registration.url, null);
                fetched.put(registration.url, text);
            }
            if (text.equals(registration.last)) {
                return;
            }
            node = node(new JSONTokener(text).nextValue());
        } catch (IOException | JSONException e) {
            // As in Firebase, a cancelled listener is removed.
            registrations.remove(registration);
            String message = e.toString();
            main.post(() -> {
                if (!registration.removed) {
                    registration.removed = true;
                    registration.sink.error(message);
                }
            });
            return;
        }
        registration.last = text;
        main.post(() -> {
            if (!registration.removed) {
                registration.removed = registration.once;
                registration.sink.data(node);
            }
        });
    }

    private static String request(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "/.json").openConnection();
        if (connection instanceof HttpsURLConnection && url.contains("_")) {
            // The JDK refuses "_" in a DNS name, so such a host is checked against the certificate's wildcard name.
            ((HttpsURLConnection) connection).setHostnameVerifier((host, session) -> {
                try {
                    X509Certificate certificate = (X509Certificate) session.getPeerCertificates()[0];
                    for (List<?> name : certificate.getSubjectAlternativeNames()) {
                        if (String.valueOf(name.get(1)).equalsIgnoreCase("*" + host.substring(host.indexOf('.')))) {
                            return true;
                        }
                    }
                } catch (Exception ignored) {
                }
                return false;
            });
        }
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        // Read to the end and closed, not disconnected, so that the connection is kept for the next poll.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** org.json value to a node: objects and arrays become maps of non-null children, empty ones null. */
    private static Object node(Object json) throws JSONException {
        Map<String, Object> children = new LinkedHashMap<>();
        if (json instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                putChild(children, key, node(((JSONObject) json).get(key)));
            }
        } else if (json instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                putChild(children, String.valueOf(i), node(((JSONArray) json).get(i)));
            }
        } else if (json instanceof Integer || json instanceof Long) {
            return ((Number) json).longValue();
        } else if (json instanceof Double) {
            double number = (Double) json;
            return number == Math.rint(number) && Math.abs(number) < 9e15 ? (Object) (long) number : json;
        } else {
            return json == JSONObject.NULL ? null : json;
        }
        return children.isEmpty() ? null : children;
    }

    private static void putChild(Map<String, Object> children, String key, Object child) {
        if (child != null) {
            children.put(key, child);
        }
    }

    /** The node at a child path ("a/b") of node, null when missing. */
    public static Object child(Object node, String path) {
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
        }
        return node;
    }

    /** The children of node in Firebase order: by key, or by the value of the child path order when not null. */
    @SuppressWarnings("unchecked")
    public static List<Map.Entry<String, Object>> children(Object node, String order) {
        if (!(node instanceof Map)) {
            return new ArrayList<>();
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        Collections.sort(children, (a, b) -> {
            int by_value = order == null ? 0 : compareValues(child(a.getValue(), order), child(b.getValue(), order));
            return by_value != 0 ? by_value : compareKeys(a.getKey(), b.getKey());
        });
        return children;
    }

    /** The node holding only its last n children in that order (n <= 0: all of them). */
    public static Object limitToLast(Object node, String order, int n) {
        if (n <= 0 || !(node instanceof Map)) {
            return node;
        }
        List<Map.Entry<String, Object>> children = children(node, order);
        Map<String, Object> last = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : children.subList(Math.max(0, children.size() - n), children.size())) {
            last.put(entry.getKey(), entry.getValue());
        }
        return last;
    }

    private static Integer intKey(String key) {
        try {
            return key.matches("-?(0|[1-9][0-9]*)") ? Integer.valueOf(key) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Keys that read as 32-bit integers first, numerically, then the others as strings. */
    private static int compareKeys(String a, String b) {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        return x != null ? -1 : y != null ? 1 : a.compareTo(b);
    }

    /** Firebase value order: missing, false, true, numbers, strings, objects (objects tie). */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0 || a == null || a instanceof Map) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Boolean ? 0 : ((String) a).compareTo((String) b);
    }

    private static int rank(Object value) {
        return value == null ? 0 : Boolean.FALSE.equals(value) ? 1 : Boolean.TRUE.equals(value) ? 2
                : value instanceof Number ? 3 : value instanceof String ? 4 : 5;
    }

    /** The node as Firebase's getValue() gives it: a List when all keys are integers 0..n fairly dense, else a Map. */
    public static Object value(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> children = (Map<?, ?>) node;
        int max = -1;
        for (Object key : children.keySet()) {
            Integer index = intKey((String) key);
            if (index == null || index < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, index);
        }
        if (max < 2 * children.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<?, ?> entry : children.entrySet()) {
                list.set(Integer.parseInt((String) entry.getKey()), value(entry.getValue()));
            }
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : children.entrySet()) {
            map.put((String) entry.getKey(), value(entry.getValue()));
        }
        return map;
    }

    /**
     * Maps node onto a class as Firebase's mapper does: a setter set<Key>(..) or else a public field per key, unknown
     * keys ignored; a non-string value for a String property throws DatabaseException.
     */
    public static <T> T map(Object node, Class<T> type) {
        Object value = value(node);
        if (value == null || type.isInstance(value)) {
            return type.cast(value);
        }
        if (!(node instanceof Map)) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getName());
        }
        try {
            T object = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                String key = (String) entry.getKey();
                Object child = value(entry.getValue());
                Method setter = null;
                for (Method method : type.getMethods()) {
                    if (method.getParameterTypes().length == 1 && method.getName().equalsIgnoreCase("set" + key)) {
                        setter = method;
                    }
                }
                Field field = null;
                if (setter == null) {
                    try {
                        field = type.getField(key);
                    } catch (NoSuchFieldException e) {
                        continue;
                    }
                }
                Class<?> property = setter != null ? setter.getParameterTypes()[0] : field.getType();
                if (property == String.class && child != null && !(child instanceof String)) {
                    throw new DatabaseException("Failed to convert value of type " + child.getClass().getName() + " to String");
                }
                if (setter != null) {
                    setter.invoke(object, child);
                } else {
                    field.set(object, child);
                }
            }
            return object;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new DatabaseException(e.toString());
        }
    }

    /** A new Firebase-like push id: 8 characters of time, then 12 random ones counted up within one millisecond. */
    public static synchronized String pushId() {
        // Date, not System.currentTimeMillis(), which Robolectric's instrumentation turns into its fake clock.
        long now = new Date().getTime();
        if (now == last_push_time) {
            for (int i = 11; i >= 0 && (last_push_random[i] = (last_push_random[i] + 1) % 64) == 0; i--) {
            }
        } else {
            for (int i = 0; i < 12; i++) {
                last_push_random[i] = random.nextInt(64);
            }
        }
        last_push_time = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(last_push_random[i]);
        }
        return new String(id);
    }
}
