/*
 * Fetches the series list from the Xtream API for the given account.
 */
package com.brabevex.player

suspend fun loadSeriesJob(server: String, user: String, pass: String): XtreamListResult<MediaItemX> =
    XtreamApi.seriesResult(server, user, pass)
