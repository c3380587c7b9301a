/*
 * Writes the given movie and series snapshots for an account to the disk cache; either may be
 * null.
 */
package com.brabevex.player

internal class HomeCacheSaver(val activity: HomeActivity, val accountKey: String, val movieSnapshot: HomeSnapshot?, val seriesSnapshot: HomeSnapshot?) {
    suspend operator fun invoke() { HomeDiskCache.save(activity, accountKey, movieSnapshot, seriesSnapshot) }
}
