package com.brabevex.player

/**
 * Suspends, so it can only be called from a coroutine or another suspend function.
 */
internal suspend fun loadSeriesResult(server: String, u: String, p: String) =
    XtreamApi.seriesResult(server, u, p)
