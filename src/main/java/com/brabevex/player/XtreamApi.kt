/*
 * Talks to an Xtream-style server with plain HTTP GET requests, turns its JSON replies into the
 * app's models, and builds playback URLs. Short requests go through get, which returns the whole
 * body as text, and are parsed with org.json. These cover account status, expiry, live categories
 * and channels, VOD info and episodes. Large catalogs go through catalogList, which calls
 * readCatalog up to three times and streams each reply through a JsonReader parser, reporting the
 * outcome in an XtreamListResult. Every suspending call switches to Dispatchers.IO, and the object
 * holds no mutable state, so calls need no particular order.
 */
package com.brabevex.player

import android.text.format.DateFormat
import android.util.JsonReader
import android.util.JsonToken
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** Cliente de la API Xtream (player_api.php) y constructor de URLs de reproducción. */
object XtreamApi {
    // Timeout por defecto de las peticiones cortas.
    private const val TIMEOUT_MS = 10_000

    /** Timeouts y número de intentos para la descarga de catálogos grandes. */
    private const val CATALOG_CONNECT_TIMEOUT_MS = 15_000
    /**
     * The read timeout limits each blocking read on the socket, not the whole download, so a slow
     * but steady catalog can take longer than this in total.
     */
    private const val CATALOG_READ_TIMEOUT_MS = 45_000
    /**
     * Counts total tries, not retries: with 3, catalogList pauses at most twice.
     */
    private const val CATALOG_ATTEMPTS = 3

    /**
     * Runs blocking, which is why every caller wraps it in Dispatchers.IO. A non-2xx code and any
     * exception (bad URL, timeout, IO) all give null, so callers cannot tell these cases apart.
     */
    private fun get(url: String, connectTimeoutMs: Int = TIMEOUT_MS, readTimeoutMs: Int = TIMEOUT_MS): String? = try {
        // A URL whose connection is not an HttpURLConnection fails this cast, and the outer catch
        // turns that into null.
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = connectTimeoutMs; readTimeout = readTimeoutMs; requestMethod = "GET"
            instanceFollowRedirects = true
            useCaches = false
            setRequestProperty("User-Agent", "IPTVSmartersPlayer")
        }
        try {
            // Reading responseCode sends the request; codes outside 200..299 return null without
            // reading any error body.
            if (conn.responseCode !in 200..299) null
            else conn.inputStream.use { it.bufferedReader(Charsets.UTF_8).readText() }
        } finally { conn.disconnect() }
    } catch (_: Exception) { null }

    /**
     * Descarga un catálogo grande y lo procesa en streaming con JsonReader (modo lenient).
     * Devuelve null si la respuesta no es 2xx o si falla la descarga o el análisis.
     */
    private fun <T> readCatalog(url: String, parser: (JsonReader) -> List<T>): List<T>? = try {
        // Same request setup as get, but with the longer catalog timeouts.
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = CATALOG_CONNECT_TIMEOUT_MS
            readTimeout = CATALOG_READ_TIMEOUT_MS
            requestMethod = "GET"
            instanceFollowRedirects = true
            useCaches = false
            setRequestProperty("User-Agent", "IPTVSmartersPlayer")
        }
        try {
            // Any code outside 200..299 gives null here, which catalogList treats like a failed
            // try.
            if (conn.responseCode !in 200..299) null
            else conn.inputStream.buffered().use { input ->
                JsonReader(InputStreamReader(input, Charsets.UTF_8)).use { reader ->
                    reader.isLenient = true
                    // The parser consumes the stream as it arrives, so the body is never held as
                    // one string; an unexpected token or truncated stream throws into the outer
                    // catch and yields null for the whole catalog.
                    parser(reader)
                }
            }
        } finally { conn.disconnect() }
    } catch (_: Exception) { null }

    // Reintenta con esperas crecientes; una lista vacía cuenta como fallo.
    private suspend fun <T> catalogList(url: String, parser: (JsonReader) -> List<T>): XtreamListResult<T> = withContext(Dispatchers.IO) {
        // Each attempt opens a fresh connection; no partial result from a failed attempt is kept.
        repeat(CATALOG_ATTEMPTS) { attempt ->
            val items = readCatalog(url, parser)
            // An empty list counts as a failure, just like null. A catalog with zero items is
            // retried and ends up reported as successful = false.
            if (!items.isNullOrEmpty()) return@withContext XtreamListResult(items, successful = true)
            // Trace: attempt 0 fails, wait 400 ms; attempt 1 fails, wait 900 ms; attempt 2 fails,
            // no wait, and the loop ends.
            if (attempt < CATALOG_ATTEMPTS - 1) delay(if (attempt == 0) 400L else 900L)
        }
        // Reached only after every attempt gave null or an empty list.
        XtreamListResult<T>(emptyList(), successful = false)
    }

    /**
     * JSON null becomes an empty string, and nextString also returns numbers as text, so an id of
     * 123 reads as "123". A boolean, object or array makes nextString throw, which aborts the
     * whole catalog parse.
     */
    private fun JsonReader.stringValue(): String {
        return when (peek()) {
            JsonToken.NULL -> { nextNull(); "" }
            else -> nextString()
        }
    }

    /**
     * Form encoding: a space becomes + and @ becomes %40.
     */
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    /**
     * Without an action the request returns the account info read by accountStatus and expiry.
     * Example: user "a b" and action get_series give
     * base/player_api.php?username=a+b&password=p&action=get_series. The action and base are
     * inserted without encoding.
     */
    private fun api(base: String, user: String, pass: String, action: String? = null): String {
        val act = if (action != null) "&action=$action" else ""
        return "$base/player_api.php?username=${enc(user)}&password=${enc(pass)}$act"
    }

    /**
     * known is true only when user_info.auth is 1; active also needs status equal to Active,
     * ignoring case; status keeps the server's raw text.
     */
    data class AccountStatus(val known: Boolean, val active: Boolean, val status: String)

    /**
     * No body, no user_info object or malformed JSON all give the same unknown result (false,
     * false, "").
     */
    suspend fun accountStatus(base: String, user: String, pass: String): AccountStatus = withContext(Dispatchers.IO) {
        val body = get(api(base, user, pass)) ?: return@withContext AccountStatus(false, false, "")
        try {
            val info = JSONObject(body).optJSONObject("user_info") ?: return@withContext AccountStatus(false, false, "")
            // optInt also accepts the string "1"; any other value or a missing key counts as not
            // authenticated.
            val hasAuth = info.optInt("auth", 0) == 1
            val status = info.optString("status", "")
            AccountStatus(hasAuth, hasAuth && status.equals("Active", true), status)
        } catch (_: Exception) { AccountStatus(false, false, "") }
    }

    /**
     * True only for an account that is both known and active.
     */
    suspend fun authenticates(base: String, user: String, pass: String): Boolean =
        accountStatus(base, user, pass).let { it.known && it.active }

    /** Vencimiento legible (dd/MM/yyyy) desde user_info.exp_date (epoch). null si no hay fecha o falla. */
    suspend fun expiry(base: String, user: String, pass: String): String? = withContext(Dispatchers.IO) {
        // Makes its own request; nothing is shared or cached with accountStatus.
        val body = get(api(base, user, pass)) ?: return@withContext null
        try {
            val info = JSONObject(body).optJSONObject("user_info") ?: return@withContext null
            val raw = info.optString("exp_date", "")
            // optString returns the text "null" for a JSON null, so that case is caught here with
            // blank and missing dates.
            if (raw.isBlank() || raw == "null") return@withContext null
            // exp_date is in seconds, so it is scaled to milliseconds and formatted in the
            // device's default time zone: 86400 becomes 86400000 ms, 02/01/1970 in UTC.
            // Non-numeric text makes toLong throw, giving null.
            DateFormat.format("dd/MM/yyyy", raw.toLong() * 1000).toString()
        } catch (_: Exception) { null }
    }

    /**
     * One request with the short timeout and no retry. Unlike parseCategories, entries with a
     * blank id are kept, and missing keys become "".
     */
    suspend fun categories(base: String, user: String, pass: String): List<Category> = withContext(Dispatchers.IO) {
        val body = get(api(base, user, pass, "get_live_categories")) ?: return@withContext emptyList()
        try {
            val arr = JSONArray(body)
            buildList { for (i in 0 until arr.length()) arr.optJSONObject(i)?.let { add(Category(it.optString("category_id"), it.optString("category_name"))) } }
        } catch (_: Exception) { emptyList() }
    }

    /**
     * One request with the short timeout; every array element that is an object becomes a Channel,
     * with missing fields as "".
     */
    suspend fun channels(base: String, user: String, pass: String): List<Channel> = withContext(Dispatchers.IO) {
        val body = get(api(base, user, pass, "get_live_streams")) ?: return@withContext emptyList()
        try {
            val arr = JSONArray(body)
            buildList { for (i in 0 until arr.length()) arr.optJSONObject(i)?.let {
                add(Channel(it.optString("stream_id"), it.optString("name"), it.optString("stream_icon"), it.optString("category_id"))) } }
        } catch (_: Exception) { emptyList() }
    }

    // ---------- Películas (VOD) ----------
    suspend fun vodCategoriesResult(base: String, user: String, pass: String): XtreamListResult<Category> =
        catalogList(api(base, user, pass, "get_vod_categories"), ::parseCategories)

    /**
     * Unsuccessful results always carry an empty list, so callers of this shortcut see an empty
     * list for both failure and an empty catalog.
     */
    suspend fun vodCategories(base: String, user: String, pass: String): List<Category> =
        vodCategoriesResult(base, user, pass).items

    // ---------- Series ----------
    suspend fun seriesCategoriesResult(base: String, user: String, pass: String): XtreamListResult<Category> =
        catalogList(api(base, user, pass, "get_series_categories"), ::parseCategories)

    suspend fun seriesCategories(base: String, user: String, pass: String): List<Category> =
        seriesCategoriesResult(base, user, pass).items

    /**
     * Expects a top-level array of objects; any other shape throws on beginArray and makes
     * readCatalog return null.
     */
    private fun parseCategories(reader: JsonReader): List<Category> = buildList {
        reader.beginArray()
        while (reader.hasNext()) {
            reader.beginObject()
            var id = ""; var name = ""
            // Keys may come in any order; if a key repeats, its last value wins.
            while (reader.hasNext()) when (reader.nextName()) {
                "category_id" -> id = reader.stringValue()
                "category_name" -> name = reader.stringValue()
                else -> reader.skipValue()
            }
            reader.endObject()
            // Entries without an id are dropped; a missing name stays "".
            if (id.isNotBlank()) add(Category(id, name))
        }
        reader.endArray()
    }

    /**
     * Movie catalog; the parser follows the same array-of-objects walk as parseCategories.
     */
    suspend fun moviesResult(base: String, user: String, pass: String): XtreamListResult<MediaItemX> =
        catalogList(api(base, user, pass, "get_vod_streams")) { reader ->
            buildList {
                reader.beginArray()
                while (reader.hasNext()) {
                    reader.beginObject()
                    // ext starts as mp4 so a missing, null or blank container_extension all give
                    // mp4.
                    var id = ""; var name = ""; var cover = ""; var ext = "mp4"; var cat = ""; var rating = ""; var year = ""
                    while (reader.hasNext()) when (reader.nextName()) {
                        "stream_id" -> id = reader.stringValue()
                        "name" -> name = reader.stringValue()
                        "stream_icon" -> cover = reader.stringValue()
                        "category_id" -> cat = reader.stringValue()
                        "container_extension" -> ext = reader.stringValue().ifBlank { "mp4" }
                        "rating" -> rating = reader.stringValue()
                        "year" -> year = reader.stringValue()
                        else -> reader.skipValue()
                    }
                    reader.endObject()
                    // Items with a blank stream_id are dropped.
                    if (id.isNotBlank()) {
                        add(MediaItemX(
                            id = id, name = name, image = cover, categoryId = cat, kind = MediaKind.MOVIE,
                            ext = ext, rating = rating, year = year,
                        ))
                    }
                }
                reader.endArray()
            }
        }

    /**
     * Returns an empty list both on failure and for an empty catalog.
     */
    suspend fun movies(base: String, user: String, pass: String): List<MediaItemX> =
        moviesResult(base, user, pass).items

    /** Sinopsis, fondo, valoración, año, género y duración de una película (get_vod_info). */
    suspend fun vodInfo(base: String, user: String, pass: String, vodId: String): XtreamVodInfo? =
        withContext(Dispatchers.IO) {
            // vod_id is appended after the query built by api and is URL-encoded.
            val body = get(api(base, user, pass, "get_vod_info") + "&vod_id=${enc(vodId)}")
                ?: return@withContext null
            try {
                val info = JSONObject(body).optJSONObject("info") ?: return@withContext null
                // backdrop_path may be an array, of which only the first entry is kept, or a
                // single value. ["a.jpg","b.jpg"] gives "a.jpg"; an empty array, JSON null or a
                // missing key all end as "".
                val backdrop = when (val rawBackdrop = info.opt("backdrop_path")) {
                    is JSONArray -> rawBackdrop.optString(0)
                    else -> rawBackdrop?.toString() ?: ""
                }.takeIf { it != "null" } ?: ""
                // Each field that comes back as the text "null" is replaced by "". year keeps the
                // first four characters of releasedate, so "2019-05-01" gives "2019".
                XtreamVodInfo(
                    plot = info.optString("plot").takeIf { it != "null" } ?: "",
                    backdrop = backdrop,
                    rating = info.optString("rating").takeIf { it != "null" } ?: "",
                    year = info.optString("releasedate").take(4).takeIf { it != "null" } ?: "",
                    genre = info.optString("genre").takeIf { it != "null" } ?: "",
                    duration = info.optString("duration").takeIf { it != "null" } ?: "",
                )
            } catch (_: Throwable) {
                null
            }
        }

    /**
     * Series catalog; the id comes from series_id and the image from cover.
     */
    suspend fun seriesResult(base: String, user: String, pass: String): XtreamListResult<MediaItemX> =
        catalogList(api(base, user, pass, "get_series")) { reader ->
            buildList {
                reader.beginArray()
                while (reader.hasNext()) {
                    reader.beginObject()
                    var id = ""; var name = ""; var cover = ""; var cat = ""; var rating = ""; var plot = ""; var year = ""
                    // plot is always read so the reader moves past it, but it is kept only outside
                    // the low-resource profile. year, release_date and releaseDate all set year,
                    // so whichever comes last wins.
                    while (reader.hasNext()) when (reader.nextName()) {
                        "series_id" -> id = reader.stringValue()
                        "name" -> name = reader.stringValue()
                        "cover" -> cover = reader.stringValue()
                        "category_id" -> cat = reader.stringValue()
                        "rating" -> rating = reader.stringValue()
                        "plot" -> reader.stringValue().let { if (!PerformanceProfile.isLowResource()) plot = it }
                        "year" -> year = reader.stringValue().take(4)
                        "release_date", "releaseDate" -> year = reader.stringValue().take(4)
                        else -> reader.skipValue()
                    }
                    reader.endObject()
                    // Items with a blank series_id are dropped.
                    if (id.isNotBlank()) {
                        add(MediaItemX(
                            id = id, name = name, image = cover, categoryId = cat, kind = MediaKind.SERIES,
                            rating = rating, plot = plot, year = year,
                        ))
                    }
                }
                reader.endArray()
            }
        }

    /**
     * Returns an empty list both on failure and for an empty catalog.
     */
    suspend fun series(base: String, user: String, pass: String): List<MediaItemX> =
        seriesResult(base, user, pass).items

    /** Episodios de una serie (get_series_info); el JSON los agrupa por número de temporada. */
    suspend fun episodes(base: String, user: String, pass: String, seriesId: String): List<MediaItemX> = withContext(Dispatchers.IO) {
        // series_id is URL-encoded and appended to the get_series_info query.
        val body = get(api(base, user, pass, "get_series_info") + "&series_id=${enc(seriesId)}") ?: return@withContext emptyList()
        try {
            // Seasons come from an object keyed by season number; if episodes is missing or not an
            // object, the result is empty.
            val episodes = JSONObject(body).optJSONObject("episodes") ?: return@withContext emptyList()
            buildList {
                val temporadas = episodes.keys()
                while (temporadas.hasNext()) {
                    val tNum = temporadas.next()
                    // Season entries that are not arrays are skipped.
                    val arr = episodes.optJSONArray(tNum) ?: continue
                    for (i in 0 until arr.length()) arr.optJSONObject(i)?.let { ep ->
                        val info = ep.optJSONObject("info")
                        // Example: season "1", episode_num 3 and title Pilot give the name "T1 E3
                        // · Pilot". categoryId holds seriesId, which links each episode back to
                        // its series. Unlike the catalog parsers, entries without an id are not
                        // dropped. The mp4 fallback applies only when container_extension is
                        // missing; an empty value stays empty until vodUrl replaces it.
                        add(MediaItemX(
                            id = ep.optString("id"), name = "T$tNum E${ep.optString("episode_num")} · ${ep.optString("title")}",
                            image = info?.optString("movie_image") ?: "",
                            categoryId = seriesId, kind = MediaKind.SERIES,
                            ext = ep.optString("container_extension", "mp4"),
                            plot = info?.optString("plot") ?: "",
                        ))
                    }
                }
            }
        } catch (_: Exception) { emptyList() }
    }

    /** URL reproducible de una película o episodio con las credenciales dadas. */
    fun vodUrl(base: String, user: String, pass: String, id: String, ext: String, kind: MediaKind): String {
        // Only SERIES uses the series path; every other kind uses movie.
        val type = if (kind == MediaKind.SERIES) "series" else "movie"
        // Example: user a, pass b, id 42, blank ext and kind MOVIE give base/movie/a/b/42.mp4. id
        // and ext are inserted without encoding.
        return "$base/$type/${enc(user)}/${enc(pass)}/$id.${ext.ifBlank { "mp4" }}"
    }

    /** URL de reproducción de un canal en vivo con las credenciales dadas. */
    fun streamUrl(base: String, user: String, pass: String, streamId: String, ext: String = "m3u8"): String =
        "$base/live/${enc(user)}/${enc(pass)}/$streamId.$ext"
}
