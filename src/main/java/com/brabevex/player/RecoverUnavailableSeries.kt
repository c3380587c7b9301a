/*
 * Builds the series home snapshot from the payload's series, series categories and trending list.
 */
package com.brabevex.player

internal class RecoverUnavailableSeries(
    private val activity: HomeActivity,
    private val payload: HomeCatalogPayload,
    private val trending: List<Trend>
) {
    /**
     * Passes true where the movie variant passes false; otherwise the call is identical.
     */
    suspend operator fun invoke() = activity.buildSnapshot(payload.series, payload.seriesCategories, trending, true)
}
