// Stand-in for an IPTV provider's Xtream Codes panel (stubs/README.md): player_api.php (login,
// live / VOD / series categories and lists, vod and series info, short EPG) and the stream URLs
// /live/U/P/{id}.m3u8 (a rolling live HLS playlist and its segments), /movie/U/P/{id}.{ext} and
// /series/U/P/{id}.{ext}. Data: accounts.json, live.json, vod.json, series.json, epg.json, media/.
package standin;

import static standin.StandIn.map;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

@SuppressWarnings("unchecked")
final class Xtream {
    private final List<Map<String, Object>> accounts = (List<Map<String, Object>>) StandIn.readJson("accounts.json");
    private final Map<String, Object> live = (Map<String, Object>) StandIn.readJson("live.json");
    private final Map<String, Object> vod = (Map<String, Object>) StandIn.readJson("vod.json");
    private final Map<String, Object> series = (Map<String, Object>) StandIn.readJson("series.json");
    private final Map<String, Object> epg = (Map<String, Object>) StandIn.readJson("epg.json");
    private final byte[] video = StandIn.readBytes("media/movie.mp4");
    private final List<String> segments = new ArrayList<>(), durations = new ArrayList<>();
    private long targetDuration = 1;

    Xtream() {
        // The segment list and durations come from the playlist ffmpeg wrote.
        String last = null;
        for (String line : new String(StandIn.readBytes("media/live.m3u8"), StandardCharsets.UTF_8).split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-TARGETDURATION:")) targetDuration = Long.parseLong(line.substring(22));
            else if (line.startsWith("#EXTINF:")) last = line.substring(8, line.indexOf(','));
            else if (!line.isEmpty() && !line.startsWith("#")) { segments.add(line); durations.add(last); }
        }
    }

    boolean handle(HttpExchange ex, String path) throws IOException {
        if (path.equals("/player_api.php")) { api(ex); return true; }
        String[] p = path.split("/");
        if (p.length != 5 || !List.of("live", "movie", "series").contains(p[1])) return false;
        Map<String, Object> acc = account(p[2], p[3], ex);
        if (acc == null || !"Active".equals(status(acc))) { StandIn.send(ex, 403, "text/plain", "forbidden"); return true; }
        String file = p[4], id = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
        String ext = file.substring(id.length()).replaceFirst("^\\.", "");
        Map<String, Object> movie = find(list(vod, "movies"), "stream_id", id);
        if (p[1].equals("live") && segments.contains(file)) {
            StandIn.send(ex, 200, "video/mp2t", StandIn.readBytes("media/" + file));
        } else if (p[1].equals("live") && ext.equals("m3u8") && find(list(live, "channels"), "stream_id", id) != null) {
            StandIn.send(ex, 200, "application/vnd.apple.mpegurl", livePlaylist());
        } else if (p[1].equals("movie") && movie != null && ext.equals(movie.get("container_extension"))
                || p[1].equals("series") && episode(id) != null && ext.equals("mp4")) {
            // Every movie and every episode gets the same recorded MP4 bytes, whatever the id
            // asked for.
            StandIn.send(ex, 200, "video/mp4", video);
        } else {
            StandIn.send(ex, 404, "text/plain", "no such stream");
        }
        return true;
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> q = StandIn.query(ex);
        Map<String, Object> acc = account(q.get("username"), q.get("password"), ex);
        if (acc == null) { StandIn.json(ex, map("user_info", map("auth", 0))); return; }
        String action = q.getOrDefault("action", "");
        // A blocked or expired account gets its login info back instead of any catalog.
        if (action.isEmpty() || !"Active".equals(status(acc))) { StandIn.json(ex, login(ex, acc)); return; }
        String cat = q.get("category_id");
        Object answer;
        switch (action) {
            case "get_live_categories": answer = live.get("categories"); break;
            case "get_vod_categories": answer = vod.get("categories"); break;
            case "get_series_categories": answer = series.get("categories"); break;
            case "get_live_streams": answer = streams(ex, list(live, "channels"), cat, "live"); break;
            case "get_vod_streams": answer = streams(ex, list(vod, "movies"), cat, "movie"); break;
            case "get_series": answer = streams(ex, list(series, "series"), cat, "series"); break;
            case "get_vod_info": answer = vodInfo(ex, find(list(vod, "movies"), "stream_id", q.get("vod_id"))); break;
            case "get_series_info": answer = seriesInfo(ex, find(list(series, "series"), "series_id", q.get("series_id"))); break;
            case "get_short_epg": answer = shortEpg(q.get("stream_id"), q.getOrDefault("limit", "4")); break;
            default: answer = List.of();
        }
        StandIn.json(ex, answer);
    }

    /** The account with these credentials, if it may use the server (its "ports", when listed). */
    private Map<String, Object> account(String user, String pass, HttpExchange ex) {
        long port = ex.getLocalAddress().getPort();
        for (Map<String, Object> a : accounts) {
            List<Object> ports = (List<Object>) a.get("ports");
            if (a.get("username").equals(user) && a.get("password").equals(pass) && (ports == null || ports.contains(port))) return a;
        }
        return null;
    }

    private static long expiry(Map<String, Object> acc) {
        // The expiry is recomputed from the current time on each call, so it moves forward with
        // the clock. An Active account therefore shows as Expired only when exp_days is negative,
        // where a real panel reports a fixed expiry date.
        return System.currentTimeMillis() / 1000 + ((Number) acc.get("exp_days")).longValue() * 86400;
    }

    private static String status(Map<String, Object> acc) {
        String s = (String) acc.get("status");
        return s.equals("Active") && expiry(acc) < System.currentTimeMillis() / 1000 ? "Expired" : s;
    }

    private Map<String, Object> login(HttpExchange ex, Map<String, Object> acc) {
        long now = System.currentTimeMillis() / 1000;
        return map("user_info", map("username", acc.get("username"), "password", acc.get("password"), "message", "",
                        "auth", 1, "status", status(acc), "exp_date", String.valueOf(expiry(acc)), "is_trial", "0",
                        "active_cons", "0", "max_connections", String.valueOf(acc.get("max_connections")),
                        "allowed_output_formats", List.of("m3u8", "ts")),
                "server_info", map("url", "127.0.0.1", "port", String.valueOf(ex.getLocalAddress().getPort()),
                        "server_protocol", "http", "timezone", "UTC", "timestamp_now", now, "time_now", format(now)));
    }

    /** The list entries of one category (or all), numbered, with absolute image URLs and without nested data. */
    private List<Object> streams(HttpExchange ex, List<Map<String, Object>> items, String category, String type) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> item : items) {
            if (category != null && !category.isEmpty() && !category.equals(item.get("category_id"))) continue;
            Map<String, Object> o = map("num", out.size() + 1);
            o.putAll(item);
            o.remove("info");
            o.remove("seasons");
            if (!type.equals("series")) o.put("stream_type", type);
            if (type.equals("live")) o.put("epg_channel_id", "ch" + item.get("stream_id"));
            if (type.equals("series")) o.put("releaseDate", item.get("year"));
            o.computeIfPresent("stream_icon", (k, v) -> absolute(ex, v));
            o.computeIfPresent("cover", (k, v) -> absolute(ex, v));
            out.add(o);
        }
        return out;
    }

    private Object vodInfo(HttpExchange ex, Map<String, Object> movie) {
        if (movie == null) return map();
        Map<String, Object> info = new LinkedHashMap<>((Map<String, Object>) movie.get("info"));
        List<Object> backdrops = new ArrayList<>();
        for (Object b : (List<Object>) info.get("backdrop_path")) backdrops.add(absolute(ex, b));
        info.putAll(map("name", movie.get("name"), "movie_image", absolute(ex, movie.get("stream_icon")),
                "rating", movie.get("rating"), "backdrop_path", backdrops));
        return map("info", info, "movie_data", map("stream_id", movie.get("stream_id"), "name", movie.get("name"),
                "category_id", movie.get("category_id"), "container_extension", movie.get("container_extension")));
    }

    private Object seriesInfo(HttpExchange ex, Map<String, Object> show) {
        if (show == null) return map();
        Map<String, Object> info = new LinkedHashMap<>(show);
        info.remove("seasons");
        info.putAll(map("cover", absolute(ex, show.get("cover")), "releaseDate", show.get("year")));
        List<Object> seasons = new ArrayList<>();
        Map<String, Object> episodes = map();
        ((Map<String, List<Map<String, Object>>>) show.get("seasons")).forEach((season, eps) -> {
            long n = Long.parseLong(season);
            seasons.add(map("season_number", n, "name", "Season " + season, "episode_count", eps.size()));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> e : eps) {
                // Every episode gets a three-second duration and an mp4 container, and episode_num
                // is its position in the season's list rather than a stored number.
                list.add(map("id", String.valueOf(e.get("id")), "episode_num", list.size() + 1, "title", e.get("title"),
                        "container_extension", "mp4", "season", n, "info", map("movie_image", absolute(ex, e.get("image")),
                                "plot", e.getOrDefault("plot", ""), "duration", "00:00:03")));
            }
            episodes.put(season, list);
        });
        return map("seasons", seasons, "info", info, "episodes", episodes);
    }

    /** Programmes still on air or to come, timed from the start of the current hour; texts in Base64. */
    private Object shortEpg(String streamId, String limit) {
        Map<String, Object> channel = find(list(live, "channels"), "stream_id", streamId);
        List<Object> listings = new ArrayList<>();
        if (channel == null) return map("epg_listings", listings);
        String name = (String) channel.get("name");
        List<Map<String, Object>> programmes = ((Map<String, List<Map<String, Object>>>) epg.get("channels"))
                .getOrDefault(streamId, (List<Map<String, Object>>) epg.get("default"));
        // Programme start and stop values are minute offsets from the top of the current hour, so
        // the guide repeats every hour. For example, at 10:25 UTC a programme with start 30 and
        // stop 60 runs 10:30 to 11:00. The lang field is always "es".
        long now = System.currentTimeMillis() / 1000, hour = now / 3600 * 3600;
        for (Map<String, Object> p : programmes) {
            long start = hour + ((Number) p.get("start")).longValue() * 60, stop = hour + ((Number) p.get("stop")).longValue() * 60;
            if (stop <= now || listings.size() >= Integer.parseInt(limit)) continue;
            listings.add(map("id", streamId + "-" + start, "epg_id", "ch" + streamId,
                    "title", base64(((String) p.get("title")).replace("%s", name)), "lang", "es",
                    "start", format(start), "end", format(stop),
                    "description", base64(((String) p.get("description")).replace("%s", name)),
                    "channel_id", "ch" + streamId, "start_timestamp", String.valueOf(start), "stop_timestamp", String.valueOf(stop)));
        }
        return map("epg_listings", listings);
    }

    /** A rolling live window over the recorded segments; each wrap back to the first is a discontinuity. */
    private String livePlaylist() {
        int n = segments.size();
        // The recorded segments are looped instead of following a live source. With targetDuration
        // 2 and 5 segments, at Unix second 1005 seq is 502 and the discontinuity sequence is 100.
        // The window then lists indexes 2, 3, 4, 0, 1, with a discontinuity tag before index 0.
        long seq = System.currentTimeMillis() / 1000 / targetDuration;
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + targetDuration + "\n");
        b.append("#EXT-X-MEDIA-SEQUENCE:").append(seq).append("\n#EXT-X-DISCONTINUITY-SEQUENCE:").append(seq / n).append('\n');
        for (long k = seq; k < seq + n; k++) {
            int i = (int) (k % n);
            if (k > seq && i == 0) b.append("#EXT-X-DISCONTINUITY\n");
            b.append("#EXTINF:").append(durations.get(i)).append(",\n").append(segments.get(i)).append('\n');
        }
        return b.toString();
    }

    private Map<String, Object> episode(String id) {
        for (Map<String, Object> show : list(series, "series"))
            for (List<Map<String, Object>> eps : ((Map<String, List<Map<String, Object>>>) show.get("seasons")).values()) {
                Map<String, Object> e = find(eps, "id", id);
                if (e != null) return e;
            }
        return null;
    }

    private static List<Map<String, Object>> list(Map<String, Object> data, String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, String id) {
        for (Map<String, Object> item : items) if (String.valueOf(item.get(key)).equals(id)) return item;
        return null;
    }

    private static Object absolute(HttpExchange ex, Object path) {
        String s = path == null ? "" : path.toString();
        return s.startsWith("/") ? StandIn.base(ex) + s : s;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String format(long epochSeconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(epochSeconds * 1000));
    }
}
