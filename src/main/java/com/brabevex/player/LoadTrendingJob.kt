/*
 * Returns the trending list from Tmdb, the same call as loadTrending.
 */
package com.brabevex.player

suspend fun loadTrendingJob(): List<Trend> = Tmdb.trending()
