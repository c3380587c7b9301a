/*
 * Keys a media item as its kind name, a colon and its id, for example LIVE:42.
 */
package com.brabevex.player

internal object FavoritesRailKey : (MediaItemX) -> String {
    override fun invoke(it: MediaItemX) = "${it.kind.name}:${it.id}"
}
