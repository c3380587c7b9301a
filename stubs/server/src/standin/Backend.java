// Stand-in for the app's own backend (stubs/README.md): the server list (GET /api/app-config),
// diagnostics intake (POST /api/app-diag), the speed test (GET /api/speed-test?bytes=N), the
// update manifest (GET /api/app-latest) and, over HTTPS, the update APK the manifest names.
// Data: config.json, update.json, update.apk.
package standin;

import com.sun.net.httpserver.HttpExchange;
import java.io.*;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class Backend {
    private static final long MAX_SPEED_TEST_BYTES = 64L << 20;

    private final List<String> posts;
    private final Object config = StandIn.readJson("config.json");
    private final Object manifest = StandIn.readJson("update.json");
    private final String apkPath = URI.create((String) ((Map<?, ?>) manifest).get("url")).getPath();
    private final byte[] apk = StandIn.readBytes("update.apk");

    Backend(List<String> posts) { this.posts = posts; }

    boolean handle(HttpExchange ex, String path) throws IOException {
        switch (path) {
            case "/api/app-config": StandIn.json(ex, config); return true;
            case "/api/app-latest": StandIn.json(ex, manifest); return true;
            case "/api/app-diag": diag(ex); return true;
            case "/api/speed-test": speedTest(ex); return true;
            default: return false;
        }
    }

    /** The HTTPS listener serves only the APK, with its Content-Length. */
    boolean https(HttpExchange ex, String path) throws IOException {
        if (!path.equals(apkPath)) return false;
        StandIn.send(ex, 200, "application/vnd.android.package-archive", apk);
        return true;
    }

    private void diag(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) { StandIn.send(ex, 405, "text/plain", "POST only"); return; }
        String body;
        try (InputStream in = ex.getRequestBody()) { body = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        try {
            Json.parse(body);
        } catch (RuntimeException e) {
            StandIn.send(ex, 400, "text/plain", "body is not JSON");
            return;
        }
        posts.add(body);
        StandIn.json(ex, StandIn.map("ok", true));
    }

    /** Streams exactly N bytes (a repeating pattern), so the client can time the download. */
    private void speedTest(HttpExchange ex) throws IOException {
        long n;
        try {
            n = Long.parseLong(StandIn.query(ex).getOrDefault("bytes", ""));
        } catch (NumberFormatException e) {
            n = -1;
        }
        if (n < 0 || n > MAX_SPEED_TEST_BYTES) { StandIn.send(ex, 400, "text/plain", "bytes=0.." + MAX_SPEED_TEST_BYTES); return; }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(200, n == 0 ? -1 : n);
        if (n == 0) return;
        byte[] chunk = new byte[64 * 1024];
        for (int i = 0; i < chunk.length; i++) chunk[i] = (byte) (i * 31 + 7);
        try (OutputStream out = ex.getResponseBody()) {
            for (long left = n; left > 0; left -= chunk.length) out.write(chunk, 0, (int) Math.min(chunk.length, left));
        }
    }
}
