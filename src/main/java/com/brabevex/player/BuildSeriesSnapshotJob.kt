/*
 * Builds a home snapshot from series items, series categories and trending entries through the
 * activity.
 */
package com.brabevex.player

suspend fun buildSeriesSnapshotJob(
    activity: HomeActivity,
    series: XtreamListResult<MediaItemX>,
    seriesCats: XtreamListResult<Category>,
    trending: List<Trend>
): HomeSnapshot = activity.buildSnapshot(series.items, seriesCats.items, trending, true)
