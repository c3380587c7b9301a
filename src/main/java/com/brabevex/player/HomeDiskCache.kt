/*
 * Persists per-account movie and series home snapshots as gzip-compressed JSON in the profile's
 * directory, and reads them back. save merges new snapshots with what is already on disk, writes
 * the result to a temp file, then moves it over the target. load and loadStale share one private
 * reader that differ only in age limit, with loadStale also trying the older format. Any read or
 * write failure is swallowed and treated as no data.
 */
package com.brabevex.player

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object HomeDiskCache {
    /**
     * 12 hours (43,200,000 ms), checked against the file's last-modified time.
     */
    private const val MAX_AGE_MS = 12 * 60 * 60 * 1000L
    /**
     * 7 days (604,800,000 ms), used for stale loads and when save reads back existing data.
     */
    private const val STALE_MAX_AGE_MS = 7 * 24 * 60 * 60 * 1000L

    private fun file(context: Context, profileId: String): File =
        ProfileDataScope.directory(context, profileId).resolve("home/home-v2.json.gz")

    private fun legacyFile(context: Context, profileId: String): File =
        ProfileDataScope.directory(context, profileId).resolve("home/home-v1.json.gz")

    /**
     * The account key also selects the profile directory, so this reads the file that save wrote
     * for the same key.
     */
    fun load(context: Context, accountKey: String): HomeCacheBundle? =
        load(context, accountKey, MAX_AGE_MS, file(context, accountKey))

    // Falls back to the older cache format when the current file is missing or unusable.
    fun loadStale(context: Context, accountKey: String): HomeCacheBundle? =
        load(context, accountKey, STALE_MAX_AGE_MS, file(context, accountKey))
            ?: load(context, accountKey, STALE_MAX_AGE_MS, legacyFile(context, accountKey))

    /**
     * Exceptions from the streams or JSON parsing, such as a truncated gzip, become null through
     * runCatching; the early returns inside the inline lambda exit this function directly.
     */
    private fun load(context: Context, accountKey: String, maxAgeMs: Long, target: File): HomeCacheBundle? =
        runCatching {
            // Example: a file written 13 hours ago fails the 12-hour limit but passes the 7-day
            // one.
            if (!target.exists() || System.currentTimeMillis() - target.lastModified() > maxAgeMs) return null
            val root = JSONObject(BufferedReader(InputStreamReader(GZIPInputStream(BufferedInputStream(target.inputStream(), 8_192)), Charsets.UTF_8), 8_192).use { it.readText() })
            // A file holding a different account's data is ignored.
            if (root.optString("account") != accountKey) return null
            // A snapshot with no content becomes null, and when both are null the whole result is
            // null.
            HomeCacheBundle(
                movies = root.optJSONObject("movies")?.snapshot()?.takeIf(::hasContent),
                series = root.optJSONObject("series")?.snapshot()?.takeIf(::hasContent),
            ).takeIf { !it.isEmpty() }
        }.getOrNull()

    fun save(context: Context, accountKey: String, movies: HomeSnapshot?, series: HomeSnapshot?) {
        val validMovies = movies?.takeIf(::hasContent)
        val validSeries = series?.takeIf(::hasContent)
        // Existing data is read with the 7-day limit so that a snapshot not passed in is carried
        // over.
        val existing = load(context, accountKey, STALE_MAX_AGE_MS, file(context, accountKey))
        // Example: passing new movies and null series writes the new movies beside the previously
        // stored series.
        val finalMovies = validMovies ?: existing?.movies
        val finalSeries = validSeries ?: existing?.series
        // With neither new nor stored content, nothing is written and any current file is left as
        // it is.
        if (finalMovies == null && finalSeries == null) return
        runCatching {
            val target = file(context, accountKey)
            target.parentFile?.mkdirs()
            val temp = target.resolveSibling("${target.name}.tmp")
            val root = JSONObject()
                .put("account", accountKey)
                .put("movies", finalMovies?.toJson() ?: JSONObject.NULL)
                .put("series", finalSeries?.toJson() ?: JSONObject.NULL)
            // use closes the whole stream chain, so the gzip trailer is written before the temp
            // file is moved.
            BufferedWriter(OutputStreamWriter(GZIPOutputStream(BufferedOutputStream(temp.outputStream(), 8_192)), Charsets.UTF_8), 8_192).use { it.write(root.toString()) }
            // Write to a temp file first; copy over the target if an atomic rename is not possible.
            if (!temp.renameTo(target)) {
                temp.copyTo(target, overwrite = true)
                temp.delete()
            }
        }
    }

    /**
     * Only the current-format file is deleted.
     */
    fun clear(context: Context, profileId: String = Session.profileId) {
        file(context, profileId).delete()
    }

    /**
     * A missing featured item is stored as JSON null, which optJSONObject reads back as null.
     */
    private fun HomeSnapshot.toJson(): JSONObject = JSONObject()
        .put("rails", JSONArray().also { rails.forEach { r -> it.put(JSONObject().put("title", r.title).put("category", r.categoryId).put("total", r.total).put("items", JSONArray().also { arr -> r.items.forEach { item -> arr.put(item.toJson()) } })) } })
        .put("featured", featured?.toJson() ?: JSONObject.NULL)

    /**
     * A null poster is stored as an empty string, so it reads back as "" rather than null.
     */
    private fun MediaItemX.toJson(): JSONObject = JSONObject()
        .put("id", id).put("name", name).put("image", image).put("category", categoryId).put("kind", kind.name)
        .put("ext", ext).put("poster", poster ?: "").put("rating", rating).put("plot", plot).put("year", year).put("backdrop", backdrop)

    /**
     * A missing rails array gives an empty list, and entries that are not objects are dropped.
     */
    private fun JSONObject.snapshot(): HomeSnapshot {
        val railsJson = optJSONArray("rails") ?: JSONArray()
        return HomeSnapshot(
            rails = List(railsJson.length()) { index -> railsJson.optJSONObject(index)?.rail() }.filterNotNull(),
            featured = optJSONObject("featured")?.item(),
        )
    }

    private fun JSONObject.rail(): Rail {
        val itemsJson = optJSONArray("items") ?: JSONArray()
        val items = List(itemsJson.length()) { index -> itemsJson.optJSONObject(index)?.item() }.filterNotNull()
        // When total is absent it falls back to the parsed item count, e.g. 5 items give 5.
        return Rail(optString("title"), items, optString("category"), optInt("total", items.size))
    }

    private fun JSONObject.item(): MediaItemX = MediaItemX(
        id = optString("id"), name = optString("name"), image = optString("image"), categoryId = optString("category"),
        kind = runCatching { MediaKind.valueOf(optString("kind")) }.getOrDefault(MediaKind.MOVIE),
        ext = optString("ext"), poster = optString("poster"), rating = optString("rating"), plot = optString("plot"),
        year = optString("year"), backdrop = optString("backdrop"),
    )

    /**
     * A snapshot whose rails are all empty and that has no featured item counts as empty, so it is
     * neither saved nor loaded.
     */
    private fun hasContent(snapshot: HomeSnapshot): Boolean =
        snapshot.featured != null || snapshot.rails.any { it.items.isNotEmpty() }
}
