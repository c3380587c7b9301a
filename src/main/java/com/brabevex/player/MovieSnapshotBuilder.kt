/*
 * Movie-only form of the snapshot build, passing just the item lists to the activity with the
 * series flag fixed to false.
 */
package com.brabevex.player

internal class MovieSnapshotBuilder(
    val activity: HomeActivity,
    val movies: XtreamListResult<MediaItemX>,
    val movieCats: XtreamListResult<Category>,
    val trending: List<Trend>
) {
    suspend operator fun invoke(): HomeSnapshot =
        activity.buildSnapshot(movies.items, movieCats.items, trending, isSeries = false)
}
