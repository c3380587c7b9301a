/*
 * Keeps movie and series snapshots for one account key in memory, dropping them whenever a
 * different key is prepared.
 */
package com.brabevex.player

object HomeMemoryCache {
    var accountKey: String = ""
    var movies: HomeSnapshot? = null
    var series: HomeSnapshot? = null

    fun prepareFor(key: String) {
        if (accountKey == key) return
        accountKey = key
        movies = null
        series = null
    }

    fun clear() {
        accountKey = ""
        movies = null
        series = null
    }
}
