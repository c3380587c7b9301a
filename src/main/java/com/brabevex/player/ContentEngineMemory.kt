package com.brabevex.player

import android.content.Context

/**
 * Remembers, per content (and per profile), the engine that actually worked, so the
 * app starts right next time.
 *
 * Only VLC fallbacks are stored.
 */
object ContentEngineMemory {

    private const val PREFS = "m327_content_engines"

    /**
     * Same key shape as ContentAspectMemory. The "<profileId>:" prefix must stay first for
     * clearProfile to match.
     */
    private fun key(kind: MediaKind?, id: String): String =
        "${Session.profileId}:${kind?.name ?: "LIVE"}:${id.hashCode()}"

    fun preferred(context: Context, kind: MediaKind?, id: String): PlayerEngine? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(key(kind, id), null)
            ?.let { runCatching { PlayerEngine.valueOf(it) }.getOrNull() }

    fun rememberVlc(context: Context, kind: MediaKind?, id: String) {
        if (id.isBlank()) return
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(key(kind, id), "VLC").apply()
    }

    fun clearProfile(context: Context, profileId: String) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        prefs.all.keys.filter { it.startsWith("$profileId:") }.forEach { editor.remove(it) }
        editor.apply()
    }
}
