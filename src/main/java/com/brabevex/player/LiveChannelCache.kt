/*
 * Caches one profile's live channel list and its categories as a gzip-compressed JSON file inside
 * that profile's data directory. save writes a single object holding a timestamp, the channels and
 * the categories. loadBundle reads it back and also accepts an older bare channel array. load
 * returns only the channels from that bundle. Both paths swallow every exception, so a failed save
 * is silently dropped and a failed or absent read yields empty lists.
 */
package com.brabevex.player

import android.content.Context

import java.io.File
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import kotlin.io.resolve
import kotlin.io.readText
import kotlin.io.use
import kotlin.text.Charsets

import org.json.JSONArray
import org.json.JSONObject

object LiveChannelCache {

    /**
     * Resolves the cache path under the directory that ProfileDataScope returns for this profile
     * id.
     */
    private fun file(context: Context, profileId: String): File =
        ProfileDataScope.directory(context, profileId).resolve("live/channels-v1.json.gz")

    // Persistimos la grilla completa en un archivo comprimido por perfil.
    fun save(
        context: Context,
        channels: List<Channel>,
        profileId: String = Session.profileId,
        categories: List<Category> = emptyList(),
    ) {
        // Any I/O or JSON error is caught and discarded, so callers get no signal that the write
        // failed.
        runCatching {
            val target = file(context, profileId)
            // Creates the live/ subfolder when needed; if that fails, outputStream throws and
            // runCatching absorbs it.
            target.parentFile?.mkdirs()
            val arr = JSONArray()
            channels.forEach { channel ->
                arr.put(JSONObject()
                    .put("id", channel.id)
                    .put("name", channel.name)
                    .put("logo", channel.logo)
                    .put("category", channel.categoryId))
            }
            val categoryArr = JSONArray()
            categories.forEach { category ->
                categoryArr.put(JSONObject()
                    .put("id", category.id)
                    .put("name", category.name))
            }
            // savedAt is written here, but loadBundle never reads it back.
            val bundle = JSONObject()
                .put("savedAt", System.currentTimeMillis())
                .put("channels", arr)
                .put("categories", categoryArr)
            // Closing through use flushes the writer and finishes the gzip trailer; an unclosed
            // stream would leave a truncated file that fails to decompress.
            GZIPOutputStream(target.outputStream().buffered()).bufferedWriter(Charsets.UTF_8).use { gzip ->
                gzip.write(bundle.toString())
            }
        }
    }

    fun load(
        context: Context,
        profileId: String = Session.profileId,
    ): List<Channel> = loadBundle(context, profileId).channels

    fun loadBundle(
        context: Context,
        profileId: String = Session.profileId,
    ): Bundle = runCatching {
        val target = file(context, profileId)
        // A missing file is the normal first-run case and returns empty lists without raising an
        // exception.
        if (!target.exists()) return@runCatching Bundle(emptyList(), emptyList())
        val raw = target.inputStream().buffered().use { input ->
            GZIPInputStream(input).bufferedReader(Charsets.UTF_8).use { reader ->
                reader.readText()
            }
        }
        // Formato antiguo: un arreglo de canales sin envoltorio.
        val root = if (raw.trimStart().startsWith("[")) null else JSONObject(raw)
        // root is null for the legacy format, so the whole text is parsed as the channel array. A
        // wrapped object that lacks "channels" also falls back here; JSONArray then throws on the
        // object text, and the result becomes the empty default.
        val arr = root?.optJSONArray("channels") ?: JSONArray(raw)
        // Entries that are not objects are skipped, and missing fields become empty strings
        // through optString, so a channel is kept even without an id.
        val channels = (0 until arr.length()).mapNotNull { index ->
            val item = arr.optJSONObject(index) ?: return@mapNotNull null
            Channel(
                item.optString("id"),
                item.optString("name"),
                item.optString("logo"),
                item.optString("category"),
            )
        }
        // Legacy files carry no categories, so this yields an empty list for them.
        val categoryArr = root?.optJSONArray("categories") ?: JSONArray()
        val categories = (0 until categoryArr.length()).mapNotNull { index ->
            val item = categoryArr.optJSONObject(index) ?: return@mapNotNull null
            // Unlike channels, a category with a blank id or a blank name is dropped.
            Category(item.optString("id"), item.optString("name"))
                .takeIf { it.id.isNotBlank() && it.name.isNotBlank() }
        }
        Bundle(channels, categories)
    }.getOrDefault(Bundle(emptyList(), emptyList()))

    data class Bundle(
        val channels: List<Channel>,
        val categories: List<Category>,
    )
}
