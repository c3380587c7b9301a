/*
 * Keeps a most-recent-first list of watched items, capped at 100, stored as one JSON array string
 * in per-profile shared preferences. record reads the current list through recent, drops any entry
 * with the same kind and id, puts the new entry first, and writes the trimmed list back.
 */
package com.brabevex.player

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

object WatchHistory {
    private const val PREFS = "m327_watch_history"
    private const val ITEMS = "items"
    private const val LIMIT = 100

    /**
     * Synchronized so two concurrent records cannot both read the same old list and lose one
     * write.
     */
    @Synchronized
    fun record(
        context: Context,
        kind: MediaKind,
        id: String,
        title: String,
        artwork: String,
        seriesId: String = "",
    ) {
        if (id.isBlank()) return
        // Rewatching moves an item to the front: an item at position 5 is removed there and
        // re-added at position 0 with the new time.
        val items = listOf(WatchedContent(kind, id, title, artwork, seriesId, System.currentTimeMillis()))
            .plus(recent(context).filterNot { it.kind == kind && it.id == id })
            .take(LIMIT)
        prefs(context).edit().putString(ITEMS, JSONArray().apply { items.forEach { put(JSONObject().put("kind", it.kind.name).put("id", it.id).put("title", it.title).put("artwork", it.artwork).put("seriesId", it.seriesId).put("watchedAt", it.watchedAt)) } }.toString()).apply()
    }

    fun recent(context: Context): List<WatchedContent> {
        val stored = prefs(context).getString(ITEMS, "[]")
        // Any parse error yields an empty list.
        return runCatching {
            val array = JSONArray(stored ?: "[]")
            List(array.length()) { index -> array.optJSONObject(index) }.mapNotNull { item ->
                item ?: return@mapNotNull null
                // Entries whose kind name matches no MediaKind constant are skipped without
                // discarding the rest.
                val kind = runCatching { MediaKind.valueOf(item.optString("kind")) }.getOrNull() ?: return@mapNotNull null
                WatchedContent(kind, item.optString("id"), item.optString("title"), item.optString("artwork"), item.optString("seriesId"), item.optLong("watchedAt"))
            }.filter { it.id.isNotBlank() }
        }.getOrDefault(emptyList())
    }

    private fun prefs(context: Context): SharedPreferences = context.getSharedPreferences(ProfileDataScope.prefsName(PREFS), Context.MODE_PRIVATE)
}
