/*
 * Builds the movie home snapshot from the payload's movies, movie categories and trending list.
 */
package com.brabevex.player

internal class RecoverUnavailableMovies(
    private val activity: HomeActivity,
    private val payload: HomeCatalogPayload,
    private val trending: List<Trend>
) {
    /**
     * The trailing false argument is the only difference from the series variant's call.
     */
    suspend operator fun invoke() = activity.buildSnapshot(payload.movies, payload.movieCategories, trending, false)
}
