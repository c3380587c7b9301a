package com.brabevex.player

import android.app.Application
import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.Normalizer
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** TMDB v3 client: trending titles, posters, details and season episodes. */
object Tmdb {
    private const val API = "https://api.themoviedb.org/3"
    private const val IMAGES = "https://image.tmdb.org/t/p/"
    private const val TIMEOUT_MS = 10_000

    // A trailing year such as "(2020)" or "[2020]" in a provider title.
    private val YEAR_SUFFIX = Regex("\\s*[(\\[]((?:19|20)\\d{2})[)\\]]\\s*$")
    private val MARKS = Regex("\\p{M}+")
    private val NON_WORD = Regex("[^\\p{L}\\p{N}]+")

    private var context: Context? = null

    fun init(app: Application) {
        context = app.applicationContext
    }

    /**
     * The key Home matches provider names and TMDB titles with: no trailing year, no accents, no
     * case, and punctuation and runs of whitespace turned into single spaces.
     */
    fun titleKey(title: String): String =
        Normalizer.normalize(title.replace(YEAR_SUFFIX, ""), Normalizer.Form.NFD)
            .replace(MARKS, "")
            .lowercase(Locale.ROOT)
            .replace(NON_WORD, " ")
            .trim()

    /** Movies then series trending this week. Any failure gives an empty part. */
    suspend fun trending(): List<Trend> = withContext(Dispatchers.IO) {
        listOf(false, true).flatMap { isSeries ->
            val results = get("/trending/${if (isSeries) "tv" else "movie"}/week", emptyMap())
                ?.optJSONArray("results") ?: JSONArray()
            (0 until results.length()).mapNotNull { results.optJSONObject(it) }.map { item ->
                Trend(
                    title = item.text(if (isSeries) "name" else "title"),
                    originalTitle = item.text(if (isSeries) "original_name" else "original_title"),
                    poster = image("w500", item.text("poster_path")),
                    backdrop = image("w1280", item.text("backdrop_path")),
                    rating = rating(item),
                    year = item.text(if (isSeries) "first_air_date" else "release_date").take(4),
                    overview = item.text("overview"),
                    isSeries = isSeries,
                )
            }
        }
    }

    /** The poster URL of the best search match for the name, or null when there is none. */
    suspend fun poster(name: String, isSeries: Boolean): String? = withContext(Dispatchers.IO) {
        search(name, isSeries, "")?.let { image("w500", it.text("poster_path")) }?.ifBlank { null }
    }

    /** Searches the title, then reads its details. The year falls back to fallbackYear. */
    suspend fun details(title: String, isSeries: Boolean, fallbackYear: String): TmdbDetails? =
        withContext(Dispatchers.IO) {
            val id = search(title, isSeries, fallbackYear)?.optInt("id") ?: return@withContext null
            val json = get("/${if (isSeries) "tv" else "movie"}/$id", emptyMap()) ?: return@withContext null
            val genres = json.optJSONArray("genres") ?: JSONArray()
            val minutes = if (isSeries) json.optJSONArray("episode_run_time")?.optInt(0) ?: 0 else json.optInt("runtime")
            TmdbDetails(
                tmdbId = id,
                title = json.text(if (isSeries) "name" else "title"),
                backdrop = image("w1280", json.text("backdrop_path")),
                poster = image("w500", json.text("poster_path")),
                overview = json.text("overview"),
                year = json.text(if (isSeries) "first_air_date" else "release_date").take(4).ifBlank { fallbackYear },
                rating = rating(json),
                genres = (0 until genres.length()).mapNotNull { genres.optJSONObject(it)?.text("name") }
                    .filter { it.isNotBlank() }.joinToString(", "),
                runtime = if (minutes > 0) "$minutes min" else "",
                seasons = if (isSeries) json.optInt("number_of_seasons") else 0,
            )
        }

    /** The episodes of one season; empty when the season cannot be read. */
    suspend fun episodes(tmdbId: Int, season: Int): List<TmdbEpisode> = withContext(Dispatchers.IO) {
        val list = get("/tv/$tmdbId/season/$season", emptyMap())?.optJSONArray("episodes") ?: JSONArray()
        (0 until list.length()).mapNotNull { list.optJSONObject(it) }.map { episode ->
            TmdbEpisode(
                number = episode.optInt("episode_number"),
                overview = episode.text("overview"),
                still = image("w300", episode.text("still_path")),
                airDate = episode.text("air_date"),
            )
        }
    }

    /**
     * Searches by title without its trailing year. That year, else the given one, narrows the
     * search; with no result the search runs again without it. An exact title match wins over
     * the first result.
     */
    private fun search(title: String, isSeries: Boolean, year: String): JSONObject? {
        val query = title.replace(YEAR_SUFFIX, "").trim().ifBlank { return null }
        val wantedYear = YEAR_SUFFIX.find(title)?.groupValues?.get(1) ?: year.take(4).takeIf { it.length == 4 && it.all(Char::isDigit) }
        val path = "/search/${if (isSeries) "tv" else "movie"}"
        val yearParam = if (isSeries) "first_air_date_year" else "year"
        fun results(params: Map<String, String>): List<JSONObject> {
            val array = get(path, params)?.optJSONArray("results") ?: return emptyList()
            return (0 until array.length()).mapNotNull { array.optJSONObject(it) }.filter { it.optInt("id") > 0 }
        }
        val found = wantedYear?.let { results(mapOf("query" to query, yearParam to it)) }.orEmpty()
            .ifEmpty { results(mapOf("query" to query)) }
        val key = titleKey(query)
        return found.firstOrNull { key == titleKey(it.text(if (isSeries) "name" else "title")) ||
            key == titleKey(it.text(if (isSeries) "original_name" else "original_title")) } ?: found.firstOrNull()
    }

    /** GET on the API with the key (when set) and the interface language; null on any failure. */
    private fun get(path: String, params: Map<String, String>): JSONObject? = try {
        val query = (params + listOfNotNull(
            System.getProperty("tmdb.apiKey")?.takeIf { it.isNotBlank() }?.let { "api_key" to it },
            "language" to language(),
        )).entries.joinToString("&") { (name, value) -> "$name=${URLEncoder.encode(value, "UTF-8")}" }
        val conn = (URL(ServerConfig.hosted("$API$path?$query")).openConnection() as HttpURLConnection).apply {
            connectTimeout = TIMEOUT_MS; readTimeout = TIMEOUT_MS; requestMethod = "GET"
            setRequestProperty("Accept", "application/json")
        }
        try {
            if (conn.responseCode !in 200..299) null
            else conn.inputStream.use { JSONObject(it.bufferedReader(Charsets.UTF_8).readText()) }
        } finally { conn.disconnect() }
    } catch (_: Exception) { null }

    private fun language(): String =
        if (context?.let { PlayerPreferences.interfaceLanguage(it) } == "en") "en-US" else "es-ES"

    /** A full image URL Coil can load, or "" when TMDB has no image. */
    private fun image(size: String, path: String): String =
        if (path.isBlank()) "" else ServerConfig.hosted("$IMAGES$size$path")

    // vote_average with one decimal, e.g. "7.5"; a missing vote gives "0.0".
    private fun rating(json: JSONObject) = String.format(Locale.US, "%.1f", json.optDouble("vote_average", 0.0))

    // org.json gives "null" for a JSON null; that counts as blank.
    private fun JSONObject.text(name: String): String = optString(name).takeIf { it != "null" } ?: ""
}
