/*
 * Returns the trending list from Tmdb as a suspending call.
 */
package com.brabevex.player

suspend fun loadTrending(): List<Trend> {
    return Tmdb.trending()
}
