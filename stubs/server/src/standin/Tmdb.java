// Stand-in for The Movie Database API v3 and its image host (stubs/README.md): /3/trending/...,
// /3/search/movie|tv|multi?query=, /3/movie/{id}, /3/tv/{id}, /3/tv/{id}/season/{n} with TMDB v3
// field names, and /t/p/{size}/{file}, which answers every image with one small PNG.
// Data: tmdb.json, image.png.
package standin;

import static standin.StandIn.map;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.text.Normalizer;
import java.util.*;

@SuppressWarnings("unchecked")
final class Tmdb {
    private final Map<String, Object> data = (Map<String, Object>) StandIn.readJson("tmdb.json");
    private final byte[] png = StandIn.readBytes("image.png");

    boolean image(HttpExchange ex, String path) throws IOException {
        if (!path.matches("/t/p/[^/]+/[^/]+")) return false;
        StandIn.send(ex, 200, "image/png", png);
        return true;
    }

    boolean handle(HttpExchange ex, String path) throws IOException {
        if (!path.startsWith("/3/")) return false;
        String[] p = path.substring(3).split("/");
        Map<String, String> q = StandIn.query(ex);
        Object answer = null;
        // The time-window segment after the media type is not checked, so any value gives the same
        // trending list, where the real API keeps separate day and week rankings.
        if (p.length == 3 && p[0].equals("trending") && List.of("all", "movie", "tv").contains(p[1])) {
            List<Object> results = new ArrayList<>();
            for (Map<String, Object> t : (List<Map<String, Object>>) data.get("trending")) {
                String type = (String) t.get("media_type");
                if (p[1].equals("all") || p[1].equals(type)) results.add(listItem(type, find(type, String.valueOf(t.get("id")))));
            }
            answer = page(results);
        } else if (p.length == 2 && p[0].equals("search") && List.of("movie", "tv", "multi").contains(p[1])) {
            answer = page(search(p[1], q));
        } else if (p.length == 2 && List.of("movie", "tv").contains(p[0]) && find(p[0], p[1]) != null) {
            answer = details(p[0], find(p[0], p[1]));
        } else if (p.length == 4 && p[0].equals("tv") && p[2].equals("season") && find("tv", p[1]) != null) {
            answer = season(find("tv", p[1]), p[3]);
        }
        if (answer == null) {
            StandIn.send(ex, 404, "application/json;charset=utf-8", Json.write(map("success", false, "status_code", 34,
                    "status_message", "The resource you requested could not be found.")));
        } else {
            StandIn.json(ex, answer);
        }
        return true;
    }

    /** Title search as TMDB does it loosely: case and accents ignored, optional year filter. */
    private List<Object> search(String kind, Map<String, String> q) {
        String query = key(q.getOrDefault("query", ""));
        String year = q.getOrDefault("year", q.getOrDefault("primary_release_year", q.getOrDefault("first_air_date_year", "")));
        List<Object> results = new ArrayList<>();
        if (query.isEmpty()) return results;
        for (String type : List.of("movie", "tv")) {
            if (!kind.equals("multi") && !kind.equals(type)) continue;
            for (Map<String, Object> m : (List<Map<String, Object>>) data.get(type)) {
                String title = key(text(m, type.equals("movie") ? "title" : "name"));
                String original = key(text(m, type.equals("movie") ? "original_title" : "original_name"));
                String date = text(m, type.equals("movie") ? "release_date" : "first_air_date");
                if ((title.contains(query) || original.contains(query)) && (year.isEmpty() || date.startsWith(year))) {
                    results.add(listItem(type, m));
                }
            }
        }
        return results;
    }

    /** A result-list entry: the details without the detail-only fields, with genre_ids and media_type. */
    private static Map<String, Object> listItem(String type, Map<String, Object> m) {
        Map<String, Object> o = new LinkedHashMap<>(m);
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> g : (List<Map<String, Object>>) m.get("genres")) ids.add(g.get("id"));
        for (String k : List.of("genres", "runtime", "seasons", "episode_run_time")) o.remove(k);
        // Every list entry is marked adult false, whatever the stored data holds.
        o.putAll(map("genre_ids", ids, "media_type", type, "adult", false));
        return o;
    }

    private static Map<String, Object> details(String type, Map<String, Object> m) {
        Map<String, Object> o = new LinkedHashMap<>(m);
        if (type.equals("tv")) {
            Map<String, List<Map<String, Object>>> seasons = (Map<String, List<Map<String, Object>>>) m.get("seasons");
            List<Object> list = new ArrayList<>();
            int episodes = 0;
            for (Map.Entry<String, List<Map<String, Object>>> s : seasons.entrySet()) {
                list.add(map("season_number", Long.parseLong(s.getKey()), "name", "Season " + s.getKey(),
                        "episode_count", s.getValue().size(), "air_date", s.getValue().get(0).get("air_date")));
                episodes += s.getValue().size();
            }
            o.putAll(map("seasons", list, "number_of_seasons", seasons.size(), "number_of_episodes", episodes));
        }
        return o;
    }

    private static Map<String, Object> season(Map<String, Object> show, String number) {
        List<Map<String, Object>> eps = ((Map<String, List<Map<String, Object>>>) show.get("seasons")).get(number);
        if (eps == null) return null;
        // Season and episode ids are computed from the show id here, not kept as TMDB's own
        // independent ids: show 7 season 2 gets season id 702, and its episode 3 gets id 7203.
        long id = ((Number) show.get("id")).longValue(), n = Long.parseLong(number);
        List<Object> episodes = new ArrayList<>();
        for (Map<String, Object> e : eps) {
            Map<String, Object> o = new LinkedHashMap<>(e);
            o.putAll(map("id", id * 1000 + n * 100 + ((Number) e.get("episode_number")).longValue(), "season_number", n, "show_id", id));
            episodes.add(o);
        }
        return map("id", id * 100 + n, "air_date", eps.get(0).get("air_date"), "name", "Season " + n, "overview", "",
                "season_number", n, "episodes", episodes);
    }

    /**
     * Every result list is sent whole as page 1 of 1, and any page parameter is ignored, unlike
     * TMDB, which splits results into pages of 20.
     */
    private static Map<String, Object> page(List<Object> results) {
        return map("page", 1, "results", results, "total_pages", 1, "total_results", results.size());
    }

    private Map<String, Object> find(String type, String id) {
        for (Map<String, Object> m : (List<Map<String, Object>>) data.get(type)) if (String.valueOf(m.get("id")).equals(id)) return m;
        return null;
    }

    private static String text(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : v.toString();
    }

    private static String key(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }
}
