/*
 * Fetches VOD and series categories, then movies and series, and stores all four lists together in
 * the caller's payload reference only when every request succeeded, returning whether it did.
 */
package com.brabevex.player

import kotlin.jvm.internal.Ref

internal suspend fun fetchAlternativeCatalog(
    server: String,
    user: String,
    pass: String,
    payload: Ref.ObjectRef<HomeCatalogPayload>
): Boolean {
    val vodCats = XtreamApi.vodCategoriesResult(server, user, pass)
    val seriesCats = XtreamApi.seriesCategoriesResult(server, user, pass)
    // Stops before requesting items if either category call failed, leaving the payload untouched.
    if (!vodCats.successful || !seriesCats.successful) return false
    val movies = XtreamApi.moviesResult(server, user, pass)
    val series = XtreamApi.seriesResult(server, user, pass)
    if (!movies.successful || !series.successful) return false
    payload.element = HomeCatalogPayload(
        movies.items,
        series.items,
        vodCats.items,
        seriesCats.items
    )
    return true
}
