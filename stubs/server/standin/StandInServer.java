// Stand-in for the outside services the app reads: the cricket web data services (mapps/synd/webclient.cricbuzz.com,
// i.cricketcb.com, livescores.example) and the Firebase Realtime Database hosts (*.firebaseio.com, live-scores-db.example).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves each host's data from a data folder, HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443. A GET answers a file
 * <data>/<host>/<path> as it lies, else the node at that path of the host's JSON tree <data>/<host>.json read the way
 * Firebase's REST API reads paths. PUT, PATCH, POST (push) and DELETE change the tree in memory only.
 */
public class StandInServer {

    /**
     * Answers the app's web and database requests from a data folder holding one entry per host
     * name. A GET for a file under the host's folder returns that file's bytes, with the content
     * type taken from its extension. Any other request goes, under one lock, to the host's JSON
     * tree, which is read from <host>.json on its first request and then kept in trees (null when
     * no such file exists). get walks that tree by path keys and set rebuilds it. Bodies are read
     * and answers written with the small parse and print pair, so key order survives a round trip.
     */
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();
    private static long last_push_time;
    private static final int[] last_push_random = new int[12];

    private final File data_dir;
    private final Map<String, Object> trees = new HashMap<>();

    private StandInServer(File data_dir) {
        this.data_dir = data_dir;
    }

    /** Usage: java stubs/server/standin/StandInServer.java <dataDir> <keystore.p12> <password> */
    public static void main(String[] args) throws Exception {
        start(new File(args[0]), new File(args[1]), args[2]);
        System.out.println("Stand-in server on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS), data " + args[0]);
        Thread.currentThread().join();
    }

    /**
     * Starts both servers on daemon threads. The "started" flag is a system property so that a second call in the same
     * JVM (another class loader included) leaves the running server alone.
     */
    public static synchronized void start(File data_dir, File keystore, String password) throws Exception {
        if (System.getProperty("standin.started") != null) {
            return;
        }
        StandInServer server = new StandInServer(data_dir);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, password.toCharArray());
        }
        // SunJSSE by name, so that another provider placed first (Conscrypt under Robolectric) is not used.
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(store, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer each : Arrays.asList(http, https)) {
            each.createContext("/", server::handle);
            each.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "standin-server");
                thread.setDaemon(true);
                return thread;
            }));
        }
        // The dispatcher threads take their daemon flag from the thread that starts them.
        Thread starter = new Thread(() -> {
            http.start();
            https.start();
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
        System.setProperty("standin.started", data_dir.getPath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            // Only the path is read, so query parameters such as orderBy, limitToLast or auth have
            // no effect here. Firebase's REST API, by contrast, filters by the first two and
            // authenticates with the third.
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            File host_dir = find(host);
            if (method.equals("GET") && host_dir != null && new File(host_dir, path).isFile()) {
                File file = new File(host_dir, path);
                send(exchange, 200, type(file.getName()), Files.readAllBytes(file.toPath()));
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object answer;
            synchronized (this) {
                answer = answer(host, method, keys(path), body);
            }
            send(exchange, 200, "application/json; charset=utf-8", print(answer).getBytes(StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            send(exchange, 400, "application/json; charset=utf-8",
                    print(Map.of("error", String.valueOf(e.getMessage()))).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Reads or writes the host's tree; the caller holds the lock. */
    private Object answer(String host, String method, List<String> keys, String body) throws IOException {
        if (!trees.containsKey(host)) {
            File file = find(host + ".json");
            trees.put(host, file == null ? null : parse(Files.readString(file.toPath())));
        }
        Object root = trees.get(host);
        switch (method) {
            case "GET":
                return get(root, keys);
            case "PUT":
                Object value = parse(body);
                trees.put(host, set(root, keys, 0, "null".equals(value) ? null : value));
                return value;
            case "PATCH":
                Object patch = parse(body);
                if (!(patch instanceof Map)) {
                    throw new IllegalArgumentException("PATCH needs an object");
                }
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) patch).entrySet()) {
                    List<String> child = new ArrayList<>(keys);
                    child.addAll(keys((String) entry.getKey()));
                    root = set(root, child, 0, entry.getValue());
                }
                trees.put(host, root);
                return patch;
            case "POST":
                String name = pushId();
                keys.add(name);
                trees.put(host, set(root, keys, 0, parse(body)));
                return Map.of("name", name);
            case "DELETE":
                trees.put(host, set(root, keys, 0, null));
                return null;
            default:
                throw new IllegalArgumentException("Unsupported method " + method);
        }
    }

    /** The data folder entry of that name, ignoring case (hosts may be written in capitals). */
    private File find(String name) {
        File[] files = data_dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().equalsIgnoreCase(name)) {
                return file;
            }
        }
        return null;
    }

    /** Path segments with a trailing ".json", "/.json" or "/" dropped. */
    private static List<String> keys(String path) {
        return Arrays.stream(path.replaceFirst("\\.json$", "").split("/")).filter(key -> !key.isEmpty())
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private static Object get(Object node, List<String> keys) {
        for (String key : keys) {
            if (node instanceof Map) {
                node = ((Map<?, ?>) node).get(key);
            } else if (node instanceof List && key.matches("\\d{1,9}") && Integer.parseInt(key) < ((List<?>) node).size()) {
                node = ((List<?>) node).get(Integer.parseInt(key));
            } else {
                return null;
            }
        }
        return node;
    }

    /** Returns the node with value written at keys[i..]; empty objects vanish as in Firebase. */
    @SuppressWarnings("unchecked")
    private static Object set(Object node, List<String> keys, int i, Object value) {
        if (i == keys.size()) {
            boolean empty = value == null || value instanceof Map && ((Map<?, ?>) value).isEmpty()
                    || value instanceof List && ((List<?>) value).isEmpty();
            return empty ? null : value;
        }
        Map<String, Object> map;
        if (node instanceof Map) {
            map = (Map<String, Object>) node;
        } else {
            map = new LinkedHashMap<>();
            for (int n = 0; node instanceof List && n < ((List<?>) node).size(); n++) {
                if (((List<?>) node).get(n) != null) {
                    map.put(String.valueOf(n), ((List<?>) node).get(n));
                }
            }
        }
        String key = keys.get(i);
        Object child = set(map.get(key), keys, i + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** A Firebase-like push id: 8 characters of time, then 12 random ones counted up within one millisecond. */
    static synchronized String pushId() {
        // Date, not System.currentTimeMillis(), which Robolectric's instrumentation turns into its fake clock.
        long now = new Date().getTime();
        for (int i = 11; i >= 0 && now == last_push_time && (last_push_random[i] = (last_push_random[i] + 1) % 64) == 0; i--) {
        }
        for (int i = 0; i < 12 && now != last_push_time; i++) {
            last_push_random[i] = random.nextInt(64);
        }
        last_push_time = now;
        char[] id = new char[20];
        for (int i = 0; i < 20; i++, now /= 64) {
            id[i < 8 ? 7 - i : i] = PUSH_CHARS.charAt(i < 8 ? (int) (now % 64) : last_push_random[i - 8]);
        }
        return new String(id);
    }

    private static String type(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return Map.of("json", "application/json; charset=utf-8", "png", "image/png", "jpg", "image/jpeg",
                "jpeg", "image/jpeg", "gif", "image/gif", "webp", "image/webp", "html", "text/html; charset=utf-8",
                "txt", "text/plain; charset=utf-8").getOrDefault(extension, "application/octet-stream");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }

    /** Parses JSON text: objects keep key order; integers become Long, other numbers Double. */
    static Object parse(String text) {
        Parser parser = new Parser(text);
        Object value = parser.value();
        if (parser.next() != 0) {
            throw parser.error();
        }
        return value;
    }

    private static final class Parser {
        private final String s;
        private int i;

        Parser(String s) {
            this.s = s;
        }

        /** The next character after white space (0 at the end), not consumed. */
        char next() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return i < s.length() ? s.charAt(i) : 0;
        }

        boolean eat(char c) {
            if (next() != c) {
                return false;
            }
            i++;
            return true;
        }

        IllegalArgumentException error() {
            return new IllegalArgumentException("Bad JSON at " + i);
        }

        Object value() {
            char c = next();
            if (eat('{')) {
                Map<String, Object> map = new LinkedHashMap<>();
                while (map.isEmpty() ? next() != '}' : eat(',')) {
                    String key = next() == '"' ? string() : null;
                    if (key == null || !eat(':')) {
                        throw error();
                    }
                    map.put(key, value());
                }
                if (!eat('}')) {
                    throw error();
                }
                return map;
            }
            if (eat('[')) {
                List<Object> list = new ArrayList<>();
                while (list.isEmpty() ? next() != ']' : eat(',')) {
                    list.add(value());
                }
                if (!eat(']')) {
                    throw error();
                }
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            try {
                return number.matches("-?\\d{1,18}") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
            } catch (NumberFormatException e) {
                i = start;
                throw error();
            }
        }

        String string() {
            StringBuilder out = new StringBuilder();
            for (i++; i < s.length(); ) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return out.toString();
                }
                if (c == '\\' && i < s.length()) {
                    c = s.charAt(i++);
                    int at = "bfnrt".indexOf(c);
                    if (at >= 0) {
                        c = "\b\f\n\r\t".charAt(at);
                    } else if (c == 'u' && i + 4 <= s.length()) {
                        c = (char) Integer.parseInt(s.substring(i, i += 4), 16);
                    }
                }
                out.append(c);
            }
            throw error();
        }
    }

    /** Prints a parsed value back as compact JSON in the same key order. */
    static String print(Object value) {
        StringBuilder out = new StringBuilder();
        print(value, out);
        return out.toString();
    }

    private static void print(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append('{');
            String comma = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(comma);
                print(String.valueOf(entry.getKey()), out);
                out.append(':');
                print(entry.getValue(), out);
                comma = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String comma = "";
            for (Object item : (List<?>) value) {
                out.append(comma);
                print(item, out);
                comma = ",";
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        } else {
            out.append(value);
        }
    }
}
