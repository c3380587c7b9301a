/*
 * Suspends while XtreamApi.seriesResult runs with the given server, user and pass.
 */
package com.brabevex.player

internal suspend fun loadSeriesResult(server: String, user: String, pass: String) =
    XtreamApi.seriesResult(server, user, pass)
