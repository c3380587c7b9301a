// Stand-in for every outside server the app talks to (see stubs/README.md). It listens on
// 127.0.0.1 only: 18327 (app backend, TMDB, Xtream server #1), 18328 (Xtream server #2) and
// 18329 (HTTPS, update APK). Data comes from stubs/server/data (relative to the working
// directory, or -Dstandin.data=DIR). The HTTPS certificate is data/standin.p12 (self-signed for
// IP 127.0.0.1), store and key password "standin"; a JVM trusts it with
// -Djavax.net.ssl.trustStore=stubs/server/data/standin.p12 -Djavax.net.ssl.trustStorePassword=standin.
// Run alone: java -cp <classes> standin.StandIn
package standin;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;

public final class StandIn {
    // The data names 18327, 18328 and 18329; -Dstandin.port=P moves all three to P, P+1 and P+2.
    public static final int PRIMARY = Integer.getInteger("standin.port", 18327), SECOND = PRIMARY + 1, HTTPS = PRIMARY + 2;
    static final String PASSWORD = "standin";
    static final Path DATA = Path.of(System.getProperty("standin.data", "stubs/server/data"));

    private static final Map<Integer, HttpServer> servers = new HashMap<>();
    private static final List<String> posts = Collections.synchronizedList(new ArrayList<>());
    private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        return t;
    });
    private static Xtream xtream;
    private static Backend backend;
    private static Tmdb tmdb;

    private StandIn() {}

    /** Starts every listener that is not running yet; the data is read on the first start. */
    public static void start() { call("start", 0); }

    /** Closes one listener, so connections to that address are refused until restart or start. */
    public static void stop(int port) { call("stop", port); }

    public static void restart(int port) { call("restart", port); }

    /** The bodies of the diagnostics posts received so far, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> diagnostics() { return (List<String>) call("diagnostics", 0); }

    public static void main(String[] args) {
        start();
        System.out.println("stand-in on http://127.0.0.1:" + PRIMARY + ", http://127.0.0.1:" + SECOND
                + ", https://127.0.0.1:" + HTTPS + " (data " + DATA.toAbsolutePath() + ")");
    }

    /**
     * Robolectric loads test classes, and so this one, once per sandbox class loader. Each copy
     * hands its calls to the copy of the application class loader, so one set of listeners and one
     * list of posts serve the whole JVM.
     */
    private static Object call(String what, int port) {
        Class<?> owner;
        try {
            owner = Class.forName(StandIn.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            owner = StandIn.class;
        }
        if (owner == StandIn.class) return local(what, port);
        try {
            java.lang.reflect.Method m = owner.getDeclaredMethod("local", String.class, int.class);
            m.setAccessible(true);
            return m.invoke(null, what, port);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized Object local(String what, int port) {
        switch (what) {
            case "start":
                for (int p : new int[] {PRIMARY, SECOND, HTTPS}) if (!servers.containsKey(p)) open(p);
                return null;
            case "stop":
                HttpServer s = servers.remove(port);
                if (s != null) s.stop(0);
                return null;
            case "restart":
                local("stop", port);
                open(port);
                return null;
            default:
                synchronized (posts) { return new ArrayList<>(posts); }
        }
    }

    private static void open(int port) {
        try {
            if (xtream == null) {
                xtream = new Xtream();
                backend = new Backend(posts);
                tmdb = new Tmdb();
            }
            InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
            HttpServer s;
            if (port == HTTPS) {
                HttpsServer https = HttpsServer.create(address, 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                s = https;
            } else {
                s = HttpServer.create(address, 0);
            }
            s.createContext("/", exchange -> handle(port, exchange));
            s.setExecutor(pool);
            s.start();
            servers.put(port, s);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in cannot listen on " + port, e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DATA.resolve("standin.p12"))) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        // One engine now sets up the JDK's TLS tables before Robolectric puts Conscrypt first (its
        // EC parameters break them later, and each handshake then stalls).
        context.createSSLEngine();
        return context;
    }

    /** Each service answers the paths it owns; the second Xtream server has no backend or TMDB API. */
    private static void handle(int port, HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            boolean done = port == HTTPS
                    ? backend.https(ex, path)
                    : xtream.handle(ex, path) || tmdb.image(ex, path)
                            || port == PRIMARY && (backend.handle(ex, path) || tmdb.handle(ex, path));
            if (!done) send(ex, 404, "text/plain", "not found");
        } catch (Exception e) {
            try { send(ex, 500, "text/plain", String.valueOf(e)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    // ---------- helpers shared by the services ----------

    static Object readJson(String name) {
        return Json.parse(new String(readBytes(name), StandardCharsets.UTF_8).replace("18327", "" + PRIMARY)
                .replace("18328", "" + SECOND).replace("18329", "" + HTTPS));
    }

    static byte[] readBytes(String name) {
        try {
            return Files.readAllBytes(DATA.resolve(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A LinkedHashMap of key, value, key, value... (keeps the order, allows null values). */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Base URL of the listener that got the request, e.g. http://127.0.0.1:18328. */
    static String base(HttpExchange ex) {
        return "http://127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    static void json(HttpExchange ex, Object value) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Json.write(value));
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
