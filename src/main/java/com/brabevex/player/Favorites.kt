/*
 * Stores favorites as a string set in profile-scoped shared preferences, each entry "KIND:id".
 * Every read goes back to preferences, and toggle writes a changed copy of the set.
 */
package com.brabevex.player

import android.content.Context
import android.content.SharedPreferences

object Favorites {
    private const val PREFS = "m327_favs"
    private const val KEY = "ids"
    private fun prefs(ctx: Context): SharedPreferences = ctx.getSharedPreferences(ProfileDataScope.prefsName(PREFS), Context.MODE_PRIVATE)
    /**
     * A LIVE item with id 42 gives "LIVE:42", so equal ids of different kinds stay distinct.
     */
    private fun key(item: MediaItemX) = "${item.kind.name}:${item.id}"

    fun ids(ctx: Context): Set<String> = prefs(ctx).getStringSet(KEY, emptySet()) ?: emptySet()
    fun has(ctx: Context, item: MediaItemX): Boolean = key(item) in ids(ctx)

    fun toggle(ctx: Context, item: MediaItemX): Boolean {
        val p = prefs(ctx)
        // The set from getStringSet must not be modified, so a copy is edited and written.
        val s = HashSet(ids(ctx))
        val k = key(item)
        // Returns true when the item was added and false when it was removed.
        val added = if (k in s) { s.remove(k); false } else { s.add(k); true }
        p.edit().putStringSet(KEY, s).apply()
        return added
    }

    fun filter(ctx: Context, all: List<MediaItemX>): List<MediaItemX> {
        val s = ids(ctx)
        return all.filter { key(it) in s }
    }

    fun count(ctx: Context): Int = ids(ctx).size

    fun hasAny(ctx: Context, kind: MediaKind): Boolean {
        val prefix = "${kind.name}:"
        return ids(ctx).any { it.startsWith(prefix) }
    }

    /**
     * Strips the prefix, so "LIVE:42" yields "42".
     */
    fun liveIds(ctx: Context): Set<String> = ids(ctx)
        .filter { it.startsWith("LIVE:") }
        .map { it.removePrefix("LIVE:") }
        .toSet()
}
