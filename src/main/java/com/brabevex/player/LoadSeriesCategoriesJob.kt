/*
 * Fetches the series categories from the Xtream API for the given account.
 */
package com.brabevex.player

suspend fun loadSeriesCategoriesJob(server: String, user: String, pass: String): XtreamListResult<Category> =
    XtreamApi.seriesCategoriesResult(server, user, pass)
