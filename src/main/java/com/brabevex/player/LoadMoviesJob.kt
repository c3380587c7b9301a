/*
 * Fetches the movie list from the Xtream API for the given account.
 */
package com.brabevex.player

suspend fun loadMoviesJob(server: String, user: String, pass: String): XtreamListResult<MediaItemX> =
    XtreamApi.moviesResult(server, user, pass)
