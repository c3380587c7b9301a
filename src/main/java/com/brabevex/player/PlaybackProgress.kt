/*
 * Stores resume positions in shared preferences under "KIND:id" keys. save writes a JSON entry, or
 * deletes it near the end of playback. get decodes one entry, and active lists decodable entries
 * past one minute, newest first. decode also reads older colon-separated entries.
 */
package com.brabevex.player

import android.content.Context

import org.json.JSONObject

object PlaybackProgress {
    private const val PREFS = "m327_playback_progress"
    /**
     * Only entries at or beyond one minute appear in active, while shorter ones can still be read
     * through get.
     */
    private const val CONTINUE_THRESHOLD_MS = 60_000L

    private fun key(kind: MediaKind, id: String): String = "${kind.name}:$id"

    fun get(context: Context, kind: MediaKind, id: String): SavedProgress? {
        val raw = prefs(context).getString(key(kind, id), null) ?: return null
        return decode(raw, kind, id)
    }

    fun active(context: Context, kind: MediaKind? = null): List<SavedProgress> =
        prefs(context).all.mapNotNull { (rawKey, value) ->
            val raw = value as? String ?: return@mapNotNull null
            // The key is split at the first colon, so an id that itself contains colons stays
            // whole. Keys with no colon or an empty kind prefix are skipped.
            val separator = rawKey.indexOf(':')
            if (separator <= 0) return@mapNotNull null
            val itemKind = runCatching { MediaKind.valueOf(rawKey.substring(0, separator)) }
                .getOrNull() ?: return@mapNotNull null
            if (kind != null && itemKind != kind) return@mapNotNull null
            decode(raw, itemKind, rawKey.substring(separator + 1))
        }
            .filter { it.positionMs >= CONTINUE_THRESHOLD_MS }
            .sortedByDescending { it.updatedAt }

    fun save(
        context: Context,
        kind: MediaKind,
        id: String,
        positionMs: Long,
        durationMs: Long,
        title: String = "",
        artwork: String = "",
        seriesId: String = "",
        episodeId: String = "",
        ext: String = ""
    ) {
        // Blank ids and positions under five seconds return early and leave any existing entry
        // unchanged.
        if (id.isBlank() || positionMs < 5_000L) return
        val prefs = prefs(context)
        val itemKey = key(kind, id)
        // Nearly finished items are dropped instead of being offered for resuming.
        if (durationMs > 0L && positionMs.toDouble() / durationMs >= 0.92) {
            // For example, 92_000 ms of 100_000 ms gives exactly 0.92, so the entry is removed. A
            // duration of 0 never reaches this branch.
            prefs.edit().remove(itemKey).apply()
            return
        }
        val value = JSONObject()
            .put("position", positionMs)
            .put("duration", durationMs)
            .put("updated", System.currentTimeMillis())
            .put("title", title)
            .put("artwork", artwork)
            .put("seriesId", seriesId)
            .put("episodeId", episodeId)
            .put("ext", ext)
            .toString()
        prefs.edit().putString(itemKey, value).apply()
    }

    private fun decode(raw: String, kind: MediaKind, id: String): SavedProgress? {
        if (raw.startsWith("{")) {
            // A malformed JSON entry yields null here and is not retried as the colon format.
            return runCatching {
                val json = JSONObject(raw)
                SavedProgress(
                    positionMs = json.optLong("position"),
                    durationMs = json.optLong("duration"),
                    updatedAt = json.optLong("updated"),
                    kind = kind,
                    id = id,
                    title = json.optString("title"),
                    artwork = json.optString("artwork"),
                    seriesId = json.optString("seriesId"),
                    episodeId = json.optString("episodeId"),
                    ext = json.optString("ext")
                )
            }.getOrNull()
        }
        // Plain "position:duration:updated" entries.
        val parts = raw.split(':')
        // Only the position is required. A bad duration or timestamp falls back to 0, which puts
        // the entry after ones with real timestamps in active.
        if (parts.size != 3) return null
        return SavedProgress(
            positionMs = parts[0].toLongOrNull() ?: return null,
            durationMs = parts[1].toLongOrNull() ?: 0L,
            updatedAt = parts[2].toLongOrNull() ?: 0L,
            kind = kind,
            id = id
        )
    }

    private fun prefs(context: Context) =
        context.getSharedPreferences(
            ProfileDataScope.prefsName(PREFS),
            Context.MODE_PRIVATE
        )
}
