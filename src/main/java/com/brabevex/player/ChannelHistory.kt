/*
 * Tracks the channel now playing, the one played just before it, and a most-recent-first list of
 * up to 20 channel ids, all in one preferences file named through ProfileDataScope.prefsName. Only
 * record writes them; previous and recent just read.
 */
package com.brabevex.player

import android.content.Context
import android.content.SharedPreferences

object ChannelHistory {
    private const val PREFS = "m327_channel_history"
    private const val CURRENT = "current"
    private const val PREVIOUS = "previous"
    private const val RECENT = "recent"

    @Synchronized
    fun record(context: Context, channelId: String) {
        if (channelId.isBlank()) return
        val prefs = prefs(context)
        val current = prefs.getString(CURRENT, "").orEmpty()
        // Recording the current channel again does nothing, so previous never becomes the same id
        // as current.
        if (current == channelId) return
        val recent = prefs.getString(RECENT, "").orEmpty()
            .split(',')
            .filter { it.isNotBlank() }
            .filterNot { it == channelId }
            .toMutableList()
        // Moving the id to the front removes its old entry, so "b,a" plus "a" gives "a,b".
        recent.add(0, channelId)
        // One commit writes all three keys together and stores them before record returns.
        prefs.edit()
            .putString(PREVIOUS, current)
            .putString(CURRENT, channelId)
            .putString(RECENT, recent.take(20).joinToString(","))
            .commit()
    }

    fun previous(context: Context): String {
        return prefs(context).getString(PREVIOUS, "").orEmpty()
    }

    fun recent(context: Context): List<String> {
        return prefs(context).getString(RECENT, "").orEmpty()
            .split(',')
            .filter { it.isNotBlank() }
    }

    private fun prefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(ProfileDataScope.prefsName(PREFS), Context.MODE_PRIVATE)
    }
}
