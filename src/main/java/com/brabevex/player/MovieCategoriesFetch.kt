/*
 * Fetches the VOD category list for the given server and credentials as a suspending call.
 */
package com.brabevex.player

internal class MovieCategoriesFetch(val server: String, val username: String, val password: String) {
    suspend operator fun invoke(): XtreamListResult<Category> =
        XtreamApi.vodCategoriesResult(server, username, password)
}
