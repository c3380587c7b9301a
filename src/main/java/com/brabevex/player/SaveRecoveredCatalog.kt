/*
 * Saves the movie and series snapshots to the home disk cache under the profile id.
 */
package com.brabevex.player

suspend fun saveRecoveredCatalog(
    activity: HomeActivity,
    profileId: String,
    movies: HomeSnapshot,
    series: HomeSnapshot
) {
    HomeDiskCache.save(activity, profileId, movies, series)
}
