/*
 * Keeps items whose key, in the same kind:id form FavoritesRailKey builds, is in the saved set.
 */
package com.brabevex.player

internal class FavoritesRailSavedFilter(val saved: Set<String>) : (MediaItemX) -> Boolean {
    override fun invoke(it: MediaItemX) = "${it.kind.name}:${it.id}" in saved
}
