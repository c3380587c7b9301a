/*
 * Saves the in-memory cache's movie and series snapshots to disk for an account.
 */
package com.brabevex.player

internal class HomeMemoryPersister(val activity: HomeActivity, val accountKey: String) {
    /**
     * The in-memory snapshots are read when this runs, not when the persister is built.
     */
    suspend operator fun invoke() {
        HomeDiskCache.save(activity, accountKey, HomeMemoryCache.movies, HomeMemoryCache.series)
    }
}
