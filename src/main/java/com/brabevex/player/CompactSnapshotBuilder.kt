/*
 * Packages one home snapshot build as a suspending callable, which the activity's buildSnapshot
 * carries out.
 */
package com.brabevex.player

internal class CompactSnapshotBuilder(
    val activity: HomeActivity,
    val contentResult: XtreamListResult<MediaItemX>,
    val categoryResult: XtreamListResult<Category>,
    val trending: List<Trend>,
    val isSeries: Boolean
) {
    /**
     * Only the items of each result are passed on; nothing else in either result reaches the
     * activity.
     */
    suspend operator fun invoke(): HomeSnapshot =
        activity.buildSnapshot(contentResult.items, categoryResult.items, trending, isSeries)
}
