package com.brabevex.player

import android.content.Context

/**
 * Remembers the aspect-ratio choice per content, so the next time the SAME channel or
 * episode opens it keeps the size you left it in. Stored locally, per profile.
 */
object ContentAspectMemory {

    private const val PREFS = "m327_content_aspects"

    /**
     * Keys start with "<profileId>:", which clearProfile relies on. A null kind is stored as
     * "LIVE", and ids with equal hashCode share one slot.
     */
    private fun key(kind: MediaKind?, id: String): String =
        "${Session.profileId}:${kind?.name ?: "LIVE"}:${id.hashCode()}"

    fun preferred(context: Context, kind: MediaKind?, id: String): PlayerAspect? {
        if (id.isBlank()) return null
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(key(kind, id), null) ?: return null
        // A stored name that is no longer a PlayerAspect constant gives null instead of throwing.
        return runCatching { PlayerAspect.valueOf(raw) }.getOrNull()
    }

    fun remember(context: Context, kind: MediaKind?, id: String, value: PlayerAspect) {
        if (id.isBlank()) return
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(key(kind, id), value.name).apply()
    }

    fun clearProfile(context: Context, profileId: String) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        // Only this profile's keys are removed; every removal lands in one apply().
        prefs.all.keys.filter { it.startsWith("$profileId:") }.forEach { editor.remove(it) }
        editor.apply()
    }
}
