/*
 * Loads the stale home cache bundle for the account key from disk, which may be null.
 */
package com.brabevex.player

suspend fun loadStaleDisk(activity: HomeActivity, accountKey: String): HomeCacheBundle? =
    HomeDiskCache.loadStale(activity, accountKey)
